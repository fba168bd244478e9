/*
 * Shows a vertical list of device rows built from a list of Device objects, reusing row views
 * through a stack cache. setItemData binds each Device to a child row, adding rows from the cache
 * or by inflating, or moving surplus rows back into the cache, and records how many rows were
 * added or removed since the last call. onMeasure sums child heights and, when that count is
 * non-zero, grows or shrinks the parent's layout height by the count times the last recorded row
 * height, then resets the count. onLayout stacks the children top to bottom. removeDevice edits
 * the stored list and rebinds it, and clicks on inflated rows reach the registered listener with
 * the row's Device tag.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class RouterItemsLinearLayout extends LinearLayout implements View.OnClickListener{
	/**
	 * Detached row views kept for reuse; setItemData pushes the rows it drops and getItemChidView
	 * pops them.
	 */
	private Stack<View> itemCache = new Stack<>();
	/**
	 * Row count from the previous setItemData call, used to compute changeItemCount.
	 */
	private int curChildCount = 0;
	/**
	 * Height of the last row popped from the cache, as measured before it was detached; onMeasure
	 * multiplies it by changeItemCount.
	 */
	private int curChildHeight = 0;
	/**
	 * Signed difference between the new and previous row counts, e.g. going from 3 devices to 5
	 * gives 2; onMeasure consumes it and sets it back to 0.
	 */
	private int changeItemCount;
	/**
	 * Stays null in the layout editor because init skips inflation there.
	 */
	private LayoutInflater inflater;
	/**
	 * Shared with removeDevice, which edits this list on the UI thread before calling
	 * setItemData.
	 */
	private volatile List<Device> source;
	/**
	 * Callback for row clicks, given the clicked row and the Device bound to it as its tag.
	 */
	public interface OnItemClickListener{
		void onItemClcik(View v,Device device);
	}
	private OnItemClickListener l;
	public void setOnItemClickListener(OnItemClickListener l){
		this.l = l;
	}
	@Override
	public void onClick(View v) {
		// The tag was set by setItemData, so it is the Device shown in this row; l must be set
		// before any row is clicked.
		Device device = (Device)v.getTag();
		l.onItemClcik(v, device);
	}
	public RouterItemsLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public RouterItemsLinearLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context){
		if(!isInEditMode())
			inflater = LayoutInflater.from(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int wm = MeasureSpec.getMode(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hm = MeasureSpec.getMode(heightMeasureSpec);
		int childCount = getChildCount();
		int childH = 0;
		for(int i = 0;i<childCount;i++){
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			//求高度总和
			childH+=child.getMeasuredHeight();
		}
		
		// Width is the spec size whatever its mode, and height is the sum of the child heights.
		setMeasuredDimension(w, childH);
		
		// The parent must be a ViewGroup; its height is adjusted here so the container around this
		// list follows the row count.
		ViewGroup group = (ViewGroup)getParent();

		//重新设置父控件的高度
		if(changeItemCount!=0){
			// Example: parent measured at 400px, two rows added, row height 150px gives a parent
			// height of 700px. The count is reset before requestLayout so the next measure pass
			// does not apply the same delta again.
			group.getLayoutParams().height = group.getMeasuredHeight()+changeItemCount*curChildHeight;
			changeItemCount = 0;
			group.requestLayout();
		}
		System.out.println("group.getMeasuredHeight()==="+group.getMeasuredHeight());
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int childCount = getChildCount();
		for(int i = 0;i<childCount;i++){
			View child = getChildAt(i);
			int l2 = l;
			// Each child is placed at its own height times its index, which stacks rows edge to
			// edge when all rows share one height: rows 60px tall go at 0, 60 and 120.
			int t2 = child.getMeasuredHeight()*i;
			
			int r2 = r;
			int b2 = t2+child.getMeasuredHeight();
			
			child.layout(l2, t2, r2, b2);
		}
	}
	/**
	 * Pops a cached row when the stack is non-empty, detaching it from any old parent, and
	 * otherwise inflates item_ruter_device_info with this view as its click handler.
	 * curChildHeight is updated only when the stack was non-empty.
	 */
	public View getItemChidView(){
		View v;
		if(itemCache!=null&&!itemCache.isEmpty()){
			v = itemCache.pop();
			if(v!=null){
				// A view can have only one parent, so addView would throw if the popped row were
				// still attached.
				if(v.getParent()!=null){
					((ViewGroup)v.getParent()).removeView(v);
				}
				curChildHeight = v.getMeasuredHeight();
			}else{
				v = (ViewGroup)inflater.inflate(R.layout.item_ruter_device_info, null);
				v.setOnClickListener(this);
				curChildHeight = v.getMeasuredHeight();
			}
		}else{
			v = (ViewGroup)inflater.inflate(R.layout.item_ruter_device_info, null);
			v.setOnClickListener(this);
		}
		return v;
	}
	/**
	 * Text colours of the name field, captured once so a reused row that showed the grey offline
	 * colour can be restored.
	 */
	private ColorStateList mTVDefaultColor =  null;
	/**
	 * With no more devices than rows, it rebinds the first rows and moves the rest into the cache;
	 * with more devices, it rebinds the existing rows and appends rows from getItemChidView. A
	 * null or empty list moves every row to the cache and leaves source unchanged.
	 */
	public void setItemData(List<Device> states){
		
		// Computed before curChildCount is overwritten, with null counting as zero rows.
		changeItemCount = (states!=null?states.size():0)-curChildCount;
		curChildCount = states!=null?states.size():0;
		
		int count = getChildCount();
		if(states!=null&&!states.isEmpty()){
			android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);;
			int dataCount = states.size();
			if(dataCount<=count){
				for(int i = 0;i<count;i++){
					if(i<dataCount){
						Device D = states.get(i);
						View item = getChildAt(i);
						item.setTag(D);
						ImageView curDevice = (ImageView)item.findViewById(R.id.curDevice);
						TextView tv = (TextView)item.findViewById(R.id.routerName);
						if(mTVDefaultColor==null){
							mTVDefaultColor = tv.getTextColors();
						}
						
						// The current-device marker is INVISIBLE rather than GONE, so it keeps its
						// space and the names stay aligned.
						curDevice.setBackgroundResource(R.drawable.selected);
						if(D.isCurDevice()){
							curDevice.setVisibility(View.VISIBLE);
						}else{
							curDevice.setVisibility(View.INVISIBLE);
						}
						if(D.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER){
							if(!TextUtils.isEmpty(D.getMac())){
								// After the dashes are removed, characters 8 to 11 are used:
								// "AA-BB-CC-DD-EE-FF" becomes "AABBCCDDEEFF" and gives "EEFF". The
								// stripped MAC needs at least 12 characters, or substring throws
								// StringIndexOutOfBoundsException.
								String info = D.getMac().replaceAll("-", "").substring(8, 12);
								String downLoadName = getResources().getString(R.string.router_download_name);
								tv.setText(String.format(downLoadName, info));
							}else{
								tv.setText(D.getName());
							}
							// The grey offline colour and icon are set for an offline downloader
							// and cleared otherwise, since rows are reused.
							if(D.getDeviceOnlineStatus() == DeviceStateCode.DeviceOnlineStatus.OFFLINE){
								item.findViewById(R.id.imgOffline).setVisibility(View.VISIBLE);
								tv.setTextColor(Color.argb(255, 0x99, 0x99, 0x99));
							}else{
								item.findViewById(R.id.imgOffline).setVisibility(View.GONE);
								tv.setTextColor(mTVDefaultColor);
							}
						}else{
							tv.setText(D.getName());
							item.findViewById(R.id.imgOffline).setVisibility(View.GONE);
							tv.setTextColor(mTVDefaultColor);
						}
					}else{
						// surplus children shift down to index dataCount as each one is removed
						View extra = getChildAt(dataCount);
						// Pushed before removal so the row can be reused later by getItemChidView.
						itemCache.push(extra);
						removeView(extra);
					}
				}
			}else{
				for(int i = 0;i<dataCount;i++){
					View item;
					if(i<count){
						item = getChildAt(i);
					}else{
						//加载缓存
						item = getItemChidView();
						// Appended rows fill the width and wrap their own height.
						addView(item,layoutParams);
					}
					//赋值
					Device D = states.get(i);
					item.setTag(D);
					//更新视图
					ImageView curDevice = (ImageView)item.findViewById(R.id.curDevice);
					TextView tv = (TextView)item.findViewById(R.id.routerName);
					if(mTVDefaultColor==null){
						mTVDefaultColor = tv.getTextColors();
					}
					
					curDevice.setBackgroundResource(R.drawable.selected);
					if(D.isCurDevice()){
						curDevice.setVisibility(View.VISIBLE);
					}else{
						curDevice.setVisibility(View.INVISIBLE);
					}
					if(D.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER){
						if(!TextUtils.isEmpty(D.getMac())){
							String info = D.getMac().replaceAll("-", "").substring(8, 12);
							String downLoadName = getResources().getString(R.string.router_download_name);
							tv.setText(String.format(downLoadName, info));
						}else{
							tv.setText(D.getName());
						}
						if(D.getDeviceOnlineStatus() == DeviceStateCode.DeviceOnlineStatus.OFFLINE){
							item.findViewById(R.id.imgOffline).setVisibility(View.VISIBLE);
							tv.setTextColor(Color.argb(255, 0x99, 0x99, 0x99));
						}else{
							item.findViewById(R.id.imgOffline).setVisibility(View.GONE);
							tv.setTextColor(mTVDefaultColor);
						}
					}else{
						tv.setText(D.getName());
						item.findViewById(R.id.imgOffline).setVisibility(View.GONE);
						tv.setTextColor(mTVDefaultColor);
					}
				}
				
			}
			
			//布局刷新
			if(states!=null&&!states.isEmpty()){
				// Sets this view's requested height to 50.5dp per row, e.g. 4 devices at density 2
				// gives 4 × 101 = 404px, while onMeasure still reports the summed child heights.
				float hegth = ScreenUtils.dp2px(getContext(), 50.5f);
				ViewGroup.LayoutParams Params = getLayoutParams();   
				Params.height =   (int)(states.size() * hegth);
			}
			 // Stored only for a non-empty list; removeDevice, getSouce and getItemCount read it.
			 source = states;
			requestLayout();
		}else{
			for(int i = 0;i<count;i++){
				// Rows go into the cache in index order, so the last row is popped first when
				// reused.
				itemCache.push(getChildAt(i));
			}
			removeAllViews();
			requestLayout();
		}
	}
	/**
	 * Removes every entry whose UUID matches, so duplicates all go. It edits the shared list in
	 * place and redraws, both on the UI thread.
	 */
	public void removeDevice(final Device device){
		// Does nothing when source is null or empty; the list is edited inside the posted
		// Runnable, not on the calling thread.
		if(device != null && source!=null && source.size()>0){
			ThreadUtils.runOnUIThread(new Runnable() {
				
				@Override
				public void run() {
					Iterator<Device> iterrator = source.iterator();
					while(iterrator.hasNext()){
						Device item = iterrator.next();
						// Matches by UUID value, not by object identity.
						if(item.getUUID().equals(device.getUUID())){
							iterrator.remove();
						}
					}
					// If every device was removed, setItemData gets an empty list and clears the
					// rows, and source keeps referring to that now-empty list.
					setItemData(source);
					
				}
			});
		}
	}
	/**
	 * Returns the stored list itself, so edits by a caller also change what removeDevice and
	 * getItemCount see.
	 */
	public List<Device> getSouce() {
		return source;
	}
	
	public int getItemCount(){
		return source!=null?source.size():0;
	}
}
