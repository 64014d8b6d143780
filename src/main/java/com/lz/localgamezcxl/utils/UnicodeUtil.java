package com.lz.localgamezcxl.utils;

/**
 * Turns {@code \}{@code uXXXX} escapes into characters.
 */
public class UnicodeUtil {

    /** Replaces each backslash-u escape with four hex digits by its character; other text is kept. */
    public static String unicodeToString(String str) {
        if (str == null || str.indexOf("\\u") < 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        int n = str.length();
        while (i < n) {
            char c = str.charAt(i);
            if (c == '\\' && i + 1 < n && str.charAt(i + 1) == 'u' && isHex4(str, i + 2)) {
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex4(String s, int start) {
        if (start + 4 > s.length()) {
            return false;
        }
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
