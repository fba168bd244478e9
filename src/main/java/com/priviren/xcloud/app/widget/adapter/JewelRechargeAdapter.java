/*
 * Shows recharge options as rows, each with a formatted money amount and a diamond count, and
 * tracks one selected row. setSelectPosition records the choice and redraws. getView highlights
 * the selected row, and getSelectCashType hands the chosen RechargeCashTypeModel back to the
 * caller.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.model.shoporder.RechargeCashTypeModel;

import java.util.List;

/**
 * 充值Adapter
 *
 */
public class JewelRechargeAdapter extends BaseAdapter {
    private Context context;

    private List<RechargeCashTypeModel> lists;

    /**
     * Index of the chosen option in lists. -1 means none is chosen.
     */
    private int selectPosition = -1;

    public JewelRechargeAdapter(Context context, List<RechargeCashTypeModel> lists) {
        this.context = context;
        this.lists = lists;
    }

    public int getCount() {
        // A null list gives zero rows, so getView is not asked for any row.
        return lists == null ? 0 : lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jewel_recharge, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.rechargeItemLayout);
            holder.money = (TextView) convertView.findViewById(R.id.rechargeItemMoney);
            holder.diamond = (TextView) convertView.findViewById(R.id.rechargeItemDiamond);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RechargeCashTypeModel cashType = lists.get(position);
        holder.money.setText(String.format(context.getString(R.string.yuan), cashType.getAmount()));
        // The diamond string is parsed as an int and divided by 10000 using integer division, e.g.
        // "150000" gives 15 and "9999" gives 0. A non-numeric string throws NumberFormatException.
        holder.diamond.setText(String.format(context.getString(R.string.diamond_util), Integer.parseInt(cashType.getDiamond())/10000));

        // Both branches reset the background and text colours so a recycled row does not keep the
        // highlight.
        if (selectPosition == position) {
            holder.layout.setBackgroundResource(R.drawable.jewel_recharge_select_bg);
            holder.money.setTextColor(context.getResources().getColor(R.color.deep_blue));
            holder.diamond.setTextColor(context.getResources().getColor(R.color.deep_blue));
        } else {
            holder.layout.setBackgroundResource(R.drawable.btn_border_drawable);
            holder.money.setTextColor(context.getResources().getColor(R.color.major_txt_color));
            holder.diamond.setTextColor(context.getResources().getColor(R.color.assit_txt_color));
        }

        return convertView;
    }

    public RechargeCashTypeModel getSelectCashType() {
        // Returns null when nothing is chosen. Otherwise the stored index must still lie inside
        // lists.
        return selectPosition == -1 ? null : lists.get(selectPosition);
    }

    /**
     * Stores the position as given and redraws all rows so only that row is highlighted.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private LinearLayout layout;
        private TextView money;
        private TextView diamond;
    }

}
