/*
 * Backs a ListView of router plugins that are not installed yet, with an install button on each
 * row. A click checks the network, the router connection and the storage disk flagged by
 * getxSource. It then shows a cancelable dialog and starts one background thread. That thread asks
 * the router to install the plugin and polls its status until it succeeds or times out. The result
 * is posted back through the handler, a toast is shown and the fragment is asked to refresh. All
 * list changes go through the same handler before notifyDataSetChanged is called.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.tools.CheckDiskFormat;
import com.priviren.xcloud.app.tools.DialogHelper;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.fragment.Setting_Uninstalled_Plugin_lst_Fragment;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.PluginInfoModel;
import com.priviren.xcloud.model.routerubus.PluginStatusResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingUnIntalledPluginAdapter extends BaseAdapter{

	private Context mContext;

	private LayoutInflater mInflater;
	private ListView mPluginLstView;

	/**
	 * Created with no arguments, so it is bound to the looper of the thread that builds the
	 * adapter; list edits and install results are posted through it.
	 */
	private Handler handler = new Handler();

	private Setting_Uninstalled_Plugin_lst_Fragment fragment = null;

	/**
	 * Only one install runs at a time: onClick starts no new thread while this one is alive, and
	 * cancelling the dialog interrupts it.
	 */
	private Thread mPluginInstallThread;

	private List<PluginInfoModel> mUnstalledPluginLst;

	/**
	 * Built lazily on the first allowed install and reused for every later one.
	 */
	private XAlertDialog dialog = null;

	/**
	 * Passed as the duration to each toast below and never changed in this class.
	 */
	private int mToastTime = 0;
	
	/**
	 * While true, rows that fall to the remote-icon case skip loading, so a recycled row keeps
	 * whatever image it showed before.
	 */
	private boolean mScrollState = false;

	public SettingUnIntalledPluginAdapter(Context context,
			ListView lstView,Setting_Uninstalled_Plugin_lst_Fragment fragment) {

		// Context and fragment are kept only when non-null; the list always starts empty.
		if (context != null) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		if (fragment != null) {
			this.fragment = fragment;
		}
		mUnstalledPluginLst = new ArrayList<PluginInfoModel>();
		mPluginLstView = lstView;
	}
	
	public void setScrollState(boolean scrollState) {
		this.mScrollState = scrollState;
	}

	public class ViewHolder {
		public ImageView roundHead;
		public TextView title;
		public TextView subTitle;
		public Button btnOk;
	}

	@Override
	public int getCount() {
		return mUnstalledPluginLst != null && !mUnstalledPluginLst.isEmpty() ? mUnstalledPluginLst
				.size() : 0;
	}

	@Override
	public PluginInfoModel getItem(int position) {
		return mUnstalledPluginLst != null && !mUnstalledPluginLst.isEmpty()
				&& position < mUnstalledPluginLst.size() ? mUnstalledPluginLst
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position out of range returns convertView untouched, which may be null.
		if (position >= 0 && position < getCount()) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_setting_router_plugin, parent, false);

				viewHolder.roundHead = (ImageView) convertView
						.findViewById(R.id.imgHead);

				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tvPluginName);

				viewHolder.subTitle = (TextView) convertView
						.findViewById(R.id.tvPluginSubTitle);

				viewHolder.btnOk = (Button) convertView
						.findViewById(R.id.btnOk);
				// The listener is attached once per inflated row; it learns which plugin was
				// clicked from the button's tag, not from the position.
				viewHolder.btnOk.setOnClickListener(onClickListener);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PluginInfoModel dataModel = getItem(position);
			if (dataModel != null && viewHolder != null) {
				viewHolder.title.setText(dataModel.getApp_name());
				viewHolder.subTitle.setText(dataModel.getRecommendation());
				viewHolder.btnOk.setTag(dataModel.getSize());
				// This tag replaces the size string set just above; onClick casts it back to
				// PluginInfoModel.
				viewHolder.btnOk.setTag(dataModel);
				viewHolder.roundHead.setTag(R.id.image_tag, dataModel.getApp_id());
				// 加载图片
				String localImgUrl = Global.getInstance().getImageCaheDir() + File.separator + dataModel.getApp_name();
				// Icon source, in order: a cached file named after the app; a bundled mipmap when
				// the name contains the resource string; otherwise the icon URL, only if it is
				// non-empty and the list is not scrolling.
				File file = new File(localImgUrl);
				if(file.exists()) {
					BitmapTools.display(mContext, file, viewHolder.roundHead,
							R.drawable.plugin_fail);
				} else if (dataModel.getApp_name().contains(mContext.getResources().getString(R.string.setting_tools_name_huashengke))) {
					BitmapTools.displayCircle(mContext, R.mipmap.huashengke,
						localImgUrl, viewHolder.roundHead, R.drawable.plugin_fail);
				} else {
				    if (!TextUtils.isEmpty(dataModel.getIcon_url()) && !mScrollState) {
				    	BitmapTools.displayCircle(mContext, dataModel.getIcon_url(),
				    		localImgUrl, viewHolder.roundHead, R.drawable.plugin_fail);
				    }
				}
			}
		}
		return convertView;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run cheapest first, and each failure shows its own toast and stops the click.
			if (Global.getInstance().getNetworkType() == CommonCode.NetworkType.NONE) {
				XToast.showToast(mContext.getResources().getString(
						R.string.global_no_net), 1000);
				return;
			}
			if (!Global.getInstance().isConnected()) {
				XToast.showToast(mContext.getResources().getString(
						R.string.setting_install_net_error), 3000);
				return;
			}
			List<TFCard> tempDisks = StorageManager.getInstance().getUseableTfcardList(false,false,false);
			if (tempDisks.size()<=0) {		
				XToast.showToast(
						mContext.getResources().getString(R.string.setting_not_exist_disk_propmt), mToastTime);
				return;
			}
			try {
				final PluginInfoModel dataModel = (PluginInfoModel) v.getTag();
				// Size is parsed and divided by 1024 before it is compared with getFree, e.g.
				// "2048000" becomes 2000. A null model or a non-numeric size throws, and the catch
				// below shows the size-failed toast.
				long pluginSize = Long.parseLong(dataModel.getSize()) / 1024;
				boolean hssXSource = false;
				boolean isAllow = false;
				// only the first disk holding the xSource is checked
				for(TFCard item : tempDisks){
					if(item.getxSource()){
						hssXSource = true;
						// Read-only states open a format dialog on the current activity, while
						// full, other or broken states show toasts. WORKING needs free space
						// strictly above pluginSize, so free 2000 against size 2000 is refused.
						// Any other status leaves isAllow false and the click ends silently.
						if(item.getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.REDONLY||item.getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.FULL_AND_REDONLY){
							int resID;
							resID = R.string.download_tfcard_readonly;
							CheckDiskFormat.showDialog(Global.getInstance().getCurActivity(), resID);
							return;
						}else if(item.getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.FULL){
							XToast.showToast(
									mContext.getResources().getString(R.string.setting_disk_space_not_enough), mToastTime);
							return;
						}else if(item.getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.OTHER || item.getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.BROKEN){
							XToast.showToast(
									mContext.getResources().getString(R.string.string_sdcard_other), mToastTime);
							return;
						}else if(item.getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.WORKING){
							long currentFreeSpace = item.getFree();
							if (currentFreeSpace <= pluginSize) {
								XToast.showToast(
										mContext.getResources().getString(R.string.setting_disk_space_not_enough), mToastTime);						
								return;
							}
							isAllow = true;
						}
						break;
					}
				}
				// No disk flagged as xSource means nothing is mounted for plugins, so the mount
				// dialog is shown instead.
				if(!hssXSource){
					DialogHelper.diskMountDialog(mContext, R.string.opt_dialog_msg_widget);
					return;
				}
				
				
				if(isAllow){
					if(dialog == null && mContext !=null){
						XAlertDialog.Builder builder = new XAlertDialog.Builder(mContext);
						builder.setMessage(mContext.getResources().getString(R.string.setting_installing_plugin));
						dialog = builder.create();
						dialog.setCancelable(true);
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (mPluginInstallThread != null)
									mPluginInstallThread.interrupt();
							}
						});
					}
					// The dialog is shown before the alive check, so a second click during an
					// install only re-shows it.
					if (dialog != null) {
						dialog.show();
					}

					if (mPluginInstallThread != null && mPluginInstallThread.isAlive())
						return;

					mPluginInstallThread = new Thread(new Runnable() {
						@Override
						public void run() {
							InstallPlugin(dataModel.getApp_id());
						}
					});
					mPluginInstallThread.start();
				}
			} catch (Exception e) {
				XToast.showToast(
						mContext.getResources().getString(R.string.setting_get_plugin_size_failed), mToastTime);
			}
		}
	};

	/**
	 * Sends the install request, then sleeps 5 seconds before each status query. Polling stops on
	 * success (both status codes 0), on lost network, or once the 120-second deadline has passed.
	 * Because the deadline is checked after each poll, there are at most about 24 queries. An
	 * interrupt from cancelling, or any call failure, lands in the catch: there the dialog is
	 * dismissed and a log line written, with no toast or refresh.
	 */
	private void InstallPlugin(String pluginId) {

		try {
			{
				UBusAPI.setInstallPlugin(pluginId, true);

				long timeOut = System.currentTimeMillis()
						+ 120000L;
				boolean tempInstallResult = false;
				do {
					Thread.sleep(5000);
					if (Global.getInstance().getNetworkType() == CommonCode.NetworkType.NONE) {
						tempInstallResult = false;
						break;
					}
					PluginStatusResponse qureyResult = UBusAPI
							.queryPluginUpdateState(pluginId);
					if (qureyResult.getStatus() == 0
							&& qureyResult.getInstall_status().getStatus() == 0) {
						tempInstallResult = true;
						break;
					}
				} while (timeOut >= System.currentTimeMillis());

				// A final copy is needed so the anonymous Runnable can read the result.
				final boolean tempInstallResult1 = tempInstallResult;
				ThreadUtils.runOnUIThread(handler, new Runnable() {
					@Override
					public void run() {
						if(dialog != null)
							dialog.dismiss();
						if (fragment != null) {
							// With no network, no toast is shown, but the refresh below is still
							// scheduled.
							if(Global.getInstance().getNetworkType() != CommonCode.NetworkType.NONE){
								if (tempInstallResult1){
									XToast.showToast(R.string.setting_install_success, mToastTime);
								}else{
									XToast.showToast(R.string.setting_install_failed, mToastTime);
								}
							}
							// The refresh waits one second on a ThreadManager task;
							// fragment.updateUI runs on that task's thread, not through the
							// handler.
							ThreadManager.getInstance().excuteTask(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									fragment.updateUI();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						});
						}
					}
				});
			}
		} catch (Exception e) {
			if(dialog != null)
				dialog.dismiss();
			XLog.d("安装插件失败，调用接口发生异常");
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param dataListTemp
	 */
	public void setDataAndUpdateUI(final List<PluginInfoModel> dataListTemp) {
		// The new list is copied into the adapter's own list, so later changes to the caller's
		// list do not affect it. A null argument is ignored and the old rows stay.
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			@Override
			public void run() {
				if (dataListTemp != null) {
					mUnstalledPluginLst.clear();
					mUnstalledPluginLst.addAll(dataListTemp);
					notifyDataSetChanged();
				}
			}
		});
	}

	public void clearDataAndUpdateUI() {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			@Override
			public void run() {
				// Runs on the handler's thread so the clear and the notify reach the ListView
				// together.
				mUnstalledPluginLst.clear();
				notifyDataSetChanged();
			}
		});
	}

	public void removeItem(final int position) {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			@Override
			public void run() {
				// Positions at or past the current size, judged when the Runnable runs, are
				// skipped.
				if (mUnstalledPluginLst != null
						&& position < mUnstalledPluginLst.size()) {
					mUnstalledPluginLst.remove(position);
					notifyDataSetChanged();
				}
			}
		});
	}

	public void removeItem(final Object item) {
		ThreadUtils.runOnUIThread(handler, new Runnable() {
			@Override
			public void run() {
				if (mUnstalledPluginLst != null) {
					// Removes the first element equal to item; if there is none, the list is
					// unchanged but the view is still notified.
					mUnstalledPluginLst.remove(item);
					notifyDataSetChanged();
				}
			}
		});
	}
}
