/*
 * Checks upload sizes against the file system of the storage partition in use, converts
 * human-readable capacities to numbers, and shows a dialog that leads to a help page.
 * getXcloudTFCard finds the card whose path matches the partition the router reports, and
 * checkDiskFormat1 uses that card's type to reject files of 4G or more on FAT32.
 */
package com.priviren.xcloud.app.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.widget.activity.LocalWebViewActivity;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.routerubus.GetMaxPatitionResponse;
import com.priviren.xcloud.model.routerubus.TFCard;

import java.util.List;

public class CheckDiskFormat {


    /**
     * Returns false only when the card is FAT32 and some size string contains T or has a number
     * before G of at least 4: "4.2G" gives 4.2 and fails, while "3.9G" and "512M" pass. No card,
     * another type or an empty list returns true.
     */
    public static boolean checkDiskFormat1(List<String> mStringList){
        FileCommonCode.FileSystemType type = null;
        TFCard card = getXcloudTFCard();
        if(card!=null){
            type = card.getType();
        }
        //判断是否是fat32格式的硬盘并且文件是否大于4G
        if(type!=null){
            if(type.equals(FileCommonCode.FileSystemType.FAT32)){
                if(mStringList!=null&&mStringList.size()!=0){
                    int size=mStringList.size();
                    for (int i = 0; i <size ; i++) {
                        String sizeStr=mStringList.get(i);
                        if(sizeStr.contains("T")){
                            //最大限度支持fat32存储4G以上文件大小时，结果将返回false
                            return false;
                        }
                        if(sizeStr.contains("G")){
                            // Keeps the text before the first G, so a suffix such as GB is dropped
                            // before parsing.
                            sizeStr=sizeStr.substring(0,sizeStr.indexOf("G"));
                            if (!TextUtils.isEmpty(sizeStr)&&Float.parseFloat(sizeStr)>=4.0f) {
                                //如果文件大于等于4G返回false
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return true;
    }



    public static TFCard getXcloudTFCard(){
        GetMaxPatitionResponse response = UBusAPI.GetUsbMaxPartition();
        if(response.isSuccess()){
            List<TFCard> list = StorageManager.getInstance().getUseableTfcardList(false, false,true);
            String partition = response.getPartition();
            if(list!=null){
                int size = list.size();
                for(int i=0;i<size;i++){
                    TFCard tfCard = list.get(i);
                    String path = tfCard.getXcloudPath();
                    // Compares the router's partition with each usable card's path ignoring case
                    // and returns the first hit; null if the call fails, no card matches or the
                    // list is null.
                    if(path.equalsIgnoreCase(partition)){
                        return tfCard;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Picks the unit by the first letter found, checked in order T, G, M: "1.5G" gives 1.5 ×
     * 1048576 = 1572864, "2T" gives 2 × 1073741824 = 2147483648. Null, empty or unitless text
     * gives 0, and the long cast truncates the fraction.
     */
    public static long transFileSize(String capacityMessage){
        long a = 0;
        float b;
        if(!TextUtils.isEmpty(capacityMessage)){
            if(capacityMessage.contains("T")){
                capacityMessage=capacityMessage.substring(0,capacityMessage.indexOf("T"));
                if (!TextUtils.isEmpty(capacityMessage)) {
                    b=Float.parseFloat(capacityMessage);
                    long transCITY=1024;
                    long unitTb=transCITY*transCITY*transCITY;    //将单位转换成小单位kb
                    a=(long)(b*unitTb);                             //总容量
                }
            }else if (capacityMessage.contains("G")) {
                capacityMessage=capacityMessage.substring(0,capacityMessage.indexOf("G"));
                if (!TextUtils.isEmpty(capacityMessage)) {
                    b=Float.parseFloat(capacityMessage);
                    long transCITY=1024;
                    long unitTb=transCITY*transCITY;    //将单位转换成小单位kb
                    a=(long)(b*unitTb);                             //总容量
                }
            }else if(capacityMessage.contains("M")){
                capacityMessage=capacityMessage.substring(0,capacityMessage.indexOf("M"));
                b=Float.parseFloat(capacityMessage);
                long transCITY=1024;
                long unitTb=transCITY;    //将单位转换成小单位kb
                a=(long)(b*unitTb);                             //总容量
            }
        }
        return a;
    }


    /**
     * Shows a dialog with the given message that a touch outside does not cancel; Cancel just
     * dismisses, and the help button dismisses and opens LocalWebViewActivity with title and
     * page-address extras.
     */
    public static void showDialog(final Activity mcontext,int sId){
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(mcontext);
        mBuilder.setMessage(mcontext.getString(sId));
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.setting_help, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mcontext, LocalWebViewActivity.class);
                // The title extra is an int resource id, not resolved text.
                intent.putExtra("title",R.string.storage_help);
                intent.putExtra("url", "http://help.example/disk-error.html");
                mcontext.startActivity(intent);
            }
        });
        XAlertDialog dlg = mBuilder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
}
