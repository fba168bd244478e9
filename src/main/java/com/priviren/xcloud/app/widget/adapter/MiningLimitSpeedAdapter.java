/*
 * Lists mining speed-limit choices and keeps exactly one of them selected. initData builds a fixed
 * list: a "no limit" entry (type 0), one entry per value in mSpeedList (type 1), and a custom
 * entry (type 2). It selects whichever entry matches the current limit. Clicks move the selection
 * and report the chosen entry to MiningPlanSettingActivity through setLstSelectedItem, and picking
 * custom also asks the activity to show its custom input. Rows are drawn with text spans, and
 * fixed speeds get a " KB/s" unit.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.MiningSpeedModel;
import com.priviren.xcloud.app.presenter.miner.MiningPlanPresenter;
import com.priviren.xcloud.app.widget.activity.MiningPlanSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class MiningLimitSpeedAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context mContext;
	private List<MiningSpeedModel> mDatas = null;
	private LayoutInflater mInflater;
	private MiningPlanSettingActivity miningPlanSettingActivity = null;
	
	private MiningPlanPresenter mMiningPlanPresenter;
	
	private int[] mSpeedList = new int[]{50, 100, 200, 500, 1024}; // 不限速, 0

	public MiningLimitSpeedAdapter(MiningPlanSettingActivity context,
								   MiningPlanPresenter miningPlanPresenter, int currentLimitSpeed) {
		mContext = context;
		this.miningPlanSettingActivity = context;
		this.mMiningPlanPresenter = miningPlanPresenter;
		mInflater = LayoutInflater.from(context);
		initData(currentLimitSpeed);
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null || mDatas.size() < 0 ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 0) {
			return convertView;
		}
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mining_speed_select, parent, false);
			viewHolder.editSpeed = (EditText) convertView.findViewById(R.id.editSpeed);
			viewHolder.tvSpeedValue = (TextView) convertView.findViewById(R.id.tv_speed_value);
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.view_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//设置
		MiningSpeedModel data = mDatas.get(position);
		// A selected row scrolls the list to itself and reports itself to the activity each time
		// it is drawn. parent is cast to ListView, so the adapter must back a ListView.
		if (data.isSelected()) {
			viewHolder.imgView.setVisibility(View.VISIBLE);
			ListView listView = (ListView)parent;
			if(listView != null) {
				listView.setSelection(position);
			}
			if(this.miningPlanSettingActivity != null) {
				this.miningPlanSettingActivity.setLstSelectedItem(data);
			}
		} else {
			viewHolder.imgView.setVisibility(View.GONE);
		}
		viewHolder.tvSpeedValue.setVisibility(View.VISIBLE);
		// No-limit and custom entries show their label alone, and only fixed speeds get the unit
		// suffix. Selected rows are bold.
		if (data.getSpeedType() == 2 || data.getSpeedType() == 0) {
			setTextStyle(data.getSpeedStr(), viewHolder.tvSpeedValue, data.isSelected(), false);
		} else {
			setTextStyle(data.getSpeedStr(), viewHolder.tvSpeedValue, data.isSelected(), true);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection is compared by reference, so exactly the clicked entry ends up selected.
		MiningSpeedModel tempSelect = mDatas.get(position);
		for (MiningSpeedModel select : mDatas) {
			select.setSelected(tempSelect == select);
		}

		switch (tempSelect.getSpeedType()) {
			case 0:   // 不限速
			case 1:
				// Fixed and no-limit choices just redraw to move the check mark.
				notifyDataSetChanged();
				break;
			case 2:   // 自定义
				if(null != miningPlanSettingActivity) {
					// Custom does not redraw here; it flags the entry as set and hands over to the
					// activity's input.
					tempSelect.setSetted(true);
					miningPlanSettingActivity.ShowCustomLimitSpeed();
				}
				break;
			default:
				break;
		}

		if(null != miningPlanSettingActivity) {
			miningPlanSettingActivity.setLstSelectedItem(tempSelect);
		}
	}

	private void initData(int currentLimitSpeed) {
		// Example: currentLimitSpeed 200 selects the fourth entry (index 3), and 0 selects the
		// first. A value of 300 matches nothing, so the custom entry is selected and keeps 300 as
		// its value.
		mDatas = new ArrayList<>();
		MiningSpeedModel speedMode = new MiningSpeedModel();
		speedMode.setSpeedStr(mContext.getResources().getString(R.string.mining_not_limit_speed));
		speedMode.setSpeedType(0);
		boolean hasIn = false;
		if(0 == currentLimitSpeed) {
			speedMode.setSelected(true);
			hasIn = true;
		}
		mDatas.add(speedMode);
		for (int speed : mSpeedList) {
			speedMode = new MiningSpeedModel();
			speedMode.setSpeedStr(speed + "");
			speedMode.setSpeedValue(speed);
			speedMode.setSpeedType(1);
			if(currentLimitSpeed == speed) {
				hasIn = true;
				speedMode.setSelected(hasIn);
			}
			mDatas.add(speedMode);
		}
		speedMode = new MiningSpeedModel();
		speedMode.setSpeedStr(mContext.getResources().getString(R.string.mining_custom_speed));
		// hasIn records whether any earlier entry matched, which makes custom the fallback.
		if(!hasIn) {
			speedMode.setSelected(true);
			speedMode.setSpeedValue(currentLimitSpeed);
		}
		speedMode.setSpeedType(2);
		mDatas.add(speedMode);
	}

	public class ViewHolder {
		public EditText editSpeed;
		public TextView tvSpeedValue;
		public ImageView imgView;
	}

	/**
	 * 设置文本
	 * @param value
	 * @param textView
	 * @param isbold
	 * @param isNumber
	 */
	private void setTextStyle(String value, TextView textView, boolean isbold, boolean isNumber) {
		String speedName = " KB/s";
		Spannable spannableNum = new SpannableString("" + value);
		// AbsoluteSizeSpan(Parcel) reads a size int and then a dip flag int, so the parcel is
		// written in that order and rewound to position 0 before the span reads it. Here the
		// number gets size 16 with the dip flag set.
		Parcel p = Parcel.obtain();
		p.writeInt(16);//对应fontSize
		p.writeInt(8);//dip
		p.setDataPosition(0);
		spannableNum.setSpan(new AbsoluteSizeSpan(p), 0, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		Spannable spannableUnit = null;
		if(isNumber) {
			spannableUnit = new SpannableString(speedName);
			Parcel p2 = Parcel.obtain();
			p2.writeInt(10);
			p2.writeInt(8);
			p2.setDataPosition(0);
			// This 10dip size covers only index 0 of " KB/s", the leading space.
			spannableUnit.setSpan(new AbsoluteSizeSpan(p2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			p2.recycle();
		}
		// 字体加粗, 1 = Typeface.BOLD
		if(isbold) {
			Parcel styleP = Parcel.obtain();
			styleP.writeInt(1);
			styleP.setDataPosition(0);
			StyleSpan fontStyle = new StyleSpan(styleP);
			spannableNum.setSpan(fontStyle, 0, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if(null != spannableUnit) {
				// Bold covers "KB/s" from index 1 to the end, and it shares the span object used
				// for the number.
				spannableUnit.setSpan(fontStyle, 1, speedName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			styleP.recycle();
		}


		// Clearing the text first means each bind replaces the old text instead of adding to it.
		textView.setText("");
		textView.append(spannableNum);
		if(isNumber) {
			textView.append(spannableUnit);
		}
		// The spans read their values when they were constructed, so the parcels are only returned
		// to the pool here.
		p.recycle();
	}
}
