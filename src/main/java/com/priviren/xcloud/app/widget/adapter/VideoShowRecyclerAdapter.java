/*
 * Shows video entries in a RecyclerView. Each row has a poster image, a title, a selection mask
 * used in edit mode, and a marker taken from stored click records. A poster already on disk with
 * SUCCESS status is shown at once. Otherwise, when not editing or scrolling, a VideoPostersTask is
 * queued on ThreadManager, and its listener later marks the entry SUCCESS or FAILED for the next
 * bind. Data-changing methods post their work to the UI thread through the global Handler, refresh
 * the list and report the selection count to the OnViewChangeListener, which must be set before
 * any of them runs.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.interfaces.OnRecyclerViewItemClickListener;
import com.priviren.xcloud.app.interfaces.OnViewChangeListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.tools.VideoPostersTask;
import com.priviren.xcloud.app.widget.fragment.Video_See_Fragment;
import com.priviren.xcloud.app.widget.view.ChoiceLinearLayout;
import com.priviren.xcloud.app.widget.view.RoundCornerImageView;
import com.priviren.xcloud.datebases.VideoClickHelper;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;
import com.priviren.xcloud.model.xcloud.VideoClickInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoShowRecyclerAdapter extends RecyclerView.Adapter<VideoShowRecyclerAdapter.ViewHolder> implements IAdapterInterface, View.OnClickListener {

    private Context mContext;
    /**
     * The constructor replaces this default with the caller's list, and every later clear or
     * addAll changes that same list in place.
     */
    private List<RemoteFilesDetails> videoInfos = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Handler that ThreadUtils.runOnUIThread uses to post list changes and refreshes to the UI
     * thread.
     */
    private Handler handler = Global.getInstance().getHandler();
    private OnViewChangeListener changeListener;

    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;

    private VideoClickHelper clickHelper;
    private Video_See_Fragment mVideo_see_fragment = null;

    /**
     * Set by the owner while the list scrolls; while true, onBindViewHolder queues no poster
     * tasks, and skipped rows are tried again on their next bind.
     */
    private boolean scrollState = false;
    /**
     * In edit mode, selection masks follow each entry's isSelect flag and no poster tasks are
     * started.
     */
    private boolean editMode = false;

    public VideoShowRecyclerAdapter(Context context, Video_See_Fragment video_see_fragment, List<RemoteFilesDetails> videoInfos) {
        this.mContext = context;
        this.videoInfos = videoInfos;
        this.inflater = LayoutInflater.from(context);
        this.clickHelper = new VideoClickHelper(Global.getInstance().getApplicationContext());
        this.mVideo_see_fragment = video_see_fragment;
    }

    /**
     * Leaving edit mode clears every selection first; its refresh is posted, so it runs after the
     * flag is already false. Entering edit mode only flips the flag, and masks appear as rows are
     * next bound.
     */
    public void setEditMode(boolean editMode) {
        if(this.editMode != editMode) {
            if(!editMode) {
                allChoiceUnVideo();
            }
            this.editMode = editMode;
        }
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void setRecyclerViewItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public void allChoiceUnVideo() {
        setAllVideoUnSelect();
    }

    @Override
    public VideoShowRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_video_movie, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * The entry comes from the tag set in onBindViewHolder, so the listener gets the data of the
     * row the recycled view shows now.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mVideoItemIv:
                RemoteFilesDetails filesDetails = (RemoteFilesDetails)v.getTag(R.id.image_click);
                if(recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemClick(v, filesDetails);
                }
                break;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RemoteFilesDetails videoInfo = videoInfos.get(position);

        // Resets title and image so a recycled holder does not keep the previous row's text or
        // poster while the new one loads.
        holder.mVideoItemTv.setText(null);
        holder.mVideoItemIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_loading_faild));
        holder.mVideoItemIv.setTag(R.id.image_click, videoInfo);

        String showName = videoInfo.getShowName();
        String fileName = videoInfo.getFileName();
        String imgPath = videoInfo.getLocalImagePath();
        File file = new File(imgPath);

        // Joins path and position into one key, e.g. path "/p/a.jpg" at position 3 gives
        // "/p/a.jpg3", marking which row this reused view now belongs to.
        holder.mVideoItemIv.setTag(R.id.image_tag, imgPath+position);
        // Both checks must pass: a file on disk whose status is not SUCCESS falls to the else
        // branch and may be fetched again.
        if(file.exists() && videoInfo.getTaskStatus() == RemoteFilesDetailsFields.DownloadStatus.SUCCESS){
            BitmapTools.display(mContext, file, holder.mVideoItemIv, R.drawable.video_loading_faild);
        }else {
            // Setting DOWNLOADING before queueing is what stops later binds of the same row from
            // starting a second task while the first runs.
            if(!editMode && !scrollState && videoInfo.getTaskStatus() != RemoteFilesDetailsFields.DownloadStatus.DOWNLOADING){
                videoInfo.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.DOWNLOADING);
                String tmpShowName = showName;
                // Directory entries use their subdirectory show name for the poster task instead
                // of their own show name.
                if(videoInfo.getFileType() == FileCommonCode.RemoteFileType.TYPE_DIR){
                    tmpShowName = videoInfo.getSubDirShowName();
                }
                VideoPostersTask postersTask = new VideoPostersTask(mContext, fileName, imgPath, tmpShowName, holder.mVideoItemIv, position, imageDownloadFinishListener);
                ThreadManager.getInstance().excuteTask(postersTask);
            }
        }
        holder.mVideoItemTv.setText(showName);
        // Every case other than a selected entry in edit mode hides the mask, so a recycled row
        // never keeps a stale one.
        if(editMode) {
            if(videoInfo.isSelect()) {
                holder.mVideoItemMaskRl.setVisibility(View.VISIBLE);
            }else {
                holder.mVideoItemMaskRl.setVisibility(View.GONE);
            }
        }else {
            holder.mVideoItemMaskRl.setVisibility(View.GONE);
        }

        // Reads the click record by file path on every bind; the marker shows only when a record
        // exists and its state is 0.
        VideoClickInfo clickInfo = clickHelper.getByFilePath(videoInfo.getFilePath());
        if(clickInfo != null && clickInfo.getState() == 0) {
            holder.mVideoClickStats.setVisibility(View.VISIBLE);
        }else {
            holder.mVideoClickStats.setVisibility(View.GONE);
        }
    }

    /**
     * IDs are positions, so an entry's ID changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return videoInfos == null ? 0 : videoInfos.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the UI-thread posting the
     * data methods below use.
     */
    public synchronized List<RemoteFilesDetails> getVideoInfos() {
        return videoInfos;
    }

    /**
     * Clears isSelect on every entry and posts one refresh, which reports the count as recomputed
     * when that refresh runs.
     */
    public synchronized void setAllVideoUnSelect() {
        for (RemoteFilesDetails details: videoInfos) {
            details.setIsSelect(false);
        }
        updateUI();
    }

    public synchronized void setAllVideoSelect() {
        for (RemoteFilesDetails details: videoInfos) {
            details.setIsSelect(true);
        }
        updateUI();
    }

    /**
     * Walks the whole list on each call, and every updateUI refresh calls it once.
     */
    public synchronized int getChoiceCount() {
        int count = 0;
        for (RemoteFilesDetails info: videoInfos) {
            if(info.isSelect()) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * notifyDataSetChanged must run on the UI thread, so both it and the count report are posted;
     * the count reflects the list at refresh time.
     */
    @Override
    public void updateUI() {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                changeListener.updateView(getChoiceCount());
            }
        });
    }

    /**
     * Null input does nothing, not even a refresh; the cast takes the elements to be
     * RemoteFilesDetails.
     */
    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                if(dataListTemp != null) {
                    videoInfos.addAll((List<RemoteFilesDetails>) dataListTemp);
                    notifyDataSetChanged();
                    changeListener.updateView(getChoiceCount());
                }
            }
        });
    }

    @Override
    public void setDataAndUpdateUI(List<? extends Domain> dataListTemp) {
        setDataAndUpdateUI(dataListTemp, null);
    }

    /**
     * Refreshes without touching the data or the change listener, then runs the callback on the UI
     * thread after the notify.
     */
    public void updateUICallBack(final CallBack callback) {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                if(callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Clear, fill, notify, report and callback run in one UI-thread runnable, so no bind sees a
     * half-replaced list; null input leaves it empty. Example: 10 entries with 3 selected,
     * replaced by 4 unselected ones, reports 0.
     */
    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                videoInfos.clear();
                if(dataListTemp != null) {
                    videoInfos.addAll((List<RemoteFilesDetails>) dataListTemp);
                }
                notifyDataSetChanged();
                changeListener.updateView(getChoiceCount());
                if(callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Empties the list but does not call the change listener, so the selection count shown
     * elsewhere is not updated here.
     */
    @Override
    public void clearDataAndUpdateUI() {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                videoInfos.clear();
                notifyDataSetChanged();
            }
        });
    }

    public void setChangeListener(OnViewChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    // 展示视频海报完成回调
    private VideoPostersTask.ImageDownloadFinishListener imageDownloadFinishListener = new VideoPostersTask.ImageDownloadFinishListener() {
        @Override
        public void finish(String path, final int postion) {
            // The path goes to the fragment first. The entry is marked SUCCESS only if the
            // position is in range and its image path equals the finished path, so a different
            // entry now at that position is left alone. With no fragment, the entry stays
            // DOWNLOADING and is not queued again.
            if(mVideo_see_fragment != null ) {
                mVideo_see_fragment.updateHistoryDataImage(path);
                if (postion < 0 || postion >= videoInfos.size()) {
                    return;
                }
                RemoteFilesDetails data = videoInfos.get(postion);
                if (data != null && path != null && path.equals(data.getLocalImagePath())) {
                    data.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.SUCCESS);
                }
            }
        }

        @Override
        public void faild(final int postion) {
            if (videoInfos != null) {
                RemoteFilesDetails data = videoInfos.get(postion);
                if (data != null) {
                    data.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.FAILED);
                }
            }
        }
    };

    /**
     * Holds one row's views; the poster view sends taps to the adapter's onClick, which reads the
     * bound entry from the view's tag.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView mVideoItemIv;
        TextView mVideoItemTv;
        ChoiceLinearLayout mVideoItemMaskRl;
        ImageView mVideoClickStats;

        public ViewHolder(View view) {
            super(view);
            mVideoItemIv = (RoundCornerImageView) view.findViewById(R.id.mVideoItemIv);
            mVideoItemTv = (TextView) view.findViewById(R.id.mVideoItemTv);
            mVideoItemMaskRl = (ChoiceLinearLayout) view.findViewById(R.id.mVideoItemMaskRl);
            mVideoClickStats = (ImageView) view.findViewById(R.id.mVideoClickStats);
            mVideoItemIv.setOnClickListener(VideoShowRecyclerAdapter.this);
        }
    }
}
