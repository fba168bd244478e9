/*
 * Approximates a Gaussian blur by alternating horizontal and vertical box blurs, twice, over an
 * int ARGB array read from the bitmap. Two w*h arrays swap roles between the passes, and the
 * result is written back into the bitmap that is returned.
 */
package com.priviren.xcloud.app.tools;

import android.graphics.Bitmap;

/**
 * 图片模糊：横竖两个方向的盒式模糊，各做两遍，效果接近高斯模糊
 */
public class FastBlur {

    private static final int PASSES = 2;

    /**
     * 模糊图片
     *
     * @param sentBitmap       原图
     * @param radius           模糊半径（像素），小于1时不模糊
     * @param canReuseInBitmap true时直接在原图上修改（原图须可修改），false时在副本上修改
     * @return 模糊后的图片
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        // An immutable input is copied even when reuse was allowed, because setPixels needs a
        // mutable bitmap.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // getConfig can be null for some bitmaps, so ARGB_8888 is used in that case.
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        // Even when no blur is applied the returned bitmap may be a new copy; a null result from
        // copy is returned as is.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        for (int p = 0; p < PASSES; p++) {
            // 横向：pix -> tmp；纵向：tmp -> pix
            boxBlur(pix, tmp, w, h, radius, 1, w);
            // Same routine run on columns: len and lines swap, step w walks down a column, and
            // lineStep 1 moves to the next column.
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一维滑动窗口均值，按行（或按列）处理
     *
     * @param len       每一行的长度
     * @param lines     行数
     * @param step      行内相邻像素的下标间隔
     * @param lineStep  相邻两行起点的下标间隔
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // 初始窗口 [-radius, radius]，越界的像素取边缘像素
            for (int i = -radius; i <= radius; i++) {
                int c = src[base + clamp(i, len) * step];
                sa += (c >>> 24) & 0xFF;
                sr += (c >> 16) & 0xFF;
                sg += (c >> 8) & 0xFF;
                sb += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Integer mean of the window. With radius 1 (window 3) and red values 0,30,60,90,
                // the first window clamps to 0,0,30 and gives 10; the slide then drops 0 and adds
                // 60, giving 30.
                dst[base + i * step] = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
                // 窗口右移一格：去掉最左边，加上新的最右边
                int out = src[base + clamp(i - radius, len) * step];
                int in = src[base + clamp(i + radius + 1, len) * step];
                sa += ((in >>> 24) & 0xFF) - ((out >>> 24) & 0xFF);
                sr += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                sg += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                sb += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
