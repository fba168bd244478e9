/*
 * Shows the names of torrent files reported by a router, one text row per RouterTorrentInfo, with
 * a trailing ".torrent" cut off. The list given to the constructor is held by reference;
 * setDataAndUpdateUI refills that same list and redraws, and getView reads rows through getItem
 * and row views through getHolder.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.view.JustifyTextView;
import com.priviren.xcloud.model.routerubus.RouterTorrentFileListResponse;

import java.util.ArrayList;
import java.util.List;

public class BtToolAdapter extends BaseAdapter {

    private LayoutInflater             inflater;
    private ViewHolder                 viewHolder;
    private Context context;
    List<RouterTorrentFileListResponse.RouterTorrentInfo> routerTorrentList = new ArrayList<>();
    private RouterTorrentFileListResponse.RouterTorrentInfo routerTorrentInfo;

    public BtToolAdapter(Context context, List<RouterTorrentFileListResponse.RouterTorrentInfo> dataList ) {
        this.context = context;

        this.routerTorrentList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
        return routerTorrentList == null ? 0 : routerTorrentList.size();
    }

    @Override
    public Object getItem(int position) {
        return routerTorrentList == null ? null : routerTorrentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_bt_tool, parent, false);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = this.getHolder(convertView);
        // Stored in a field but overwritten on every call; only its use within this call matters.
        routerTorrentInfo = (RouterTorrentFileListResponse.RouterTorrentInfo) getItem(position);
        if (routerTorrentInfo != null && position >= 0) {
            String name = routerTorrentInfo.name;
            // Only a case-sensitive ".torrent" suffix is cut: "movie.torrent" becomes "movie",
            // while "movie.TORRENT" and an empty name are shown unchanged.
            if (!TextUtils.isEmpty(name) && name.endsWith(".torrent")) {
                name = name.substring(0, name.lastIndexOf(".torrent"));
            }
            holder.name.setText(name);
        }
        return convertView;
    }


    /**
     * Copies the items into the held list instead of replacing the reference, so the list object
     * passed to the constructor changes too; a null argument leaves the list empty.
     */
    public void setDataAndUpdateUI(List<RouterTorrentFileListResponse.RouterTorrentInfo> datalist) {
        routerTorrentList.clear();
        if (datalist != null) {
            routerTorrentList.addAll(datalist);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the holder stored as the view's tag, or builds one that looks up txtName when the
     * tag is empty; a newly built holder is not stored on the view here.
     */
    public ViewHolder getHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        return holder;
    }

    public class ViewHolder {
        JustifyTextView name;

        public ViewHolder(View view) {
            this.name = (JustifyTextView) view.findViewById(R.id.txtName);
        }
    }
}
