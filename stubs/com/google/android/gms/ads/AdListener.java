/*
 * Stand-in for the Google Mobile Ads library, which this host cannot have: it keeps the calls
 * the app makes and never serves an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Never called: the stand-in loads no ad. */
	public void onAdLoaded() {
	}
}
