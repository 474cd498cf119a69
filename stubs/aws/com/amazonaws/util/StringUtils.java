// Stand-in for the AWS SDK's com.amazonaws.util.StringUtils (aws-android-sdk-core).
package com.amazonaws.util;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null, "" and whitespace-only strings.
     */
    public static boolean isBlank(String value) {
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
