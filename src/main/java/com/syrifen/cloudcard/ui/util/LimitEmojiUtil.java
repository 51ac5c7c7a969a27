package com.syrifen.cloudcard.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for text fields that take no emoji.
 */
public class LimitEmojiUtil {

    /** Drops emoji from what is typed or pasted and keeps the text at most maxLength long. */
    public static InputFilter[] emojiNumFilters(int maxLength) {
        return new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(maxLength)};
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                if (!isEmoji(codePoint)) {
                    kept.appendCodePoint(codePoint);
                }
                i += Character.charCount(codePoint);
            }
            return kept.length() == end - start ? null : kept;
        }

        private static boolean isEmoji(int codePoint) {
            int type = Character.getType(codePoint);
            return Character.isSupplementaryCodePoint(codePoint) || type == Character.OTHER_SYMBOL
                    || codePoint == 0x200D || codePoint == 0xFE0F;
        }
    }
}
