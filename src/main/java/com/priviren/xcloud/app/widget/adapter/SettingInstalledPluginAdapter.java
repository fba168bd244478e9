/*
 * Shows installed router plugins, each row with an icon, name, description and an uninstall
 * button, and runs the uninstall flow. A button click stores the row's plugin id in a static field
 * and shows a confirmation dialog. Confirming shows a non-cancelable progress dialog and runs
 * UnstallPlugin on a ThreadManager worker, which calls UBusAPI.setInstallPlugin and then goes back
 * through the handler to close the dialog and show a toast. After a parsed result, the owning
 * fragment is asked on a worker thread, about one second later, to reload its plugin list. Every
 * change to the row list runs inside a Runnable passed to ThreadUtils.runOnUIThread with the
 * handler.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.fragment.Setting_Installed_Plugin_lst_Fragment;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.UbusPluginInfoModel;
import com.priviren.xcloud.model.routerubus.UbusPluginInstallResultModel;
import com.priviren.xcloud.tools.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * ListView Adapter for SettingInstalledPlugin
 */
public class SettingInstalledPluginAdapter extends BaseAdapter {

    /**
     * Created empty in the constructor and never reassigned; setDataAndUpdateUI copies the
     * caller's elements into it, so the adapter owns this list.
     */
    private List<UbusPluginInfoModel> mUnstalledPluginLst;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * the adapter must be built on a thread with a Looper, normally the UI thread.
     */
    private Handler handler = new Handler();
    private Setting_Installed_Plugin_lst_Fragment fragment = null;
    private XAlertDialog dialog = null;
    private XAlertDialog alertDialog = null;
    /**
     * Passed as the time argument to each XToast.showToast call.
     */
    private int mToastTime = 0;
    //滑动状态
    private boolean mScrollState = false;

    /**
     * Static, so every adapter instance shares it. It is set from the clicked button's tag on the
     * UI thread and read later by UnstallPlugin on a worker thread, so the plugin removed is the
     * one from the latest click.
     */
    private static String mCurrentDelAppId = "";


    /**
     * While true, getView skips loading a plugin's remote large icon; cached files and the bundled
     * icons for known names are still shown. Such rows get the remote icon only when getView binds
     * them again after the flag is cleared.
     */
    public void setScrollState(boolean scrollState) {
        mScrollState = scrollState;
    }

    public class ViewHolder {
        public ImageView roundHead;
        public TextView title, subTitle;
        public Button btnOk;
    }

    /**
     * A null context leaves mContext and mInflater null, and getView needs both, so rows can only
     * be built with a non-null context.
     */
    public SettingInstalledPluginAdapter(Context context, Setting_Installed_Plugin_lst_Fragment f) {

        if (context != null) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }
        if (f != null) {
            fragment = f;
        }

        mUnstalledPluginLst = new ArrayList<UbusPluginInfoModel>();

    }

    @Override
    public int getCount() {
        return mUnstalledPluginLst != null && !mUnstalledPluginLst.isEmpty() ? mUnstalledPluginLst.size() : 0;
    }

    @Override
    public UbusPluginInfoModel getItem(int position) {
        // Returns null instead of throwing for a position at or past the end; a negative position
        // still reaches List.get.
        return mUnstalledPluginLst != null && !mUnstalledPluginLst.isEmpty() && position < mUnstalledPluginLst.size() ? mUnstalledPluginLst.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= 0 && position < getCount()) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                // Button color, background, text and the shared click listener are set once per
                // inflated view; recycled views keep them, and only the per-row tags and
                // visibility change on each bind.
                convertView = mInflater.inflate(R.layout.item_setting_router_plugin, parent, false);
                viewHolder.roundHead = (ImageView) convertView.findViewById(R.id.imgHead);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tvPluginName);
                viewHolder.subTitle = (TextView) convertView.findViewById(R.id.tvPluginSubTitle);
                viewHolder.btnOk = (Button) convertView.findViewById(R.id.btnOk);

                ColorStateList csl = mContext.getResources().getColorStateList(R.color.btn_plugin_install_text_color);
                viewHolder.btnOk.setTextColor(csl);
                viewHolder.btnOk.setBackgroundResource(R.drawable.btn_plugin_installed);
                viewHolder.btnOk.setText(R.string.setting_plugin_unstall);
                viewHolder.btnOk.setOnClickListener(unstallPluginEvent);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UbusPluginInfoModel dataModel = getItem(position);
            if (dataModel != null && viewHolder != null) {
                viewHolder.title.setText(dataModel.getPlugin_Name());
                viewHolder.subTitle.setText(dataModel.getPlugin_Info());
                // The click listener reads this tag to know which plugin to uninstall.
                viewHolder.btnOk.setTag(dataModel.getPlugin_ID());
                // Reset to visible on each bind because a recycled view may have been hidden
                // earlier for a local plugin.
                viewHolder.btnOk.setVisibility(View.VISIBLE);
                viewHolder.roundHead.setTag(R.id.image_tag, dataModel.getPlugin_ID());

                // A cached icon file named after the plugin is tried first; for example, a plugin
                // named Demo uses <imageCacheDir>/Demo.
                String localImgUrl = Global.getInstance().getImageCaheDir() + File.separator + dataModel.getPlugin_Name();
                File file = new File(localImgUrl);
                if (file.exists()) {
                    BitmapTools.display(mContext, file, viewHolder.roundHead, R.drawable.plugin_fail);
                } else {
                    // Without a cached file, names matching built-in plugin names get bundled
                    // mipmap icons, passed with the cache path. The first match wins: the first
                    // two checks compare whole names, and the next three match substrings, one of
                    // them a literal string.
                    if (dataModel.getPlugin_Name().equals(mContext.getResources().getString(R.string.setting_tools_name_kaiguanji))) {
                        BitmapTools.getInstance();
                        BitmapTools.displayCircle(mContext, R.mipmap.kaiguanji, localImgUrl, viewHolder.roundHead, R.drawable.plugin_fail);
                    } else if (dataModel.getPlugin_Name().equals(mContext.getResources().getString(R.string.setting_tools_name_samba))) {
                        BitmapTools.getInstance();
                        BitmapTools.displayCircle(mContext, R.mipmap.samba, localImgUrl, viewHolder.roundHead, R.drawable.plugin_fail);
                    } else if (dataModel.getPlugin_Name().toLowerCase().contains("迅雷远程")) {
                        BitmapTools.getInstance();
                        BitmapTools.displayCircle(mContext, R.mipmap.thunder, localImgUrl, viewHolder.roundHead, R.drawable.plugin_fail);
                    } else if (dataModel.getPlugin_Name().contains(mContext.getResources().getString(R.string.setting_tools_name_huashengke))) {
                        BitmapTools.getInstance();
                        BitmapTools.displayCircle(mContext, R.mipmap.huashengke, localImgUrl, viewHolder.roundHead, R.drawable.plugin_fail);
                    } else if (dataModel.getPlugin_Name().contains(mContext.getResources().getString(R.string.setting_tools_name_souhu))) {
                        BitmapTools.getInstance();
                        BitmapTools.displayCircle(mContext, R.mipmap.souhu_video, localImgUrl, viewHolder.roundHead, R.drawable.plugin_fail);
                    } else if (!TextUtils.isEmpty(dataModel.getPlugin_Largeicon()) && !mScrollState) {
                        // Reached only for other plugins with a non-empty large icon URL while not
                        // scrolling; the icon is loaded from that URL with the plugin id as the
                        // key argument.
                        BitmapTools.getInstance();
                        BitmapTools.displayCircle(mContext, dataModel.getPlugin_Largeicon(), dataModel.getPlugin_ID(), viewHolder.roundHead, R.drawable.plugin_fail);
                    }
                }
                // Rows for local plugins get no uninstall button.
                if (dataModel.isLocal_Pugin()) {
                    viewHolder.btnOk.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private View.OnClickListener unstallPluginEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The id comes from the tag set in getView; toString would throw on a button without a
            // tag.
            mCurrentDelAppId = v.getTag().toString();

            // The confirmation dialog is built on the first click and reused afterwards. The
            // plugin id is read only when UnstallPlugin runs, so the reused dialog still acts on
            // the latest clicked plugin.
            if (alertDialog == null) {
                XAlertDialog.Builder builder = new XAlertDialog.Builder(mContext);
                builder.setMessage(R.string.setting_unstall_propmt);
                builder.setNegativeButton(R.string.global_cancel, cancelEvent);
                builder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialog, int which) {
                        // The parameter shadows the alertDialog field inside this method.
                        alertDialog.dismiss();
                        // The progress dialog is also created once and is not cancelable; the
                        // Runnables in UnstallPlugin dismiss it.
                        if (dialog == null) {
                            if (mContext != null) {
                                XAlertDialog.Builder tempBuilder = new XAlertDialog.Builder(mContext);
                                tempBuilder.setMessage(mContext.getResources().getString(R.string.setting_unstalling_plugin));
                                dialog = tempBuilder.create();
                                dialog.setCancelable(false);
                            }
                        }
                        if (dialog != null) {
                            dialog.show();
                        }

                        // Keeps the network request off the UI thread.
                        ThreadManager.getInstance().excuteTask(new Runnable() {
                            @Override
                            public void run() {
                                UnstallPlugin();
                            }
                        });
                    }
                });
                alertDialog = builder.create();
                alertDialog.setCancelable(false);
            }

            alertDialog.show();
        }
    };
    /**
     * 取消事件
     */
    private DialogInterface.OnClickListener cancelEvent = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface alertDialog, int which) {
            // Cancelling leaves mCurrentDelAppId set; the next click overwrites it.
            alertDialog.cancel();
        }
    };

    /**
     * Runs on a worker thread. The UI work is handed back through the handler, and only the path
     * without a JSONException schedules a list reload.
     */
    private void UnstallPlugin() {
        try {
            // Passes false as the second argument. Exceptions other than JSONException are not
            // caught here and propagate out of this method.
            UbusPluginInstallResultModel resultModel = UBusAPI.setInstallPlugin(mCurrentDelAppId, false);
            ThreadUtils.runOnUIThread(handler, new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Success needs both conditions; for example, isSuccess true with status 1
                    // still shows the error toast.
                    if (resultModel.isSuccess() && resultModel.getStatus() == 0) {
                        XToast.showToast(R.string.setting_uninstall_success, mToastTime);
                    } else {
                        XToast.showToast(mContext.getResources().getString(R.string.setting_unstall_net_error), mToastTime);
                    }
                    if (fragment != null) {
                        // UpdatePluginLst is called off the UI thread after a 1000 ms sleep; if
                        // the sleep is interrupted, the reload is skipped.
                        ThreadManager.getInstance().excuteTask(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    fragment.UpdatePluginLst();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // Logged, then the progress dialog is closed and the network error toast is shown.
            XLog.d("卸载插件失败，发生参数异常");
            ThreadUtils.runOnUIThread(handler, new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    XToast.showToast(mContext.getResources().getString(R.string.setting_unstall_net_error), mToastTime);
                }
            });
        }
    }

    /**
     * A null list leaves the current rows unchanged. Otherwise the elements are copied, so later
     * changes to the caller's list reach the adapter only through another call.
     */
    public void setDataAndUpdateUI(final List<UbusPluginInfoModel> dataListTemp) {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                if (dataListTemp != null) {
                    mUnstalledPluginLst.clear();
                    mUnstalledPluginLst.addAll(dataListTemp);
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void clearDataAndUpdateUI() {
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                mUnstalledPluginLst.clear();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The bound is checked when the Runnable runs, not at the call, so the position refers to the
     * list as it is then.
     */
    public void removeItem(final int position) {

        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                if (mUnstalledPluginLst != null && position < mUnstalledPluginLst.size()) {
                    mUnstalledPluginLst.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Removes the first element equal to item. An Integer argument selects this overload, so
     * removeItem(Integer.valueOf(2)) removes by equality, not the element at index 2.
     */
    public void removeItem(final Object item) {

        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                if (mUnstalledPluginLst != null) {
                    mUnstalledPluginLst.remove(item);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
