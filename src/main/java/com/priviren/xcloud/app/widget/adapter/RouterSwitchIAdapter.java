/*
 * Shows a list of Device entries, one row per device with its name and a selection image that is
 * visible only for the device whose isCurDevice() is true. The adapter keeps its own list, filled
 * from the constructor argument and later replaced, extended or cleared through the
 * IAdapterInterface methods. Each of those methods posts its list change and
 * notifyDataSetChanged() together to the UI thread through the Activity passed in as context, so
 * the context must be an Activity. Rows are recycled, with a ViewHolder cached in each row's tag.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.xcloud.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 路由器切换adapter
 *
 */
public class RouterSwitchIAdapter extends BaseAdapter implements IAdapterInterface {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor copies the caller's elements into this list, so later adds or removals on
     * the caller's list do not change what this adapter shows.
     */
    private List<Device> routers = new ArrayList<Device>();
    private ListView listView;

    public RouterSwitchIAdapter(Context context, List<Device> routers) {
        this.context = context;
        if (routers != null) {
            this.routers.addAll(routers);
        }
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return routers == null ? 0 : routers.size();
    }

    @Override
    public Object getItem(int position) {
        return routers == null ? null : routers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when the ListView has none to recycle; getHolder then reuses
        // the ViewHolder that the holder's constructor stored in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_router_switch, parent, false);
        }
        ViewHolder holder = getHolder(convertView);
        Device router = routers.get(position);
        // The selection image is set to GONE before the current-device check, so a recycled row
        // that last showed the current device does not keep the mark for another device.
        if (router != null && position >= 0) {
            /** 路由器切换 **/
            holder.routerSelect.setVisibility(View.GONE);
            if (router.isCurDevice()) {
                holder.routerSelect.setVisibility(View.VISIBLE);
            }
            holder.routerName.setText(router.getName());
        }
        return convertView;
    }

    public ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    /**
     * Description : Holder
     *
     */
    class ViewHolder {
        TextView routerName;
        ImageView routerSelect;

        public ViewHolder(View convertView) {
            routerSelect = (ImageView) convertView.findViewById(R.id.routerSelect);
            routerName = (TextView) convertView.findViewById(R.id.routerListName);
            convertView.setTag(this);
        }

    }

    /**
     * Posted to the UI thread because notifyDataSetChanged() makes the ListView redraw; the cast
     * throws ClassCastException if context is not an Activity.
     */
    @Override
    public void updateUI() {
        /** 通知ListViewAdapter数据已经改变,可以直接进行重绘 */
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
                // The list is changed inside the posted Runnable, so the change and the redraw
                // happen in one step on the same thread that calls getCount() and getView().
                routers.addAll((List<Device>) dataListTemp);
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
                routers.clear();
                if (dataListTemp != null) {
                    routers.addAll((List<Device>) dataListTemp);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void clearDataAndUpdateUI() {
        // A null list takes the clear-only branch of setDataAndUpdateUI, leaving the list empty
        // and redrawing.
        setDataAndUpdateUI(null);
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp,final CallBack callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                routers.clear();
                routers.addAll((List<Device>) dataListTemp);
                // The callback runs after the list is replaced and before the redraw is requested.
                if (callback != null) {
                    callback.call();
                }
                notifyDataSetChanged();
            }
        });
    }
}
