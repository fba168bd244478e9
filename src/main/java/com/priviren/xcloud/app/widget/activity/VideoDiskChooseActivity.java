/*
 * Lets the user pick a storage disk for offline download tasks passed in through the intent.
 * initView reads the tasks, sums their sizes for display, filters the global disk list to working
 * disks that have a download path, and builds one radio button per disk. A storage-change listener
 * refilters the list and rebuilds the buttons through Divider. Checking a button stores that
 * disk's path and sets isChooseState, which the download button requires.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnStorageListChangeListener;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.FileUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择离线下载磁盘
 */
public class VideoDiskChooseActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private TextView video_tv_size, mVideoChoiceMsgTv;
	private Button downloadButton;
	private RadioGroup choosefloadRadioGroup;
	private XAlertDialog mAlertDialog;
	/**
	 * Selectors passed to getDiskList and Divider: 1 builds the radio buttons for the first time,
	 * 2 rebuilds existing ones.
	 */
	private final int INITRadioGroup = 1;
	private final int FRESHRadioGroup = 2;
	private final int SUCCESS_TIP_DRAWABLE = 1;
	private final int FAIL_TIP_DRAWABLE = 2;
	private final int NO_TIP_DRAWABLE = -1;
	/**
	 * Set true when the intent carries "addurl" or "localBTPath", and false for a "datalist"
	 * intent.
	 */
	private boolean isDownloadBT = false;
	/**
	 * Working disks with a non-empty download path; each button's id is its index here, which
	 * onCheckedChanged uses to look up the chosen disk.
	 */
	private List<TFCard> historyTfCardList = new ArrayList<TFCard>();
	private OnStorageListChangeListener storageListener;
	/**
	 * path receives the chosen disk's download directory once a radio button is checked.
	 */
	private String path = "", 
				   fileName = "",
				   localBTPath = "";
	private boolean hasBTpath = false;
	/**
	 * Gates the download button; reset to false on every refresh so a stale choice is never kept.
	 */
	private boolean isChooseState  = false;
	// 任务列表
	private ArrayList<HashMap<String, String>> taskDataList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_choice_folder);
		setToolbarTitle(R.string.video_choose_folder);
		initView();

	}

	public void initView() {
		context = this;
		video_tv_size = (TextView) findViewById(R.id.video_tv_size);
		downloadButton = (Button) findViewById(R.id.downloadButton);
		downloadButton.setOnClickListener(this);
		mVideoChoiceMsgTv = (TextView) findViewById(R.id.mVideoChoiceMsgTv); 
		choosefloadRadioGroup = (RadioGroup) findViewById(R.id.choosefloadRadioGroup);
		
		// Intent extras can combine: "datalist" entries come first, and an "addurl" task is
		// appended after them.
		taskDataList.clear();
		if (getIntent().hasExtra("datalist")) {
			isDownloadBT = false;
			taskDataList.addAll((ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("datalist"));
		}
		/** 利用迅雷下载界面先添加任务 */
		if (getIntent().hasExtra("addurl")) {
			isDownloadBT = true;
			HashMap<String, String> map = new HashMap<String, String>();
			// An empty size means this task is skipped when the total size is summed below.
			map.put("size", "");
			map.put("url", getIntent().getStringExtra("addurl"));
			taskDataList.add(map);
		}
		/** 利用迅雷下载*.torrent文件先添加任务 */
		if (getIntent().hasExtra("localBTPath")) {
			isDownloadBT = true;
			localBTPath = getIntent().getStringExtra("localBTPath");
			fileName = getIntent().getStringExtra("fileName");
			hasBTpath = true;
		}
		double totalSize = 0;
		DecimalFormat df2 = new DecimalFormat("###.00");
		int count = taskDataList.size();
		// Each size ends in a unit letter: "M" counts as megabytes, and any other letter is
		// treated as gigabytes and multiplied by 1024. Example: "700M" and "1.5G" give 700 + 1536
		// = 2236 MB.
		for (int i = 0; i < count; i++) {
			String size_ = taskDataList.get(i).get("size");
			if (size_ != null && size_.length() > 0) {
				String size = size_.substring(0, size_.length() - 1);
				if (size_.substring(size_.length() - 1).equals("M")) {
					totalSize += Double.parseDouble(size);
				} else {
					// 单位是G，已M为单位统计文件总大小
					totalSize += Double.parseDouble(size) * 1024;
				}
			}
		}
		// Over 1024 MB the total is shown in G with two decimals, so 2236 becomes "2.18 G". A
		// smaller non-zero total is shown as the raw double, such as "700.0 M". A zero total
		// leaves the text unchanged.
		if (totalSize > 1024) {
			totalSize = totalSize / 1024;
			video_tv_size.setText(df2.format(totalSize)+" G");
		} else if (totalSize != 0) {
			video_tv_size.setText(totalSize+" M");
		}
		/** 从种子文件添加下载任务 */
		if(hasBTpath) {
			Spanned html = Html.fromHtml("1");
			mVideoChoiceMsgTv.setText(html);
		}else {
			/** 从迅雷的离线下载添加任务 */
			String str = String.format(getString(R.string.video_home_item_choice_msg), taskDataList.size()); 
			Spanned html = Html.fromHtml(str);
			mVideoChoiceMsgTv.setText(html);
		}
		
		//获取磁盘列表，并初始化用于显示磁盘列表的RadioGroup
		historyTfCardList.clear();
		int size = Global.getInstance().getHistoryTfCardList().size();
		for (int i = 0; i < size; i++) {
			// Keeps only disks in WORKING status whose download path is non-null and non-empty;
			// the storage listener below applies the same filter.
			if (Global.getInstance().getHistoryTfCardList().get(i).getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.WORKING
					&& Global.getInstance().getHistoryTfCardList().get(i).getXunleiPath()!=null&&!Global.getInstance().getHistoryTfCardList().get(i).getXunleiPath().isEmpty()) {
				historyTfCardList.add(Global.getInstance().getHistoryTfCardList().get(i));
			}
		}
		getDiskList(INITRadioGroup);
		
		// The listener is kept in a field so onDestroy can unregister the same instance.
		Global.getInstance().registerOnStorageChangedListener(storageListener = new OnStorageListChangeListener() {
			
			@Override
			public void storageListChange(List<TFCard> preList, List<TFCard> curList) {
				List<TFCard> mList = new ArrayList<TFCard>();
				int size = curList.size();
				for (int i = 0; i < size; i++) {
					if (curList.get(i).getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.WORKING
							&& curList.get(i).getXunleiPath()!=null&&!curList.get(i).getXunleiPath().isEmpty()) {
						mList.add(curList.get(i));
					}
				}
				historyTfCardList.clear();
				historyTfCardList.addAll(mList);
				// Rebuilds with the refresh selector because buttons from the first build already
				// exist in the group.
				getDiskList(FRESHRadioGroup);
			}
		});
	}
	
	/**
	 * An empty list only shows a toast for 3000 ms and leaves the radio group untouched; a
	 * non-empty list is drawn through Divider.
	 */
	public void getDiskList(int index){
		if (historyTfCardList != null) {
			if (historyTfCardList.size() > 0) {
				Divider(index);
			}else {
				XToast.showToast(R.string.xunlei_add_disk_first, 3000);
			}
		}
	}
	
	public void refreshRadioGroup () {
		isChooseState = false;
		int size = historyTfCardList.size();
		int count = choosefloadRadioGroup.getChildCount();
		// Loops over the larger of the disk count and the current button count. Example: 3
		// existing buttons and 2 disks give 3 passes, so buttons 0 and 1 are replaced and the view
		// with id 2 is hidden.
		int index = count <= size ? size : count;
		/** 根据磁盘数量，来刷新RadioButton内容 */
		for (int i = 0; i < index; i++) {
			if(i < size) {
				//移除旧的RadioButton
				if(i < choosefloadRadioGroup.getChildCount()){
					// The old button at position i is removed and the new one inserted at the same position.
					choosefloadRadioGroup.removeViewAt(i);
				}
				//根据列表设置RadioButton内容
				String[] diskZize = FileUtil.getDiskUnitFormat(historyTfCardList.get(i).getFree() * 1024L);
				String itmename = historyTfCardList.get(i).getXunleiPath() + "  (" + diskZize[0] + diskZize[1] + ")";
				RadioButton tempButton = new RadioButton(this);
				// The id equals the list index, so checkedId maps straight to historyTfCardList.
				tempButton.setId(i);
				tempButton.setPadding(dp2px(15), 0, 0, 0);
				tempButton.setText(itmename);
				tempButton.setButtonDrawable(R.drawable.video_add_folder_selector);
				tempButton.setTextSize(14.0f);
				tempButton.setTextColor(getResources().getColor(R.color.global_tv_color));
				// Inserting at index i keeps the new button in the slot of the removed one, so
				// button order follows list order.
				choosefloadRadioGroup.addView(tempButton, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) tempButton.getLayoutParams();
				layoutParams.setMargins(dp2px(15), dp2px(25), 0, 0);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				tempButton.setLayoutParams(layoutParams);
			}else {
				((RadioButton) findViewById(i)).setVisibility(View.INVISIBLE);
			}
		}
		choosefloadRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The bounds check ignores checked ids that have no entry in the current list.
				if (historyTfCardList != null && checkedId < historyTfCardList.size()) {
					isChooseState = true;
					// The chosen directory is always the disk's download path plus "/TDDOWNLOAD".
					path = historyTfCardList.get(checkedId).getXunleiPath() + "/TDDOWNLOAD";
					Toast.makeText(VideoDiskChooseActivity.this, path, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 初始化用于显示磁盘列表的RadioGroup
	 */
	public void initRadioGroup() {
		if (historyTfCardList != null) {
			//根据列表设置RadioButton内容	
			int size = historyTfCardList.size();
			for (int i = 0; i < size; i++) {
				String[] diskZize = FileUtil.getDiskUnitFormat(historyTfCardList.get(i).getFree() * 1024L);
				String itmename = historyTfCardList.get(i).getXunleiPath() + "  (" + diskZize[0] + diskZize[1] + ")";
				RadioButton tempButton = new RadioButton(this);
				tempButton.setId(i);
				tempButton.setPadding(dp2px(15), 0, 0, 0);
				tempButton.setText(itmename);
				tempButton.setButtonDrawable(R.drawable.video_add_folder_selector);
				tempButton.setTextSize(14.0f);
				tempButton.setTextColor(getResources().getColor(R.color.global_tv_color));
				// Unlike the refresh path, buttons are appended in list order, so this is meant
				// for an empty group.
				choosefloadRadioGroup.addView(tempButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) tempButton.getLayoutParams();
				layoutParams.setMargins(dp2px(15), dp2px(25), 0, 0);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				tempButton.setLayoutParams(layoutParams);
			}
		}
		choosefloadRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (historyTfCardList != null && checkedId < historyTfCardList.size()) {
					isChooseState = true;
					path = historyTfCardList.get(checkedId).getXunleiPath() + "/TDDOWNLOAD";
					Toast.makeText(VideoDiskChooseActivity.this, path, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 检测返回键是否被按下监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity closes on Back; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// All buttons are removed before finishing, so no stale disk entries remain in the
			// group.
			choosefloadRadioGroup.removeAllViews();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, so the global store stops calling back into
		// this finished activity.
		Global.getInstance().unRegisterStorageChangedListener(storageListener);
	}

	/**
	 * Runs the build inside runOnUiThread so the radio group is changed only on the UI thread,
	 * whichever thread calls getDiskList. Any selector other than the two constants does nothing.
	 */
	public void Divider(final int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (i) {
				case INITRadioGroup:
					initRadioGroup();
					break;
				case FRESHRadioGroup:
					refreshRadioGroup();
					break;
				}
			}
		});
	}
	
	/**
	 * dp转换为像素
	 * @param source
	 * @return
	 */
	public int dp2px(int source) {
		// The converted value is cast to int, which truncates any fraction of a pixel.
		return (int) ScreenUtils.dp2px(this, source);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloadButton:
			// A download cannot start until a disk has been checked since the last build of the
			// radio group.
			if (!isChooseState) {
				Toast.makeText(this, R.string.xunlei_chooseDiskfirst, Toast.LENGTH_SHORT).show();
				return;
			}
			
			break;
		default:
			break;
		}
	}
	
}
