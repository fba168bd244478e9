/*
 * Shows devices found by a router scan in a RecyclerView. Each row gets an icon and a label chosen
 * by device type, plus a forward arrow that reports the tapped Device to a listener. The list is
 * kept by reference and read at bind time.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;

import java.util.List;

/**
 * 扫描路由器绑定的设备列表
 */
public class RouterScanDeviceAdapter extends RecyclerView.Adapter<RouterScanDeviceAdapter.ViewHolder> {
    private List<Device> list;
    private Global global;
    public RouterScanDeviceAdapter(List<Device> list) {
        this.list = list;
        global = Global.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_router_scan_device, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Downloaders get the download image and prefix, and every other type gets the router
        // ones. Label prefixes come from Global's current activity, so one must be set whenever
        // rows bind.
        final Device device = list.get(position);
        if(device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER) {
            holder.img.setImageResource(R.mipmap.router_bind_download_img);
            holder.txt.setText(global.getCurActivity().getString(R.string.router_scan_download) + device.getName());
        } else {
            holder.img.setImageResource(R.mipmap.router_bind_router_img);
            holder.txt.setText(global.getCurActivity().getString(R.string.router_scan_router) + device.getName());
        }
        // Only the arrow image is clickable, not the whole row. The listener is read at click
        // time, so it may be set after binding.
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView txt;
        public ImageView go;
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.routerScanDeviceItemImg);
            txt = (TextView) itemView.findViewById(R.id.routerScanDeviceItemTxt);
            go = (ImageView) itemView.findViewById(R.id.routerScanDeviceItemGo);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Device device);
    }
}
