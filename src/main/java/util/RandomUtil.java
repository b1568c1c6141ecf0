package util;

import android.content.Context;

import java.util.Random;

public final class RandomUtil {
    private static final Random RANDOM = new Random();

    /**
     * A random number from min up to, but not including, max.
     */
    public static int nextInt(int min, int max) {
        // max must be greater than min, or Random.nextInt throws. For example, nextInt(3, 7)
        // returns 3, 4, 5 or 6.
        return min + RANDOM.nextInt(max - min);
    }

    /**
     * Returns the context's own package name. Randomness plays no part here.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
