/*
 * Lists the router's storage cards as download-path choices, each row showing the card name with
 * its path, its free and total size, and a mark for the card currently used as download path. The
 * adapter registers itself as the item click listener of the given ListView. A click while the
 * router is connected flags only the clicked card, tells SettingDownloadOptionsActivity when the
 * choice changed, saves the path for the current user on a ThreadManager task and redraws. Data
 * updates through IAdapterInterface are posted to the UI thread via the Activity passed as
 * context.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.widget.activity.SettingDownloadOptionsActivity;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.datebases.SettingDBHelper;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.FileUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 下载设置界面，选择下载路径的adapter
 *
 */
public class SettingDownloadPathChooseAdapter extends BaseAdapter implements IAdapterInterface, AdapterView.OnItemClickListener {

    private Context context;
    private List<TFCard> tfCards = new ArrayList<TFCard>();
    private LayoutInflater inflater;
    private ListView downloadPathList;

    public SettingDownloadPathChooseAdapter(Context context, List<TFCard> tfCards,ListView downloadPathList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.downloadPathList = downloadPathList;
        this.downloadPathList.setOnItemClickListener(this);
        // A non-null list is kept itself, not copied, so clearing or adding here changes the
        // caller's list; null leaves the adapter's own empty list.
        if (tfCards != null) {
            this.tfCards = tfCards;
        }
    }

    @Override
    public int getCount() {
        return tfCards == null ? 0 : tfCards.size();
    }

    @Override
    public Object getItem(int position) {
        return tfCards != null ? tfCards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_download_options_item, parent, false);
        }
        ViewHolder holder = getViewHolder(convertView);
        TFCard tfCard = tfCards.get(position);
        if (tfCard != null) {
            holder.setDiskNameText(tfCard.getName() + " (" + tfCard.getXunleiPath() + ")");
            // Sizes are multiplied by 1024 in long arithmetic before FileUtil.getDiskUnitFormat;
            // the first two elements of each result are joined, and the row reads free, then " /
            // ", then total.
            String[] diskTotalSizeUnitFormat = FileUtil.getDiskUnitFormat(tfCard.getSize() * 1024L);
            String[] diskFreeSizeUnitFormat = FileUtil.getDiskUnitFormat(tfCard.getFree() * 1024L);
            holder.setDiskSizeText(diskFreeSizeUnitFormat[0] + diskFreeSizeUnitFormat[1]+" / "+
                    diskTotalSizeUnitFormat[0]+diskTotalSizeUnitFormat[1]);
            holder.setChooseState(tfCard.isXunleiDownloadPath());
        }
        return convertView;
    }

    /** Description : holder*/
    class ViewHolder {
        TextView diskName;
        TextView diskSize;
        ImageView choicePathBox;

        public ViewHolder(View convert) {
            diskName = (TextView) convert.findViewById(R.id.diskName);
            diskSize = (TextView) convert.findViewById(R.id.diskSize);
            choicePathBox = (ImageView) convert.findViewById(R.id.choicePathBox);
            convert.setTag(this);
        }

        public void setDiskNameText(String text){
            diskName.setText(text);
        }

        public void setDiskSizeText(String text){
            diskSize.setText(text);
        }

        /** 设置当前下载路径的选择状态 */
        public void setChooseState(boolean chose){
            if(chose){
                // The bitmap is decoded from resources on every bind of the row.
                choicePathBox.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.selected));
            }else{
                choicePathBox.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.unselected));
            }
        }
    }

    private ViewHolder getViewHolder(View convert) {
        ViewHolder holder = (ViewHolder) convert.getTag();
        if (holder == null) {
            holder = new ViewHolder(convert);
        }
        return holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When Global reports no connection, nothing is changed or saved; only a toast is shown.
        if(Global.getInstance().isConnected()){
            if (tfCards == null || tfCards.isEmpty()) {
                return;
            }
            final int size = tfCards.size();
            // After the loop exactly the clicked card is flagged, so at most one row shows the
            // mark.
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    /**判断是否是选中的路径*/
                    if (!tfCards.get(i).isXunleiDownloadPath()) {
                        tfCards.get(i).setIsXunleiDownloadPath(true);
                        ((SettingDownloadOptionsActivity)context).refreshXunleiPathUI(tfCards.get(position).getXunleiPath());
                    }
                } else {
                    tfCards.get(i).setIsXunleiDownloadPath(false);
                }
            }
            /** 保存路径到数据库和Global */
            saveDataTOSQLAndGlobal(tfCards.get(position).getXunleiPath());
            updateUI();
            /** UMeng统计:设置下载路径 */
            UMengManager.setUMengSatisticsCount(context, 48, 67);
        }else{
            XToast.showToast(R.string.setting_cur_router_offline, Toast.LENGTH_SHORT);
        }
    }

    /** 保存下载路径到本地数据库和Global */
    private void saveDataTOSQLAndGlobal(final String xunleiPath) {
        // Runs off the UI thread, so the database write and the Global update finish after
        // onItemClick has returned.
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                SettingDBHelper settingHlper = new SettingDBHelper(context);
                try {
                    // Loads this user's settings row; if none exists, a new one is created for the
                    // user id, and either way only the download path is changed before
                    // saveOrUpdate.
                    SettingModel settings = settingHlper.getSettingInfo(Global.getInstance().getUser().getUserId());
                    if (settings != null) {
                        settings.setThunder_download_path(xunleiPath);
                    } else {
                        settings = new SettingModel();
                        settings.setUser_id(Global.getInstance().getUser().getUserId());
                        settings.setThunder_download_path(xunleiPath);
                    }
                    settingHlper.saveOrUpdate(settings);
                    // Global is updated only after the save succeeds, under the Global instance's
                    // lock; a DbException skips it, and finally closes the helper in every case.
                    synchronized (Global.getInstance()) {
                        Global.getInstance().setXunleiDownloadPath(xunleiPath);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                } finally {
                    settingHlper.close();

                }
            }
        });

    }

    @Override
    public void updateUI() {
        // Posted to the UI thread; context must be an Activity for the cast.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The incoming list is appended as TFCard items inside the Runnable, so the change
                // and the redraw happen together on the UI thread.
                tfCards.addAll((List<TFCard>)dataListTemp);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list only clears, which is how clearDataAndUpdateUI empties the list.
                tfCards.clear();
                if (dataListTemp != null) {
                    tfCards.addAll((List<TFCard>)dataListTemp);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp,final CallBack callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tfCards.clear();
                tfCards.addAll((List<TFCard>)dataListTemp);
                // The callback runs after the list is replaced and before the redraw.
                if (callback != null) {
                    callback.call();
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void clearDataAndUpdateUI() {
        setDataAndUpdateUI(null);
    }

}
