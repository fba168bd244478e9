/*
 * Fetches a poster image for one video file and shows it in a list row. run strips the video
 * extension and asks the poster service for a picture URL, which is then downloaded. If the
 * service has no data or the request fails, ScraperLogic is used instead, and its result callback
 * starts a second download. A finished image is shown only if the ImageView's tag still equals the
 * save path plus the row position, because the row may have been reused.
 * ImageDownloadFinishListener hears of success or failure, and context and view are held weakly.
 */
package com.priviren.xcloud.app.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.http.ScraperLogic;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

public class VideoPostersTask implements Runnable,ScraperLogic.OnLoaderListener
{

	private boolean isTest = ConnectionConstant.isTest;

    private String POSTERS_TEST_SERVER_PATH = "http://api.posters.example/video/data/poster/filename/";

    private String POSTERS_FORMAL_SERVER_PATH = "https://api.posters.example/video/data/poster/filename/";

	/**
	 * Evaluated once per instance from isTest, choosing the test or the production base path.
	 */
	private String IMAGE_SERVR_PATH = isTest ? POSTERS_TEST_SERVER_PATH : POSTERS_FORMAL_SERVER_PATH;

	/**
	 * Sent only on requests to the poster service. Scraper downloads go out without it.
	 */
	private String userAgentValue = "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36";
    private String  userAgentKey = "User-Agent";

	private WeakReference<Context>  mContextReference = null;
	private WeakReference<ImageView>  mImageViewReference = null;

	
	private String mFileSavePath;
	private String mFileName;
	private String mSearchName;
	/**
	 * Row index. Appended to mFileSavePath, it forms the tag the ImageView must still carry before
	 * the image is set.
	 */
	private int dataLoction = -1;

	private Global global ;
	private ImageDownloadFinishListener imageDownloadFinishListener;

	/**
	 * fileSavePath is both the download target and the first half of the row tag, so it must match
	 * the string the caller put in R.id.image_tag.
	 */
	public VideoPostersTask(Context context,String fileName,String fileSavePath,String searchName,ImageView imageView,int postion,ImageDownloadFinishListener imageDownloadFinishListener){
		this.imageDownloadFinishListener = imageDownloadFinishListener;
		this.mSearchName = searchName;
		this.mFileName = fileName;
		this.mFileSavePath = fileSavePath;
		this.global = Global.getInstance();
		mContextReference = new WeakReference<Context>(context);
		mImageViewReference = new WeakReference<ImageView>(imageView);
		this.dataLoction = postion;
	}
	@Override
	public void run()
	{
		try
		{
			// Only the listed extensions are removed, and only mp4 also matches in upper case. For
			// example, Movie.mkv becomes Movie, but Movie.MKV stays as it is.
			String formatName = mFileName.replaceAll("\\.(rmvb|mp4|wmv|mkv|bdmv|avi|rm|mov|MP4|ts|iso)","");

			// Encoded so that spaces and non-ASCII titles fit in a single path segment.
			String imageUrl = IMAGE_SERVR_PATH + URLEncoder.encode(formatName,"utf-8");

			loaderImageData(imageUrl);
		}
		catch (UnsupportedEncodingException e)
		{
            e.printStackTrace();
        }
	}
/***********************************************自己服务器*********************************************************************/
	/**
	 * 通过自己服务器获取图片
	 * @param imageUri
	 */
	private void loaderImageData(String imageUri){
		try
		{
          HttpClientManager.Param param = new HttpClientManager.Param(userAgentKey,userAgentValue);
		  String result = HttpClientManager.getSync(imageUri,param);
          JSONObject jsonObject = new JSONObject(result);
		  // There are three outcomes. A data object with pic is downloaded, and an empty data
		  // string falls back to the scraper. A missing data key, or data without pic, ends here
		  // with no listener call.
		  if(jsonObject.has("data")){
                String data =  jsonObject.getString("data");
                if(!TextUtils.isEmpty(data)){
                    JSONObject datas = new JSONObject(jsonObject.getString("data"));
                     if(datas.has("pic")){
                         String imageUrl = datas.getString("pic");
                         downloadOkhttp(imageUrl,DownloadType.VIDEORUNGO);
                     }
                }else{//使用刮削器获取图片
					loaderScraperImage(mSearchName);
				}
          }
		}
		catch (Exception e)
		{
            //使用刮削器获取图片
            loaderScraperImage(mSearchName);
        }
	}
/********************************************************************下载方法*******************************************************************************/
    /**
     * 下载
     * @param imageUri
     */
    private void downloadOkhttp(String imageUri,DownloadType downloadType){
        // Streams the image to mFileSavePath, replacing any old file. Success counts only when the
        // bytes read equal the declared content length; an unknown length of -1 or a short body
        // ends silently. On an exception, a poster-service download falls back to the scraper,
        // while a scraper download reports faild, so the fallback runs at most once per task.
        HttpClientManager.Param param = null;
        int mHasRead = 0;
        try {
            //根据类型获取对应的agent
			if(downloadType == DownloadType.VIDEORUNGO){
				// Scraper downloads pass a null param, so no custom User-Agent is set for them.
				param = new HttpClientManager.Param(userAgentKey, userAgentValue);
            }
            //通过网络请求获取图片流
            Response response = HttpClientManager.getSyncWithResponse(imageUri, param);
            long length = response.body().contentLength();
            InputStream is = response.body().byteStream();
            //本地文件
            File file = new File(mFileSavePath);
            if(file.exists()){
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                mHasRead += len;
            }
            fos.flush();
            fos.close();
            is.close();
            if(mHasRead == length){
                if(file.exists())
                {
                    if(mContextReference!=null){
						// The context is cast to Activity only to post to the UI thread, where the
						// view may be touched.
						Context context = (Context) mContextReference.get();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if(mImageViewReference != null){
                                        ImageView imageView = mImageViewReference.get();
                                        if(imageView != null){
                                            Object object = imageView.getTag(R.id.image_tag);
                                            if(object != null){
                                                String tag =  imageView.getTag(R.id.image_tag).toString();
                                                String currentTag = mFileSavePath+dataLoction;
                                                // The row may have been reused for another item
                                                // during the download. For example, save path
                                                // /x/a.jpg at position 3 needs the tag /x/a.jpg3.
                                                if(tag.equals(currentTag)){
													BitmapTools.display(context,file,imageView,R.drawable.video_loading_faild);
                                                }
                                            }
                                        }
                                    }
                                }catch (Exception e){

                                }
                            }
                        });
                    }
					// Runs on the download thread right after posting, whether or not the view was
					// updated.
					if(imageDownloadFinishListener != null){
						imageDownloadFinishListener.finish(mFileSavePath,dataLoction);
					}
                }
            }

        }catch (Exception e){
			if(DownloadType.VIDEORUNGO == downloadType){
                loaderScraperImage(mSearchName);
			}else{
				if(imageDownloadFinishListener != null){
					imageDownloadFinishListener.faild(dataLoction);
				}
			}
        }
    }
/***********************************************Scraper*********************************************************************/
	/**
	 * 使用刮削器获取图片
	 * @param url
	 */
	private void loaderScraperImage(String url){
        try{
            // This task is passed as ScraperLogic's OnLoaderListener, so the scraper's answer
            // arrives in result.
            ScraperLogic.loadImageUri(url, VideoPostersTask.this);
        }catch(Exception e){
			e.printStackTrace();
        }
	}
	@Override
	public void result(String params)
	{
		// A non-empty URL from the scraper is downloaded as a scraper download. Empty text counts
		// as failure.
		if(!TextUtils.isEmpty(params)){
            //下载图片
            downloadOkhttp(params,DownloadType.SCRAPER);
		}else{
			if(imageDownloadFinishListener != null){
				imageDownloadFinishListener.faild(dataLoction);
			}
			UMengManager.setUMengSatisticsOtherEvent(global.getApplicationContext(), 80, 89);
		}
	}
    //下载方式
    private enum DownloadType{
        /**
         * downloadOkhttp compares only which constant it was given, to choose headers and the
         * failure path.
         */
        VIDEORUNGO("自己服务器下载",1),SCRAPER("刮削器下载",2);
        private String text;
        private int id;
        DownloadType(String text,int id){
            this.text = text;
            this.id = id;
        }
    }
	/**
	 * finish is called on the downloading thread, not on the UI thread.
	 */
	public interface ImageDownloadFinishListener {
		 void finish(String fileSavePath,int pos);
		 void faild(int postion);
	}
}
