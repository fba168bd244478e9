/*
 * Lists the videos of one remote file record taken from Global's shared details: one row per
 * detail entry, or a single row for the record itself when it has no detail list. When another
 * screen returns RESULT_OK, the row the adapter marks as current gets a subtitle sync through
 * SyncSubtitlesPresenter, with a waiting message on that row if it holds no subtitle names. The
 * ISubtitleNotifyChange callback updateSubtitles runs its work on the UI thread and either shows a
 * no-subtitle tip or hands the names to the adapter. Scroll state is passed to the adapter, and
 * the shared details are cleared when the screen is destroyed.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.VideoItem;
import com.priviren.xcloud.app.presenter.interfaces.ISubtitleNotifyChange;
import com.priviren.xcloud.app.presenter.watch_video.SyncSubtitlesPresenter;
import com.priviren.xcloud.app.widget.adapter.DetailsVideoAdapter;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;
import com.priviren.xcloud.model.xcloud.SubTitles;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoSeeVideoDetailsActivity extends BaseActivity implements ISubtitleNotifyChange {

	private ListView videosList = null;
	/**
	 * Rows shown by the adapter; initSource clears and refills this same list, so the field itself
	 * is never replaced.
	 */
	private List<VideoItem> source = new ArrayList<>();
	private DetailsVideoAdapter mVideoAdapter;
	private RemoteFilesDetails videoInfo;

	/**
	 * Lets updateSubtitles reach the activity; when get() returns null, that callback drops its
	 * update.
	 */
	private WeakReference<VideoSeeVideoDetailsActivity> mWeakReferenceActivity = null;
	private SyncSubtitlesPresenter syncSubtitlesPresenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_see_details);
		mWeakReferenceActivity = new WeakReference<VideoSeeVideoDetailsActivity>(this);
		syncSubtitlesPresenter = new SyncSubtitlesPresenter(this);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mWeakReferenceActivity = new WeakReference<VideoSeeVideoDetailsActivity>(this);
		if(resultCode == RESULT_OK) {
			// An index of -1 is treated as no current row, and the result is then ignored.
			int index = mVideoAdapter.getmCurrentOpIndex();
			if(index != -1) {
				VideoItem currentVieoItem = mVideoAdapter.getItem(index);
				// getChildAt counts only rows attached to the ListView, so the adapter index is
				// shifted by the first visible position; a row off screen gives a null view.
				View view = videosList.getChildAt(index - videosList.getFirstVisiblePosition());
				// addSubtitles always builds a non-null list, so an empty list means no subtitle
				// names are held for this row; the waiting text is shown only while the row is on
				// screen.
				if(view != null && currentVieoItem.getSubTitlesList() != null
						&& currentVieoItem.getSubTitlesList().size() == 0) {
					mVideoAdapter.showSubtitleDownloadWaitMs(view, R.string.waiting_download_subtitle);
				}
				if(syncSubtitlesPresenter != null && currentVieoItem != null){
					syncSubtitlesPresenter.startSubtitleSync(currentVieoItem.getFilePath(), currentVieoItem);
				}
			}
		}
	}

	@Override
	protected void onResume(){
		super.onResume();

		// Only the field is refreshed here; the rows stay as initSource built them until it runs
		// again.
		videoInfo = Global.getInstance().getRemoteFilesDetails();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// After this Global holds no details, so a later initView finds null and sets up no list
		// or adapter.
		Global.getInstance().setRemoteFilesDetails(null);
	}

	public void initView() {
		videoInfo = Global.getInstance().getRemoteFilesDetails();
		setToolbarTitle(getString(R.string.see_video));
		// With no details, videosList and mVideoAdapter stay null, which the scroll listener's
		// null checks cover.
		if (videoInfo != null) {
			videosList = (ListView) findViewById(R.id.videoslist);

			initSource();
			mVideoAdapter = new DetailsVideoAdapter(source, this, videoInfo);

			videosList.setAdapter(mVideoAdapter);
			videosList.setOnScrollListener(mOnScrollListener);
		}
	}

	/**
	 * Rebuilds source from videoInfo: three detail entries give three rows, a null detail list
	 * gives one row built from videoInfo itself, and an empty detail list gives no rows. It is
	 * synchronized on the activity, so two rebuilds never interleave their clear and adds.
	 */
	public synchronized void initSource() {
		if (videoInfo != null) {
			source.clear();
			List<RemoteFilesDetailsFields> details = videoInfo.getDetails();
			if (details != null) {
				for(RemoteFilesDetailsFields item : details) {
					addSubtitles(item);
				}
			} else {
				addSubtitles(videoInfo);
			}
		}
	}

	/**
	 * Turns one entry into a VideoItem whose subtitle names keep their given order, e.g. entries
	 * named a.srt and b.srt give [a.srt, b.srt]; with none the list is empty, never null.
	 */
	private void addSubtitles(RemoteFilesDetailsFields detailsFields) {
		List<SubTitles> subTitles = detailsFields.getSubTitles();// 字幕
		List<String> subTitlesList = new ArrayList<>(); //字幕文件名集合
		if (subTitles != null && subTitles.size() > 0) {
			int count = subTitles.size();
			for (int j = 0; j < count; j++) {
				subTitlesList.add(subTitles.get(j).getName());
			}
		}
		String md5Path = detailsFields.getFilePath();
		VideoItem item = new VideoItem(detailsFields.getFileName(),
				md5Path, detailsFields.getFileType(), subTitlesList,
				detailsFields.getLocalImagePath());
		item.setProcessedName(detailsFields.getShowName());
		source.add(item);
	}

	@Override
	public void updateSubtitles(final List<String> subTitles) {
		Activity activity = mWeakReferenceActivity.get();
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int index = mVideoAdapter.getmCurrentOpIndex();
					if(index != -1) {
						VideoItem videoItem = mVideoAdapter.getItem(index);
						// A null list is taken as no subtitles found: the tip replaces the waiting
						// text only while the row still holds no names and is on screen. Any
						// non-null list, even an empty one, goes to the adapter as is.
						if(subTitles == null) {
							if(videoItem.getSubTitlesList() != null
									&& videoItem.getSubTitlesList().size() == 0) {
								View view = videosList.getChildAt(index - videosList.getFirstVisiblePosition());
								if(view != null) {
									mVideoAdapter.showSubtitleDownloadWaitMs(view, R.string.no_subtitle_tip);
								}
							}
						} else {
							mVideoAdapter.updateView(subTitles);
						}
					}
				}
			});
		}
	}
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fling and touch scroll both mark the adapter as scrolling; on idle the flag is
			// cleared and notifyDataSetChanged redraws the rows with it off.
			switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if(mVideoAdapter != null)
					mVideoAdapter.setScrollState(true);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if(mVideoAdapter != null){
					mVideoAdapter.setScrollState(false);
					mVideoAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
}
