/*
 * Stand-in for Google Play services' AdView, not the real library. It has only the members this
 * app calls. There is no ad service here: no ad ever loads, so onAdLoaded is never called and the
 * ad panes the app shows on that callback stay hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing is fetched; a listener already set is told that no ad was available. */
	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		adListener = null;
	}
}
