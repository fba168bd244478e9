/*
 * Shows remote videos for cleaning, each row with a poster image, name, size and a selection
 * checkbox. Checkbox clicks go to CleanVideoActivity.selectChange; when binding, the adapter only
 * reflects each item's isSelect(). Posters come from a local image path. When the image is
 * missing, the adapter hands a VideoPostersTask to ThreadManager and tracks its progress in the
 * item's task status. A finished download triggers a redraw on the UI thread, and the row then
 * binds again and finds the image.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.tools.VideoPostersTask;
import com.priviren.xcloud.app.widget.activity.CleanVideoActivity;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;
import com.priviren.xcloud.tools.SystemUtil;

import java.io.File;
import java.util.List;

public class CleanVideoAdapter extends RecyclerView.Adapter<CleanVideoAdapter.ViewHolder> {

    private CleanVideoActivity activity;
    private Handler handler;
    private Global global;

    /**
     * Held by reference, so changes the activity makes to this list appear on the next bind once
     * the adapter is notified.
     */
    private List<RemoteFilesDetails> detailsList;

    public CleanVideoAdapter(CleanVideoActivity activity, List<RemoteFilesDetails> detailsList) {
        this.activity = activity;
        this.detailsList = detailsList;
        global = Global.getInstance();
        handler = Global.getInstance().getHandler();

    }



    public class ViewHolder  extends RecyclerView.ViewHolder{

        private ImageView mVideoImg;
        private TextView mVideoName;
        private TextView mVideoSize;
        private CheckBox mSelectCB;

        public ViewHolder(View itemView) {
            super(itemView);

            mVideoImg = (ImageView) itemView.findViewById(R.id.mVideoImg);
            mVideoName = (TextView) itemView.findViewById(R.id.mVideoName);
            mVideoSize = (TextView) itemView.findViewById(R.id.mVideoSize);
            mSelectCB = (CheckBox) itemView.findViewById(R.id.mSelectCB);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_video, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final RemoteFilesDetails videoInfo = detailsList.get(position);
        // The placeholder goes on first, so a recycled row never keeps the previous item's poster
        // while this one loads or downloads.
        holder.mVideoImg.setImageResource(R.drawable.video_loading_faild_s);
        //显示视频名称
        holder.mVideoName.setText(videoInfo.getShowName());

        //显示视频大小
        if (!TextUtils.isEmpty(videoInfo.getFileSize()))
            holder.mVideoSize.setText(SystemUtil.turnUntil(Double.parseDouble(videoInfo.getFileSize())));
        else
            holder.mVideoSize.setText("");

        //显示是否被选中
        if (videoInfo.isSelect()) {
            holder.mSelectCB.setChecked(true);
        } else {
            holder.mSelectCB.setChecked(false);
        }
        //选中状态改变时通知 Activity
        holder.mSelectCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectChange(position, ((CheckBox)v).isChecked());
            }
        });
        /**显示图片*/
        String fileName = videoInfo.getFileName();
        String filePath = videoInfo.getLocalImagePath();
        // Tags the view with the path plus the position, so "/a/b.jpg" at position 3 gives
        // "/a/b.jpg3", marking which item the recycled view currently shows.
        holder.mVideoImg.setTag(R.id.image_tag, filePath + position);

        File file = new File(filePath);
        // A file on disk is shown only when the status is SUCCESS; any other status except
        // DOWNLOADING fetches the poster again, even if the file exists.
        if (file.exists() && videoInfo.getTaskStatus() == RemoteFilesDetailsFields.DownloadStatus.SUCCESS) {
            //有图片 load
            BitmapTools.display(activity, filePath, holder.mVideoImg, R.drawable.video_loading_faild_s);
        } else if (videoInfo.getTaskStatus() != RemoteFilesDetailsFields.DownloadStatus.DOWNLOADING) {

            // Marked before the task starts, so rebinding this item while the task runs does not
            // start a second download.
            videoInfo.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.DOWNLOADING);
            //没图片 , 去下载

            VideoPostersTask postersTask = new VideoPostersTask(activity, fileName, filePath, videoInfo.getShowName(), holder.mVideoImg, position, new VideoPostersTask.ImageDownloadFinishListener() {
                @Override
                public void finish(String mFilePath, int postion) {

                    if (detailsList != null) {
                        // Setting SUCCESS and redrawing makes the next bind of this item take the
                        // display branch above.
                        videoInfo.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.SUCCESS);
                        // The redraw is posted to the UI thread because RecyclerView notifications
                        // must happen there.
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void faild(int postion) {

                    if (detailsList != null) {
                        // FAILED is not DOWNLOADING, so the next bind of this row starts a new
                        // download; no redraw is requested on failure.
                        videoInfo.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.FAILED);
                    }
                }
            });
            // Hands the poster fetch to ThreadManager, so onBindViewHolder returns without waiting
            // for it.
            ThreadManager.getInstance().excuteTask(postersTask);
        }
    }

    @Override
    public int getItemCount() {
        // detailsList must be non-null; unlike the other adapters, there is no null guard here.
        return detailsList.size();
    }


    /**
     * Builds <external storage>/xcloud/image, adding a separator only when the root lacks a
     * trailing slash, so "/sdcard" and "/sdcard/" both give "/sdcard/xcloud/image"; the folder is
     * created if missing, and the path is returned even if mkdirs fails.
     */
    private String getSDpath() {
        File sdDir = Environment.getExternalStorageDirectory();
        String str = sdDir.toString();

        if (str.endsWith("/")) {
            str = str + "xcloud" + File.separator + "image";
        } else {
            str = str + File.separator + "xcloud" + File.separator + "image";
        }
        sdDir = new File(str);
        // 判断xcloudSDFile，image 目录是否存在
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        return sdDir.toString();
    }

}
