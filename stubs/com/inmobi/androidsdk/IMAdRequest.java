// Stand-in for the InMobi SDK's ad request (ad services are not rebuilt here): carries nothing.
package com.inmobi.androidsdk;

public class IMAdRequest {
}
