/*
 * Lists recharge records in a ListView, filling four text fields of each row from a
 * RechargeRecordModel. The record list starts empty and changes only through the IAdapterInterface
 * methods. These post the change and notifyDataSetChanged to the UI thread with runOnUiThread, so
 * the context must be an Activity. Adding appends, setting replaces and can run a callback before
 * the refresh, and clearing empties the list.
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
import com.priviren.xcloud.model.shoporder.RechargeRecordModel;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordListAdapter extends BaseAdapter implements IAdapterInterface {
	/**
	 * Held per instance, so each adapter posts to the Activity it was created with.
	 */
	private Context context;
	private List<RechargeRecordModel> records;
	/**
	 * Created once from the constructor's context and reused for every row inflation.
	 */
	private LayoutInflater inflater;

	public RechargeRecordListAdapter(Context context) {
		this.records = new ArrayList<>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records == null ? null : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only a null convertView causes a new inflation.
		if(convertView==null) {
			convertView = inflater.inflate(R.layout.item_recharge_record, parent, false);
		}

		final ViewHolder holder = getHolder(convertView);
		final RechargeRecordModel model = (RechargeRecordModel)getItem(position);

		// Text is set only for a non-null record, so a row whose record is missing keeps what it
		// last showed.
		if (model != null && position >= 0) {
			holder.recordTitle.setText(model.getTitle());
			// Each value is put into a format string resource, so the label text around it comes
			// from resources.
			holder.recordNo.setText(String.format(context.getString(R.string.myself_center_shop_record_no), model.getOrderno()));
			holder.recordTime.setText(String.format(context.getString(R.string.myself_center_shop_record_time), model.getCreatime()));
			holder.recordMoney.setText(String.format(context.getString(R.string.myself_center_recharge_record_money), model.getAmount()));
		}
		return convertView;
	}

	public ViewHolder getHolder(View convertView) {
		// Uses a ViewHolder found in the view's tag, or else builds one by looking up the four
		// text views.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
		}
		return holder;
	}

	@Override
	public void updateUI() {
		// Passes null, which addDataAndUpdateUI ignores, so this posts no work.
		addDataAndUpdateUI(null);
	}

	/**
	 * 增加数据
	 */
	@Override
	public void addDataAndUpdateUI(final List< ? extends Domain> dataListTemp) {
		// A null list posts nothing; otherwise the append and the notify run together on the UI
		// thread.
		if(dataListTemp != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Unchecked cast: every element must be a RechargeRecordModel, or getView
					// fails when it casts the item.
					records.addAll((List<RechargeRecordModel>)dataListTemp);
					notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * 设置数据
	 */
	@Override
	public void setDataAndUpdateUI(final List< ? extends Domain> dataListTemp) {
		setDataAndUpdateUI(dataListTemp, null);
	}

	@Override
	public void setDataAndUpdateUI(final List< ? extends Domain> dataListTemp, final CallBack callback) {
		if(dataListTemp != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					records.clear();
					records.addAll((List<RechargeRecordModel>)dataListTemp);

					// The callback runs after the list is replaced but before the views are told
					// to refresh.
					if (callback != null) {
						callback.call();
					}

					notifyDataSetChanged();
				}
			});
		}else {
			((Activity)context).runOnUiThread(new Runnable() {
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

	/**
	 *清空数据
	 */
	@Override
	public void clearDataAndUpdateUI() {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				records.clear();
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Holds the four text views of one row.
	 */
	class ViewHolder {

		TextView recordTitle;
		TextView recordNo;
		TextView recordTime;
		TextView recordMoney;

		public ViewHolder(View convertView) {
			recordTitle = (TextView) convertView.findViewById(R.id.recordTitle);
			recordNo = (TextView) convertView.findViewById(R.id.recordNo);
			recordTime = (TextView) convertView.findViewById(R.id.recordTime);
			recordMoney = (TextView) convertView.findViewById(R.id.recordMoney);

		}
	}
}
