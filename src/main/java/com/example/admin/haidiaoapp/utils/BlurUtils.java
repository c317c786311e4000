/*
 * Blurs a bitmap by running a horizontal and then a vertical box blur three times over its ARGB
 * pixels. It alternates between two int arrays, so the final result ends up back in pix. It works
 * on a mutable copy unless the caller allows in-place changes and the bitmap is mutable. A radius
 * below 1 returns that bitmap unblurred.
 */
package com.example.admin.haidiaoapp.utils;

import android.graphics.Bitmap;

/**
 * 模糊处理(纯Java，横竖各做三遍均值模糊，近似高斯模糊)
 */
public class BlurUtils {

    /**
     * @param canReuseInBitmap true时直接在原图上修改
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h], tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pix, tmp, w, h, radius, 1, w);  //横向
            blurLine(tmp, pix, h, w, radius, w, 1);  //纵向
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 每行len个点，共lines行；step是行内相邻点的下标差，lineStep是相邻行的下标差
     */
    private static void blurLine(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            // Holds per-channel sums for the current window. For i = 0 the window covers -r..r,
            // with edge pixels repeated by clamp.
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[base + clamp(i, len) * step];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                // Slides the window forward by adding the pixel entering at i+r+1 and dropping the
                // one leaving at i-r, so each output costs the same whatever r is. For example,
                // with r = 2, n is 5 and out[0] averages in[0] three times plus in[1] and in[2].
                int cin = in[base + clamp(i + r + 1, len) * step], cout = in[base + clamp(i - r, len) * step];
                a += (cin >>> 24) - (cout >>> 24);
                red += ((cin >> 16) & 0xff) - ((cout >> 16) & 0xff);
                g += ((cin >> 8) & 0xff) - ((cout >> 8) & 0xff);
                b += (cin & 0xff) - (cout & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
