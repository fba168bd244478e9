/*
 * Asks the user to confirm, then deletes the selected remote files with one router request on a
 * background thread while a progress dialog is shown. The OK button calls deleteThread, which
 * shows the dialog, interrupts the worker on the dialog's timeout, and starts deleteFiles unless a
 * worker is still alive. deleteFiles maps each selected entry to the path to delete and sends the
 * batch. It then closes the dialog through the UI thread and reports SUCCESS or FAILED to the
 * listener; on success it also removes the selected entries from the list given to the
 * constructor.
 */
package com.priviren.xcloud.app.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.SubTitles;
import com.priviren.xcloud.tools.XLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Description 批量删除远程文件工具
 */

public class DeleteRemoteFileUtil {

    /**
     * The constructor keeps the caller's reference, so a successful delete removes selected
     * entries from the caller's own list.
     */
    private List<RemoteFilesDetails> videoInfos;//要删除的视频列表
    private Context context;
    private DeleteResultListener deleteResultListener;
    private int width,height;
    private XProgressDialog deleteDialog;
    private Thread deleteThread = null;

    /**
     * Matches from a date-like folder such as "/2016.05.03" through a later "bdmv/" or "BDMV/" to
     * the end of the path; removing it leaves the path above that folder.
     */
    private static final String BLUE_LIGHT_DIR_REG = "\\/\\d{4}[\\.|\\u4e00-\\u9fa5]\\d{1,2}[\\.|\\u4e00-\\u9fa5][\\S\\s]+(bdmv|BDMV)\\/[\\S\\s]+";


    public DeleteRemoteFileUtil(Context context,List<RemoteFilesDetails> videosInfo,DeleteResultListener deleteResultListener){
        this.context=context;
        this.videoInfos=videosInfo;
        this.deleteResultListener=deleteResultListener;
        // A third of the display width and 0.18 of its height, truncated; e.g. 1920 x 1080 gives
        // 633 x 194.
        width=(int) (Global.getInstance().getDisplay().x * 0.33f);
        height=(int)(Global.getInstance().getDisplay().y * 0.18f);

    }

    /**
     * finish is called from the worker thread that runs deleteFiles, so UI work in an
     * implementation has to be moved to the UI thread.
     */
    public interface DeleteResultListener{
        /**
         * 删除结果
         */
        void deleteResult(RemoteFilesDetails remoteFilesDetails);

        /**
         * 删除列表进度，如需要更新删除进度滚动条，须另自己判断成功与否
         */
        void finish(FileCommonCode.DelFileState result);
    }


    /**
     * 删除提示
     */
    public void deleteDlg(){
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this.context);
        mBuilder.setMessage(this.context.getResources().getString(R.string.video_delete_check_tip));

        mBuilder.setNegativeButton(R.string.global_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mBuilder.setPositiveButton(R.string.global_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The worker starts before the confirm dialog is dismissed; the dialog
                        // cannot be closed by touching outside it.
                        deleteThread();
                        dialog.dismiss();
                    }
                });
        XAlertDialog mDlg = mBuilder.create();
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.show();
    }

    /**
     * 开始删除线程
     */
    public synchronized void deleteThread(){

        // Each call builds a new dialog and replaces the field, so closeDialog dismisses only the
        // latest one.
        deleteDialog = new XProgressDialog(this.context);
        deleteDialog.setWindowSize((int)ScreenUtils.dp2px(Global.getInstance().getCurActivity(), 100),(int)ScreenUtils.dp2px(Global.getInstance().getCurActivity(), 100));
        deleteDialog.setTimeout(10);
        deleteDialog.setMessage(R.string.global_deleting);
        deleteDialog.setCancelable(false);

        deleteDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {
                if (deleteThread!=null && deleteThread.isAlive())
                {
                    deleteThread.interrupt();
                }
            }
        });
        deleteDialog.show();
        // A new worker starts only when none is alive, so a repeated confirm during a running
        // delete shows a dialog but does not start a second batch.
        if (deleteThread==null || (!deleteThread.isAlive()))
        {
            deleteThread = new Thread(new Runnable()
            {
                public void run()
                {
                    deleteFiles();
                }
            });
            deleteThread.start();

        }
    }

    /**
     * 删除流程执行
     */
    public void  deleteFiles(){
        // Uses the same monitor as the synchronized deleteThread while walking and editing the
        // list.
        synchronized(this) {
            if (videoInfos == null){
                if (null!=this.deleteResultListener)
                    this.deleteResultListener.finish(FileCommonCode.DelFileState.FAILED);
            }else{
                Iterator<RemoteFilesDetails> iterator = videoInfos.iterator();
                List<String> delFilePath = new ArrayList<String>();//要删除的路径
                while (iterator.hasNext()) {
                    RemoteFilesDetails videoInfo = iterator.next();
                    // Only selected entries count; entries that are neither a directory nor a
                    // video add nothing.
                    if (videoInfo.isSelect()){//如果已经选择
                        //不用考虑字幕文件的删除
                        if(videoInfo.getFileType() == FileCommonCode.RemoteFileType.TYPE_DIR)
                        {
                            String dirPath = videoInfo.getFilePath();
                            if(dirPath.endsWith("/"))
                            {
                                // Only the final slash is dropped, e.g. "/usb/Movie/" becomes
                                // "/usb/Movie".
                                dirPath = dirPath.substring(0,dirPath.lastIndexOf("/"));
                            }
                            delFilePath.add(dirPath);
                            continue;
                        }
                        if(videoInfo.getFileType() == FileCommonCode.RemoteFileType.TYPE_VIDEO)
                        {
                            {
                                String tmpStr = videoInfo.getFilePath();
                                //以下判断是否属于45为影视目录
                                Pattern pattern = Pattern.compile("\\d{4}[\\.|年]\\d{1,2}[\\.|月]\\d{1,2}[\\.|日]?");
                                Matcher matcher = pattern.matcher(tmpStr);
                                String tmpDir;
                                if (matcher.find())
                                {
                                    //蓝光目录时不判断蓝光影视的parent目录是不是45和499这种目录
                                    if(tmpStr.contains("BDMV/"))
                                    {
                                        // E.g. "/usb/2016.05.03/Movie/BDMV/index.bdmv" becomes
                                        // "/usb".
                                        tmpStr = tmpStr.replaceAll(DeleteRemoteFileUtil.BLUE_LIGHT_DIR_REG,"");
                                    }else {
                                        tmpDir = tmpStr.substring(0,tmpStr.lastIndexOf("/"));//父目录
                                        // The greedy pattern removes everything from the first to
                                        // the last slash, leaving the last folder name:
                                        // "/usb/2016.05.03" gives "2016.05.03".
                                        String tmpStr1 = tmpDir.replaceAll("\\/[\\S|\\s]+\\/","");
                                    // The whole name must be a year and month with nothing after
                                    // the optional separator, so "2016.05.03" fails and the parent
                                    // folder becomes the target; under a download root the file
                                    // path is kept.
                                    if(!tmpStr1.matches("\\d{4}[\\.|年|/]\\d{1,2}[\\.|月]?$")
                                            && !tmpStr1.equals("TDDOWNLOAD") && !tmpStr1.equals("xDownload") && !tmpStr1.equals("video"))
                                        {//不是45目录或根目录时以父目录删除
                                            tmpStr = tmpDir;
                                        }
                                    }
                                }else{
                                    if (tmpStr.contains("BDMV/"))
                                    {
                                        // Without a date part, a Blu-ray path is cut back to the
                                        // folder holding BDMV, e.g. "/usb/Movie/BDMV/index.bdmv"
                                        // becomes "/usb/Movie".
                                        tmpStr = tmpStr.replaceAll("\\/(bdmv|BDMV)\\/[\\S\\s]+","");
                                    }else{
                                        //判断是不是子目录的平级普通文件，或者平级文件夹
                                        tmpDir = tmpStr.substring(0,tmpStr.lastIndexOf("/"));//父目录
                                        String tmpStr1 = tmpDir.replaceAll("\\/[\\S|\\s]+\\/","");
                                        //判断是不是45目录或者根目录
                                        if(tmpStr1.matches("\\d{4}[\\.|年]\\d{1,2}[\\.|月]?") || tmpStr1.equals("TDDOWNLOAD") || tmpStr1.equals("xDownload") || tmpStr1.equals("video"))
                                        {
                                            //videoInfo.getSubTitles()为空的时候不删除
                                            if(videoInfo!=null && videoInfo.getSubTitles()!=null){
                                                // A video sitting in a month folder or a download
                                                // root is deleted as a file, with its subtitle names
                                                // as returned by getName; otherwise its parent
                                                // folder becomes the target.
                                                for (SubTitles item : videoInfo.getSubTitles()) {
                                                    delFilePath.add(item.getName());
                                                }
                                            }
                                            delFilePath.add(tmpStr);
                                        }else{ //有时候单个文件的目录是TDDOWNLOAD,531这种时候视为平级文件夹，以父目录删除
                                            tmpStr = tmpDir;
                                        }
                                    }
                                }
                                delFilePath.add(tmpStr);
                            }

                        }
                    }
                }
                try {
                    // All collected paths go in one request; the list is sent even if it is empty
                    // because nothing was selected.
                    BasicResponseHeader header = XCloudAPI.delMultipFile(delFilePath);
                    closeDialog();
                    // Success needs both the success flag and error code 1; any other code is
                    // logged and reported as FAILED.
                    if (true == header.isSuccess() && 0x01 == header.getErrorCode()){
                        if (null!=this.deleteResultListener)
                            this.deleteResultListener.finish(FileCommonCode.DelFileState.SUCCESS);
                        // Selected entries leave the list only after finish(SUCCESS) has returned,
                        // so the listener still sees them there.
                        Iterator<RemoteFilesDetails> iterator1 = videoInfos.iterator();
                        while (iterator1.hasNext()) {
                            RemoteFilesDetails videoInfo = iterator1.next();
                            if (videoInfo.isSelect()){
                                iterator1.remove();
                            }
                        }
                        UBusAPI.refreshUSB();
                        StorageManager.getInstance().getThreadUp();
                    }else{
                        XLog.d("删除文件失败，错误代码："+header.getErrorCode());
                        if (null!=this.deleteResultListener)
                            this.deleteResultListener.finish(FileCommonCode.DelFileState.FAILED);
                    }
                } catch (JSONException e) {
                    closeDialog();
                    if (null!=this.deleteResultListener)
                        this.deleteResultListener.finish(FileCommonCode.DelFileState.FAILED);
                }
            }
        }
    }


    /**
     * 关闭删除对话框
     */
    public void closeDialog()
    {
        // deleteFiles runs off the UI thread, so the dismiss is posted to it; the null and
        // isShowing checks make repeated calls harmless.
        ThreadUtils.runOnUIThread(new Runnable()
        {
            public void run()
            {
                if (deleteDialog !=null && deleteDialog.isShowing())
                {
                    deleteDialog.dismiss();
                }
            }
        });
    }
}
