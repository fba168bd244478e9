/*
 * Helpers around the router's download disk and its download tasks. isUseableStorage asks the
 * router for its download partition, finds the usable card mounted there, stores it in the static
 * downloadCard and maps the outcome to a StorageDeviceStatus; getDownloadCard returns what the
 * last check found. getXcloudDownloadType and getXcloudDownloadResult turn a URL or a router reply
 * into enum values. showDownResultTipDig shows a tip dialog sized per TaskState, and for success
 * fetches the card name on a worker thread and fills the text in afterwards.
 */
package com.priviren.xcloud.app.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.DownloadProcessManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.widget.view.XSelfDialog;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.TransmisionCode;
import com.priviren.xcloud.model.routerubus.GetMaxPatitionResponse;
import com.priviren.xcloud.model.routerubus.RouterDownloadResult;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.XLog;

import java.util.List;

/**
 * Description 判断 是否可写
 */

public class DownloadUtil {

    /**
     * Suffix appended to the card name in the success tip; the two lookup methods below use locals
     * of the same name and leave this field as it is.
     */
    public static String XcloudPath = ":/xDownload";//云点播的默认路劲

    /**
     * Shared static state without locking; it holds only what the most recent isUseableStorage
     * call found.
     */
    private static TFCard downloadCard = null;
    public static TFCard getDownloadCard(){
        return downloadCard;
    }

    /**
     * Returns UBUSERROR when the router query fails, OFFLINE when the partition is empty or no
     * usable card exists, NOMAXPATION when no card is mounted at the partition, otherwise the
     * matched card's own status.
     */
    public static RouterCommonCode.StorageDeviceStatus isUseableStorage() {
        GetMaxPatitionResponse maxPartition = UBusAPI.GetUsbMaxPartition();
        // Cleared before any check, so every failing path leaves it null rather than holding a
        // card from an earlier call.
        downloadCard = null;
        if (maxPartition.isSuccess()) {
            String XcloudPath = maxPartition.getPartition();// 云点播上传下载的地址
            if (!TextUtils.isEmpty(XcloudPath)) {
                List<TFCard> usbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);//返回下载的卡列表

                if (usbList.size() > 0) {
                    for (TFCard tf : usbList) {
                        // Exact, case-sensitive comparison of the mount dir; the first match wins.
                        if (tf.getMountDir().equals(XcloudPath)) {//云点播所用的磁盘
                            downloadCard = tf;
                            break;
                        }
                    }
                    if (null == downloadCard)
                        return RouterCommonCode.StorageDeviceStatus.NOMAXPATION;
                    else
                        return downloadCard.getStorageDeviceStatus();
                } else {
                    XLog.d("磁盘获取：没有获取到可用磁盘");
                    return RouterCommonCode.StorageDeviceStatus.OFFLINE;
                }
            } else {
                return RouterCommonCode.StorageDeviceStatus.OFFLINE;
            }
        } else {
            return RouterCommonCode.StorageDeviceStatus.UBUSERROR;
        }
    }

    /**
     * 获取当前的下载磁盘name
     */
    public static String getXcloudDownloadCardName() {
        String UsbName = "";
        // Queries the router again instead of reading downloadCard and compares getXcloudPath
        // ignoring case; a failed query or no match returns the empty string.
        GetMaxPatitionResponse response = UBusAPI.GetUsbMaxPartition();
        if (response.isSuccess())
        {// ubus接口返回数据成功
            List<TFCard> list = StorageManager.getInstance().getUseableTfcardList(false, false, true);
            String XcloudPath = response.getPartition();// 云点播上传下载的地址
            if (list != null)
            {
                int size = list.size();
                for (int i = 0; i < size; i++)
                {
                    if (list.get(i).getXcloudPath().equalsIgnoreCase(XcloudPath))
                    {
                        UsbName = list.get(i).getName();
                        break;
                    }

                }
            }

        }

        return UsbName;
    }

    /**
     * 获取下载的类型
     */
    public static TransmisionCode.DownloadType getXcloudDownloadType(String url){
        TransmisionCode.DownloadType type = TransmisionCode.DownloadType.HTTP_URL;
        if (url.toLowerCase().contains("magnet")){
            type= TransmisionCode.DownloadType.MAGNET;
        }else if(url.toLowerCase().contains("ed2k")){
            type= TransmisionCode.DownloadType.ED2K;
        }else if(url.toLowerCase().contains(".torrent")){
            type= TransmisionCode.DownloadType.FILE;
        }
        return type;
    }

    /**
     * 获取下载的状态码
     */
    public static DownloadProcessManager.TaskState getXcloudDownloadResult(RouterDownloadResult result){
        DownloadProcessManager.TaskState state = DownloadProcessManager.TaskState.FAIL;
        // A missing result body or status stays FAIL; a status outside the four handled codes
        // becomes PROBLEM.
        if(null!= result.getResult() && null!= result.getResult().getStatus()) {
            if(result.getResult().getStatus().equals(TransmisionCode.ErrorCode.SUCCESS))
            {
                state = DownloadProcessManager.TaskState.SUCCESS;
            }
            else if(result.getResult().getStatus().equals(TransmisionCode.ErrorCode.NOT_ENOUTH_SPACE))
            {
                state = DownloadProcessManager.TaskState.LOWDISK;
            }
            else if(result.getResult().getStatus().equals(TransmisionCode.ErrorCode.TASK_ALREADY_EXIST))
            {
                state = DownloadProcessManager.TaskState.ADDEXISTTASK;
            }
            else if(result.getResult().getStatus().equals(TransmisionCode.ErrorCode.TASK_EXCEEDS_LIMIT))
            {
                state = DownloadProcessManager.TaskState.TASKEXCEEDSLIMIT;
            }
            else
            {
                state = DownloadProcessManager.TaskState.PROBLEM;
            }
        }
        return state;
    }


    /**
     * 下载结果提示框
     *
     * @param taskState 下载结果
     */
    public static void showDownResultTipDig(final Context context, DownloadProcessManager.TaskState taskState) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.item_router_deletefail_loyout, null);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        icon.setVisibility(View.VISIBLE);
        final TextView message = (TextView) v.findViewById(R.id.message);
        XSelfDialog mTipDlg = new XSelfDialog(context);
        // Dialog size in dp, 100 by 50 unless a state sets its own width; e.g. FAIL gives 135 by
        // 50 dp, converted to pixels after the switch.
        int wht = 100;
        int het = 50;
        switch (taskState) {
            case FAIL:
                message.setText(R.string.xunlei_addtaks_failed);
                wht = 135;
                break;
            case DISABLEURL:
                message.setText(R.string.xunlei_url_invalid);
                wht = 210;
                break;
            case NOTASK:
                message.setText(R.string.xunlei_tasklist_null);
                break;
            case EXCEPTION:
                message.setText(R.string.xunlei_addtaks_exception);
                break;
            case LOWDISK:
                // Low disk is reported as a full card when a usable card exists, otherwise as no
                // card.
                if (StorageManager.getInstance().isUseableTfcard(false, false)) {
                    message.setText(R.string.tfcard_full);
                } else {
                    message.setText(R.string.download_no_tfcard);
                }
                wht = 143;
                break;
            case ANALYZEFail:
                wht = 140;
                message.setText(R.string.xunlei_analyzeBT_failtip);
                break;

            case PROBLEM:
                wht = 120;
                message.setText(R.string.xunlei_analyzeBT_problemtip);
                break;
            case ADDEXISTTASK:
                wht = 200;
                message.setText(R.string.xunlei_analyzeBT_exist);
                break;
            case TOKENEXPIRE:
                wht = 300;
                message.setText(R.string.xunlei_token_expire);
                break;
            case SUCCESS:
                icon.setVisibility(View.GONE);
                wht = 300;
                // The card's name comes from a blocking router query, so it is asked on a worker
                // thread and the text is set on the UI thread when it returns.
                ThreadManager.getInstance().excuteTask(new Runnable() {
                    @Override
                    public void run() {
                        final String Name = DownloadUtil.getXcloudDownloadCardName();
                        // Posting through the TextView runs the update on the UI thread; the text
                        // is the tip, the card name (empty if the lookup failed), then XcloudPath,
                        // and the dialog is shown without waiting for it.
                        message.post(new Runnable() {
                            @Override
                            public void run() {
                                message.setText(context.getString(R.string.download_addtisk_success_tip) + Name + XcloudPath);
                            }
                        });
                    }
                });
                // Moves the success tip vertically by 100 dp, converted to pixels.
                mTipDlg.setOffsetY((int)ScreenUtils.dp2px(context, 100));
                break;
            case TASKEXCEEDSLIMIT:
                wht = 250;
                message.setText(R.string.xunlei_task_exceeds_limit);
                break;
            case OUTFAT32:
                wht = 360;
                message.setText(R.string.xunlei_outofFAT32);
                break;
            // Any other state keeps the 100 dp width and the layout's initial message text.
            default:
                break;
        }

        int reW = (int) ScreenUtils.dp2px(context, wht);
        int reH = (int) ScreenUtils.dp2px(context, het);
        mTipDlg.setWindowSize(reW, reH);
        mTipDlg.setView(v);
        mTipDlg.show();

    }
}
