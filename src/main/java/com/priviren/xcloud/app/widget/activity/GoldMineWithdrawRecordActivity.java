/*
 * Shows the current user's withdrawal records as a paged list. getRecordList fetches page curPage
 * from GoldMineAPI on a worker thread, keyed by the user's email. showRecord then appends the
 * rows, on the UI thread, to recordList, which the adapter shares. Page one loads on create and
 * whenever the network-error view is tapped. Pulling up from the list end increments curPage
 * first, and a failed or empty later page decrements it back, so the next pull asks for the same
 * page.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.GoldMineWithdrawRecordAdapter;
import com.priviren.xcloud.app.widget.view.PullToRefreshListView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.internal.ILoadingLayout;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;
import com.priviren.xcloud.correspondence.router.GoldMineAPI;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.goldmine.GoldMineWithdrawRecordListModel;
import com.priviren.xcloud.model.goldmine.GoldMineWithdrawRecordModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Gold Mine UI
 * 提现记录
 */
@ContentView(R.layout.activity_gold_mine_withdraw_record)
public class GoldMineWithdrawRecordActivity extends BaseActivity {

	@ViewInject(R.id.goldMineWithdrawRecordList)
	private PullToRefreshListView goldMineWithdrawRecordList;
	@ViewInject(R.id.goldMineWithdrawNoRecordLayout)
	private LinearLayout goldMineWithdrawNoRecordLayout;
	@ViewInject(R.id.netError)
	private LinearLayout netError;

	private XProgressDialog progressDialog;
	/**
	 * Counters shared by the worker and UI threads: curPage is the page the next request asks for,
	 * and totalPage comes from the last successful response.
	 */
	private int totalPage = 1;
	private int curPage = 1;
	private String account;
	private List<GoldMineWithdrawRecordModel> recordList;
	private GoldMineWithdrawRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setToolbarTitle(R.string.gold_mine_withdraw_record_title);
		
		// Read once, so getUser must return a user here; this email keys every record request.
		this.account = global.getUser().getUserEmail();
		recordList = new ArrayList<>();
		initView();
		getRecordList(true);
	}

	private void initView() {
		goldMineWithdrawRecordList.setOnRefreshListener(onRefreshListener);
		// Only pulling from the end is enabled, since later pages load on pull-up. showRecord
		// turns pulling off once totalPage is 1 or less.
		goldMineWithdrawRecordList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new GoldMineWithdrawRecordAdapter(this, recordList);
		goldMineWithdrawRecordList.setAdapter(adapter);
	}

	/**
	 * 获取提现记录
	 */
	private void getRecordList(final boolean isFisrtPage) {
		if(isFisrtPage){
			showProgressDialog();
		}
		ThreadManager.getInstance().excuteTask(new Runnable() {
			
			@Override
			public void run() {
				HttpBaseModel<GoldMineWithdrawRecordListModel> model=GoldMineAPI.getWithdrawRecordList(account, curPage+"");
				// The progress dialog and the refresh spinner both end before the result is
				// checked, so they stop on success and on failure alike.
				closeDialog();
				goldMineWithdrawRecordList.onRefreshComplete();
				if(model!=null&&"0".equals(model.getErrorcode())){
					GoldMineWithdrawRecordListModel listModel=model.getData();
					// totalPage is parsed from the response text; parseInt throws if that text is
					// not a whole number.
					totalPage=Integer.parseInt(listModel.getTotalPage());
					List<GoldMineWithdrawRecordModel> list=listModel.getData();
					showRecord(isFisrtPage,list);
				}else {
					// A failed first page hides the list and the empty layout and shows the
					// network-error view; tapping that view calls getRecordList(true) again.
					if(isFisrtPage){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								goldMineWithdrawRecordList.setVisibility(android.view.View.GONE);
								goldMineWithdrawNoRecordLayout.setVisibility(android.view.View.GONE);
								netError.setVisibility(android.view.View.VISIBLE);
							}
						});
					}else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Undoes the increment made in onPullUpToRefresh, so the failed
								// page is requested again on the next pull.
								curPage--;
							}
						});
					}
				}
			}
		});
	}

	private void showRecord(final boolean isFisrtPage,final List<GoldMineWithdrawRecordModel> list) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(totalPage<=1){
					goldMineWithdrawRecordList.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				if (list==null || list.size() == 0) {
					if(isFisrtPage){
						netError.setVisibility(android.view.View.GONE);
						goldMineWithdrawRecordList.setVisibility(android.view.View.GONE);
						goldMineWithdrawNoRecordLayout.setVisibility(android.view.View.VISIBLE);
					}else {
						// An empty later page rolls curPage back just as a failed one does.
						curPage--;
					}
				 } else {
					if(isFisrtPage){
						netError.setVisibility(android.view.View.GONE);
						goldMineWithdrawNoRecordLayout.setVisibility(android.view.View.GONE);
						goldMineWithdrawRecordList.setVisibility(android.view.View.VISIBLE);
					}
					// Rows are appended, never replaced, so the adapter shows pages in the order
					// they loaded.
					recordList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@OnClick(R.id.netError)
	private void onClick(View view) {
		getRecordList(true);
	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new XProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTimeout(30);
			progressDialog.setWindowSize((int)ScreenUtils.dp2px(this, 100), (int)ScreenUtils.dp2px(this, 100));
			progressDialog.setMessage(R.string.global_loading);
		}
		progressDialog.show();
	}
	
	private void closeDialog(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 上拉下拉更新数据
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling down only ends the refresh state and loads nothing.
			goldMineWithdrawRecordList.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			goldMineWithdrawRecordList.onRefreshComplete();
			// 更新数据
			curPage++;
			// 判断是否还有下一页
			if (curPage <=totalPage) {
				// For example, with totalPage 3 and curPage 2, a pull makes curPage 3, which is in
				// range, so page 3 is requested. The next pull makes curPage 4, and only the
				// footer labels change to the no-more state.
				initIndicator(MORE);
				getRecordList(false);
			} else {
				initIndicator(NONE);
			}
		}
	};

	/**
	 * Label states for initIndicator: NONE once past the last page, MORE while another page is
	 * fetched.
	 */
	private final int NONE = 0;
	private final int MORE = 1;

	/**
	 * 初始化PullToRefreshListView下方的图标显示
	 */
	private void initIndicator(final int listStatus) {
		// Proxy for the end (footer) loading layout only; the labels are set on the UI thread of
		// global's current activity.
		final ILoadingLayout loadingLayoutProxy = goldMineWithdrawRecordList.getLoadingLayoutProxy(false, true);
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (listStatus) {
				case NONE:
					loadingLayoutProxy.setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
					loadingLayoutProxy.setRefreshingLabel(getString(R.string.pull_to_refresh_loading_over_label));
					loadingLayoutProxy.setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
					break;
				case MORE:
					loadingLayoutProxy.setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
					loadingLayoutProxy.setRefreshingLabel(getString(R.string.global_loading));
					loadingLayoutProxy.setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
					break;
				default:
					break;
				}
				// The loading drawable is removed in both states.
				loadingLayoutProxy.setLoadingDrawable(null);
			}

		});
	}
}
