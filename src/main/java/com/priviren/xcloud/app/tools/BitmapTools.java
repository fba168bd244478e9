/*
 * Loads images into ImageViews through Glide from URLs, files or resource ids, with the same
 * drawable shown while loading and on failure and a cross-fade on arrival. Variants add a circle
 * transform, result-only disk caching, a fixed User-Agent request header, or a callback once the
 * image is set. Separately, a lazily created instance records a cache directory on external
 * storage and decodes WebP files from the app's assets.
 */
package com.priviren.xcloud.app.tools;

import android.backport.webp.WebPFactory;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnPosterImgLoadCompleteLister;
import com.priviren.xcloud.app.widget.view.GlideCircleTransform;
import com.priviren.xcloud.app.widget.view.GlideCircleTransformForAdvertisement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BitmapTools {

	public static void display(Context cxt,String url,ImageView imageView,int defaultRes){
		// defaultRes serves as both placeholder and error image, so a failed load looks the same
		// as one still pending.
		Glide.with(cxt).load(url).placeholder(defaultRes).error(defaultRes).crossFade().into(imageView);
	}

	public static void display(Context cxt,File file,ImageView imageView, int defaultRes){
		Glide.with(cxt).load(file).placeholder(defaultRes).error(defaultRes).crossFade().into(imageView);
	}

    public static void displayCircle(Context cxt,String url,String description,ImageView imageView,int defaultRes){
        Glide.with(cxt).load(url).placeholder(defaultRes).error(defaultRes).crossFade().transform(new GlideCircleTransform(cxt, description)).into(imageView);
    }

    public static void displayCircle(Context cxt,int resId,String description,ImageView imageView,int defaultRes){
        Glide.with(cxt).load(resId).placeholder(defaultRes).error(defaultRes).crossFade().transform(new GlideCircleTransform(cxt, description)).into(imageView);
    }

	public static void displayWithUserAgent(Context cxt,String url,ImageView imageView){
		// The URL goes through glideUrl so the request carries the User-Agent header; RESULT
		// caches only the transformed result, not the source data.
		Glide.with(cxt).load(glideUrl(url)).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.video_loading_faild).error(R.drawable.video_loading_faild).crossFade().into(imageView);
	}

	public static void displayAdCircleLater(Context cxt,String url,ImageView imageView,int defaultRes,final OnPosterImgLoadCompleteLister listener){
		Glide.with(cxt).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(defaultRes).error(defaultRes).crossFade().transform(new GlideCircleTransformForAdvertisement(cxt,8)).into(new GlideDrawableImageViewTarget(imageView){
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
				// super sets the drawable first, so the listener runs after the image is visible;
				// it is not called on failure and must be non-null.
				super.onResourceReady(resource, animation);
				listener.imgUrlLoadComplete();
			}
		});
	}

	public static void displayAdCircle(Context cxt,String url,ImageView imageView,int defaultRes) {
		Glide.with(cxt).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(defaultRes).error(defaultRes).crossFade().transform(new GlideCircleTransformForAdvertisement(cxt,8)).into(imageView);
	}

	public static void display(Context cxt,int resId,ImageView imageView) {
		Glide.with(cxt).load(resId).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.video_loading_faild).error(R.drawable.video_loading_faild).crossFade().into(imageView);
	}

	private static GlideUrl glideUrl(String url){
		// On a malformed URL the exception is printed and null is returned, which load then
		// receives.
		GlideUrl glideUrl = null;
		try {
			glideUrl = new GlideUrl(new URL(url), new Headers() {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> header = new HashMap<>();
                    header.put("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
                    return header;
                }
            });

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return glideUrl;
	}
	
	private static BitmapTools instance = null;
	private String path;
	private BitmapTools() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// path stays null when external storage is not mounted.
			path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/xcloud/video/cache";

		}
	}

	public static BitmapTools getInstance() {
		if (instance == null)
			instance = new BitmapTools();
		return instance;
	}
	
	/**
	 * Reads a WebP asset into a 200 KB buffer, which grows when the asset is larger.
	 */
	public Bitmap assetWebpToBitmap(Context cxt,String path){
		InputStream is = null;
		byte[] imgBuf = new byte[1024 * 200];
		byte[] buf = new byte[1024];
		int imgLen = 0;
		int read = 0;
		Bitmap bitmap = null;
		try {
			is = cxt.getAssets().open(path);
			// Reads in 1 KB chunks until read returns 0 or -1; the path parameter names an asset
			// and hides the field of the same name.
			while ((read = is.read(buf)) > 0) {
				if (imgLen + read > imgBuf.length) {
					// Grows to at least double size or exactly enough: with 204800 bytes held and
					// 1024 more read, the new length is max(409600, 205824) = 409600.
					imgBuf = Arrays.copyOf(imgBuf, Math.max(imgBuf.length * 2, imgLen + read));
				}
				System.arraycopy(buf, 0, imgBuf, imgLen, read);
				imgLen += read;
			}
			// An IOException leaves bitmap null, and the stream is closed in finally either way.
			bitmap = WebPFactory.nativeDecodeByteArray(imgBuf, null);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
