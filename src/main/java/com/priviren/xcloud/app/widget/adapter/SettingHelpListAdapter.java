/*
 * Adapts a list of SettingHelpInfo entries to ListView rows that each show the entry's file name,
 * built in getView from the item_help_list layout. The data methods change the list and call
 * notifyDataSetChanged inside Runnables passed to runOnUiThread, so the context given to the
 * constructor must be an Activity. After construction, the list is read by getView and written
 * only inside those Runnables, so reads and writes both happen on the UI thread.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.xcloud.SettingHelpInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助列表适配器
 */
public class SettingHelpListAdapter extends BaseAdapter implements IAdapterInterface {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor and by setDataAndUpdateUI, and both store the caller's list
     * itself, so clear and addAll here also change that caller's list; getCount and getItem treat
     * null as empty.
     */
    private List<SettingHelpInfo> helpList = new ArrayList<SettingHelpInfo>();
    private ViewHolder viewHolder;
    private SettingHelpInfo helpInfo;


    /**
     * Every update method casts this Context to Activity, so any other Context type makes those
     * calls throw ClassCastException.
     */
    public SettingHelpListAdapter(Context context, List<SettingHelpInfo> helpList) {
        this.context = context;
        this.helpList = helpList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return helpList == null ? 0 : helpList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, a position outside 0..size-1 is not checked here, and List.get
        // throws for it.
        return helpList == null ? null : helpList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_help_list, parent, false);
            convertView.setTag(viewHolder);
        }
        // getHolder returns the holder kept as the view's tag, or builds a new one that looks up
        // the txtName and imgNext views.
        ViewHolder holder = getHolder(convertView);

        // Kept in a field as well as used here; the name text is set only when the item is
        // non-null.
        helpInfo = (SettingHelpInfo) getItem(position);
        if (null != helpInfo && position >= 0) {
            holder.name.setText(helpInfo.getFileName());
        }

        return convertView;
    }


    /**
     * 将适配器中的数据显示在UI上
     */
    public void updateUI() {
        // Only asks the list to redraw from the current data; runOnUiThread runs the Runnable at
        // once when already on the UI thread and posts it otherwise, so this may be called from
        // any thread.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {

        // A null list is ignored and nothing is posted. The cast to List<SettingHelpInfo> is
        // unchecked, so elements of another Domain type show up only when getView casts them, as a
        // ClassCastException.
        if (dataListTemp != null) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helpList.addAll((List<SettingHelpInfo>) dataListTemp);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {

        setDataAndUpdateUI(dataListTemp, null);
    }

    /**
     * With a non-null list the stored list is replaced by it, then the callback and refresh run. With
     * null the stored list is cleared first. In both cases the callback runs before
     * notifyDataSetChanged.
     */
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp,
                                   final CallBack callback) {
        if (dataListTemp != null) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field now refers to the caller's list itself, so a later
                    // clearDataAndUpdateUI empties the caller's list too.
                    helpList = (List<SettingHelpInfo>) dataListTemp;
                    if (callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helpList.clear();
                    if (callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });

        }
    }

    public void clearDataAndUpdateUI() {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helpList.clear();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A view whose tag is set to something other than a ViewHolder makes the cast throw
     * ClassCastException.
     */
    public ViewHolder getHolder(View convertView) {

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    public class ViewHolder {
        TextView name;
        ImageView icon;
        int position;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.imgNext);
            name = (TextView) convertView.findViewById(R.id.txtName);
        }
    }
}
