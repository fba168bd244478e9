/*
 * Shows the current user's list of single entries loaded from the server and offers a popup menu
 * to create, manage, delete or open them. getSingleList queues an XCloudAPI call on a
 * ThreadManager worker; on the UI thread the result either shows the fail layout or goes to
 * initListData, which builds the adapter, wires its selection, drag, menu and item-click listeners
 * and attaches an ItemTouchHelper. menuState decides whether the popup offers toolbar options
 * (create/manage) or per-entry options (delete/edit), and delInfo holds the entries those actions
 * target. Manage mode sets the first entry aside in defaultInfo and puts it back at index 0 when
 * the navigation icon is pressed.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchHelper.Callback;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.MySingleAdapter;
import com.priviren.xcloud.app.widget.adapter.MySingleAdapter.OnDragStartListener;
import com.priviren.xcloud.app.widget.adapter.MySingleAdapter.OnMenuClickListener;
import com.priviren.xcloud.app.widget.adapter.MySingleAdapter.OnSelectListener;
import com.priviren.xcloud.app.widget.adapter.MySingleAdapter.onItemClickListener;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.app.widget.view.recycleciewhelper.SimpleItemTouchHelperCallback;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.enumType.CommonCode.NetworkType;
import com.priviren.xcloud.model.xcloud.SingleAddResponse;
import com.priviren.xcloud.model.xcloud.SingleInfo;
import com.priviren.xcloud.model.xcloud.SingleListResponse;
import com.priviren.xcloud.model.xcloud.SingleNormalResponse;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class MySingleActivity extends BaseActivity implements OnClickListener{

	private RecyclerView mySingleList;
	
	/**
	 * Null until the first successful load; the same reference is handed to the adapter, so every
	 * change here is followed by notifyDataSetChanged.
	 */
	private List<SingleInfo> list;
	
	private MySingleAdapter adapter;
	
	private XProgressDialog loadingDlg;
	
	private LinearLayout parentView;
	
	private PopupWindow menuPop;
	
	/**
	 * Value of menuState when the popup is opened from the toolbar image; LIST_MENU is used when
	 * it is opened from an entry's menu.
	 */
	public static final int TOORBAR_MENU = 1;
	
	public static final int LIST_MENU = 2;
	
	/**
	 * First entry, removed from list while in manage mode so it cannot be selected or deleted, and
	 * restored at index 0 on leaving that mode.
	 */
	private SingleInfo defaultInfo;
	
	/**
	 * Stays null if no user is logged in when init runs; delete() sends it as the owner id.
	 */
	private String uid;
	
	private RelativeLayout deleteLayout;
	
	private RelativeLayout contentLayout;
	
	private RelativeLayout loadFailLayout;
	
	/**
	 * Entries a delete or edit acts on: exactly the one tapped entry after an entry menu click, or
	 * every selected entry for a batch delete.
	 */
	private List<SingleInfo> delInfo; 
	
	private ItemTouchHelper mItemTouchHelper;
	
	private boolean isEditMode;
	
	private boolean isAllSelect;
	
	/**
	 * Starts as TOORBAR_MENU, so the popup shows create/manage unless an entry menu set LIST_MENU.
	 */
	private int menuState = TOORBAR_MENU;
	
	/**
	 * 默认菜单
	 */
	private OnClickListener toolbarClick = new OnClickListener() {
		
		// Shared by the toolbar's right image and right text; the view's type tells them apart,
		// the image opening the menu and the text toggling select-all.
		@Override
		public void onClick(View v) {
			
			if (v instanceof ImageView) 
			{
				menuState = TOORBAR_MENU;
				showPopWindow();
			}
			else if (v instanceof TextView) 
			{
				isAllSelect = isAllSelect ? false : true;

				allSelect();
			}

		}
	};
	
	/**
	 * 拖动监听
	 */
	private OnDragStartListener onDragStartListener = new OnDragStartListener() {
		
		@Override
		public void onDragStarted(ViewHolder viewHolder) {
			
			mItemTouchHelper.startDrag(viewHolder);
			
		}
	};
	
	/**
	 * 全选监听
	 */
	private OnSelectListener onSelectListener = new OnSelectListener() {

		// Called per checkbox change; it recounts all selections so the toolbar label reads
		// "unselect all" only when every entry is selected, e.g. 2 of 3 selected gives "select
		// all".
		@Override
		public void onSelect(int position,boolean isSelect) {
			
			// position indexes list directly, which in manage mode already lacks the set-aside
			// first entry, so positions match the rows shown.
			list.get(position).setIsSelect(isSelect);
			
			int size = list.size();
			
			int psize = 0;
			
			for (int i = 0; i < size; i++) 
			{
				if (list.get(i).isSelect()) 
				{
					psize++;
				}
			}
			
			if (psize == list.size()) 
			{
				isAllSelect = true;
				setToolbarRightTxt(R.string.global_un_all_choose);
			}
			else
			{
				isAllSelect = false;
				setToolbarRightTxt(R.string.global_all_choose);
			}
		}
	};
	
	/**
	 * 菜单点击事件
	 */
	private OnMenuClickListener onMenuClickListener = new OnMenuClickListener() {
		
		@Override
		public void onclick(int position) {
			
			// Switching to LIST_MENU and keeping only the tapped entry in delInfo lets
			// showPopWindow and the option handlers read it as delInfo.get(0).
			menuState = LIST_MENU;
			
			delInfo.clear();
			delInfo.add(list.get(position));
			
			
			showPopWindow();
			
		}
	};
	
	/**
	 * 列表点击事件
	 */
	private onItemClickListener onItemClickListener = new onItemClickListener() {
		
		@Override
		public void onclick(int position) {
			if (NetWorkUtil.getNetStatus(MySingleActivity.this) == NetworkType.NONE) 
			{
				XToast.showToast(R.string.global_no_net_tip, 3000);
				return;
			}
			
			// The target screen receives the entry's name and id under the keys "name" and "sid".
			Intent it = new Intent(MySingleActivity.this, MySingleVideoActivity.class);
			
			it.putExtra("name", list.get(position).getName());
			it.putExtra("sid", list.get(position).getId());
			
			MySingleActivity.this.startActivity(it);
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_single);

		// init must run before initEvent, which attaches listeners to views init looks up, and
		// both must run before getSingleList shows results in those views.
		init();

		initEvent();

		getSingleList();

	}
	
	private void init() {

		delInfo = new ArrayList<SingleInfo>();

		setToolbarTitle(R.string.my_single_title);

		parentView = ((LinearLayout) findViewById(R.id.parentView));

		contentLayout = ((RelativeLayout) findViewById(R.id.contentLayout));
		
		loadFailLayout = ((RelativeLayout) findViewById(R.id.loadFailLayout));
		
		deleteLayout = (RelativeLayout) findViewById(R.id.mySingleDeleteLayout);
		
		mySingleList = (RecyclerView) findViewById(R.id.mySingleList);
		
		mySingleList.setHasFixedSize(true);
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		
		mySingleList.setLayoutManager(layoutManager);
		
		if (Global.getInstance().getUser() != null) 
		{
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
		
		setToolbarIconEvent(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// In manage mode the navigation icon leaves the mode instead of closing the
				// screen: defaultInfo goes back to the top, the delete bar hides and the menu
				// image returns.
				if (isEditMode) 
				{
					isEditMode = false;
					
					list.add(0, defaultInfo);
					
					deleteLayout.setVisibility(View.GONE);
					
					showToolbarRightImg();
					
					adapter.setEditMode(isEditMode);
					
					adapter.notifyDataSetChanged();
				}
				else
				{
					finish();
				}
			}
		});

	}
	
	/**
	 * 获取单播列表
	 */
	private void getSingleList()
	{
		// The dialog is shown before the task is queued; the callbacks close it.
		showProgressDialog();

		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {
				try 
				{
					// The callback may run off the UI thread, so each branch posts its view
					// updates through runOnUiThread.
					XCloudAPI.getSingleList(global.getUser().getUserId(), global.getmRouterTypeName(),new HttpCallback<SingleListResponse>() {

						@Override
						public void onSuccess(final SingleListResponse singleListResponse) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									closeProgressDialog();

									// Only error code "0" counts as success; a null response or
									// any other code swaps the content for the retry layout.
									if (singleListResponse == null || !singleListResponse.getErrorCode().equals("0")) 
									{
										contentLayout.setVisibility(View.GONE);
										loadFailLayout.setVisibility(View.VISIBLE);
									}
									else
									{
										// Each successful load, including one from the retry
										// button, replaces list and rebuilds the adapter and touch
										// helper from scratch.
										list = singleListResponse.getSingleList();

										initListData();
									}

								}
							});

						}

						@Override
						public void onFailure(Exception ex, String strMsg) {
							// closeProgressDialog posts itself to the UI thread, so calling it
							// here before runOnUiThread is fine.
							closeProgressDialog();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									contentLayout.setVisibility(View.GONE);
									loadFailLayout.setVisibility(View.VISIBLE);

								}
							});

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 删除单播
	 */
	private void delete(final String delId)
	{
		// An empty id string, as produced by a batch delete with nothing selected, ends here with
		// a toast and no server call.
		if (TextUtils.isEmpty(delId)) 
		{
			XToast.showToast(R.string.my_single_delete_empty, 3000);
			return;
		}
		
		if (NetWorkUtil.getNetStatus(this) == NetworkType.NONE) 
		{
			XToast.showToast(R.string.global_no_net_tip, 3000);
			return;
		}
		showProgressDialog();
		
		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {

				// Blocking call, made on the worker thread; the progress dialog is closed whatever
				// the outcome.
				SingleNormalResponse singleNormalResponse = XCloudAPI.deleteSingle(uid, delId);

				closeProgressDialog();

				// Two levels of result: isSuccess for the request itself, then error code "0" for
				// the server accepting the delete; a non-zero code shows the server's own message.
				if (singleNormalResponse.isSuccess()) 
				{
					if ("0".equals(singleNormalResponse.getErrorCode())) 
					{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								// Removes every entry held in delInfo, then clears delInfo so the
								// next menu or batch delete starts empty.
								list.removeAll(delInfo);
								
								adapter.notifyDataSetChanged();
								
								delInfo.clear();
								
								XToast.showToast(R.string.delete_success, 3000);
								
							}
						});
						
					} 
					else 
					{
						XToast.showToast(singleNormalResponse.getErrorMessage(), 3000);
					}
				} 
				else 
				{
					XToast.showToast(R.string.delete_fail, 3000);
				}
			}
		});
	}
	
	private void initListData() {

		loadFailLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		showToolbarRightImg();

		adapter = new MySingleAdapter(this, list);

		adapter.setOnDragStartListener(onDragStartListener);

		adapter.setOnSelectListener(onSelectListener);

		adapter.setOnMenuClickListener(onMenuClickListener);

		adapter.setOnItemClickListener(onItemClickListener);

		mySingleList.setAdapter(adapter);

		// The callback wraps the adapter so drag gestures started through onDragStartListener
		// reach it.
		Callback callback = new SimpleItemTouchHelperCallback(adapter);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mySingleList);

	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			// The popup's background layout dismisses the menu when tapped outside the options.
			case R.id.mySingleMenuLayout:
				if (menuPop != null && menuPop.isShowing()) 
				{
					menuPop.dismiss();
				}
				break;
				
			case R.id.mySingleMenuOpt1:
				if (menuPop != null && menuPop.isShowing()) 
				{
					menuPop.dismiss();
				}
				
				// Option 1 means "create" from the toolbar menu and "delete" (after confirmation)
				// from an entry's menu.
				if (menuState == TOORBAR_MENU) 
				{
					showCreateSingleDialog();
				}
				else
				{
					delDialog();
				}
				
				break;
				
			case R.id.mySingleMenuOpt2:
				if (menuPop != null && menuPop.isShowing()) 
				{
					menuPop.dismiss();
				}
				
				if (menuState == TOORBAR_MENU) 
				{
					// Manage needs more than one entry because the first is set aside; with one
					// entry, e.g. only the default, a toast is shown instead.
					if (list != null && list.size() > 1) 
					{
						defaultInfo = list.get(0);
						
						list.remove(0);
						
						isEditMode = true;
						
						adapter.setEditMode(isEditMode);
						
						adapter.notifyDataSetChanged();
						
						showToolbarRightTv();
						
						deleteLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						XToast.showToast(R.string.single_manage_empty, 3000);
					}
				}
				else
				{
					// Editing a list opens its videos, which have their own manage mode.
					Intent intent = new Intent(MySingleActivity.this, MySingleVideoActivity.class);
					intent.putExtra("name", delInfo.get(0).getName());
					intent.putExtra("sid", delInfo.get(0).getId());
					
					MySingleActivity.this.startActivity(intent);
				}
				break;
				
			case R.id.mySingleDeleteLayout:
				
				// Builds a comma-separated id list of the selected entries while collecting them
				// into delInfo, e.g. ids a and b give "a,b," and then "a,b" after the trim below.
				StringBuffer sid = new StringBuffer();
				
				delInfo.clear();
				
				int size = list.size();
				
				for (int i = 0; i < size; i++) 
				{
					if (list.get(i).isSelect()) 
					{
						delInfo.add(list.get(i));
						
						sid.append(list.get(i).getId() + ",");
					}
				}
				
				// strip the trailing separator
				if (sid.length() > 0) 
				{
					sid.setLength(sid.length() - 1);
				}
				
				// With nothing selected the string is empty, and delete() shows a toast without
				// calling the server.
				delete(sid.toString());
				
				break;
				
			case R.id.btnFailRetry:
				
				// Without a network the retry only shows a toast; returning here has the same
				// effect as the break below.
				if (NetWorkUtil.getNetStatus(this) == NetworkType.NONE) 
				{
					XToast.showToast(R.string.global_no_net_tip, 3000);
					return;
				}
				
				getSingleList();
				
				break;

		default:
			break;
		}
	}
	
	/**
	 * 全选设置
	 */
	private void allSelect(){
		// Applies the toggled isAllSelect to every entry and sets the toolbar text to the opposite
		// action.
		if (isAllSelect) 
		{
			setToolbarRightTxt(R.string.global_un_all_choose);
			
			for (SingleInfo info : list) 
			{
				info.setIsSelect(true);
			}
		}
		else
		{
			setToolbarRightTxt(R.string.global_all_choose);
			
			for (SingleInfo info : list) 
			{
				info.setIsSelect(false);
			}
		}
				
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置菜单选项
	 */
	private void setMenuOpt(TextView tv,int imgId,int textId){
		
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first or the icon would not show.
		Drawable drawable = getResources().getDrawable(imgId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight()); 
		tv.setCompoundDrawables(drawable,null,null,null); 
		tv.setText(getString(textId));
	}
	
	private void showPopWindow() {

		// A fresh popup view is inflated on every call, and menuPop is replaced by the new window.
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_my_single_menu, null);
		
		// Giving the content area a click listener with no matching case in onClick keeps taps on
		// it from reaching the dismissing background layout.
		contentView.findViewById(R.id.mySingleMenuContent).setOnClickListener(this);
		contentView.findViewById(R.id.mySingleMenuLayout).setOnClickListener(this);
		
		TextView title = (TextView) contentView.findViewById(R.id.mySingleMenuTitle);
		TextView opt1 = (TextView) contentView.findViewById(R.id.mySingleMenuOpt1);
		TextView opt2 = (TextView) contentView.findViewById(R.id.mySingleMenuOpt2);
		
		opt1.setOnClickListener(this);
		opt2.setOnClickListener(this);
		
		if (menuState == TOORBAR_MENU)
		{
			title.setText(getString(R.string.my_single_title));
			setMenuOpt(opt1, R.mipmap.single_add, R.string.single_create);
			setMenuOpt(opt2, R.mipmap.single_mng, R.string.single_manage);
		}
		else
		{
			// In LIST_MENU state the title names the entry held in delInfo by the entry menu
			// click.
			title.setText(getString(R.string.single_name) + delInfo.get(0).getName());
			setMenuOpt(opt1, R.drawable.img_delete, R.string.global_del);
			setMenuOpt(opt2, R.mipmap.single_edit, R.string.single_edit);
		}
		

		// A full-screen focusable window, so the translucent background covers the screen and
		// catches outside taps.
		menuPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);

		menuPop.setBackgroundDrawable(getResources().getDrawable(R.color.change_head_portrait_bg_color));
		menuPop.setOutsideTouchable(true);
		menuPop.setFocusable(true);
		menuPop.showAtLocation(parentView, Gravity.TOP, 0, 0);
	}
	
	private void showProgressDialog() {

		// The dialog is built once and reused; later calls only show it again.
		if (loadingDlg == null) {
			loadingDlg = new XProgressDialog(this);
			loadingDlg.setCancelable(true);
			loadingDlg.setTimeout(30 * 1);
			loadingDlg.setCanceledOnTouchOutside(false);
			// Sized relative to the screen, e.g. 1080 x 1920 gives a 356 x 345 pixel window after
			// truncation.
			loadingDlg.setWindowSize((int) (ScreenUtils.getScreenWidth(this) * 0.33f), (int) (ScreenUtils.getScreenHeigth(this) * 0.18f));
			loadingDlg.setMessage(R.string.global_loading);
			loadingDlg.show();
		} else {
			loadingDlg.show();
		}
	}
	
	private void closeProgressDialog() {
		// Posted to the UI thread so worker-thread callers can dismiss the dialog.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loadingDlg != null && loadingDlg.isShowing()) {
					loadingDlg.dismiss();
				}
			}
		});
	}
	
	/**
	 * 删除单播
	 */
	private void delDialog(){
		
		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
		mBuilder.setMessage(getString(R.string.my_single_delete_hint));
		mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// delInfo holds the single entry chosen from its menu, so its id is the only one
				// sent.
				String did = delInfo.get(0).getId();
				
				delete(did);
				
				dialog.dismiss();
					
			}
		});
		XAlertDialog mDlg = mBuilder.create();
		mDlg.setCanceledOnTouchOutside(false);
		mDlg.show();
		
	}
	/**
	 * 创建单播对话框
	 */
	private void showCreateSingleDialog() {

		final XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
		mBuilder.setEditMode(getString(R.string.single_create_hint));
		mBuilder.setTitle(getString(R.string.single_create));
		mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checks run in order: empty name, more than 30 characters, then no network; each
				// shows a toast and sends nothing.
				final String name = mBuilder.getEditText();

				if (TextUtils.isEmpty(name)) 
				{
					XToast.showToast(R.string.single_create_name_empty, 3000);
					return;
				}
				
				if (name.length() > 30) 
				{
					XToast.showToast(R.string.single_create_name_incorrect, 3000);
					return;
				}
				
				if (NetWorkUtil.getNetStatus(MySingleActivity.this) == NetworkType.NONE) 
				{
					XToast.showToast(R.string.global_no_net, 3000);
					return;
				}
				
				showProgressDialog();
				
				ThreadManager.getInstance().excuteTask(new Runnable() {

					@Override
					public void run() {
						// Called on the worker thread; on success a toast is shown, and the list
						// on screen is not reloaded here.
						SingleAddResponse singleAddResponse = XCloudAPI.addSingle(global.getUser().getUserId(), name,global.getmRouterTypeName());

						closeProgressDialog();

						if (singleAddResponse.isSuccess()) 
						{
							if(singleAddResponse.getErrorCode().equals("0"))
							{
								XToast.showToast(R.string.single_create_success, 3000);
							}
							else
							{
								XToast.showToast(singleAddResponse.getErrorMessage(), 3000);
							}
						}
						else
						{
							XToast.showToast(R.string.single_create_fail, 3000);
						}
					}
				});

				// Dismissed right after the create task is queued, without waiting for its result.
				dialog.dismiss();
			}
		});
		XAlertDialog dlg = mBuilder.create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

}
