/*
 * Stand-in for the Google Mobile Ads library, which this host cannot have: it keeps the calls
 * the app makes and never serves an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	/** No ad is ever loaded, so the app never shows one. */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
