/*
 * Shows bandwidth-mining withdrawal records in a list: each row shows the amount put into a format
 * string, the creation time and the status text. The status is drawn in major_txt_color when it
 * equals the localized finish string, and in tips_txt_color otherwise. Both strings are read once
 * in the constructor. The record list is held by reference, not copied, so the caller's later
 * changes to it show on the next bind.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.model.goldmine.GoldMineWithdrawRecordModel;

import java.util.List;

/**
 * 带宽挖矿提现查询记录适配器
 * 
 */
public class GoldMineWithdrawRecordAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<GoldMineWithdrawRecordModel> recordList;
	private Context context;
	private String amountTip;
	private String withdrawFinish;
	
	public GoldMineWithdrawRecordAdapter(Context context, List<GoldMineWithdrawRecordModel> recordList) {
		super();
		this.context = context;
		this.recordList = recordList;
		this.amountTip = context.getString(R.string.gold_mine_withdraw_record_amount);
		this.withdrawFinish = context.getString(R.string.gold_mine_withdraw_finish);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null ) {
			convertView = inflater.inflate(R.layout.item_gold_mine_withdraw_record, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoldMineWithdrawRecordModel mode = recordList.get(position);
		holder.amountTv.setText(String.format(amountTip, mode.getValue()));
		holder.timeTv.setText(mode.getCreate_time());
		holder.stateTv.setText(mode.getStatus());
		// The match is exact text equality with the localized resource string, so any other status
		// text, including null, gets the tips color.
		if (withdrawFinish.equals(mode.getStatus())) {
			holder.stateTv.setTextColor(context.getResources().getColor(R.color.major_txt_color));
		} else {
			holder.stateTv.setTextColor(context.getResources().getColor(R.color.tips_txt_color));
		}
		return convertView;
	}

	/**
	 * Stored as the row's tag, so the three view lookups happen once per inflated row.
	 */
	class ViewHolder {
		TextView amountTv;
		TextView timeTv;
		TextView stateTv;

		public ViewHolder (View convertView) {
			amountTv = (TextView) convertView.findViewById(R.id.goldMineWithdrawRecordAmount);
			timeTv = (TextView) convertView.findViewById(R.id.goldMineWithdrawRecordTime);
			stateTv = (TextView) convertView.findViewById(R.id.goldMineWithdrawRecordState);
		}
	}
}
