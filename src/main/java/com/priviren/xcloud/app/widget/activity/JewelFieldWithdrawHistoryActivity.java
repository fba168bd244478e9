/*
 * Shows the user's withdrawal history as a paged list fetched from MiningAPI, loading page 1 on
 * creation and later pages when the user pulls up past the last row. getListHistory decides which
 * page to request, toGetListHistory sends it with the user's email and buffers the returned rows
 * in historyList, and initHistoryData hands that buffer to the adapter on the UI thread and then
 * clears it. historyPage and historyTotalPage, kept as strings from the last response, bound the
 * next request, while historyLoading blocks a second request until the current one ends in success
 * or failure. A failed or empty first page swaps the list for the empty-state layout.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.JewelFieldWithdrawHistoryAdapter;
import com.priviren.xcloud.app.widget.view.PullToRefreshListView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.internal.ILoadingLayout;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;
import com.priviren.xcloud.correspondence.router.MiningAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.mining.WithdrawCashHistoryInfoModel;
import com.priviren.xcloud.model.mining.WithdrawCashHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class JewelFieldWithdrawHistoryActivity extends BaseActivity{
	
	private PullToRefreshListView withdrawHistoryListView;
	private LinearLayout withdrawHistoryNoListLayout;
	private JewelFieldWithdrawHistoryAdapter withdrawHistoryAdapter;
	
	private String historyPage;
	private String historyTotalPage;
	private List<WithdrawCashHistoryInfoModel> historyList = new ArrayList<WithdrawCashHistoryInfoModel>();
	/**
	 * Volatile because it is written from the network callbacks and from runnables posted to the
	 * UI thread, and read when a pull-up arrives.
	 */
	private volatile boolean historyLoading;
	
	private XProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jewel_field_withdraw_history_layout);
		setToolbarTitle(R.string.jewel_withdraw_record_title);
		initView();
		initEvent();
		getListHistory(true);
	}
	private void initView(){
		withdrawHistoryListView = (PullToRefreshListView)findViewById(R.id.withdrawHistoryList);
		// The list only displays rows; it is neither enabled nor clickable.
		withdrawHistoryListView.setEnabled(false);
		withdrawHistoryListView.setClickable(false);
		withdrawHistoryNoListLayout = (LinearLayout)findViewById(R.id.withdrawHistoryNoListLayout);
	}
	private void initEvent(){
		withdrawHistoryListView.setOnRefreshListener(onRefreshListener);
		// Only pulling up from the end triggers loading, so pull-down never requests data.
		withdrawHistoryListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		withdrawHistoryAdapter = new JewelFieldWithdrawHistoryAdapter(this);
		withdrawHistoryListView.setAdapter(withdrawHistoryAdapter);
	}
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down just ends the refresh animation, since the mode allows no pull from the
			// start.
			withdrawHistoryListView.onRefreshComplete();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The pull animation is ended at once; the footer labels set in getListHistory show
			// whether more pages exist.
			withdrawHistoryListView.onRefreshComplete();
			getListHistory(false);
		}
	};
	
	private void getListHistory(boolean firstPage){
		if(firstPage){
			// The first page blocks the screen with a 100dp by 100dp progress dialog, timeout 30,
			// which either callback dismisses.
			dialog = new XProgressDialog(global.getCurActivity());
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTimeout(30);
			dialog.setWindowSize((int)ScreenUtils.dp2px(global.getCurActivity(), 100), (int)ScreenUtils.dp2px(global.getCurActivity(), 100));
			dialog.setMessage(R.string.global_loading);
			dialog.show();
			historyLoading = true;
			// Page numbers travel as strings; the first request is always page "1".
			toGetListHistory(Global.getInstance().getUser().getUserEmail(),"1",true);
		}
		else{
			// historyPage and historyTotalPage are set only by a successful response; a pull-up
			// before the first page arrives, or while a page is still loading, requests nothing.
			if(historyLoading || historyPage == null || historyTotalPage == null){
				return;
			}
			// Example: historyPage "2" and historyTotalPage "3" give curPage 3, which is
			// requested; with historyPage "3", curPage 4 exceeds 3, so the footer switches to NONE
			// and nothing is sent.
			int curPage = Integer.parseInt(historyPage);
			++curPage;
			if(curPage <= Integer.parseInt(historyTotalPage)){
				initIndicator(MORE);
				historyLoading = true;
				toGetListHistory(Global.getInstance().getUser().getUserEmail(),String.valueOf(curPage),false);
			}
			else{
				initIndicator(NONE);
				withdrawHistoryListView.onRefreshComplete();
			}
		}
	}
	
	/**
	 * firstPage decides whether the response replaces the adapter's data or is appended, and
	 * whether a failure shows the empty layout.
	 */
	private synchronized void toGetListHistory(String email,String page,final boolean firstPage){
		try{
			MiningAPI.getWithdrawCashHistory(email, page, new HttpCallback<HttpBaseModel<WithdrawCashHistoryModel>>() {
				@Override
				public void onSuccess(HttpBaseModel<WithdrawCashHistoryModel> models) {
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
						dialog = null;
					}
					WithdrawCashHistoryModel model = models.getData();
					if(model != null){
						// Page info is saved before the rows, so the next pull-up computes from
						// this response.
						historyPage = model.getPage();
						historyTotalPage = model.getTotalpage();
						// A total of "0" pages means there is nothing to page through, so pulling
						// is switched off entirely.
						if(historyTotalPage.equals("0")){
							global.getCurActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									withdrawHistoryListView.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							});
						}
						// Rows are appended to the shared buffer, which initHistoryData empties
						// after handing it to the adapter.
						List<WithdrawCashHistoryInfoModel> list = model.getData();
						int count = list.size();
						for(int i=0; i<count ; i++){
							WithdrawCashHistoryInfoModel model1 = list.get(i);
							historyList.add(model1);
						}
						if(firstPage){
							initHistoryData(true);
						}
						else{
							initHistoryData(false);
						}
					}
					else{
						// Without data the list is left as it was; only the flag is reset so a
						// later pull-up can try again.
						historyLoading = false;
					}
				}
				
				@Override
				public void onFailure(Exception ex, String strMsg) {
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
						dialog = null;
					}
					historyLoading = false;
					// A failed first-page request hides the list and shows the empty layout.
					if(firstPage){
						global.getCurActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								withdrawHistoryListView.setVisibility(View.GONE);
								withdrawHistoryNoListLayout.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			});
		}catch(Exception e){
			// The request could not be sent; resetting the flag lets a later pull-up retry.
			historyLoading = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the UI thread: a first page replaces the adapter's contents or shows the empty
	 * layout if no rows came back, later pages are appended.
	 */
	private void initHistoryData(final boolean isFirstPage) {
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFirstPage) {
					if (historyList != null && historyList.size() > 0) {
						withdrawHistoryListView.setVisibility(View.VISIBLE);
						withdrawHistoryNoListLayout.setVisibility(View.GONE);
						withdrawHistoryAdapter.setDataAndUpdateUI(historyList);
						withdrawHistoryListView.postInvalidate();
						// Emptied so the next page's rows start in an empty buffer.
						historyList.clear();
					} else {
						withdrawHistoryListView.setVisibility(View.GONE);
						withdrawHistoryNoListLayout.setVisibility(View.VISIBLE);
					}
				} else {
					withdrawHistoryListView.onRefreshComplete();
					withdrawHistoryAdapter.addDataAndUpdateUI(historyList);
					historyList.clear();
				}
				// Cleared only after the rows reach the adapter, so a pull-up cannot request the
				// next page before this one is shown.
				historyLoading = false;
			}
		});
	}
	
	/**
	 * Footer states for initIndicator: MORE while another page is being fetched, NONE once the
	 * last page is passed.
	 */
	private final int NONE = 0;
	private final int MORE = 1;
	private void initIndicator(final int listStatus) {
		final ILoadingLayout loadingLayoutProxy = withdrawHistoryListView.getLoadingLayoutProxy(false, true);
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (listStatus) {
				// NONE and MORE differ only in the refreshing label; pull and release labels are
				// the same.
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
				}
				// The loading drawable is removed in both states, leaving text only.
				loadingLayoutProxy.setLoadingDrawable(null);
			}
		});
	}
}
