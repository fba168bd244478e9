/*
 * Shows the router's blacklisted devices, each row with a vendor icon, a display name and a button
 * that removes the device from the blacklist. Icons come from the first three octets of the MAC
 * looked up in macToVendors; names come from the router and are replaced by a phone-side alias
 * from phoneAliasMap when one exists. A row's button goes through onClick to removeBlackList,
 * which asks for confirmation, calls UBusAPI.blackDeviceFilterByMac on a worker thread, posts
 * BlackEvent steps 4 and 5 on the default EventBus and, on success, runs the registered CallBack.
 * List updates from IAdapterInterface are posted to the UI thread through the Activity given as
 * context.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.constant.DeviceIconMap;
import com.priviren.xcloud.app.domain.envent.BlackEvent;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.thirdsrc.enventbus.EventBus;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.routerubus.BlackByMacFilterResponse;
import com.priviren.xcloud.model.xcloud.BlackListDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :设置黑名单Adapter
 */
public class SettingBlackListAdapter extends BaseAdapter implements IAdapterInterface, View.OnClickListener {

    /**
     * Aliases keyed by the full MAC in the form macReplace returns, such as "aa-bb-cc-dd-ee-ff";
     * this empty map is replaced by the constructor argument.
     */
    private Map<String, String> phoneAliasMap  = new HashMap<String, String>();
    /**
     * Vendor codes keyed by formatMAC output, such as "AA-BB-CC"; DeviceIconMap.getIconResId turns
     * a code into an icon.
     */
    private Map<String, Integer> macToVendors;
    private List<BlackListDeviceInfo> blackListDeviceInfos= new ArrayList<BlackListDeviceInfo>();
    private Context context;
    private LayoutInflater inflater;
    private BlackListDeviceInfo device;
    /**
     * The removal request currently running, if any; a new request starts only when this is null
     * or no longer alive, so this adapter runs at most one removal at a time.
     */
    private Thread outblackFilterThread;
    private  XAlertDialog.Builder dialog;
    private  ViewHolder viewHolder ;
    /**
     * Run on the worker thread after a removal succeeds; it is called there without a null check,
     * so setCallBack must be used before any removal can succeed.
     */
    private CallBack callBack;

    public SettingBlackListAdapter(Context context, List<BlackListDeviceInfo> blackListDeviceInfos, Map<String, Integer> macToVendors,
                                   Map<String, String> phoneAliasMap) {
        this.context = context;
        // The caller's list itself is kept, not a copy, so the IAdapterInterface methods change
        // that same list.
        this.blackListDeviceInfos = blackListDeviceInfos;
        this.macToVendors = macToVendors;
        this.phoneAliasMap = phoneAliasMap;
        inflater = LayoutInflater.from(context);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return blackListDeviceInfos == null ? 0 : blackListDeviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return blackListDeviceInfos == null ? null : blackListDeviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_black_list, parent, false);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = getHolder(convertView);
        // The adapter is the listener for every row's button; the MAC stored in the button tag
        // tells onClick which device to remove.
        holder.button.setOnClickListener(this);
        device = (BlackListDeviceInfo) getItem(position) ;
        holder.button.setTag(device.getMac());
        if (device != null && position >= 0) {
            showAlias(holder,device);
            // formatMAC reduces the MAC to its upper-case, dash-separated first three octets, e.g.
            // "20:76:93:aa:bb:cc" becomes "20-76-93", which matches the dash check below and gets
            // the fixed icon.
            String mac = formatMAC(device.getMac());
            if (!TextUtils.isEmpty(mac) && (mac.contains("20:76:93") || mac.contains("20-76-93"))) {
                holder.icon.setImageResource(R.mipmap.newifi_device_icon);
            } else if(macToVendors.containsKey(mac)){
               holder.icon.setImageResource(DeviceIconMap.getIconResId(macToVendors.get(mac)));
            } else {
                holder.icon.setImageResource(DeviceIconMap.getIconResId(-1));
            }
        }
        return convertView;
    }

    public void removeBlackList(final String mac) {
        // The progress dialog is built before confirmation and shown only once the user confirms;
        // it cannot be cancelled and is closed by the worker or by the busy branch.
        final XProgressDialog  xProgressDialog = new XProgressDialog(context);
        xProgressDialog.setMessage(context.getResources().getString(R.string.setting_removing_device));
        xProgressDialog.setWindowSize((int) ScreenUtils.dp2px(Global.getInstance().getCurActivity(), 100), (int) ScreenUtils.dp2px(Global.getInstance().getCurActivity(), 100));
        xProgressDialog.setCancelable(false);
        dialog = new XAlertDialog.Builder(context);
        dialog.setMessage(R.string.setting_is_confirm_removing_blacklist);
        dialog.setTitle(R.string.setting_is_confirm_removing);
        dialog.setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                xProgressDialog.show();
                if(outblackFilterThread ==null ||!outblackFilterThread.isAlive()) {
                    BlackEvent cEvent = new BlackEvent();
                    cEvent.setMac(mac);
                    // Step 4 is posted on the UI thread before the request starts; step 5 follows
                    // from the worker thread carrying the request's success flag.
                    cEvent.setStep(4);
                    EventBus.getDefault().post(cEvent);
                    outblackFilterThread = new Thread() {
                        @Override
                        public void run() {
                            // Blocking router call with the session id from ConnectionConstant,
                            // the device MAC and the fixed arguments "reject" and "0"; it runs
                            // here so the UI thread is not held while it waits.
                            BlackByMacFilterResponse response = UBusAPI.blackDeviceFilterByMac(ConnectionConstant.SESSIONID, mac, "reject", "0");
                            BlackEvent cEvent = new BlackEvent();
                            cEvent.setSucess(response.isSuccess());
                            cEvent.setMac(mac);
                            cEvent.setStep(5);
                            EventBus.getDefault().post(cEvent);
                           if (response.isSuccess()) {

                                // Both outcomes close the progress dialog; only success runs
                                // callBack, which therefore executes on this worker thread, not
                                // the UI thread.
                                xProgressDialog.dismiss();
                                callBack.call();
                                XToast.showToast(R.string.setting_remove_blacklist_succeed, Toast.LENGTH_SHORT);
                            } else {
                                xProgressDialog.dismiss();
                                XToast.showToast(R.string.setting_remove_blacklist_failured, Toast.LENGTH_SHORT);
                            }

                        }
                    };
                    outblackFilterThread.start();

                } else {
                   // A removal is still running, so this request is not sent; the progress dialog
                   // just shown is closed again and a busy message appears.
                   xProgressDialog.dismiss();
                   XToast.showToast(R.string.setting_removing_blacklist, Toast.LENGTH_SHORT);
                }
            }
        });
        dialog.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }
    /**
     * Gives the vendor key used by macToVendors. For example, "aa:bb:cc:dd:ee:ff" becomes
     * "AA-BB-CC". Inputs of 8 characters are upper-cased too, shorter ones are returned as given;
     * empty or null input gives null.
     */
    public String formatMAC(String mac) {
        String newmac =null;
        if (!TextUtils.isEmpty(mac)) {
            // Colons become dashes first so that the first 8 characters are exactly three octets
            // with their separators.
            if (mac.contains(":")) {
                mac = mac.replace(":", "-");
            }
            if (mac.length() == 8) {
                newmac = mac.toUpperCase();
            } else if (mac.length() > 8) {
                newmac = mac.substring(0, 8).toUpperCase();
            } else {
                newmac = mac;
            }
        }
        return newmac;
    }

    public ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void updateUI() {
        // With null, addDataAndUpdateUI posts nothing, so the refresh is posted here.
        addDataAndUpdateUI(null);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        // A null list posts nothing; otherwise the new items are appended to the shared list on
        // the UI thread before the redraw.
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    blackListDeviceInfos.addAll((List<BlackListDeviceInfo>) dataListTemp);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        // Same as the two-argument form with no callback, so null clears the list.
        setDataAndUpdateUI(dataListTemp, null);
    }

    @Override
    public void clearDataAndUpdateUI() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blackListDeviceInfos.clear();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        // Both branches clear the list and run the callback before the redraw; a null list simply
        // leaves the list empty.
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    blackListDeviceInfos.clear();
                    blackListDeviceInfos.addAll((List<BlackListDeviceInfo>) dataListTemp);
                    if (callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    blackListDeviceInfos.clear();
                    if (callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Description : Holder
     */
    public class ViewHolder {
        ImageView icon;
        TextView name;
        Button button;
        int position;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.blacklistPhoneIcon);
            name = (TextView) convertView.findViewById(R.id.blacklistPhoneName);
            button = (Button) convertView.findViewById(R.id.removeBlacklistBtn);
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is the MAC set in getView; the statistics count is sent on every press, whether
        // or not the user later confirms the removal.
        String macInfo = v.getTag().toString();
        removeBlackList(macInfo);
        UMengManager.setUMengSatisticsCount(context, 48, 66);
    }

    /**
     * 展示别名
     *
     * @param holder
     * @param device
     */
    private void showAlias(ViewHolder holder, BlackListDeviceInfo device) {
        /**路由器获取到的手机名称*/
        String name = device.getName();
        // The upper-case copy is taken before shortening, so "unknown" and "unkown" are matched on
        // the full name; names longer than 12 characters are cut, e.g. "MyLongPhoneName1" shows as
        // "MyLongPhoneN...".
        if (!TextUtils.isEmpty(name)) {
            String tmpName = name.toUpperCase();
            if (name.length() > 12) {
                name = name.substring(0, 12) + "...";
            }
            if (tmpName.equals("UNKNOWN") || tmpName.equals("UNKOWN")) {
                name = context.getString(R.string.router_unknow_device);
            }
            holder.name.setText(name);
        }
        //****获取手机端别名Begin*****//
        String mac = macReplace(device.getMac());
        // A phone alias, when present and not "unknow", replaces the router name set above and is
        // shortened by the same 12-character rule.
        if (!TextUtils.isEmpty(mac) && phoneAliasMap.containsKey(mac)) {
            //取出对应mac地址的别名
            String phoneAlias = phoneAliasMap.get(mac);
            if (!TextUtils.isEmpty(phoneAlias) && !"unknow".equals(phoneAlias)) {
                //将对应mac地址设置别名
                if (phoneAlias.length() > 12) {
                    phoneAlias = phoneAlias.substring(0, 12) + "...";
                }

                holder.name.setText(phoneAlias);
            }
        }
        //****获取手机端别名END*****//
    }

    /**
     * 格式化mac地址：将“:”转换成“-”
     */
    private String macReplace(String mac) {
        // Unlike formatMAC, this keeps the full MAC and its letter case, so "aa:bb:cc:dd:ee:ff"
        // becomes "aa-bb-cc-dd-ee-ff" and alias keys must match that case; a MAC already
        // containing "-" is returned unchanged.
        if (TextUtils.isEmpty(mac)) {
            return null;

        } else {
            if (!mac.contains("-")) {
                mac = mac.replaceAll(":", "-");
            }
            return mac;
        }
    }

}
