/*
 * Escapes the five characters that carry meaning in HTML, so that user text can be placed in
 * markup.
 */
package com.veltavo.treehugger.util;

/**
 * Text for HTML.
 */
public final class HtmlUtil {

    private HtmlUtil() {
    }

    /** The text with the characters that mean markup escaped, so it shows as written. */
    public static String forHTML(String text) {
        StringBuilder html = new StringBuilder();
        // Null becomes "". Example: `a<b & "c"` becomes `a&lt;b &amp; &quot;c&quot;`. An existing
        // "&amp;" comes out as "&amp;amp;".
        for (char c : Util.blankIfNull(text).toCharArray()) {
            switch (c) {
                case '<': html.append("&lt;"); break;
                case '>': html.append("&gt;"); break;
                case '&': html.append("&amp;"); break;
                case '"': html.append("&quot;"); break;
                case '\'': html.append("&#39;"); break;
                default: html.append(c);
            }
        }
        return html.toString();
    }
}
