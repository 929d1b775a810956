package com.tordefen.lib_common.util;

import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        // Both ends are included. For 3 to 5, nextInt(3) gives 0 to 2. max below min throws
        // IllegalArgumentException.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
