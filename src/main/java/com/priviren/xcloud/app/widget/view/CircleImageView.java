/*
 * Extends RoundImageView with two ways to set the picture: from a Bitmap, which it copies, or from
 * a local file path.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 圆形头像：裁剪同 RoundImageView，另可直接显示图片或本地文件
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 显示图片的副本：个人中心在设好头像后就回收传入的图片（拿去做模糊背景） */
    public void setImage(Bitmap bitmap) {
        // The copy keeps the source's config, or uses ARGB_8888 when getConfig returns null. It is
        // immutable and stays valid after the caller recycles the original.
        setImageBitmap(bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
    }

    /**
     * 显示本地图片文件，文件不存在或无法解码时不改变当前图片
     */
    public void setImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // decodeFile returns null for a missing or undecodable file, and in that case the current
        // image stays in place.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
}
