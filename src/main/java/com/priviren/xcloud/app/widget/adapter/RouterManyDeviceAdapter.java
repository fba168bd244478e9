/*
 * Shows a list of Device objects as rows, each with an icon chosen by device type and the device
 * name, feeding an Android list widget through BaseAdapter. getView inflates or reuses a row view
 * and uses getHolder to reach its child views. The IAdapterInterface methods replace, append to or
 * empty the one deviceList and then call notifyDataSetChanged. Each posts that work to the UI
 * thread through the context cast to Activity. The list passed to the constructor is kept by
 * reference, so the caller and the adapter share it.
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

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RouterManyDeviceAdapter extends BaseAdapter implements IAdapterInterface{
	private LayoutInflater inflater;
	private Global global = Global.getInstance();
	
	private Context context;
	
	private List<Device> deviceList = new ArrayList<Device>();
	
	private Device device;
	private ViewHolder viewHolder;
	
	/**
	 * The update methods cast this context to Activity to reach runOnUiThread, so a non-Activity
	 * context makes them throw ClassCastException.
	 */
	public RouterManyDeviceAdapter(Context context, List<Device> deviceList) {
		this.context = context;
		this.deviceList = deviceList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of failing.
		return (deviceList==null? 0: deviceList.size());
	}

	@Override
	public Object getItem(int position) {
		return deviceList==null? null:deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is reordered or items are
		// inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.viewHolder = null;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.item_router_many_device,parent,false);
			convertView.setTag(viewHolder);
		}
		ViewHolder holder = getHolder(convertView);
		device = (Device) getItem(position);
		// Only XROUTER and DOWNLOADER set an icon; any other type keeps whatever image the reused
		// row view last showed.
		if (device != null && position >= 0) {
			DeviceStateCode.DeviceType deviceType=device.getDeviceType();
			if (deviceType==DeviceStateCode.DeviceType.XROUTER) {
				holder.newifiDeviceIcon.setImageResource(R.mipmap.newifi_router_icon);
			}else if(deviceType == DeviceStateCode.DeviceType.DOWNLOADER){
				holder.newifiDeviceIcon.setImageResource(R.mipmap.download_bao_icon);
			}
			holder.newifiDeviceName.setText(device.getName());
		}
		return convertView;
	}
	
	public ViewHolder getHolder(View convertView) {
		// Reads the holder from the view's tag and builds a new one from the row's child views
		// when the tag is empty.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
		}
		return holder;
	}

	public class ViewHolder {
		ImageView newifiDeviceIcon;
		TextView newifiDeviceName;
		ImageView choicedDeviceBtn;
		
		public ViewHolder(View convertView) {
			this.newifiDeviceIcon = (ImageView) convertView.findViewById(R.id.newifiDeviceIcon);
			this.newifiDeviceName = (TextView) convertView.findViewById(R.id.newifiDeviceName);
			this.choicedDeviceBtn = (ImageView) convertView.findViewById(R.id.choicedDeviceBtn);
		}
	}
	
	public void updateUI() {
		addDataAndUpdateUI(null);
	}

	@Override
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		if (dataListTemp!=null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deviceList.addAll((Collection<? extends Device>) dataListTemp);
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		this.setDataAndUpdateUI(dataListTemp, null);
	}

	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp,final CallBack callback) {
		if (dataListTemp!=null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deviceList.clear();
					deviceList.addAll((Collection<? extends Device>) dataListTemp);
					if (callback!=null) {
						callback.call();
					}
					notifyDataSetChanged();
				}
			});
		}else {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deviceList.clear();
					if (callback!=null) {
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
				deviceList.clear();
				notifyDataSetChanged();
			}
		});
	}

}
