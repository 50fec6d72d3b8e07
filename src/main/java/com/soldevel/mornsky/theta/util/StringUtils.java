package com.soldevel.mornsky.theta.util;

/**
 * Text checks and a "?" placeholder formatter.
 */
public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Replaces each "?" of the template with the next argument, in order.
     */
    public static String format(String template, String... args) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (char c : template.toCharArray()) {
            if (c == '?' && next < args.length) {
                sb.append(args[next++]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
