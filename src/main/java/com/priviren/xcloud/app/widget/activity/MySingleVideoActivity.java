/*
 * Shows the videos of one item, named by the "sid" and "name" intent extras, and lets the user
 * select, reorder and delete them. onCreate reads the extras and views, wires the listeners, then
 * fetches the list on a ThreadManager worker. The result is handed back on the UI thread, where
 * initListData either builds the adapter and drag helper or shows the empty or failure layout. The
 * shared fields list and delInfo carry the data: list backs the adapter and stores each row's
 * selection flag, while delInfo holds the rows whose ids are being sent for deletion, so they can
 * be removed from list once the server agrees. menuState decides which options the popup shows and
 * what they do.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.MySingleVideoAdapter;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.app.widget.view.recycleciewhelper.SimpleItemTouchHelperCallback;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.xcloud.SingleNormalResponse;
import com.priviren.xcloud.model.xcloud.SingleVideoInfo;
import com.priviren.xcloud.model.xcloud.SingleVideoListResponse;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的单品下视频列表页
 */
public class MySingleVideoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values for menuState: TOORBAR_MENU marks a popup opened from the toolbar image, LIST_MENU
	 * one opened from a row's menu.
	 */
	public static final int TOORBAR_MENU = 1;
	public static final int LIST_MENU = 2;

	private String sid;// 单品id
	private MySingleVideoAdapter adapter;

	private XProgressDialog loadingDlg;
	private RecyclerView mySingleVideoList;
	private RelativeLayout loadFailLayout;
	private RelativeLayout deleteLayout;
	private RelativeLayout noDataLayout;
	private RelativeLayout contentLayout;

	private PopupWindow menuPop;

	private List<SingleVideoInfo> list;
	/**
	 * Rows queued for deletion. The delete bar fills it with every selected row, and a row menu
	 * fills it with that single row.
	 */
	private List<SingleVideoInfo> delInfo;

	/**
	 * True while rows show selection controls and the bottom delete bar is visible.
	 */
	private boolean isEditMode;
	/**
	 * Flipped by the toolbar text button and recomputed after each row selection; allSelect reads
	 * it to decide whether to mark or clear every row.
	 */
	private boolean isAllSelect;
	private String uid;
	private String singleName;
	private int menuState = TOORBAR_MENU;

	/**
	 * Created only when a load returns at least one row; onDragStartListener forwards drags to it.
	 */
	private ItemTouchHelper mItemTouchHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_single_video);
		init();
		initEvent();
		getVideoList();
	}

	private void init() {
		delInfo=new ArrayList<SingleVideoInfo>();

		Intent intent = getIntent();
		singleName = intent.getStringExtra("name");
		sid = intent.getStringExtra("sid");
		setToolbarTitle(singleName);

		
		contentLayout=(RelativeLayout)findViewById(R.id.contentLayout);
		loadFailLayout = (RelativeLayout) findViewById(R.id.loadFailLayout);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteLayout);
		noDataLayout = (RelativeLayout) findViewById(R.id.noDataLayout);
		TextView noDataText = (TextView) findViewById(R.id.noDataText);
		noDataText.setText(getString(R.string.my_single_video_nodata));
		mySingleVideoList = (RecyclerView) findViewById(R.id.mySingleVideoList);
		mySingleVideoList.setHasFixedSize(true);
		mySingleVideoList.setLayoutManager(new LinearLayoutManager(this));

		// With no logged-in user, uid stays null and that null is passed to the list request.
		if (Global.getInstance().getUser() != null) {
			uid = Global.getInstance().getUser().getUserId();
		}
	}

	private void initEvent() {
		setToolbarRightImg(R.mipmap.single_menu);
		setToolbarRightTxt(R.string.global_all_choose);
		showOnlyNavIconAndTitle();
		setToolbarRightTxtEvent(toolbarClick);
		setToolbarRightImgEvent(toolbarClick);

		deleteLayout.setOnClickListener(this);
		findViewById(R.id.btnFailRetry).setOnClickListener(this);

		setToolbarIconEvent(new View.OnClickListener() {
			public void onClick(View arg0) {
				// In edit mode the back icon only leaves edit mode: it hides the delete bar and
				// restores the menu image. Only outside edit mode does it close the screen.
				if (isEditMode) {
					isEditMode = false;
					deleteLayout.setVisibility(View.GONE);
					showToolbarRightImg();
					adapter.setEditMode(isEditMode);
					adapter.notifyDataSetChanged();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * 获取当前单品下视频列表
	 */
	private void getVideoList() {
		showProgressDialog();
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {

				// Runs on the worker thread; the view updates are posted back with runOnUiThread
				// because views may only be touched on the main thread.
				final SingleVideoListResponse response = XCloudAPI.getSingleVideoList(uid, sid);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						// An error code of "0" means success. A null response or any other code
						// shows the failure layout, whose retry button calls this method again.
						if (response != null && "0".equals(response.getErrorCode())) {
							list = response.getVideoList();
							initListData();
						} else {
							contentLayout.setVisibility(View.GONE);
							loadFailLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	/** 删除视频 */
	private void delete(final String delId) {
		// delId is either a comma-joined id string from the delete bar or one id from the
		// confirmation dialog. An empty string means nothing was selected, so only a toast is
		// shown.
		if (TextUtils.isEmpty(delId)) {
			XToast.showToast(R.string.video_delete_none_select, 3 * 1000);
		} else {
			if (NetWorkUtil.getNetStatus(this) == CommonCode.NetworkType.NONE) {
				XToast.showToast(R.string.global_no_net_tip, 3 * 1000);
			} else {
				showProgressDialog();
				ThreadManager.getInstance().excuteTask(new Runnable() {
					@Override
					public void run() {
						SingleNormalResponse res = XCloudAPI.deleteSingleVideo(sid, delId);
						// closeProgressDialog posts its own dismissal to the UI thread, so calling
						// it from this worker is allowed.
						closeProgressDialog();
						if (res.isSuccess()) {
							// Rows are dropped only when the request succeeded and the code is
							// "0". Any other code shows the server's message, and a failed request
							// shows the generic failure text.
							if (res.getErrorCode().equals("0")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// delInfo holds the same objects that were taken from
										// list, so removeAll drops exactly the rows whose ids were
										// sent.
										list.removeAll(delInfo);
										adapter.notifyDataSetChanged();
										delInfo.clear();
										XToast.showToast(R.string.delete_success, 3 * 1000);
									}
								});
							} else {
								XToast.showToast(res.getErrorMessage(), 3 * 1000);
							}
						} else {
							XToast.showToast(R.string.delete_fail, 3 * 1000);
						}
					}
				});
			}
		}
	}

	/** 加载列表数据 */
	private void initListData() {
		loadFailLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		// Each successful load, including one after a retry, builds a new adapter and a new
		// ItemTouchHelper. An empty list shows only the no-data layout.
		if (list.size() > 0) {
			contentLayout.setVisibility(View.VISIBLE);
			showToolbarRightImg();
			adapter = new MySingleVideoAdapter(this, list);
			adapter.setOnDragStartListener(onDragStartListener);
			adapter.setOnSelectListener(onSelectListener);
			adapter.setOnMenuClickListener(onMenuClickListener);
			adapter.setOnItemClickListener(onItemClickListener);
			mySingleVideoList.setAdapter(adapter);

			// The helper is driven by a callback built on the adapter, and drags are started
			// explicitly through onDragStartListener.
			ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
			mItemTouchHelper = new ItemTouchHelper(callback);
			mItemTouchHelper.attachToRecyclerView(mySingleVideoList);
		} else {
			loadFailLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 标题栏右侧按钮点击事件 */
	private View.OnClickListener toolbarClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two right-hand toolbar views are told apart by type: the image opens the toolbar
			// popup, and the text toggles select-all.
			if (v instanceof ImageView) {
				menuState=TOORBAR_MENU;
				showPopWindow();
			} else if (v instanceof TextView) {
				isAllSelect = isAllSelect ? false : true;
				allSelect();
			}
		}
	};

	/** 开始拖动视频排序 */
	private MySingleVideoAdapter.OnDragStartListener onDragStartListener = new MySingleVideoAdapter.OnDragStartListener() {
		@Override
		public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
			mItemTouchHelper.startDrag(viewHolder);
		}
	};

	/** 选中某视频 */
	private MySingleVideoAdapter.OnSelectListener onSelectListener = new MySingleVideoAdapter.OnSelectListener() {
		@Override
		public void onSelect(int position, boolean isCheck) {
			// Stores the flag on the row, then counts the selected rows. With 3 of 3 selected the
			// toolbar offers "unselect all"; with 2 of 3 it offers "select all".
			list.get(position).setIsSelect(isCheck);
			int count = 0;
			for (int i = 0, len = list.size(); i < len; i++) {
				if (list.get(i).isSelect()) {
					count++;
				}
			}
			if (count == list.size()) {
				isAllSelect = true;
				setToolbarRightTxt(R.string.global_un_all_choose);
			} else {
				isAllSelect = false;
				setToolbarRightTxt(R.string.global_all_choose);
			}
		}
	};

	/** 某视频菜单项操作事件 */
	private MySingleVideoAdapter.OnMenuClickListener onMenuClickListener = new MySingleVideoAdapter.OnMenuClickListener() {
		@Override
		public void onclick(int position) {
			// Resets delInfo to just this row before showing the popup, because both the popup
			// title and delDialog read delInfo.get(0).
			menuState = LIST_MENU;
			delInfo.clear();
			delInfo.add(list.get(position));
			showPopWindow();
		}
	};

	/**item 点击事件**/
	private MySingleVideoAdapter.onItemClickListener onItemClickListener=new MySingleVideoAdapter.onItemClickListener() {
		@Override
		public void onclick(int position) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFailRetry:
			if (NetWorkUtil.getNetStatus(this) == CommonCode.NetworkType.NONE) {
				XToast.showToast(R.string.global_no_net_tip, 3 * 1000);
			} else {
				getVideoList();
			}
			break;
		case R.id.deleteLayout:// 删除
			// This local sid holds the selected video ids, not the item id field. For example,
			// with ids "12" and "34" selected it builds "12,34," and then trims the trailing comma
			// to give "12,34".
			StringBuffer sid = new StringBuffer();
			delInfo.clear();
			for (int i = 0, length = list.size(); i < length; i++) {
				if (list.get(i).isSelect()) {
					delInfo.add(list.get(i));
					sid.append(list.get(i).getId() + ",");
				}
			}
			if (sid.length() > 0) {
				sid.setLength(sid.length() - 1);
			}
			// With nothing selected the buffer is empty, so delete shows the none-selected toast.
			delete(sid.toString());
			break;
		case R.id.mySingleMenuLayout:// 取消弹窗
			// A tap on the dimmed backdrop of the full-screen popup closes it.
			if (menuPop != null && menuPop.isShowing()) {
				menuPop.dismiss();
			}
			break;
		case R.id.mySingleMenuOpt1:// 删除或多选
			if (menuPop != null && menuPop.isShowing()) {
				menuPop.dismiss();
			}
			// From the toolbar menu, option 1 enters edit mode, but only once a non-empty list has
			// created the adapter. From a row menu it asks to confirm deleting that row.
			if (menuState == TOORBAR_MENU) {
				if (adapter != null) {
					isEditMode = true;
					adapter.setEditMode(isEditMode);
					adapter.notifyDataSetChanged();
					showToolbarRightTv();
					deleteLayout.setVisibility(View.VISIBLE);
				}
			} else {
				delDialog();
			}
			break;
		case R.id.mySingleMenuOpt2:// 第二个菜单选项
			if (menuPop != null && menuPop.isShowing()) {
				menuPop.dismiss();
			}
			// In a row menu the second option also opens the delete confirmation; in the toolbar
			// menu it only closes the popup.
			if (menuState != TOORBAR_MENU) {
				delDialog();
			}
			break;
		// The options box has its own listener, so a tap inside it is handled here and leaves the
		// popup open.
		case R.id.mySingleMenuContent:// 点击菜单选项区域不消失
			break;
		}
	}

	/** 全选或全取消 */
	private void allSelect() {
		// The flag is written onto each row rather than kept separately, so the delete bar later
		// reads the selection straight from list.
		if (isAllSelect) {
			setToolbarRightTxt(R.string.global_un_all_choose);
			for (SingleVideoInfo info : list) {
				info.setIsSelect(true);
			}
		} else {
			setToolbarRightTxt(R.string.global_all_choose);
			for (SingleVideoInfo info : list) {
				info.setIsSelect(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** 显示视频菜单弹框 */
	private void showPopWindow() {
		// The content is inflated anew on each call, so the listeners are rebound and menuPop is
		// replaced every time.
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_my_single_menu, null);
		contentView.findViewById(R.id.mySingleMenuContent).setOnClickListener(this);
		contentView.findViewById(R.id.mySingleMenuLayout).setOnClickListener(this);
		TextView title = (TextView) contentView.findViewById(R.id.mySingleMenuTitle);
		TextView opt1 = (TextView) contentView.findViewById(R.id.mySingleMenuOpt1);
		TextView opt2 = (TextView) contentView.findViewById(R.id.mySingleMenuOpt2);
		opt1.setOnClickListener(this);
		opt2.setOnClickListener(this);

		if (menuState == TOORBAR_MENU) {
			title.setText(singleName);
			setMenuOpt(opt1, R.mipmap.single_mng, R.string.single_video_manage);
			setMenuOpt(opt2, R.mipmap.single_edit, R.string.single_edit);
		} else {
			// The row-menu title is a prefix plus the name of the row that onMenuClickListener put
			// into delInfo.
			title.setText(getString(R.string.single_name) + delInfo.get(0).getName());
			setMenuOpt(opt1, R.drawable.img_delete, R.string.global_del);
			setMenuOpt(opt2, R.mipmap.single_trn, R.string.single_video_trn);
		}
		
		// Full-screen and focusable, shown below the toolbar; the background colour fills the area
		// around the options box.
		menuPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		menuPop.setBackgroundDrawable(getResources().getDrawable(R.color.change_head_portrait_bg_color));
		menuPop.setOutsideTouchable(true);
		menuPop.setFocusable(true);
		menuPop.showAsDropDown(toolbar);
	}

	private void showProgressDialog() {
		// The dialog is built once and reused; later calls only show it again.
		if (loadingDlg == null) {
			loadingDlg = new XProgressDialog(this);
			loadingDlg.setCancelable(true);
			loadingDlg.setTimeout(30);// 超过此时间未关闭对话框则自动关闭
			loadingDlg.setCanceledOnTouchOutside(false);
			// Sized to a third of the screen width and 18% of its height. On a 1080x1920 screen,
			// 356.4 and 345.6 truncate to 356x345.
			loadingDlg.setWindowSize((int) (ScreenUtils.getScreenWidth(this) * 0.33f),
					(int) (ScreenUtils.getScreenHeigth(this) * 0.18f));
			loadingDlg.setMessage(R.string.global_loading);
			loadingDlg.show();
		} else {
			loadingDlg.show();
		}
	}

	private void closeProgressDialog() {
		// Posted to the UI thread so the worker in delete can call it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDlg != null && loadingDlg.isShowing()) {
					loadingDlg.dismiss();
				}
			}
		});
	}

	private void delDialog() {
		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
		mBuilder.setMessage(getString(R.string.my_single_delete_video));
		mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				menuState=LIST_MENU;
				// Deletes only the first row in delInfo, which here is the single row chosen from
				// its menu.
				String did=delInfo.get(0).getId();
				delete(did);
				dialog.dismiss();
			}
		});
		XAlertDialog mDlg = mBuilder.create();
		mDlg.setCanceledOnTouchOutside(false);
		mDlg.show();
	}
	
	private void setMenuOpt(TextView tv, int imgId, int textId) {
		Drawable drawable = getResources().getDrawable(imgId);
		// setCompoundDrawables draws a drawable only within explicit bounds, so they are set to
		// the drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setText(getString(textId));
	}
}
