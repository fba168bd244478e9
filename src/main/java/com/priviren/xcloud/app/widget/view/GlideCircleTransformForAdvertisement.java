/*
 * Glide bitmap transformation that copies a loaded bitmap onto a new ARGB_8888 bitmap of the same
 * size with its corners rounded. The radius is converted from dp to pixels once in the
 * constructor, then reused for every transform and in the cache id.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角裁剪（广告海报），圆角半径以 dp 给出
 */
public class GlideCircleTransformForAdvertisement extends BitmapTransformation {

    /**
     * Corner radius in pixels. It is part of getId, so instances with different radii get separate
     * Glide cache keys.
     */
    private float radius;

    public GlideCircleTransformForAdvertisement(Context context, int radiusDp) {
        super(context);
        radius = Converter.dpTopx(context, (float) radiusDp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The output keeps the source size rather than outWidth/outHeight. A bitmap from the pool
        // is reused when one is available; otherwise a new one is allocated.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills any shape drawn with the source pixels, so a rounded rect over the full
        // bounds copies the image with only the corners cut away.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "GlideCircleTransformForAdvertisement" + radius;
    }
}
