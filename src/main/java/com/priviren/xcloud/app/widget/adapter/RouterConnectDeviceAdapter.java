/*
 * Lists devices in a RecyclerView, with an icon chosen by device type, the device name, and a LAN
 * or external label. A divider is hidden on the last row. Tapping a row's connect view passes that
 * row's Device to ConncectClickListener when one is set.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;

import java.util.List;

public class RouterConnectDeviceAdapter extends RecyclerView.Adapter<RouterConnectDeviceAdapter.ViewHolder>{

	private Context               context;
	private List<Device>          list;
	private ConncectClickListener conncectClickListener;

	public RouterConnectDeviceAdapter(Context context, List<Device> list) {
		this.context = context;
		this.list    = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null root, the item root's own layout width and height attributes are dropped and
		// the RecyclerView supplies default layout params.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_router_connect, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// Captured as final so the connect click reports the device bound to this row.
		final Device device = list.get(position);

		// Only DOWNLOADER gets the download icon; every other type shows the router icon.
		if (device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER) {
			holder.icon.setImageResource(R.mipmap.router_connect_download_img);
		} else {
			holder.icon.setImageResource(R.mipmap.router_conncet_router_img);
		}
		
		holder.name.setText(device.getName());
		
		if (device.isLanDevice()) {
			holder.type.setText(context.getResources().getString(R.string.router_connect_intranet));
		} else {
			holder.type.setText(context.getResources().getString(R.string.router_connect_extranet));
		}
		
		// Only the last row hides its divider; for example with 3 devices, position 2 has none.
		if (position == list.size() - 1) {
			holder.div.setVisibility(View.GONE);
		} else {
			holder.div.setVisibility(View.VISIBLE);
		}
		
		// A new listener is set on every bind, replacing the one for the row's previous device.
		holder.connect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (conncectClickListener != null) {
					conncectClickListener.onClick(device);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public void setConncectClickListener(ConncectClickListener clickListener) {
		this.conncectClickListener = clickListener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView  icon;
		public TextView   name;
		public TextView   type;
		public TextView   connect;
		public View       div;

		public ViewHolder(View itemView) {
			super(itemView);

			icon    = (ImageView) itemView.findViewById(R.id.routerConnectItemIcon);
			name    = (TextView)  itemView.findViewById(R.id.routerConnectItemName);
			type    = (TextView)  itemView.findViewById(R.id.routerConnectItemType);
			connect = (TextView)  itemView.findViewById(R.id.routerConnectItemConnect);
			div     = itemView.findViewById(R.id.routerConnectItemDiver);
		}
	}

	public interface ConncectClickListener {

		/**
		 * Receives the Device of the tapped row.
		 */
		void onClick(Device device);
	}
}
