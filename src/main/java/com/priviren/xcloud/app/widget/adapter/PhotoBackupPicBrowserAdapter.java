/*
 * Supplies one full-screen ImageView per PhotoInfo to a ViewPager and loads each image with Glide.
 * instantiateItem builds the view, picks a loading path from type and the photo's data, attaches
 * the shared click listener and adds the view to the container. destroyItem cancels the Glide
 * request and removes the view. Because instantiateItem returns the view itself, isViewFromObject
 * compares by identity.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.PhotoInfo;

import java.io.File;
import java.util.List;

/**
 * 大图浏览的ViewPager适配器：每页一张照片，
 * type 1 为路由器上的云端照片（按地址加载，先显示缩略图），其他为本地照片文件
 */
public class PhotoBackupPicBrowserAdapter extends PagerAdapter {

    private Context context;
    private List<PhotoInfo> photos;
    /**
     * 1 makes photo paths load as network addresses; any other value treats them as local file
     * paths.
     */
    private int type;
    /**
     * The listener is read at click time, so setting it after pages exist still reaches those
     * pages.
     */
    private ItemClickListener itemClickListener;

    public PhotoBackupPicBrowserAdapter(Context context, List<PhotoInfo> photos, int type) {
        this.context = context;
        this.photos = photos;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list shows no pages instead of failing.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = new ImageView(context);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setBackgroundColor(Color.BLACK);

        PhotoInfo info = photos.get(position);
        String path = info.getPhotoPath();
        // An empty photo path skips Glide entirely and shows the default image.
        if (!TextUtils.isEmpty(path)) {
            if (type == 1) {
                // 云端原图较大，先用缩略图占位
                if (!TextUtils.isEmpty(info.getThumbPath())) {
                    // The thumbnail request shows while the full image loads. Only an error image
                    // is set here, since the thumbnail takes the placeholder's place.
                    Glide.with(context)
                            .load(path)
                            .thumbnail(Glide.with(context).load(info.getThumbPath()))
                            .error(R.mipmap.photo_backup_default_img)
                            .dontAnimate()
                            .into(img);
                } else {
                    Glide.with(context)
                            .load(path)
                            .placeholder(R.mipmap.photo_backup_default_img)
                            .error(R.mipmap.photo_backup_default_img)
                            .dontAnimate()
                            .into(img);
                }
            } else {
                // Local photos load from a File, so the path must be a file system path, not a
                // URI.
                Glide.with(context)
                        .load(new File(path))
                        .placeholder(R.mipmap.photo_backup_default_img)
                        .error(R.mipmap.photo_backup_default_img)
                        .dontAnimate()
                        .into(img);
            }
        } else {
            img.setImageResource(R.mipmap.photo_backup_default_img);
        }

        // 点击图片切换标题栏的显示
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });

        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Clearing cancels any load still running into this view, so a late result isn't drawn
        // into a page the pager has discarded.
        Glide.clear(view);
        container.removeView(view);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {

        void onClick();
    }
}
