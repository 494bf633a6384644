/*
 * Stand-in for the Google Mobile Ads library, which this host cannot have: it keeps the calls
 * the app makes and never serves an ad.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
