package com.ixrino.android.smartdimmer.util;

import android.content.Context;

import com.google.android.gms.ads.AdView;

/**
 * Places the banner views. No ad service is wired in: the banner is the stand-in from stubs/.
 */
public final class AdHelper {
	public static AdView loadAd(AdView adView) {
		return adView;
	}

	public static AdView createAdView(Context context) {
		return new AdView(context);
	}
}
