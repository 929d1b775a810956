package com.tordefen.lib_common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji (and other symbols outside the basic plane, dingbats and pictographs) from typed or
 * pasted text; the rest of the input is kept.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Stays null until the first emoji, so clean input allocates nothing and returns null.
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            // 2 for a surrogate pair, so a pair is kept or dropped whole.
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    kept = new StringBuilder(end - start);
                    // Copies the text before the first emoji, which the loop has so far skipped.
                    kept.append(source, start, i);
                }
            } else if (kept != null) {
                kept.append(source, i, i + count);
            }
            i += count;
        }
        // null keeps the source as it is
        return kept == null ? null : kept.toString();
    }

    private static boolean isEmoji(int codePoint) {
        // Every code point above 0xFFFF is dropped, including non-emoji ones such as supplementary
        // ideographs.
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)   // misc symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)   // arrows, stars
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)   // variation selectors
                || codePoint == 0x200D                            // zero width joiner
                || codePoint == 0x20E3;                           // keycap
    }
}
