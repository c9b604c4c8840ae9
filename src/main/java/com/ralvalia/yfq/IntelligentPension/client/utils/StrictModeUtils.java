/*
 * Holds a DEBUG flag fixed to false and a startStrictMode method whose body is empty.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.annotation.SuppressLint;

public class StrictModeUtils {

    public static final boolean DEBUG = false;

    @SuppressLint("NewApi")
    public static void startStrictMode() {
    }
}
