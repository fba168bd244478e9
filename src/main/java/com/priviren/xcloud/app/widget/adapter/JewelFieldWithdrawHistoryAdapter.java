/*
 * Lists withdrawal history records, one row per WithdrawCashHistoryInfoModel, showing its insert
 * time, a status text and a formatted amount. Records arrive through the IAdapterInterface
 * methods, which post list changes and the redraw request to the UI thread of the context, so the
 * context must be an Activity. getView reads the list by position and recycles rows through a
 * ViewHolder kept in each view's tag.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.mining.WithdrawCashHistoryInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录的Adapter
 *
 */
public class JewelFieldWithdrawHistoryAdapter extends BaseAdapter implements IAdapterInterface {

    private Context context;

    private ViewHolder viewHolder;

    private LayoutInflater inflater;

    /**
     * Empty for the one-argument constructor. The two-argument constructor stores the given raw
     * list itself, so its elements must be WithdrawCashHistoryInfoModel for the cast in getView to
     * succeed.
     */
    private List<WithdrawCashHistoryInfoModel> historyList = new ArrayList<WithdrawCashHistoryInfoModel>();

    public JewelFieldWithdrawHistoryAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public JewelFieldWithdrawHistoryAdapter(Context context, List historyList){
        this.context = context;
        this.historyList = historyList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList == null ? null : historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        viewHolder = null;
        // A new row gets a holder built by getHolder and stored as its tag. A recycled row reuses
        // the holder from that tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_jewel_field_withdraw_history_list_layout, parent, false);
            viewHolder = getHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        WithdrawCashHistoryInfoModel model = (WithdrawCashHistoryInfoModel) getItem(position);
        if (model != null) {
            viewHolder.historyDate.setText(model.getInsert_time());
            // Three specific status strings are all shown as the single issued text from
            // resources. Any other status is shown as received. getStatus must not return null
            // here.
            if (model.getStatus().equals("已领取") || model.getStatus().equals("已退款") || model.getStatus().equals("已发放待领取")){
                viewHolder.historyStatus.setText(context.getString(R.string.mining_withdraw_history_issued));
            }else {
                viewHolder.historyStatus.setText(model.getStatus());
            }
            // The amount is inserted into the mining_withdraw_history_amount format pattern.
            viewHolder.historyCashNumb.setText(String.format(context.getString(R.string.mining_withdraw_history_amount),model.getAmount()));
        }

        return view;
    }

    @Override
    public void updateUI() {
        // null input makes addDataAndUpdateUI do nothing, so this call neither changes data nor
        // redraws.
        addDataAndUpdateUI(null);
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    historyList.addAll((List<WithdrawCashHistoryInfoModel>) dataListTemp);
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
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    historyList.clear();
                    historyList.addAll((List<WithdrawCashHistoryInfoModel>) dataListTemp);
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
                    historyList.clear();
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
                historyList.clear();
                notifyDataSetChanged();
            }
        });

    }

    public ViewHolder getHolder(View view) {
        // Returns the tagged holder if one is present. Otherwise it looks up the three text views.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * Holds the date, amount and status views for one row.
     */
    public class ViewHolder {
        TextView historyDate;

        TextView historyCashNumb;

        TextView historyStatus;

        public ViewHolder(View view) {

            historyCashNumb = (TextView) view.findViewById(R.id.historyCashNumb);

            historyDate = (TextView) view.findViewById(R.id.historyDate);

            historyStatus = (TextView) view.findViewById(R.id.historyStatus);

        }
    }

}
