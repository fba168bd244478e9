/*
 * Backs a list of shop order records: each row shows a record's picture, title, order number,
 * creation time and diamond amount, and passes content taps and delete taps to two listeners set
 * by the host. The records live in one internal list that only the IAdapterInterface methods
 * change. Each of those methods posts its change through the Activity's runOnUiThread and then
 * calls notifyDataSetChanged, so the list is changed and redrawn on the UI thread. getView reuses
 * recycled rows and looks up their child views through getHolder before binding a record.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.widget.view.SwipeMenuLayout;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.shoporder.ShopRecordModel;

import java.util.ArrayList;
import java.util.List;

public class ShopRecordListAdapter extends BaseAdapter implements IAdapterInterface {

    private LayoutInflater inflater;
    /**
     * Starts empty and is appended to, replaced or cleared only inside the UI-thread runnables
     * below; getCount and getItem read it directly.
     */
    private List<ShopRecordModel> records = new ArrayList<>();
    /**
     * The context this adapter was constructed with; the update methods cast it to Activity, so
     * it must be one.
     */
    private Context context = null;
    private DeleteRecordListener deleteRecordListener;
    /**
     * Called from a row's content click with the record's vid and title; set through
     * SetChooseLinkUrl.
     */
    private chooseLinkUrl mChooseLinkUrl;

    public ShopRecordListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The null check makes the count 0 rather than throwing when there is no list.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {
        return records == null ? null : records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; a new row is inflated with attachToRoot false so that
        // the ListView itself attaches it.
        if (view == null) {
            view = inflater.inflate(R.layout.item_shoprecord_list, parent, false);
        }
        ViewHolder holder = getHolder(view);
        final ShopRecordModel record = (ShopRecordModel) getItem(position);
        // A missing record leaves the row as it was, with no text, picture or listeners bound.
        if (record == null || position < 0) {
            return view;
        }
        holder.recordTitle.setText(record.getTitle());
        // Each label comes from a format resource that the record's value is inserted into.
        holder.recordNo.setText(String.format(context.getString(R.string.myself_center_shop_record_no), record.getOrderno()));
        holder.recordTime.setText(String.format(context.getString(R.string.myself_center_shop_record_time), record.getCreatime()));
        holder.recordMoney.setText(String.format(context.getString(R.string.myself_center_shop_record_money), record.getDiamond()));
        BitmapTools.displayWithUserAgent(context, record.getPic(), holder.icon);
        // Held in a final local so the delete click can hand this row's swipe layout to the
        // listener along with the position.
        final SwipeMenuLayout swipeMenuLayout = holder.swipeMenuLayout;
        // Both click listeners are set again on every bind, so a recycled row reports its current
        // record and position, not those of an earlier one.
        holder.ralContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseLinkUrl.LinkUrl(record.getVid(),record.getTitle());
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteRecordListener != null) {
                    deleteRecordListener.delectRecord(position, swipeMenuLayout);
                }
            }
        });
        return view;
    }


    public void setDeleteRecordListener(DeleteRecordListener deleteRecordListener) {
        this.deleteRecordListener = deleteRecordListener;
    }

    public void SetChooseLinkUrl(chooseLinkUrl mChooseLinkUrlListener) {
        this.mChooseLinkUrl = mChooseLinkUrlListener;
    }

    /**
     * Receives the tapped row's position in records and that row's SwipeMenuLayout.
     */
    public interface DeleteRecordListener {
        void delectRecord(int index, SwipeMenuLayout swipeMenuLayout);
    }
    public interface chooseLinkUrl {
        void LinkUrl(String vid,String title);
    }
    class ViewHolder {
        ImageView icon;
        TextView recordTitle;
        TextView recordNo;
        TextView recordTime;
        TextView recordMoney;
        SwipeMenuLayout swipeMenuLayout;
        LinearLayout ralContent;
        TextView deleteView;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.recordIcon);
            recordTitle = (TextView) view.findViewById(R.id.recordTitle);
            recordNo = (TextView) view.findViewById(R.id.recordNo);
            recordTime = (TextView) view.findViewById(R.id.recordTime);
            recordMoney = (TextView) view.findViewById(R.id.recordMoney);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.scrollView);
            ralContent = (LinearLayout) view.findViewById(R.id.ralContent);
            deleteView = (TextView) view.findViewById(R.id.deleteView);
        }
    }

    public ViewHolder getHolder(View view) {
        // A tagged holder is reused; otherwise the child views are looked up again into a new
        // holder.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void updateUI() {
        // Goes through addDataAndUpdateUI with null, and that method posts no runnable for a null
        // list.
        addDataAndUpdateUI(null);
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        // Appends on the UI thread, so the list grows with every call; the unchecked cast means
        // every element must be a ShopRecordModel. A null list does nothing.
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    records.addAll((List<ShopRecordModel>) dataListTemp);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setDataAndUpdateUI(List<? extends Domain> dataListTemp) {
        setDataAndUpdateUI(dataListTemp, null);
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        // Both branches clear the records first; a non-null list then replaces them. The callback
        // runs after the list is changed but before notifyDataSetChanged.
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    records.clear();
                    records.addAll((List<ShopRecordModel>) dataListTemp);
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
                    records.clear();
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
                records.clear();
                notifyDataSetChanged();
            }
        });
    }
}
