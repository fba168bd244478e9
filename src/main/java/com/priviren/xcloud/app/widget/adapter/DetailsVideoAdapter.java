/*
 * Lists the items of one remote video entry; each row shows a poster, the name, play actions and
 * the attached subtitle files. It keeps the item list and the shared RemoteFilesDetails in step
 * when subtitles are added or removed. getView starts a background poster download for rows whose
 * poster is not yet usable, unless the scroll flag is set, and refreshes the list when the
 * download ends. An add-subtitle click opens VideoDownloadSubTitlesActivity and records the row in
 * mCurrentOpIndex and mCurrentVideoPath; updateView reads that state, so it only works after such
 * a click. A long press on a subtitle asks for confirmation, deletes the file remotely in a
 * background task, then removes it from the item and from videoInfo.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.VideoItem;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.tools.VideoPostersTask;
import com.priviren.xcloud.app.widget.activity.VideoDownloadSubTitlesActivity;
import com.priviren.xcloud.app.widget.activity.VideoFindViewActivity;
import com.priviren.xcloud.app.widget.activity.VideoSeeVideoDetailsActivity;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.enumType.FileCommonCode.DelFileState;
import com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields.DownloadStatus;
import com.priviren.xcloud.model.xcloud.SubTitles;
import com.priviren.xcloud.tools.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailsVideoAdapter extends BaseAdapter {

	/**
	 * Intent extra keys set by the add-subtitle click handler when it starts
	 * VideoDownloadSubTitlesActivity.
	 */
	public static final String SUBTITLE_PATH = "Path";
	public static final String SUBTITLE_VIDEONAME = "VideoName";
	
	public static final String SUBTITLE_PROCESSED_NAME = "processedName";
	private static final String TAG_LOG = "DetailsVideoAdapter";
	/**
	 * The adapter's own list: the constructor copies the given elements into it, so later changes
	 * to the caller's list only appear after setDataAndUpdateUI.
	 */
	List<VideoItem> source = new ArrayList<VideoItem>();
	private VideoSeeVideoDetailsActivity context;
	
	/**
	 * Used only by setDataAndUpdateUI, which hands it to ThreadUtils.runOnUIThread.
	 */
	private Handler handler = Global.getInstance().getHandler();
	/**
	 * May be null, and then only the VideoItem lists change. For TYPE_VIDEO the subtitles sit on
	 * this object itself; for other types they sit on the details entry whose file path matches.
	 */
	private RemoteFilesDetails videoInfo;
	
	/**
	 * Row whose add-subtitle button was clicked most recently; it is -1 until the first click, and
	 * each click overwrites it.
	 */
	private int mCurrentOpIndex = -1;
	/**
	 * File path of that same row; updateView uses it to find the matching details entry.
	 */
	private String mCurrentVideoPath = "";
	private LayoutInflater layoutInflater;
	/**
	 * While true, getView starts no new poster downloads, but a poster already on disk with
	 * SUCCESS status is still shown.
	 */
	private boolean mScrollState = false;
	/**
	 * 等待对话框
	 */
	private XProgressDialog deleteDialog;
	
	/**
	 * A null mSource gives an empty adapter rather than an error.
	 */
	public DetailsVideoAdapter(List<VideoItem> mSource, VideoSeeVideoDetailsActivity context_, RemoteFilesDetails videoInfo) {
		if (mSource != null) {
			source.addAll(mSource);
		}
		context = context_;
		this.videoInfo = videoInfo;
		layoutInflater = LayoutInflater.from(context_);
	}
	public void setScrollState(boolean scrollIdle){
		mScrollState = scrollIdle;
	}
	@Override
	public int getCount() {
		return source.size();
	}

	@Override
	public VideoItem getItem(int position) {
		// Returns null only when the list is empty; otherwise the position goes straight to
		// List.get.
		return source.size() != 0 ? source.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Binds one row: poster, name, three click handlers, and a subtitle section that is rebuilt
	 * from scratch on every call.
	 */
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		final VideoItem mVideoItem = getItem(position);
		final List<String> subTitlesList = mVideoItem.getSubTitlesList();
		final ViewHolder mHolder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_video_detail, parent, false);
			mHolder = new ViewHolder(view);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)view.getTag();
		}

		//处理后的名称
		String showName = mVideoItem.getProcessedName();
		//图片路径
		String filePath = mVideoItem.getLocalImagePath();
		//设置图片的tag,这样下载图片的时候可以替换,前面加上文件路径
		mHolder.mImageView.setTag(R.id.image_tag,filePath + position);
		File file = new File(filePath);
		try {
			// Both conditions are needed: a file on disk whose item is not marked SUCCESS still
			// goes to the download branch.
			if (file.exists() && mVideoItem.getDownloadStatus() == DownloadStatus.SUCCESS) {
				BitmapTools.display(context, filePath, mHolder.mImageView,R.drawable.video_loading_faild);
			} else {
				if(!mScrollState){
					// The status is set to DOWNLOADING before the task starts and is stored on the
					// item, not the view, so rebinding the row or recycling its view does not
					// start a second download for the same item.
					if(mVideoItem.getDownloadStatus() != DownloadStatus.DOWNLOADING){
						mVideoItem.setDownloadStatus(DownloadStatus.DOWNLOADING);
						VideoPostersTask postersTask = new VideoPostersTask(context,
								mVideoItem.getName(), filePath, showName, mHolder.mImageView, position,
								new VideoPostersTask.ImageDownloadFinishListener() {

									@Override
									public void finish(String mFilePath, int postion) {
											// This marks the item captured in getView, not one
											// looked up by position. The refresh is
											// posted to the UI thread.
											if (source != null) {
												mVideoItem.setDownloadStatus(DownloadStatus.SUCCESS);
												// Refreshing rebinds the row, and with SUCCESS set
												// it now takes the show-from-disk branch.
												ThreadUtils.runOnUIThread(new Runnable() {
												
													@Override
													public void run() {
														DetailsVideoAdapter.this.notifyDataSetChanged();
													}
												});
										}
									}

									@Override
									public void faild(int postion) {
										if(source != null){
											// FAILED is not DOWNLOADING, so the next bind while
											// the scroll flag is false tries the download again.
											mVideoItem.setDownloadStatus(DownloadStatus.FAILED);
										}
									}
								});

						ThreadManager.getInstance().excuteTask(postersTask);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			Log.d("ImageShow", "Image obj is null");
		}

		mHolder.videoname.setText(mVideoItem.getName()); //视频的名字
		
		//手机播放
		mHolder.ShowOnPhone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String filePath = mVideoItem.getFilePath();
						// Paths containing "/BDMV/" are refused here; playVideo also refuses items
						// whose file type is TYPE_BDMV.
						if(!filePath.contains("/BDMV/")){
							playVideo(mVideoItem);
						} else {
							XToast.showToast(context.getString(R.string.video_play_not_support_msg), Toast.LENGTH_SHORT);
						}
					}
				}
		);
		//盒子中播放
		mHolder.ShowOnBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,VideoFindViewActivity.class);
				intent.putExtra("url","https://www.boxhelp.example/0.6/help-box-tmall.html");
				intent.putExtra("title",context.getString(R.string.string_showonbox));
				intent.putExtra("navPreActivity",true);
				context.startActivity(intent);
			}
		});
		
		//添加字幕
		mHolder.addSubTile.setOnClickListener(
			new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context != null) {
						Intent intent=new Intent(context, VideoDownloadSubTitlesActivity.class);
						String fileName = mVideoItem.getName();
						// Both fields are set on the click rather than at bind time, so they name
						// the row the user actually chose when the result comes back.
						mCurrentVideoPath = mVideoItem.getFilePath();
						intent.putExtra(SUBTITLE_VIDEONAME, fileName);
						intent.putExtra(SUBTITLE_PATH, mCurrentVideoPath);
						intent.putExtra(DetailsVideoAdapter.SUBTITLE_PROCESSED_NAME, mVideoItem.getProcessedName());
						// The row position doubles as the request code.
						context.startActivityForResult(intent, position);
						mCurrentOpIndex = position;
					}
				}
		});

		//设置字幕
		Log.d(TAG_LOG,"update list");
		// Subtitle rows are inflated again on every bind, so the old children must be cleared
		// first or a recycled view would pile up duplicates.
		mHolder.subTitlesLayout.removeAllViews();
		if (subTitlesList != null && subTitlesList.size() > 0) {
			mHolder.LayoutHaveSubtitle.setVisibility(View.VISIBLE);
			mHolder.LayoutNoSubtitle.setVisibility(View.GONE);
			
			final int count = subTitlesList.size();
			
			for (int i = 0; i < count; i++) {
				LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.item_see_video_subtiles_item, mHolder.subTitlesLayout,false);
				TextView subTile1 = (TextView) layout.findViewById(R.id.subTile1);
				ImageView type_icon = (ImageView) layout.findViewById(R.id.type_icon);
				View line = layout.findViewById(R.id.line);
				String subtitlePath = subTitlesList.get(i);
				// Keeps the text after the last '/'; for example "/v/Film.en.srt" gives
				// "Film.en.srt". With no slash, lastIndexOf returns -1 and the whole string is
				// kept.
				String subtitles = subtitlePath.substring(subtitlePath.lastIndexOf("/") + 1,subtitlePath.length());
				//修改字幕类型图标
				if (subtitles.contains(".srt")) {
					type_icon.setImageResource(R.mipmap.video_detail_subtitle_type_srt);
				} else if (subtitles.contains(".ass")) {
					type_icon.setImageResource(R.mipmap.video_detail_subtitle_type_ass);
				} else {//其他类型的,蓝色样式
					type_icon.setImageResource(R.drawable.subtitle_default);
				}
				subTile1.setText(StringUtils.matches(subtitles));
				// Hides the divider on the last subtitle row only.
				if (i == subTitlesList.size() -1) {
					line.setVisibility(View.GONE);
				}
				// The full path is captured, not the display name, because deletion both remotely
				// and from the lists is keyed on the full path.
				final String subtitleAddress = subtitlePath;
				layout.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						 deleteSubtitle(subtitleAddress, mVideoItem);
						 // Returning true consumes the long press, so no click is delivered after
						 // it.
						 return true;
					}
				});
				mHolder.subTitlesLayout.addView(layout);
			}
			
			
		} else {
			mHolder.LayoutHaveSubtitle.setVisibility(View.GONE);
			mHolder.LayoutNoSubtitle.setVisibility(View.VISIBLE);
			mHolder.noticeText.setText(R.string.no_subtitle_tip);
			Log.d(TAG_LOG,"show tips");
		}
		return view;
	} 

	/**
	 * Appends the returned subtitle paths to the item at mCurrentOpIndex, refreshes the list, then
	 * mirrors the paths into videoInfo. An empty list does nothing. Any exception, such as an
	 * index still at -1 or a null list, is caught and ignored, and the remaining steps are
	 * skipped.
	 */
	public void updateView(final List<String> mSubTitleList) {
		try {
			if (mSubTitleList.size() > 0) {
				getItem(mCurrentOpIndex).addAndNoClearSubTitleList(mSubTitleList);
				notifyDataSetChanged();
				if (videoInfo != null) {
					// Only the first details entry whose path equals mCurrentVideoPath gets the
					// new entries, because of the break.
					if (videoInfo.getFileType() == RemoteFileType.TYPE_VIDEO) {
						List<SubTitles> temp = videoInfo.getSubTitles();
						// A missing list is created and attached first, so the additions remain
						// visible to later readers of videoInfo.
						if (temp == null) {
							temp = new ArrayList<SubTitles>();
							videoInfo.setSubTitles(temp);
						}
						for (String item : mSubTitleList) {
							temp.add(new SubTitles(item));
						}
					} else {
						
						for (RemoteFilesDetailsFields item : videoInfo.getDetails()) {
							if (!item.getFilePath().equals(mCurrentVideoPath)) {
								continue;
							}
							List<SubTitles> temp = item.getSubTitles();
							if (temp == null) {
								temp = new ArrayList<SubTitles>();
								item.setSubTitles(temp);
							}
							for (String subitem : mSubTitleList) {
								temp.add(new SubTitles(subitem));
							}
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * 删除本地字幕信息
	 * @param titlesName 字幕地址
	 */
	private void deleteLocalSubtitles(String titlesName) {
		if(this.videoInfo != null){
			if (videoInfo.getFileType() == RemoteFileType.TYPE_VIDEO) {
				List<SubTitles> temp = videoInfo.getSubTitles();
				if (temp != null) {
					Iterator<SubTitles> tmp = temp.iterator();
					while (tmp.hasNext()) {
						SubTitles tmpData = tmp.next();
						if (tmpData.getName().equals(titlesName)) {
							tmp.remove();
						}
					}
				}
			} else {
				List<RemoteFilesDetailsFields> videoList = videoInfo.getDetails();
				for(RemoteFilesDetailsFields item : videoList){
					List<SubTitles> temp = item.getSubTitles();
					if (temp != null) {
						Iterator<SubTitles> tmp = temp.iterator();
						while (tmp.hasNext()) {
							SubTitles tmpData = tmp.next();
							if (tmpData.getName().equals(titlesName)) {
								tmp.remove();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns -1 if no add-subtitle click has happened yet.
	 */
	public int getmCurrentOpIndex() {
		return mCurrentOpIndex;
	}
	
	/**
	 * Stored as the row's tag, so the view lookups run once per inflated row, not on every bind.
	 */
	private class ViewHolder {
		TextView noticeText;
		TextView videoname;
		LinearLayout addSubTile;
		LinearLayout LayoutHaveSubtitle;
		LinearLayout LayoutNoSubtitle;
		LinearLayout subTitlesLayout;
		TextView ShowOnPhone;
		TextView ShowOnBox;
		ImageView mImageView;
		
		public ViewHolder(View view) {
			noticeText = (TextView) view.findViewById(R.id.noticeText);
			videoname = (TextView)view.findViewById(R.id.videoname);
			addSubTile = (LinearLayout) view.findViewById(R.id.addSubTile);
			LayoutHaveSubtitle = (LinearLayout) view.findViewById(R.id.LayoutHaveSubtitle);
			LayoutNoSubtitle = (LinearLayout) view.findViewById(R.id.LayoutNoSubtitle);
			subTitlesLayout = (LinearLayout) view.findViewById(R.id.subTitlesLayout);
			ShowOnPhone = (TextView) view.findViewById(R.id.ShowOnPhone);
			ShowOnBox = (TextView) view.findViewById(R.id.ShowOnBox);
			mImageView = (ImageView)view.findViewById(R.id.MovieImage);
		}
	}
	/**
	 * 显示下载字幕信息
	 * @param view 当前试图列
	 * @param msgId 提示信息ID
	 */
	public void showSubtitleDownloadWaitMs(View view, int msgId){
		if(view != null){
			ViewHolder mHolder = (ViewHolder)view.getTag();
			mHolder.noticeText.setText(msgId);
		}
	}
	/**
	 * 播放视频 
	 */
	public void playVideo(VideoItem mVideoItem){
		Device curDev = Global.getInstance().getCurLoginDevice();
		if (curDev == null) {
			XToast.showToast(context.getString(R.string.setting_need_connect_device_try_again), Toast.LENGTH_SHORT);
		} else if (!curDev.isLanDevice()) {// 远程不允许播放
			XToast.showToast(context.getString(R.string.video_is_not_lan_label), Toast.LENGTH_SHORT);
		} else {
			String filePath = mVideoItem.getFilePath();
			if(FileCommonCode.RemoteFileType.TYPE_BDMV.equals(mVideoItem.getFileType())){
				XToast.showToast(context.getString(R.string.video_is_bdmv_no_play_label), Toast.LENGTH_SHORT);
			} else {
				String curDevIP = curDev.getIp();
				String path = "http://" + curDevIP + ":" + "8200" + "/xCloudPlay" + filePath;
				// Drops the "xcloud/" prefix before TDDOWNLOAD; for example "/xcloud/TDDOWNLOAD/My
				// Film.mp4" becomes ".../xCloudPlay/TDDOWNLOAD/My Film.mp4".
				path = path.replace("xcloud/TDDOWNLOAD", "TDDOWNLOAD");
				int index = path.lastIndexOf("/");
				String tmpFileName = path.substring(index + 1, path.length());
				path = path.substring(0, index + 1);
				// Only the last path segment is encoded; directories stay as they are. URLEncoder
				// turns a space into '+' and a literal '+' into %2B, so the replace only affects
				// spaces, giving "My%20Film.mp4".
				tmpFileName = URLEncoder.encode(tmpFileName).replace("+", "%20");
				Uri uri = Uri.parse(path + tmpFileName); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setDataAndType(uri, "video/*");
				if(context != null){
					context.startActivity(intent);
				}
			}
		}
	}
	/**
	 * 全局更新设置数据更新结果到View
	 * @param dataListTemp 待设置数据
	 */
	public void setDataAndUpdateUI(final List<VideoItem> dataListTemp){
		ThreadUtils.runOnUIThread(this.handler, new Runnable() {
			@Override
			public void run() {
				if(dataListTemp != null){
					source.clear();
					source.addAll(dataListTemp);
				}
				DetailsVideoAdapter.this.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 删除字幕
	 * @param subtitleAddress 字幕地址
	 * @param videoItem 字幕对应视频信息
	 */
	private void deleteSubtitle(final String subtitleAddress, final VideoItem videoItem) {
		if (context != null) {
			XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(context);
			mBuilder.setMessage(context.getResources().getString(R.string.video_delete_subtitle_tip));
            mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }
            });
            mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                	//显示对话框,好等待
    				DetailsVideoAdapter.this.deleteDialog = new XProgressDialog(context);
    				// The dialog is 33% by 18% of the display; for example 1080x1920 gives 356 by
    				// 345.
    				int width = (int)(Global.getInstance().getDisplay().x * 0.33F);
    				int height = (int)(Global.getInstance().getDisplay().y * 0.18F);
    				DetailsVideoAdapter.this.deleteDialog.setWindowSize(width, height);
    				DetailsVideoAdapter.this.deleteDialog.setMessage(R.string.global_deleting);
    				DetailsVideoAdapter.this.deleteDialog.setCancelable(false);
    				DetailsVideoAdapter.this.deleteDialog.show();
    				//删除远程字幕
                	Runnable task = new Runnable() {
    					
    					@Override
    					public void run() {
    						final DelFileState deleteStats = XCloudAPI.delDirOrFileRemote(subtitleAddress);
    						// Dismissed before the result is checked, so the progress dialog
    						// closes on both success and failure.
    						DetailsVideoAdapter.this.deleteDialog.dismiss();
    						if (deleteStats == DelFileState.SUCCESS){
    							if(videoItem != null && videoItem.getSubTitlesList() != null){
    								// List.remove(Object) removes only the first equal path
    								// string.
    								videoItem.getSubTitlesList().remove(subtitleAddress);
    							}
    							deleteLocalSubtitles(subtitleAddress);
    							XToast.showToast(R.string.delete_success, Toast.LENGTH_SHORT);
    							// The refresh is posted because this code runs inside the
    							// background task.
    							ThreadUtils.runOnUIThread(new Runnable() {
									
    								@Override
    								public void run() {
    									DetailsVideoAdapter.this.notifyDataSetChanged();
    								}
								});
    						} else {
    							XToast.showToast(R.string.delete_fail, Toast.LENGTH_SHORT);
    						}
    					}
    				};
    				ThreadManager.getInstance().excuteTask(task);
                }
            });

            XAlertDialog mDlg = mBuilder.create();
            mDlg.setCanceledOnTouchOutside(false);
            mDlg.show();
		}
	}
}
