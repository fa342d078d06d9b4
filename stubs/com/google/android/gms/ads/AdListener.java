// Stand-in for Google Mobile Ads' ad listener, which can't be had here: its callbacks do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
