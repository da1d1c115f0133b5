/*
 * A text span that sets a typeface loaded from the app's assets on the paint, both when text is
 * measured and when it is drawn, so line breaks match the text shown.
 */
package com.zenmebex.pkr.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures text with the typeface found in assets as fonts/&lt;name&gt;.ttf.
 */
public class TypefaceSpan extends MetricAffectingSpan {
	private final Typeface mTypeface;

	public TypefaceSpan(Context context, String typefaceName) {
		// Loads the font again for each span created. A missing asset file makes construction
		// fail.
		mTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
				"fonts/" + typefaceName + ".ttf");
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(mTypeface);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(mTypeface);
	}
}
