/*
 * Lists local photo album folders with a cover thumbnail, name, file count and a check box, and
 * writes each box's state onto the matching LocalMediaFolder. getView binds rows from folderList.
 * Each data method posts its change and notifyDataSetChanged through ThreadUtils with a handler
 * bound to the constructing thread. The list holds the caller's folder objects, not copies, so
 * checked states set here can be read back from the objects the caller passed in.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.LocalMediaFolder;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.tools.ImageCacheUtil;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.model.bases.Domain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册文件夹列表适配器
 */
public class SettingLocalAlbumFolderAdapter extends BaseAdapter implements
        IAdapterInterface {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<LocalMediaFolder> folderList = new ArrayList<LocalMediaFolder>();
    /**
     * Shared instance that loads cover thumbnails by path.
     */
    private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
    private Handler handler = new Handler();

    private ListView listView;


    public SettingLocalAlbumFolderAdapter(Context context, ListView listView) {
        super();
        this.mContext = context;
        this.listView = listView;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return folderList == null ? 0 : folderList.size();
    }

    @Override
    public Object getItem(int position) {
        return folderList == null ? null : (LocalMediaFolder) folderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout params on the row layout's root element are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.item_photo_album_list, null);
            viewHolder.folderCover = (ImageView) convertView.findViewById(R.id.folderCover);
            viewHolder.folderName = (TextView) convertView.findViewById(R.id.folderName);
            viewHolder.fileNum = (TextView) convertView.findViewById(R.id.fileNum);
            viewHolder.folderChoose = (CheckBox) convertView.findViewById(R.id.ckbChoose);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Same as 0 <= position < getCount(); outside that range the row view is returned without
        // new data.
        if (position >= 0 && position <= getCount() - 1) {
            final LocalMediaFolder localMediaFolder = (LocalMediaFolder) getItem(position);
            File file = localMediaFolder.getFile();
            if (file != null) {
                String path = file.getAbsolutePath();
                int size = localMediaFolder.getFileNum();

                viewHolder.folderName.setText(localMediaFolder.getFolderName());

                viewHolder.fileNum.setText(String.valueOf(size));

                viewHolder.folderCover.setTag(path);

                // Passes null as the second argument; when no bitmap comes back, the cover image
                // is not changed.
                Bitmap bitmap = imageCacheUtil.loadBitmap(
                        localMediaFolder.getThumbnailPath(), null);
                if (bitmap != null) {
                    viewHolder.folderCover.setImageBitmap(bitmap);
                }

                // The listener is replaced before setChecked. setChecked then fires this row's
                // listener, which writes the same value back to this folder. In the reverse order,
                // a recycled view's old listener would copy this row's state onto the folder that
                // view showed before.
                viewHolder.folderChoose
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                // Checked against the current size because the list may have been
                                // cleared or replaced after the row was bound.
                                if (position < folderList.size()) {
                                    folderList.get(position).setChecked(
                                            isChecked);
                                }
                            }

                        });

                viewHolder.folderChoose.setChecked(localMediaFolder.isChecked());
            }
        }
        return convertView;
    }


    /**
     * 将适配器中的数据显示在UI上
     */
    public void updateUI() {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {

        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                // A null list is ignored. The cast is unchecked, so other Domain types fail only
                // when getView casts them to LocalMediaFolder.
                if (dataListTemp != null) {
                    folderList.addAll((List<LocalMediaFolder>) dataListTemp);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {

        setDataAndUpdateUI(dataListTemp, null);
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp,
                                   final CallBack callback) {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                // A null list changes nothing, and the callback does not run either. Elements are
                // copied into folderList, and the callback runs after notifyDataSetChanged.
                if (dataListTemp != null) {
                    folderList.clear();
                    folderList.addAll((List<LocalMediaFolder>) dataListTemp);
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.call();
                    }
                }
            }
        });
    }

    @Override
    public void clearDataAndUpdateUI() {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                folderList.clear();
                notifyDataSetChanged();
            }
        });
    }

    class ViewHolder {
        ImageView folderCover;
        TextView folderName;
        TextView fileNum;
        CheckBox folderChoose;

    }

}
