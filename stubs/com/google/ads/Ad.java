// Stand-in for the AdMob SDK's Ad type (ad services are not rebuilt here): marks an ad view or interstitial.
package com.google.ads;

public interface Ad {
}
