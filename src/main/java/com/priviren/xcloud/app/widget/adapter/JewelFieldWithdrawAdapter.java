/*
 * Shows a list of withdrawal options as rows, each with a formatted money amount and a diamond
 * count, and tracks one selected row. setSelectPosition records the choice and redraws. getView
 * paints the selected row with its own background and text colours, and getSelectCashType returns
 * the chosen option to the caller.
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
import com.priviren.xcloud.model.mining.WithdrawCashTypeModel;

import java.util.List;

/*
 * 提现Adapter
 */
public class JewelFieldWithdrawAdapter extends BaseAdapter {
    private Context context;

    private List<WithdrawCashTypeModel.WithdrawCashType> lists;

    /**
     * Index of the selected option in lists. -1 means nothing is selected.
     */
    private int selectPosition = -1;

    public JewelFieldWithdrawAdapter(Context context, List<WithdrawCashTypeModel.WithdrawCashType> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * lists is used without a null check, so the constructor must receive a non-null list.
     */
    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The views are found once when a row is inflated and kept in the tag for recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jewel_field_withdraw, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.withdrawItemLayout);
            holder.money = (TextView) convertView.findViewById(R.id.withdrawItemMoney);
            holder.diamond = (TextView) convertView.findViewById(R.id.withdrawItemDiamond);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WithdrawCashTypeModel.WithdrawCashType cashType = lists.get(position);
        // The yuan and diamond string resources are format patterns that take the option's money
        // and diamond values.
        holder.money.setText(String.format(context.getString(R.string.yuan), cashType.getMoney()));
        holder.diamond.setText(String.format(context.getString(R.string.diamond), cashType.getDiamond()));

        // Both branches set the background and colours, since a recycled view may still carry the
        // selected look.
        if (selectPosition == position) {
            holder.layout.setBackgroundResource(R.drawable.jewel_field_withdraw_item_unclick_bg);
            holder.money.setTextColor(context.getResources().getColor(R.color.jewel_field_withdraw_click_bg_color));
            holder.diamond.setTextColor(context.getResources().getColor(R.color.jewel_field_withdraw_click_bg_color));
        } else {
            holder.layout.setBackgroundResource(R.drawable.btn_border_drawable);
            holder.money.setTextColor(context.getResources().getColor(R.color.major_txt_color));
            holder.diamond.setTextColor(context.getResources().getColor(R.color.assit_txt_color));
        }

        return convertView;
    }

    public WithdrawCashTypeModel.WithdrawCashType getSelectCashType() {
        // Returns null when nothing is selected. Otherwise the stored index must still be valid
        // for lists, or get throws.
        return selectPosition == -1 ? null : lists.get(selectPosition);
    }

    /**
     * Stores the position as given and redraws all rows so the highlight moves to that row.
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
