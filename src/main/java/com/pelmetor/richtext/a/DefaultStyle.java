/*
 * Holds a link style as a color and an enabled flag, with one shared default that LinkSpan uses.
 */
package com.pelmetor.richtext.a;

public class DefaultStyle extends AbstractStyleProvider<DefaultStyle.Style> {

    /**
     * Nonzero color with the flag set, so LinkSpan paints in this color and underlines.
     */
    public static final Style DEFAULT_STYLE = new Style(0xFF80B0BA, true);

    public static class Style {
        /**
         * Zero makes LinkSpan fall back to the paint's link color.
         */
        int color;
        boolean enabled;

        public Style() {
        }

        public Style(int color, boolean enabled) {
            this.color = color;
            this.enabled = enabled;
        }

        public int getColor() {
            return color;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
