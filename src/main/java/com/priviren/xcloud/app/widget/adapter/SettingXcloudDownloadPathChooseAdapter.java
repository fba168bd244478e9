/*
 * Shows the storage cards in a ListView as rows with name, free and total space, a usage bar and a
 * mark on the card currently chosen as download path, and handles taps on those rows. A tap while
 * connected marks only the tapped card as chosen and tells the hosting
 * SettingDownloadOptionsActivity. For a newly chosen card it also shows a blocking progress dialog
 * while a ThreadManager task sends the partition path through UBusAPI and then dismisses the
 * dialog. A second ThreadManager task writes the tapped path into the user's SettingModel and into
 * Global. List changes requested from any thread are posted to the UI thread before
 * notifyDataSetChanged runs.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.activity.SettingDownloadOptionsActivity;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.datebases.SettingDBHelper;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.FileUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the data adapter and the item click listener of the same ListView, so the caller
 * only has to construct it.
 */
public class SettingXcloudDownloadPathChooseAdapter extends BaseAdapter implements IAdapterInterface,AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty so getCount and getView work when the constructor gets null; a non-null
     * argument replaces it by reference, so later clear and addAll calls change the caller's list
     * too.
     */
    private List<TFCard> tfCards = new ArrayList<TFCard>();
    private ListView downloadPathList;
    private Global global = Global.getInstance();
    /**
     * Shared between onItemClick, which creates and shows it, and the setMaxPartition task, which
     * dismisses it.
     */
    private XProgressDialog dialog;
    /**
     * Last path handed to setMaxPartition, after the mnt-to-dev rewrite in onItemClick.
     */
    private String choicePath;

    public SettingXcloudDownloadPathChooseAdapter(Context context, List<TFCard> tfCards, ListView downloadPathList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.downloadPathList = downloadPathList;
        // Registering here routes every tap on the list to onItemClick without setup by the
        // caller.
        this.downloadPathList.setOnItemClickListener(this);
        if (tfCards != null) {
            this.tfCards = tfCards;
        }
    }

    @Override
    public void updateUI() {
        // The context must be an Activity; posting to its UI thread lets callers on worker threads
        // use this method.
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
                // The list cast is unchecked, so elements that are not TFCard pass here and only
                // fail later when getView reads them as TFCard.
                tfCards.addAll((List<TFCard>) dataListTemp);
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
                // Clearing first makes this a full replacement; a null list leaves the adapter
                // empty, which clearDataAndUpdateUI relies on.
                tfCards.clear();
                if (dataListTemp != null) {
                    tfCards.addAll((List<TFCard>) dataListTemp);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tfCards.clear();
                tfCards.addAll((List<TFCard>) dataListTemp);
                // The callback runs after the list is replaced but before the views are refreshed.
                if(callback != null){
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
            convertView = inflater.inflate(R.layout.item_xcloud_download_options_time, parent, false);
        }
        com.priviren.xcloud.app.widget.adapter.SettingXcloudDownloadPathChooseAdapter.ViewHolder holder = getViewHolder(convertView);
        TFCard tfCard = tfCards.get(position);
        // A card that is null or reports zero size gets no new text or bar; the zero check also
        // keeps the rate division below from dividing by zero.
        if (tfCard != null && tfCard.getSize() != 0) {
            holder.setDiskNameText(tfCard.getName());
            // Size and free values are multiplied by 1024 before FileUtil.getDiskUnitFormat, and
            // the first two entries of each result are joined into the string resource text.
            String[] totalFormat = FileUtil.getDiskUnitFormat(tfCard.getSize() *1024);
            String[] freeFormat = FileUtil.getDiskUnitFormat(tfCard.getFree() *1024);
            holder.setDiskSizeText(String.format(context.getString(R.string.setting_download_path_disk), freeFormat[0] + freeFormat[1], totalFormat[0] + totalFormat[1]));
            holder.setChooseState(tfCard.isXcloudDownloadPath());
            // Doubles keep the fraction, e.g. total 1000 and free 300 give (1000 - 300) / 1000 *
            // 100 = 70, while free 996 gives 0.4, which the check below raises to 1.
            double free = tfCard.getFree();
            double total = tfCard.getSize();
            // used share in percent; any non-zero usage shows at least 1%
            double rate = (total - free) / total * 100;
            if(rate > 0 && rate < 1) {
                rate = 1;
            }
            // The int cast truncates, so a rate of 70.9 shows as 70.
            holder.getDiskSizeProgressBar().setProgress((int) (rate));
        }
        return convertView;
    }

    /**
     * Reuses the holder an earlier call stored as the view tag; a fresh view gets a new holder,
     * whose constructor stores itself as the tag.
     */
    private com.priviren.xcloud.app.widget.adapter.SettingXcloudDownloadPathChooseAdapter.ViewHolder getViewHolder(View convert) {
        com.priviren.xcloud.app.widget.adapter.SettingXcloudDownloadPathChooseAdapter.ViewHolder holder = (com.priviren.xcloud.app.widget.adapter.SettingXcloudDownloadPathChooseAdapter.ViewHolder) convert.getTag();
        if (holder == null) {
            holder = new com.priviren.xcloud.app.widget.adapter.SettingXcloudDownloadPathChooseAdapter.ViewHolder(convert);
        }
        return holder;
    }

    /**
     * Caches the four child views of one row so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView diskName;
        TextView diskSize;
        ImageView choicePathBox;
        ProgressBar diskSizeProgressBar;

        public ViewHolder(View convert) {
            diskName = (TextView) convert.findViewById(R.id.xcloudDiskName);
            diskSize = (TextView) convert.findViewById(R.id.xcloudDiskSize);
            choicePathBox = (ImageView) convert.findViewById(R.id.xcloudChoicePathBox);
            diskSizeProgressBar = (ProgressBar) convert.findViewById(R.id.xcloudDiskSizeProgressBar);

            convert.setTag(this);
        }

        public ProgressBar getDiskSizeProgressBar() {
            return diskSizeProgressBar;
        }

        public void setDiskNameText(String text) {
            diskName.setText(text);
        }

        public void setDiskSizeText(String text) {
            diskSize.setText(text);
        }

        /**
         * INVISIBLE rather than GONE keeps the mark's space in the layout, so row contents stay in
         * place whether chosen or not.
         */
        public void setChooseState(boolean chose) {
            if (chose) {
                choicePathBox.setVisibility(View.VISIBLE);
            } else {
                choicePathBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When not connected the tap is ignored with no feedback.
        if(global.isConnected()){
            if(tfCards != null && !tfCards.isEmpty()){
                int count = tfCards.size();
                for (int i = 0; i < count; i ++){
                    // Every other row is cleared in the same pass, so afterwards only the tapped
                    // card is marked chosen.
                    if(i == position){
                        // Tapping the card that is already chosen skips the activity refresh, the
                        // dialog and the partition call, but the save and list refresh below still
                        // run.
                        if(!tfCards.get(i).isXcloudDownloadPath()){
                            tfCards.get(i).setXcloudDownloadPath(true);
                            ((SettingDownloadOptionsActivity)context).refreshXcloudPathUI(tfCards.get(position).getName());
                            choicePath = tfCards.get(position).getXcloudPath();
                            // replaceAll reads "mnt" as a regex with no special characters and
                            // replaces each occurrence, e.g. /mnt/sda1 becomes /dev/sda1.
                            if (choicePath.contains("mnt")) {
                                choicePath = choicePath.replaceAll("mnt", "dev");
                            }
                            // A new progress dialog is only made if none is showing; it is not
                            // cancelable, so only the background task's dismiss closes it, and it is
                            // shown before that task starts.
                            if (dialog == null || !dialog.isShowing()) {
                                dialog = new XProgressDialog(global.getCurActivity());
                                dialog.setCancelable(false);
                                // The dialog takes a third of the screen width and 18% of its
                                // height, e.g. 1080 x 1920 gives 356 x 345 pixels.
                                dialog.setWindowSize((int) (ScreenUtils.getScreenWidth(global.getCurActivity()) * 0.33f), (int) (ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
                                dialog.show();
                            }
                            //点击后调用接口设置全局下载磁盘最大分区
                            setMaxPartition(choicePath);
                        }
                    }else{
                        tfCards.get(i).setXcloudDownloadPath(false);
                    }
                }
                // Saves the tapped card's path even when it was already chosen; the save runs as
                // its own ThreadManager task, separate from the partition task.
                saveDataTOSQLAndGlobal(tfCards.get(position).getXcloudPath());
                // Reposts the refresh to the UI thread so the new chosen marks show.
                updateUI();
                //统计数据
                UMengManager.setUMengSatisticsCount(context,48,67);
            }
        }
    }

    /**
     * The dialog is dismissed whether the call succeeded or not; a false result from
     * UBusAPI.setMaxPartition only adds a failure toast.
     */
    private void setMaxPartition(final String path) {
        //给路由器端发送命令设置最大分区
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                if (!UBusAPI.setMaxPartition(path)) {
                    XToast.showToast(global.getCurActivity().getResources().getString(R.string.setting_set_download_path_failed), Toast.LENGTH_SHORT);
                }
                // The null and isShowing check lets this run when no dialog was made or it was
                // already closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads the current user's SettingModel, or creates one with that user id, sets the path
     * through setTransmision_download_path, stores it and then copies the path into Global.
     */
    private void saveDataTOSQLAndGlobal(final String xcloudPath) {
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                SettingDBHelper settingHlper = new SettingDBHelper(context);
                SettingModel settings;
                try {
                    settings = settingHlper.getSettingInfo(Global.getInstance().getUser().getUserId());
                    if (settings != null) {
                        settings.setTransmision_download_path(xcloudPath);
                    } else {
                        settings = new SettingModel();
                        settings.setUser_id(Global.getInstance().getUser().getUserId());
                        settings.setTransmision_download_path(xcloudPath);
                    }
                    // Global is updated only after saveOrUpdate returns; a DbException skips that
                    // step, so Global keeps its previous path.
                    settingHlper.saveOrUpdate(settings);
                    // Locking the Global singleton makes this write exclusive with any other block
                    // that locks the same instance.
                    synchronized (Global.getInstance()) {
                        Global.getInstance().setXcloudDownloadPath(xcloudPath);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                } finally {
                    // The helper is closed on success and after a DbException alike.
                    settingHlper.close();
                }
            }
        });
    }
}
