/*
 * Loads the user's recharge history page by page from the server and shows it in a pull-up-to-load
 * list. Network calls run on a ThreadManager worker, and results are appended to the shared
 * recordList. Only then are views updated, on the UI thread through the weakly held activity. A
 * pull-up at the end computes the next page from the last server response. isLoadingMore blocks a
 * second page request until the current one returns. The list, an empty-record layout and a
 * network-error layout with a retry button are swapped by visibility.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.widget.activity.MyTransRecordActivity;
import com.priviren.xcloud.app.widget.adapter.RechargeRecordListAdapter;
import com.priviren.xcloud.app.widget.view.PullToRefreshListView;
import com.priviren.xcloud.app.widget.view.internal.ILoadingLayout;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;
import com.priviren.xcloud.correspondence.router.ShopRecordAPI;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.shoporder.RechargeRecordListModel;
import com.priviren.xcloud.model.shoporder.RechargeRecordModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyRechargeRecordFragment extends Fragment {

	private View rootView;
	private PullToRefreshListView listView;
	private View noRecordLayout;
	private LinearLayout netError;
	private Button btnRetry;
	private TextView noRecordTxt;
	/**
	 * Page numbers are kept as the strings the server returns and parsed with Integer.parseInt
	 * when the next page is computed.
	 */
	private String historyPage = "0";
	private String historyTotalPage = "0";
	/**
	 * Set on the UI thread when a page request starts and cleared on the worker thread when it
	 * ends, hence volatile.
	 */
	private volatile boolean isLoadingMore = false;
	private RechargeRecordListAdapter recordListAdapter;
	
	// 充值历史记录
	private List<RechargeRecordModel> recordList = new ArrayList<RechargeRecordModel>();
	/**
	 * Held weakly so the background task does not keep the activity alive; the worker returns
	 * early if it has been collected.
	 */
	private WeakReference<MyTransRecordActivity> weakActivity = null;
	// 无加载
	private final int NONE = 0;
	// 加载更多
	private final int MORE = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, view setup and the first-page request happen only once, on the first call;
		// later calls reuse the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_trains_record, container, false);
			initView(rootView);
			weakActivity = new WeakReference<MyTransRecordActivity>((MyTransRecordActivity) getActivity());	
			getListHistory(true);
		}
		return rootView;
	}
	
	private void initView(View view) {
		noRecordLayout = view.findViewById(R.id.noRecordLayout);
		noRecordTxt = (TextView) view.findViewById(R.id.noRecordTxt);
		netError = (LinearLayout) view.findViewById(R.id.netError);
		btnRetry = (Button) netError.findViewById(R.id.btnRetry);
		listView = (PullToRefreshListView) view.findViewById(R.id.recordList);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(onRefreshListener);
		recordListAdapter = new RechargeRecordListAdapter(getActivity());
		listView.setAdapter(recordListAdapter);
		noRecordTxt.setText(getString(R.string.myself_center_no_recharge_record));
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the accumulated records before refetching page 1, otherwise the reloaded
				// page would be appended to the old ones.
				recordList.clear();
				getListHistory(true);
			}
		});
	}
	
	
	/**
	 * First-page loads always request page "1" with a progress dialog and skip the isLoadingMore
	 * guard. Later loads request historyPage + 1, or show the finished labels once the last page
	 * is reached.
	 */
	private void getListHistory(boolean isFirstPage) {
		if (isFirstPage) {
			weakActivity.get().showProgressDialog();
			getRecordList(Global.getInstance().getUser().getUserEmail(), "1", isFirstPage);		
		} else {
			if (isLoadingMore) {
				return;
			}
			// E.g. historyPage "2" with historyTotalPage "3" requests page "3"; with "3" and "3"
			// the next page 4 exceeds the total and nothing is requested.
			int curPage = Integer.parseInt(historyPage);
			curPage++;
			
			if (curPage <= Integer.parseInt(historyTotalPage)) {
				//展示加载更多
				initIndicator(MORE);
				isLoadingMore = true;
				getRecordList(Global.getInstance().getUser().getUserEmail(), String.valueOf(curPage), isFirstPage);	
			} else {
				//没有更多历史记录,显示已加载完所有
				initIndicator(NONE);
				listView.onRefreshComplete();
			}
		}
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			listView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Ends the pull gesture at once and then starts the next-page load, which shows its
			// own loading labels.
			listView.onRefreshComplete();
			getListHistory(false);
		}
	};
	
	private void getRecordList(final String account, final String page, final boolean isFirstPage) {
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				HttpBaseModel<RechargeRecordListModel> model = ShopRecordAPI.getRechargeRecordList(account, page);
				// Runs after the blocking HTTP call on the worker thread, so the activity may
				// already be gone by then.
				MyTransRecordActivity activity = weakActivity.get();
				if (activity == null) {
					isLoadingMore = false;
					return;
				}
				activity.closeDialog();
				if (model != null && model.getErrorcode().equals("0")) {
					RechargeRecordListModel listModel = model.getData();
					MyRechargeRecordFragment.this.historyPage = listModel.getNowpage();
					MyRechargeRecordFragment.this.historyTotalPage = listModel.getTotalpage();
					isLoadingMore = false;
					List<RechargeRecordModel> list = listModel.getData();						

					if (list != null && list.size() != 0) {
						// Records are appended, never replaced, so recordList holds every page
						// fetched so far.
						recordList.addAll(list);
					}
					// With at most one page in total, pulling is turned off because there is never
					// a next page.
					if (Integer.parseInt(historyTotalPage) <= 1) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listView.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						});
					}

					if (isFirstPage) {
						initHistoryData(true);
					} else {
						initHistoryData(false);
					}
				} else {
					isLoadingMore = false;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setVisibility(View.GONE);
							noRecordLayout.setVisibility(View.GONE);
							netError.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});
	}
	
	private void initHistoryData(final boolean isFirstPage) {
		// Non-first pages only finish the refresh and hand the whole accumulated list to the
		// adapter. The first page chooses between the list and the empty-record layout by whether
		// any records arrived.
		weakActivity.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFirstPage) {
					if (recordList != null && recordList.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						noRecordLayout.setVisibility(View.GONE);
						netError.setVisibility(View.GONE);
						
						recordListAdapter.setDataAndUpdateUI(recordList);
						listView.postInvalidate();
					} else {
						listView.setVisibility(View.GONE);
						noRecordLayout.setVisibility(View.VISIBLE);
						netError.setVisibility(View.GONE);
					}
				} else {
					listView.onRefreshComplete();
					recordListAdapter.setDataAndUpdateUI(recordList);
				}
			}
		});
	}

	/**
	 * Sets the loading labels shown while pulling up: MORE shows the loading text, NONE shows the
	 * text for all records loaded.
	 */
	private void initIndicator(final int listStatus) {
		final ILoadingLayout loadingLayoutProxy = listView
				.getLoadingLayoutProxy(false, true);

		weakActivity.get().runOnUiThread(new Runnable() {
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

				loadingLayoutProxy.setLoadingDrawable(null);
			}
		});
	}

}
