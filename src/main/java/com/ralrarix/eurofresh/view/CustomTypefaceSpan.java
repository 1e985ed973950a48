/*
 * Text span that forces a given Typeface onto the paint both when text is measured and when it is
 * drawn, so layout widths match what is painted.
 */
package com.ralrarix.eurofresh.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span drawing its text with the given typeface (e.g. one loaded from assets).
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * The family name goes only to the superclass; the overrides below do not call super, so the
     * typeface alone decides the font.
     */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    /**
     * The typeface replaces the paint's one outright, so bold or italic styles from outer spans
     * are not kept; a null typeface puts back the default font.
     */
    private void applyTypeface(Paint paint) {
        paint.setTypeface(typeface);
    }
}
