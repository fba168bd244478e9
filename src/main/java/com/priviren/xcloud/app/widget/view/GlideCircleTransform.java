/*
 * Runs as a Glide transformation that crops the center square of a bitmap and draws it as an
 * anti-aliased circle on an ARGB_8888 bitmap. It can also write each result to a PNG file. The
 * save file is resolved once in the constructor and reused by every transform call, and getId
 * folds its path into the cache key.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Glide 圆形裁剪：取图片中心的正方形，裁成圆形。
 * 给出 savePath 时，把裁好的圆形图另存为 PNG 作为本地缓存（相对路径放在应用缓存目录下）。
 */
public class GlideCircleTransform extends BitmapTransformation {

    private File saveFile;

    public GlideCircleTransform(Context context) {
        super(context);
    }

    public GlideCircleTransform(Context context, String savePath) {
        super(context);
        if (!TextUtils.isEmpty(savePath)) {
            File f = new File(savePath);
            // A relative path such as "avatar/me.png" resolves under the app cache directory; an
            // absolute path is used as given.
            saveFile = f.isAbsolute() ? f : new File(context.getCacheDir(), savePath);
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so each side of the output equals the source's
        // shorter side.
        Bitmap result = circleCrop(pool, toTransform);
        if (saveFile != null && result != null) {
            save(result);
        }
        return result;
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Example: a 300x200 source gives size 200, x 50 and y 0, so columns 50 to 249 are kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A pooled bitmap of the right size is reused when one is available; otherwise a new one
        // is allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        // The shader maps the square one-to-one onto the canvas, and a circle of radius size/2
        // centered at (r, r) leaves the four corners undrawn.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    private void save(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            File dir = saveFile.getParentFile();
            // Missing parent folders are created first; if that fails, the stream constructor
            // throws an IOException, which is caught below.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(saveFile);
            // PNG keeps the corners outside the circle; the quality value 100 has no effect for
            // PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getId() {
        // 保存路径不同的请求分开缓存，保证每个路径都会写出文件
        return "GlideCircleTransform" + (saveFile == null ? "" : saveFile.getPath());
    }
}
