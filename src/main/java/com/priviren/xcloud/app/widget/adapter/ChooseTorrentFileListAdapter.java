/*
 * Lists local files for choosing a torrent: each row shows the file name, plus a torrent icon for
 * torrent files or a document icon and a visible arrow image for anything else. New data arrives
 * through setDataAndUpdateUI, which posts the list swap to the UI thread through a Handler, so
 * getView never reads the list while it is being replaced. An optional callback runs after the
 * redraw is requested.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.LocalFile;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.enumType.FileCommonCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择torrent文件的列表适配器
 */
public class ChooseTorrentFileListAdapter extends BaseAdapter {
    private Context context;
    private List<LocalFile> filesList = new ArrayList<>();

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that creates the
     * adapter, so the adapter must be created on a thread that has one, normally the UI thread.
     */
    private final Handler mHandler = new Handler();

    public ChooseTorrentFileListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return filesList != null ? filesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return filesList != null ? filesList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 使用 Holder 复用布局
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choosetorrent, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each item must be a LocalFile whose getFile() is non-null; the name shown is the file's
        // last path segment.
        viewHolder.fileName.setText(filesList.get(position).getFile().getName());

        // The type is judged from the file name alone; only a TORRENT result hides the arrow
        // image.
        if (FileCommonCode.FileType.TORRENT == FileCommonCode.FileType.getFileType(filesList.get(position).getFile().getName())){
            viewHolder.fileimage.setImageResource(R.mipmap.bt_icon);
            viewHolder.mgotoImgBtn.setVisibility(View.GONE);
        }else {
            viewHolder.fileimage.setImageResource(R.mipmap.folder_doc);
            viewHolder.mgotoImgBtn.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Called by setDataAndUpdateUI on the UI thread, right after notifyDataSetChanged.
     */
    public interface CallBack {
        void call();
    }

    /**
     * * 更新UI数据显示
     * * @param dataListTemp 本地文件对象列表
     */
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        // Clearing, refilling and notifying run together in one UI-thread task, so the rows and
        // the count the list view sees change at the same moment.
        ThreadUtils.runOnUIThread(mHandler, new Runnable() {
            @Override
            public void run() {
                // A null list is ignored: the old rows stay and the callback is not called.
                if (dataListTemp != null) {
                    filesList.clear();
                    // The cast is unchecked, so a list of other Domain types is accepted here and
                    // fails with ClassCastException only when getView reads an item.
                    filesList.addAll((List<LocalFile>) dataListTemp);
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.call();
                    }
                }
            }
        });
    }

    /*** 减少findViewById次数 加快加载速度 */
    class ViewHolder {
        TextView fileName;
        ImageView fileimage, mgotoImgBtn;

        public ViewHolder(View convertView) {
            fileName = (TextView) convertView.findViewById(R.id.fileName);
            fileimage = (ImageView) convertView.findViewById(R.id.fileimage);
            mgotoImgBtn = (ImageView) convertView.findViewById(R.id.mgotoImgBtn);

        }
    }

}
