package com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer;

/**
 * Levenshtein-based similarity in the range 0 to 1.
 */
public class StringSimilarity {
    // edit distance between the two strings, scaled to a similarity where 1 means equal
    public static float similarityScore(final String x, final String y) {

        // dp[i][j] holds the edit distance between the first i chars of x and the first j chars of
        // y. Row 0 and column 0 hold the cost of deleting or inserting everything.
        int[][] dp = new int[x.length() + 1][y.length() + 1];

        for (int i = 0; i <= x.length(); i++) {
            dp[i][0] = i;
        }
        for (int j = 0; j <= y.length(); j++) {
            dp[0][j] = j;
        }
        //iterate though, and check last char
        for (int i = 0; i < x.length(); i++) {
            char c1 = x.charAt(i);
            for (int j = 0; j < y.length(); j++) {
                char c2 = y.charAt(j);

                //if last two chars equal
                if (c1 == c2) {
                    //update dp value for +1 length
                    dp[i + 1][j + 1] = dp[i][j];
                } else {
                    int replace = dp[i][j] + 1;
                    int insert = dp[i][j + 1] + 1;
                    int delete = dp[i + 1][j] + 1;

                    int min = minOf(replace, insert, delete);

                    dp[i + 1][j + 1] = min;
                }
            }
        }

        // Example: "kitten" vs "sitting" has distance 3 and a longer length of 7, giving 1 - 3/7 ≈
        // 0.571.
        return 1.0f - (float) dp[x.length()][y.length()] / Math.max(x.length(), y.length());
    }

    /**
     * Returns Integer.MAX_VALUE when given no values.
     */
    private static int minOf(int... values) {
        int result = Integer.MAX_VALUE;

        for (int x : values) {
            if (result > x) {
                result = x;
            }
        }

        return result;
    }
}
