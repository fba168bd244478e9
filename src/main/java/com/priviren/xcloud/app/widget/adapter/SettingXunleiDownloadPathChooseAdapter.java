/*
 * Shows storage cards in a ListView with name, free and total space, a usage bar and a mark on the
 * card chosen as download path, and handles taps on those rows. A tap while connected marks only
 * the tapped card as chosen and tells the hosting SettingDownloadOptionsActivity about a newly
 * chosen one. A ThreadManager task then stores the card's path through setThunder_download_path in
 * the user's SettingModel and copies it into Global. Without a connection a tap only shows an
 * offline toast. List updates are posted to the UI thread through the Activity context.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.widget.activity.SettingDownloadOptionsActivity;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.datebases.SettingDBHelper;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.FileUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both data adapter and click listener of the ListView passed to the constructor.
 */
public class SettingXunleiDownloadPathChooseAdapter extends BaseAdapter implements IAdapterInterface,AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The empty default keeps count and view calls working for a null argument; a non-null
	 * argument is held by reference, so the adapter and its caller share one list.
	 */
	private List<TFCard> tfCards = new ArrayList<TFCard>();
	private ListView downloadPathList;
	
	public SettingXunleiDownloadPathChooseAdapter(Context context, List<TFCard> tfCards, ListView downloadPathList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.downloadPathList = downloadPathList;
		this.downloadPathList.setOnItemClickListener(this);
		if (tfCards != null) {
			this.tfCards = tfCards;
		}
	}
	
	@Override
	public int getCount() {
		return tfCards == null ? 0 : tfCards.size();
	}

	@Override
	public Object getItem(int position) {
		return tfCards != null ? tfCards.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_download_options_item, parent, false);
		}
		ViewHolder holder = getViewHolder(convertView);
		TFCard tfCard = tfCards.get(position);
		// A card with zero size still gets its name, text and mark; only the usage bar is skipped
		// for it.
		if (tfCard != null) {
			holder.setDiskNameText(tfCard.getName());
			String[] totalFormat = FileUtil.getDiskUnitFormat(tfCard.getSize() *1024);
            String[] freeFormat = FileUtil.getDiskUnitFormat(tfCard.getFree() *1024);
			holder.setDiskSizeText(String.format(context.getString(R.string.setting_download_path_disk), freeFormat[0]+freeFormat[1], totalFormat[0]+totalFormat[1]));
            holder.setChooseState(tfCard.isXunleiDownloadPath());
            // Long arithmetic truncates, e.g. total 1000 and free 300 give 700 * 100 / 1000 = 70,
            // while free 996 gives 400 / 1000 = 0, so small usage shows as an empty bar.
            long free = tfCard.getFree();
            long total = tfCard.getSize();
            // Keeps a zero total from reaching the long division, which would throw
            // ArithmeticException.
            if (total != 0) {
                holder.getDiskSizeProgressBar().setProgress((int) ((total - free) * 100 / total));
            }
		}
		return convertView;
	}
	
	/**
	 * Returns the holder cached in the view's tag, or builds one whose constructor stores itself
	 * there.
	 */
	private ViewHolder getViewHolder(View convert) {
		ViewHolder holder = (ViewHolder) convert.getTag();
		if (holder == null) {
			holder = new ViewHolder(convert);
		}
		return holder;
	}
	
	class ViewHolder {
        TextView diskName;
        TextView diskSize;
        ImageView choicePathBox;
        ProgressBar diskSizeProgressBar;
        
        public ViewHolder(View convert) {
        	diskName = (TextView) convert.findViewById(R.id.diskName);
        	diskSize = (TextView) convert.findViewById(R.id.diskSize);
        	choicePathBox = (ImageView) convert.findViewById(R.id.choicePathBox);
        	diskSizeProgressBar = (ProgressBar) convert.findViewById(R.id.diskSizeProgressBar);
           
            // Storing the holder as the tag is what lets getViewHolder find it again for recycled
            // rows.
            convert.setTag(this);
        }

        public ProgressBar getDiskSizeProgressBar() {
            return diskSizeProgressBar;
        }

        public void setDiskNameText(String text) {
            diskName.setText(text);
        }

        public void setDiskSizeText(String text) {
            diskSize.setText(text);
        }

        /**
         * GONE removes the mark from the layout; the selected drawable is decoded into a new
         * bitmap on each call that marks a row chosen.
         */
        @SuppressWarnings("deprecation")
		public void setChooseState(boolean chose) {
            if (chose) {
                choicePathBox.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.selected));
                choicePathBox.setVisibility(View.VISIBLE);
            } else {
            	choicePathBox.setVisibility(View.GONE);
            }
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a connection the selection is left unchanged and only the offline toast is
		// shown.
		if(Global.getInstance().isConnected()){
			if(tfCards != null && !tfCards.isEmpty()){
				for (int i = 0, size = tfCards.size(); i < size; i ++){
					// All other rows are cleared in the same pass, so only the tapped card stays
					// chosen.
					if(i == position){
						// A tap on the already chosen card skips the activity refresh but still
						// runs the save and list refresh below.
						if(!tfCards.get(i).isXunleiDownloadPath()){
							tfCards.get(i).setIsXunleiDownloadPath(true);
							((SettingDownloadOptionsActivity)context).refreshXunleiPathUI(tfCards.get(position).getName());
						}
					}else{
						tfCards.get(i).setIsXunleiDownloadPath(false);
					}
				}
				// The path is saved in a ThreadManager task; the list refresh right after does not
				// wait for it.
				saveDataTOSQLAndGlobal(tfCards.get(position).getXunleiPath());
				updateUI();	
				//统计数据
				UMengManager.setUMengSatisticsCount(context,48,67);
			}
		}else {
			XToast.showToast(R.string.setting_cur_router_offline, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Loads the user's SettingModel or creates one with that user id, sets the path, saves it,
	 * then copies the path into Global under the Global lock; a DbException is printed and leaves
	 * Global unchanged, and the helper is closed either way.
	 */
	private void saveDataTOSQLAndGlobal(final String xunleiPath){
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                SettingDBHelper settingHlper = new SettingDBHelper(context);
                SettingModel settings;
                try {
                    settings = settingHlper.getSettingInfo(Global.getInstance().getUser().getUserId());
                    if(settings != null){
                        settings.setThunder_download_path(xunleiPath);
                    }else {
                        settings = new SettingModel();
                        settings.setUser_id(Global.getInstance().getUser().getUserId());
                        settings.setThunder_download_path(xunleiPath);
                    }
                    settingHlper.saveOrUpdate(settings);
                    synchronized (Global.getInstance()) {
                    	Global.getInstance().setXunleiDownloadPath(xunleiPath);
					}
                } catch (DbException e) {
                    e.printStackTrace();
                }finally{
                	settingHlper.close();
                }
            }
        });
	}

	@Override
	public void updateUI() {
		Activity activity = (Activity) context;
		// The context must be an Activity; posting the refresh to its UI thread lets callers on
		// any thread use this method.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The cast is unchecked, so wrong element types only surface when getView reads a
				// row.
				tfCards.addAll((List<TFCard>)dataListTemp);
				notifyDataSetChanged();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tfCards.clear();
				tfCards.addAll((List<TFCard>)dataListTemp);
				// The callback runs after the list is replaced and before the views are refreshed.
				if(callback != null){
					callback.call();
				}
				notifyDataSetChanged();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A null list leaves the adapter empty; clearDataAndUpdateUI passes null to get
				// that.
				tfCards.clear();
				if (dataListTemp != null) {
					tfCards.addAll((List<TFCard>)dataListTemp);
				}
				notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void clearDataAndUpdateUI() {
		setDataAndUpdateUI(null);
	}
}
