/*
 * Parses a comma-separated font attribute once into a typeface, a style, a point size and a
 * colour, then applies them to a TextView. The family's suffix picks the style. A substring of the
 * family picks a built-in base typeface: courier or mono gives monospace, georgia, times or serif
 * without sans gives serif, and anything else gives the default.
 */
package com.veltavo.treehugger.models.other;

import android.graphics.Typeface;
import android.widget.TextView;

import com.veltavo.treehugger.util.Util;

/**
 * A font attribute: "family,size,color", e.g. "Helvetica-Bold,14,#FFFFFF". A family ending in
 * "-Bold", "-Italic" or "-BoldItalic" gives the style; a part may be left empty
 * (size 14, color 0).
 */
public class FontSpec {
    private static final float DEFAULT_POINT_SIZE = 14;
    private final Typeface mTypeface;
    private final int mStyle;
    private final float mPointSize;
    private final int mColor;

    public FontSpec(String spec) {
        String[] parts = Util.blankIfNull(spec).split(",");
        String family = parts[0].trim();
        int style = Typeface.NORMAL;
        // For example, "Helvetica-Bold" gives BOLD, while a bare "Helvetica" stays NORMAL.
        if (family.endsWith("-BoldItalic")) style = Typeface.BOLD_ITALIC;
        else if (family.endsWith("-Bold")) style = Typeface.BOLD;
        else if (family.endsWith("-Italic")) style = Typeface.ITALIC;
        int dash = family.indexOf('-');
        // Only the text before the first dash is matched, lowercased. For example,
        // "Georgia-Italic" gives "georgia", which picks SERIF.
        String name = (dash >= 0 ? family.substring(0, dash) : family).toLowerCase();
        Typeface base = Typeface.DEFAULT;
        if (name.contains("courier") || name.contains("mono")) base = Typeface.MONOSPACE;
        else if (name.contains("georgia") || name.contains("times") || name.contains("serif") && !name.contains("sans")) base = Typeface.SERIF;
        mStyle = style;
        mTypeface = Typeface.create(base, style);
        float size = parts.length > 1 ? Util.zeroFloatIfNotValid(parts[1]) : 0;
        // A size that reads as 0 or below falls back to 14. For example, "Arial,0" gives 14.
        mPointSize = size > 0 ? size : DEFAULT_POINT_SIZE;
        mColor = parts.length > 2 ? Util.parseColor(parts[2]) : 0;
    }

    public Typeface getTypeface() { return mTypeface; }
    public int getStyle() { return mStyle; }
    /** Gives the label this font: its size, typeface and style, and its color when it has one. */
    public void applyTo(TextView label) {
        label.setTextSize(mPointSize);
        label.setTypeface(mTypeface, mStyle);
        // 0 stands for no colour, so a spec whose colour parses to 0 leaves the label's current
        // colour in place.
        if (mColor != 0) label.setTextColor(mColor);
    }

    /** 14 when the spec gives no size. */
    public float getPointSize() { return mPointSize; }
    /** 0 when the spec gives no color. */
    public int getColor() { return mColor; }
}
