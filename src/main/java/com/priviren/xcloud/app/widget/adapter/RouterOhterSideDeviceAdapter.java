/*
 * Fills a swipeable list of devices attached to a router, one row per RouterOtherSideDevice, and
 * lets the user delete offline entries. For each row, getView picks a display name and an icon,
 * then shows either speeds or an offline marker, a connection-age text and a tag. It also records
 * MAC prefixes not yet seen in macToVendors and the vendor database. The devices list is shared
 * with the caller and is changed inside runOnUiThread blocks or UI-thread callbacks, each followed
 * by notifyDataSetChanged. Deleting a row runs a confirm dialog, then a background router call,
 * then removal on the UI thread.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.constant.DeviceIconMap;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.view.SwipeMenuLayout;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.datebases.MacVendorSqliteHelper;
import com.priviren.xcloud.model.MacWithVendor;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.routerubus.DeleteOfflineDeviceResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;
import com.priviren.xcloud.tools.FileUtil;
import com.priviren.xcloud.tools.VersionUtil;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IAdapterInterface so callers can replace, append or clear rows from any thread; each
 * of those calls casts context to Activity to post its work, so the adapter must be built with an
 * Activity.
 */
public class RouterOhterSideDeviceAdapter extends BaseAdapter implements IAdapterInterface {

    /**
     * Used on a failed delete to read the router type and cached router version.
     */
    private Global global = Global.getInstance();

    private Context context;

    private LayoutInflater inflater;

    private List<RouterOtherSideDevice> devices = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    /**
     * Replaced by the constructor argument; keys are MACs with dashes, as written by
     * upDatePhoneAlis.
     */
    private Map<String, String> phoneAliasMap = new HashMap<>();

    /**
     * Maps a formatted MAC prefix such as "00-AC-59" to a brand id; getView adds missing prefixes
     * here and to macVendorSqliteHelper.
     */
    private Map<String, Integer> macToVendors;

    private MacVendorSqliteHelper macVendorSqliteHelper;

    private Resources mRes;
    /**
     * Labels indexed 0 for 2.4 GHz, 1 for 5 GHz and 2 for any other frequency, so the conn_type
     * array needs at least three entries.
     */
    private String[] connStrType;
    private String minute;
    private String hours;
    private String yesterday;
    private String yesterday_before;
    private String strOffline;
    private String limitSpeed;
    /**
     * Lower bound in epoch seconds: a computed connection time at or below it prints no date at
     * all.
     */
    private static final long timeFlag = 1481472000;

    /**
     * Stores the list and maps by reference, so later clear, addAll and remove calls change the
     * caller's objects; all display strings are read once here rather than on every bind.
     */
    public RouterOhterSideDeviceAdapter(Context context, List<RouterOtherSideDevice> devices, Map<String, Integer> macToVendors, Map<String, String> phoneAliasMap,
                                   MacVendorSqliteHelper macVendorSqliteHelper) {
        this.context = context;
        this.devices = devices;
        this.macToVendors = macToVendors;
        this.macVendorSqliteHelper = macVendorSqliteHelper;
        inflater = LayoutInflater.from(context);
        this.phoneAliasMap = phoneAliasMap;
        mRes = context.getResources();
        connStrType = mRes.getStringArray(R.array.conn_type);
        minute = mRes.getString(R.string.minute_before);
        hours = mRes.getString(R.string.hours_before);
        yesterday = mRes.getString(R.string.yesterday);
        yesterday_before = mRes.getString(R.string.yesterday_before);
        strOffline = mRes.getString(R.string.device_offline);
        limitSpeed = "/" + mRes.getString(R.string.limit_speed);
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public RouterOtherSideDevice getItem(int position) {
        // Unlike getCount, the position is not range-checked, so an index past the end throws from
        // the list.
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps the texts, alpha and visibility of the item it last showed, so
            // every branch below must set what it depends on.
            convertView = inflater.inflate(R.layout.item_cur_phoneinfo, parent, false);
        }
        final ViewHolder holder = getHolder(convertView);
        final RouterOtherSideDevice device = getItem(position);
        if (device != null && position >= 0) {

            String devName = device.getDeviceName();
            String nikeName = device.getDeviceNickName();
            // A nickname counts only when non-empty and not "none" in any case; it is stored
            // Base64-encoded and decoded with the platform default charset. If neither name is
            // set, the reused row keeps its old text.
            if (!TextUtils.isEmpty(nikeName) && !nikeName.equalsIgnoreCase("none")) {
                final String nikeName1 = new String(Base64.decode(nikeName.getBytes(), Base64.DEFAULT));
                holder.device_name.setText(nikeName1);
            } else if (!TextUtils.isEmpty(devName)) {
                // Both spellings map to the localized unknown-device label.
                if (devName.equalsIgnoreCase("unknown") || devName.equalsIgnoreCase("unkown")) {
                    holder.device_name.setText(R.string.router_unknow_device);
                } else {
                    holder.device_name.setText(devName);
                }
            }
            //mac前八位（厂商前缀）
            holder.macFlag = device.getMac();
            // Example: "00:ac:59:f8:07:f8" becomes "00-AC-59"; the same value is the macToVendors
            // key below.
            String mac = formatMAC(holder.macFlag);

            // 20:76:93
            if (!TextUtils.isEmpty(mac) && (mac.contains("20:76:93") || mac.contains("20-76-93"))) {
                holder.device_icon.setImageResource(R.mipmap.newifi_device_icon);
                // The chosen icon is also stored on the device object itself, not only in the
                // view.
                device.setDeviceVendorIcon(R.mipmap.newifi_device_icon);
            } else {
                int imgId = DeviceIconMap.getIconResId(device.getDeviceBrand());
                holder.device_icon.setImageResource(imgId);
                device.setDeviceVendorIcon(imgId);

                // Only prefixes not yet in the map are written. The map entry is added before the
                // save, so it stays even if saveOrUpdate throws DbException, and the save is not
                // attempted again for that prefix.
                if (!macToVendors.containsKey(mac)) {
                    MacWithVendor macWithVendor = new MacWithVendor(device.getDeviceBrand(), mac);
                    try {
                        macToVendors.put(mac, device.getDeviceBrand());
                        macVendorSqliteHelper.saveOrUpdate(macWithVendor);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                StringBuilder sb = new StringBuilder();
                // Offline rows are the only ones with swipe-to-delete enabled; they are dimmed to
                // half alpha and hide both speed fields.
                if (device.getIsNewMac() == 2) {//2表示离线
                    holder.swipeMenuLayout.setSwipeEnable(true);

                    holder.contentLayout.setAlpha(0.5f);
                    holder.downloadspeedvalue.setVisibility(View.GONE);
                    holder.upspeedvalue.setVisibility(View.GONE);

                    sb.append(strOffline);
                } else {//在线
                    holder.swipeMenuLayout.setSwipeEnable(false);

                    holder.contentLayout.setAlpha(1);

                    // The first two elements of each getTransUnit result are joined with no
                    // separator to form the shown speed.
                    String[] result = FileUtil.getTransUnit(device.getCurDownloadRate());
                    String[] upspeedvalue = FileUtil.getTransUnit(device.getCurUploadRate());
                    holder.upspeedvalue.setText(upspeedvalue[0] + upspeedvalue[1]);
                    holder.upspeedvalue.setVisibility(View.VISIBLE);
                    holder.downloadspeedvalue.setText(result[0] + result[1]);
                    holder.downloadspeedvalue.setVisibility(View.VISIBLE);

                    RouterOtherSideDevice.FrequencyType conntype = device.getFrequency();
                    if (RouterOtherSideDevice.FrequencyType.TYPE_24G == conntype) {
                        sb.append(connStrType[0]);
                    } else if (conntype == RouterOtherSideDevice.FrequencyType.TYPE_5G) {
                        sb.append(connStrType[1]);
                    } else {
                        sb.append(connStrType[2]);
                    }
                }

                //是否显示“新设备”标签的标志
                boolean showNewDevFlag = false;
                //如果不是信任设备（陌生设备）,就显示新设备标签
                if (!device.isTrustDev()) {
                    showNewDevFlag = true;
                }

                // Connection age in seconds, with examples: 45 gives " / 1" plus minute, 150 gives
                // 2 minutes, 7200 gives 2 hours, 100000 gives 27 hours and so yesterday, and
                // 200000 gives 55 hours and so the day before. Every age under 24 hours also
                // forces the tag on. A negative value appends nothing.
                long conntime = device.getConnectedTime();//最新连接时间
                if (conntime <= 60) {
                    if (conntime >= 0) {
                        sb.append(" / ").append(1).append(minute);
                        showNewDevFlag = true;
                    }
                } else {
                    int timeResult = (int) (conntime / 60);
                    if (timeResult < 60) {
                        sb.append(" / ").append(timeResult).append(minute);
                        showNewDevFlag = true;
                    } else {
                        timeResult = (int) (conntime / 3600);
                        if (timeResult < 24) {
                            sb.append(" / ").append(timeResult).append(hours);
                            showNewDevFlag = true;
                        } else if (timeResult < 48) {
                            sb.append(" / ").append(yesterday);
                        } else if (timeResult < 72) {
                            sb.append(" / ").append(yesterday_before);
                        } else {
                            // From 72 hours up, the value becomes a clock time. For an online
                            // device it is subtracted from the current epoch seconds. For an
                            // offline device, where isNewMac is 2, it is used unchanged as epoch
                            // seconds. It is formatted with the default locale and time zone, and
                            // the leading space in the pattern separates it from the status text.
                            if (device.getIsNewMac() != 2) {
                                conntime = (System.currentTimeMillis()) / 1000 - conntime;
                            }
                            if (timeFlag < conntime) {
                                Date date = new Date(conntime * 1000);
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" MM/dd HH:mm");
                                sb.append(simpleDateFormat.format(date));
                            }
                        }
                    }
                }
                holder.conn_desc.setText(sb.toString());

                //如果是离线状态,那么绝对不可能显示"新设备"标签
                if (device.getIsNewMac() == 2) {
                    showNewDevFlag = false;
                } else {
                    //判断SharedPreferences中该mac地址是否已去掉新设备标签
                    if (showNewDevFlag) {
                        //默认新设备需要显示tag
                        showNewDevFlag = Global.getInstance().getSharePreferceBooleanValue(holder.macFlag, true);
                    }
                }

                // The current device always gets the local tag, even when offline. It differs from
                // the new-device tag in enabled state (true versus false), text size (9 sp versus
                // 10 sp) and text colour.
                if (device.isCurDevice()) {
                    holder.new_dev_flag.setEnabled(true);
                    holder.new_dev_flag.setBackgroundResource(R.drawable.dev_tag_drawable);
                    holder.new_dev_flag.setVisibility(View.VISIBLE);
                    holder.new_dev_flag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    holder.new_dev_flag.setText(R.string.local_dev);
                    holder.new_dev_flag.setTextColor(context.getResources().getColor(R.color.white));
                } else if (showNewDevFlag) {
                    holder.new_dev_flag.setEnabled(false);
                    holder.new_dev_flag.setBackgroundResource(R.drawable.dev_tag_drawable);
                    holder.new_dev_flag.setVisibility(View.VISIBLE);
                    holder.new_dev_flag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    holder.new_dev_flag.setText(R.string.new_dev);
                    holder.new_dev_flag.setTextColor(mRes.getColor(R.color.minor_txt_blue_color));
                } else {
                    holder.new_dev_flag.setVisibility(View.GONE);
                    // The text is cleared as well, so a reused row carries no stale label.
                    holder.new_dev_flag.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final View view = convertView;
            // Listeners are attached again on every bind so they capture this row's position and
            // holder.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                        // The tag is dismissed only when a listener is set and the device is not
                        // the current one; hiding it writes false under the raw MAC.
                        if (!getItem(position).isCurDevice()) {
                            if (holder.new_dev_flag.getVisibility() == View.VISIBLE) {
                                holder.new_dev_flag.setVisibility(View.GONE);
                                Global.getInstance().setSharePreferBoolen(holder.macFlag, false);
                            }
                        }
                    }
                }
            });

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This row's swipe layout is passed along so the dialog can close the menu.
                    showDeleteDeviceDialog(position, holder.swipeMenuLayout);
                }
            });
        }
        return convertView;
    }

    /**
     * Turns colons into dashes before storing; a null or empty MAC is ignored, and an existing
     * alias under the same key is overwritten.
     */
    public void upDatePhoneAlis(String mac, String alis) {
        String key = macReplace(mac);

        if (!TextUtils.isEmpty(key)) {
            phoneAliasMap.put(key, alis);
        }
    }

    /**
     * Looks up the row's child views once; macFlag is reassigned on every bind.
     */
    class ViewHolder {
        public ViewHolder(View convertView) {
            swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.parentLayout);
            contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
            device_icon = (ImageView) convertView.findViewById(R.id.routerPhoneIcon);
            device_name = (TextView) convertView.findViewById(R.id.routerCurDeviceName);
            conn_desc = (TextView) convertView.findViewById(R.id.tv_conn_desc);
            upspeedvalue = (TextView) convertView.findViewById(R.id.tvUpSpeedValue);
            downloadspeedvalue = (TextView) convertView.findViewById(R.id.tvDownSpeedValue);
            deleteBtn = (TextView) convertView.findViewById(R.id.deleteDeviceBtn);
            new_dev_flag = (TextView) convertView.findViewById(R.id.tv_dev_tag);
        }

        SwipeMenuLayout swipeMenuLayout;
        RelativeLayout contentLayout;
        String macFlag;
        ImageView device_icon;
        TextView device_name;
        TextView conn_desc;
        TextView upspeedvalue;
        TextView downloadspeedvalue;
        TextView deleteBtn;
        TextView new_dev_flag;
    }

    public ViewHolder getHolder(View convertView) {
        // Uses the holder stored in the view's tag when there is one, otherwise builds a new one
        // with fresh view lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void updateUI() {
        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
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
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    // Appends without removing duplicates; the unchecked cast relies on callers
                    // passing RouterOtherSideDevice items.
                    devices.addAll((Collection<? extends RouterOtherSideDevice>) dataListTemp);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        setDataAndUpdateUI(dataListTemp, null);

    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    // The same list object is cleared and refilled. The callback then runs before
                    // notifyDataSetChanged, so it sees the new data while the views are not yet
                    // refreshed.
                    devices.clear();
                    devices.addAll((Collection<? extends RouterOtherSideDevice>) dataListTemp);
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
                    devices.clear();
                    if (callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void clearDataAndUpdateUI() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                devices.clear();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 取MAC地址前八个字符
     */
    //  00:AC:59:F8:07:F8  ==》  00-AC-59
    public String formatMAC(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            if (mac.contains(":")) {
                mac = mac.replace(":", "-");
            }
            if (mac.length() == 8) {
                return mac.toUpperCase();
            } else if (mac.length() > 8) {
                return mac.substring(0, 8).toUpperCase();
            } else {
                return mac;
            }
        }
        return null;
    }

    private String macReplace(String mac) {
        // Input containing any dash is returned as is, even if it also has colons; otherwise every
        // colon becomes a dash.
        return TextUtils.isEmpty(mac) ? null : mac.contains("-") ? mac : mac.replaceAll(":", "-");
    }

    private void showDeleteDeviceDialog(final int pos, final SwipeMenuLayout swipeMenuLayout) {
        XAlertDialog.Builder builder = new XAlertDialog.Builder(context);
        builder.setMessage(R.string.router_phone_detail_delete_device_hint);
        // Confirming closes the dialog before the delete starts; cancelling slides the row's menu
        // shut.
        builder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteDevice(pos, swipeMenuLayout);
            }
        });
        builder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                swipeMenuLayout.smoothClose();
            }
        });
        XAlertDialog payDialog = builder.create();
        payDialog.show();
    }

    /**
     * pos is captured when the dialog opens. The device at pos is read on the UI thread before the
     * background call starts, and that same device is removed on success.
     */
    private void deleteDevice(final int pos, final SwipeMenuLayout swipeMenuLayout) {
        // The device is read before any work starts, so a position past the end throws here on the
        // UI thread before the progress dialog shows.
        final RouterOtherSideDevice target = devices.get(pos);
        // The progress dialog cannot be cancelled, is sized to 33% of screen width and 18% of
        // height, and stays until the result is handled.
        final XProgressDialog dialog = new XProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setWindowSize((int) (ScreenUtils.getScreenWidth(context) * 0.33f),
                (int) (ScreenUtils.getScreenHeigth(context) * 0.18f));
        dialog.setMessage(R.string.global_deleting);
        dialog.show();
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // The router call runs on ThreadManager's background thread; only the result
                // handling returns to the UI thread.
                final DeleteOfflineDeviceResponse response = UBusAPI.deleteOfflineDevice(target.getMac());
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        swipeMenuLayout.quickClose();
                        // Status 0 means success. Removal is by object, not index, so it hits the
                        // same device even if rows shifted meanwhile.
                        if (response.getStatus() == 0) {
                            XToast.showToast(R.string.delete_success, 3000);
                            devices.remove(target);
                            notifyDataSetChanged();
                        } else {
                            // Decides whether the router firmware is too low: type 5 counts below
                            // 3216900, type 6 never does, any other type counts below 3218900.
                            // Example: type 5 with release number 3216800 shows the low-OS toast,
                            // while 3217000 shows the generic failure. If no version is cached,
                            // the generic failure is shown.
                            int type = Global.getInstance().getRouterType();//路由器类型
                            boolean islow = false;
                            RouterUbusGetVersionResponse response1 = global.getRouterVersion();
                            if (response1 != null) {
                                int theRouterVersion = VersionUtil.getRouterReleaseNumber(response1.getDistrib_release());/*拿到路由器当前版本号*/
                                if (type == 5) {
                                    if (theRouterVersion < 3216900) {
                                        islow = true;
                                    }
                                } else if (type == 6) {
                                    islow = false;
                                } else {
                                    if (theRouterVersion < 3218900) {
                                        islow = true;
                                    }
                                }
                                if (islow) {
                                    XToast.showToast(R.string.photo_backup_low_os, Toast.LENGTH_SHORT);
                                } else {
                                    XToast.showToast(R.string.delete_fail, 3000);
                                }
                            } else {
                                XToast.showToast(R.string.delete_fail, 3000);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Row clicks do nothing until a listener is set here, including dismissing the new-device tag.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
