package com.lz.localgamezcxl.utils.html;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Helpers for styled text.
 */
public class HtmlTextUtil {

    private HtmlTextUtil() {
    }

    /**
     * Removes the underline a ClickableSpan draws when it is set over the same range after it.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
