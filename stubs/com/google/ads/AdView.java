package com.google.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad view of Google's ad SDK, which no registry here serves. MainActivity only
 * sets its visibility; this full, ad-free build creates none.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
