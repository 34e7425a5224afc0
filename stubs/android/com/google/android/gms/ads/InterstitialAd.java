// Stand-in for Google Mobile Ads' InterstitialAd (an ad service): the bare type, as the app only declares fields of it.
package com.google.android.gms.ads;

public final class InterstitialAd {
}
