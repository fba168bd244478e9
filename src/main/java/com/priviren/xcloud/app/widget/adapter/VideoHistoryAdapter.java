/*
 * Shows a recently watched video list in a RecyclerView. The list is kept newest first, and every
 * add or delete is mirrored in VideoHistoryHelper's store, keyed by the current user's id and the
 * LAN MAC from Global. addHistoryVideo moves an already-listed video to the front, or trims the
 * list down to two entries before inserting a new one at the front. Each bound row shows a
 * thumbnail and name. The image carries its RemoteFilesDetails as a tag, so the adapter's single
 * onClick can pass the tapped item to the item click listener. The IAdapterInterface methods post
 * their list changes to the UI thread through ThreadUtils.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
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
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.view.ChoiceLinearLayout;
import com.priviren.xcloud.app.widget.view.RoundCornerImageView;
import com.priviren.xcloud.datebases.VideoHistoryHelper;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.model.xcloud.VideoHistoryInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoHistoryAdapter extends RecyclerView.Adapter<VideoHistoryAdapter.ViewHolder>
        implements IAdapterInterface, View.OnClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list object, so changes here are
     * made to that same list.
     */
    private List<RemoteFilesDetails> historyVideoInfos = new ArrayList<>();
    /**
     * Only stored and returned by isEditMode here; binding does not read it.
     */
    private boolean editMode = false;
    private OnViewChangeListener changeListener;
    private VideoHistoryHelper historyHelper;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;

    public VideoHistoryAdapter(Context context, List<RemoteFilesDetails> historyVideoInfos) {
        mContext = context;
        this.historyVideoInfos = historyVideoInfos;
        inflater = LayoutInflater.from(context);
        historyHelper = new VideoHistoryHelper(context);
    }

    /**
     * Returns the live list, not a copy.
     */
    public synchronized List<RemoteFilesDetails> getHistoryVideoInfos() {
        return historyVideoInfos;
    }

    public void setChangeListener(OnViewChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
        }
    }

    public boolean isEditMode() {
        return editMode;
    }


    /**
     * Matches entries by file path and removes only the first match, from the list and from the
     * store. With no user it returns before changing anything.
     */
    public void deleteHistoryVideo(RemoteFilesDetails data) {
        User user = Global.getInstance().getUser();
        String lanmac = Global.getInstance().getLanMac();
        if (user == null) {
            return;
        }
        Iterator<RemoteFilesDetails> iterator = historyVideoInfos.iterator();
        while (iterator.hasNext()) {
            RemoteFilesDetails tmpData = iterator.next();
            String fileName_1 = tmpData.getFilePath();
            String fileName_2 = data.getFilePath();
            if (fileName_1.equals(fileName_2)) {
                iterator.remove();
                historyHelper.deleteVideo(user.getUserId(), lanmac, fileName_2);
                break;
            }
        }
        // Refreshes the list even when no entry matched.
        updateUI();
    }

    public void addHistoryVideo(RemoteFilesDetails data) {
        boolean isExistence = false;
        RemoteFilesDetails tmpData = null;
        // Looks for an entry whose file path equals the new one, which decides between moving that
        // entry to the front and inserting a new one.
        for (RemoteFilesDetails tmpdata : historyVideoInfos) {
            if (data.getFilePath().equals(tmpdata.getFilePath())) {
                isExistence = true;
                tmpData = tmpdata;
                break;
            }
        }
        // An existing entry moves to the front. For [A, B, C] with B added again, the result is
        // [B, A, C], and B's stored row is deleted and saved again.
        if (isExistence) {
            historyVideoInfos.remove(tmpData);
            User user = Global.getInstance().getUser();
            String lanmac = Global.getInstance().getLanMac();
            // A null user returns here after the in-memory removal, before the store delete, the
            // re-insert and the save.
            if (user == null) {
                return;
            }
            historyHelper.deleteVideo(user.getUserId(), lanmac, tmpData.getFilePath());
            historyVideoInfos.add(0, tmpData);
            saveHistoryVideo(tmpData);
        } else {
            int historyLength = historyVideoInfos.size();
            if (historyLength >= 3) {
                // Removes the last entry until fewer than three remain. For [A, B, C] with D
                // added, C is removed from the list and the store, and D is then inserted to give
                // [D, A, B].
                for (; historyLength >= 3; ) {
                    RemoteFilesDetails deleteVideo = historyVideoInfos.remove(historyLength - 1);
                    User user = Global.getInstance().getUser();
                    String lanmac = Global.getInstance().getLanMac();
                    if (user == null) {
                        return;
                    }
                    historyHelper.deleteVideo(user.getUserId(), lanmac, deleteVideo.getFilePath());
                    historyLength = historyVideoInfos.size();
                }
                historyVideoInfos.add(0, data);
            } else {
                historyVideoInfos.add(0, data);
            }
            saveHistoryVideo(data);
        }
    }

    /**
     * Saves nothing when there is no user; otherwise stores the user id, LAN MAC, show name, file
     * path and local image path.
     */
    private void saveHistoryVideo(RemoteFilesDetails tmpData) {
        User user = Global.getInstance().getUser();
        String lanmac = Global.getInstance().getLanMac();
        if (user != null) {
            VideoHistoryInfo history = new VideoHistoryInfo(user.getUserId(),
                    lanmac, tmpData.getShowName(), tmpData.getFilePath(), tmpData.getLocalImagePath());
            historyHelper.saveHistory(history);
        }
    }

    public void setRecyclerViewItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_movie, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RemoteFilesDetails videoInfo = historyVideoInfos.get(position);
        // The text is cleared first so a recycled row shows nothing stale before the new name is
        // set.
        holder.mVideoItemTv.setText(null);
        // Tags the image with its item so onClick can recover the RemoteFilesDetails from the
        // tapped view.
        holder.mVideoItemIv.setTag(R.id.image_click, videoInfo);
        String fileName = videoInfo.getShowName();
        BitmapTools.display(mContext, videoInfo.getLocalImagePath(), holder.mVideoItemIv, R.drawable.video_loading_faild);
        holder.mVideoItemTv.setText(fileName);
        // The state icon and the mask are always hidden on bind.
        holder.mVideoClickStats.setVisibility(View.GONE);
        holder.mVideoItemMaskRl.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return historyVideoInfos == null ? 0 : historyVideoInfos.size();
    }

    @Override
    public void onClick(View view) {
        // Only taps on the thumbnail image are handled; any other view id is ignored.
        switch (view.getId()) {
            case R.id.mVideoItemIv:
                RemoteFilesDetails filesDetails = (RemoteFilesDetails) view.getTag(R.id.image_click);
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemClick(view, filesDetails);
                }
                break;
        }
    }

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
            // Every holder's image uses the adapter itself as its click listener.
            mVideoItemIv.setOnClickListener(VideoHistoryAdapter.this);
        }
    }

    @Override
    public void updateUI() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        // Replaces the whole list with the given one rather than appending; a null list leaves the
        // list unchanged and nothing is redrawn.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (dataListTemp != null) {
                    historyVideoInfos.clear();
                    historyVideoInfos.addAll((List<RemoteFilesDetails>) dataListTemp);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setDataAndUpdateUI(List<? extends Domain> dataListTemp) {
        setDataAndUpdateUI(dataListTemp, null);
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        // The list is always cleared, and a null list leaves it empty. The callback runs after
        // notifyDataSetChanged.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                historyVideoInfos.clear();
                if (dataListTemp != null) {
                    historyVideoInfos.addAll((List<RemoteFilesDetails>) dataListTemp);
                }
                notifyDataSetChanged();
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void clearDataAndUpdateUI() {
        // Empties the list and redraws on the UI thread.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                historyVideoInfos.clear();
                notifyDataSetChanged();
            }
        });
    }
}
