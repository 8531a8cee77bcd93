/*
 * Strips emoji and symbols from text, either once on a finished string or as an InputFilter on
 * each edit of a text field. The filter rejects the whole inserted text when it holds any
 * surrogate or other-symbol character. Otherwise it keeps letters, digits, spaces and a few
 * punctuation marks and drops the rest.
 */
package com.custom.posa.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class FilterEmoji {

    public static String removeEmojiAndSymbolFromString(String str) {
        // Six ranges are removed: four of supplementary code points, written as surrogate pairs,
        // and two in the basic plane. The pattern is compiled again on every call.
        var pattern = Pattern.compile("[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83D\uDE80-\uD83D\uDEFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\u2600-\u26FF]|[\u2700-\u27BF]");
        try {
            var matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
        } catch (Exception ignored) {}
        // Any failure, such as a null input, leaves str as it was, so null comes back as null.
        return str;
    }

    public static InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean keepOriginal = true;
            StringBuilder sb = new StringBuilder(end - start);
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // One surrogate half or symbol anywhere empties the whole insertion, e.g.
                    // pasting "ok" followed by an emoji inserts nothing.
                    return "";
                }
                char currentChar = source.charAt(index);
                if(Character.isLetterOrDigit(currentChar) || Character.isSpaceChar(currentChar)
                        || Character.toString(currentChar).equals(".") || Character.toString(currentChar).equals(",")
                        || Character.toString(currentChar).equals(";") || Character.toString(currentChar).equals(":")
                        || Character.toString(currentChar).equals("-") || Character.toString(currentChar).equals("_")
                        || Character.toString(currentChar).equals("\\") || Character.toString(currentChar).equals("/"))
                {
                    sb.append(currentChar);
                } else {
                    keepOriginal = false;
                }
            }
            if (keepOriginal) {
                // Returning null tells Android to accept the original text; otherwise the returned
                // text replaces it, e.g. typing "a!b" inserts "ab".
                return null;
            } else {
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                    return sp;
                } else {
                    return sb;
                }
            }
        }
    };
}
