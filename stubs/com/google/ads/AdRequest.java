// Stand-in for the AdMob SDK's ad request (ad services are not rebuilt here): carries nothing.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}
}
