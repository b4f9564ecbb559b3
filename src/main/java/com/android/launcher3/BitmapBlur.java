package com.android.launcher3;

import android.graphics.Bitmap;

/** A box blur over a quarter-size copy of a bitmap, scaled back to the bitmap's size. */
public final class BitmapBlur {
    private static final int SCALE = 4;

    private BitmapBlur() {
    }

    /** Blurs with a radius of percent / 4 pixels of the quarter-size copy (0 to 25). */
    public static Bitmap blur(Bitmap source, int percent) {
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int radius = Math.max(0, Math.min(100, percent)) / 4;
        if (radius > 0) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            boxBlur(pixels, width, height, radius, 1, width);
            boxBlur(pixels, height, width, radius, width, 1);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return Bitmap.createScaledBitmap(bitmap, source.getWidth(), source.getHeight(), true);
    }

    /** Averages each pixel with its neighbours along lines of length pixels, step apart. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++, n++) {
                    int c = line[j];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
