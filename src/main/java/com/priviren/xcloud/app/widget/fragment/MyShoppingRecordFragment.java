/*
 * Shows the signed-in user's shop records as a paged list fetched from ShopRecordAPI by the user's
 * email, and lets the user delete records and open their details. The first view creation inflates
 * the layout once, wires the list and adapter, and requests page 1. Each pull-up from the list end
 * requests the next page while pages remain. Results are appended to shopRecordList, which is
 * handed to the adapter after each change. Network callbacks post UI work through the weakly held
 * host activity, and they share the paging strings and the isLoadingMore flag with the pull
 * handler. The retry button clears the list and reloads from page 1.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.activity.MyTransRecordActivity;
import com.priviren.xcloud.app.widget.activity.VideoFindViewActivity;
import com.priviren.xcloud.app.widget.adapter.ShopRecordListAdapter;
import com.priviren.xcloud.app.widget.view.PullToRefreshListView;
import com.priviren.xcloud.app.widget.view.SwipeMenuLayout;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.app.widget.view.internal.ILoadingLayout;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;
import com.priviren.xcloud.correspondence.router.ShopRecordAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.shoporder.ShopRecordListModel;
import com.priviren.xcloud.model.shoporder.ShopRecordModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyShoppingRecordFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached so that later onCreateView calls return the same view without inflating it again or
     * reloading.
     */
    private View rootView;
    private View noRecordLayout;
    private PullToRefreshListView recordList;

    private LinearLayout netError;
    private Button btnRetry;

    /**
     * Paging state is kept as the strings the server returns and parsed with Integer.parseInt when
     * loading more. Before the first response both are "0", so a pull computes page 1, finds it
     * above 0 and loads nothing.
     */
    private String historyPage = "0";
    private String historyTotalPage = "0";
    /**
     * The HTTP callbacks write this flag and the pull handler reads it. It is volatile so that
     * writes from the callback thread are seen across threads.
     */
    private volatile boolean isLoadingMore = false;

    /**
     * Holds every loaded page in order. Delete removes entries by adapter position, and only the
     * retry click clears the list.
     */
    private List<ShopRecordModel> shopRecordList = new ArrayList<ShopRecordModel>();
    private ShopRecordListAdapter shopRecordListAdapter;
    private WeakReference<MyTransRecordActivity> weakActivity = null;
    private XAlertDialog mDlg = null;
    /**
     * Selects the footer label set in initIndicator.
     */
    private final int NONE = 0;
    private final int MORE = 1;

    public MyShoppingRecordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_trains_record, container, false);
            // Holds the host activity weakly; the list callbacks stop early once it is gone, while
            // the other callbacks below dereference it without a null check, so the host must be
            // a MyTransRecordActivity that is still alive when their responses arrive.
            weakActivity = new WeakReference<MyTransRecordActivity>((MyTransRecordActivity) getActivity());
            initView(rootView);
            // True selects page 1 with the host's progress dialog. Both HTTP callbacks close that
            // dialog when the activity is still present.
            getListHistory(true);
        }
        return rootView;
    }

    private void initView(View view) {
        noRecordLayout = view.findViewById(R.id.noRecordLayout);
        netError = (LinearLayout) view.findViewById(R.id.netError);
        btnRetry = (Button) netError.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
        recordList = (PullToRefreshListView) view.findViewById(R.id.recordList);
        recordList.setEnabled(false);
        recordList.setClickable(false);
        recordList.setOnRefreshListener(onRefreshListener);
        // Only pulling from the list end starts a load. The pull-down handler just ends the
        // refresh state.
        recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        shopRecordListAdapter = new ShopRecordListAdapter(getActivity());
        recordList.setAdapter(shopRecordListAdapter);
        // A swipe delete asks for confirmation first. Cancel refreshes the adapter and smoothly
        // closes the swipe menu. OK dismisses the dialog and sends the delete request, and its
        // response closes the menu.
        shopRecordListAdapter.setDeleteRecordListener(new ShopRecordListAdapter.DeleteRecordListener() {
            @Override
            public void delectRecord(final int position, final SwipeMenuLayout swipeMenuLayout) {
                XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(getActivity());
                mBuilder.setMessage(R.string.myself_center_shop_record_delete_confirm);
                mBuilder.setNegativeButton(R.string.global_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shopRecordListAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                swipeMenuLayout.smoothClose();
                            }
                        });

                mBuilder.setPositiveButton(R.string.global_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                delectTasks(position, swipeMenuLayout);
                            }
                        });

                mDlg = mBuilder.create();
                // Touches outside are ignored, so the dialog closes only through its two buttons
                // and each path handles the swipe menu.
                mDlg.setCanceledOnTouchOutside(false);
                mDlg.show();
            }
        });

        // Opens a record's detail page only when both vid and title are non-empty. Otherwise the
        // tap does nothing.
        shopRecordListAdapter.SetChooseLinkUrl(new ShopRecordListAdapter.chooseLinkUrl() {
            @Override
            public void LinkUrl(String vid, String title) {
                if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(title)) {
                    String URL = "https://www.media-portal.example/[*version*]/details.html?id=" + vid + "&title=" + title
                            + "&userid=[*userid*]&device=[*device*]";
                    Intent intent = new Intent(getActivity(),
                            VideoFindViewActivity.class);
                    // The URL template, with its bracketed placeholders, goes through
                    // Global.initUrl before it is passed as the "url" extra. The title is also
                    // sent as its own extra.
                    intent.putExtra("url", Global.getInstance().initUrl(URL));
                    intent.putExtra("title", title);
                    startActivity(intent);

                }

            }
        });
    }

    /**
     * Deletes the record at the given adapter position on the server, then mirrors the result
     * locally. The position must be below the list size. If starting the request throws, the
     * exception is only printed and the swipe menu stays open.
     */
    public void delectTasks(final int position, final SwipeMenuLayout swipeMenuLayout) {
        if (shopRecordList != null && position < shopRecordList.size()) {
            try {
                ShopRecordAPI.deleteShopRecord(shopRecordList.get(position).getId(), new HttpCallback<HttpBaseModel>() {
                    @Override
                    public void onSuccess(final HttpBaseModel httpBaseModel) {
                        weakActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Every server response closes the swipe menu first, whatever its
                                // error code.
                                swipeMenuLayout.quickClose();
                                // A null response only closes the menu. No record is removed and
                                // no toast is shown.
                                if (null != httpBaseModel) {
                                    // Error code "0" removes the entry at the same index. If the
                                    // list becomes empty, for example after deleting the only
                                    // record, the empty-state layout replaces the list.
                                    if (httpBaseModel.getErrorcode().equals("0")) {
                                        // delect success
                                        shopRecordList.remove(position);
                                        shopRecordListAdapter.setDataAndUpdateUI(shopRecordList);
                                        if (shopRecordList.size() <= 0) {
                                            recordList.setVisibility(View.GONE);
                                            noRecordLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // delect failed

                                        if (!TextUtils.isEmpty(httpBaseModel.getErrormsg())) {
                                            // A failure code produces a toast only when the server
                                            // also sent an error message.
                                            XToast.showToast(R.string.myself_center_shop_record_delete_fail, Toast.LENGTH_SHORT);
                                        }
                                    }
                                }

                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e, String strMsg) {
                        weakActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeMenuLayout.quickClose();
                                // delect failed
                                XToast.showToast(R.string.myself_center_shop_record_delete_fail, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (shopRecordList != null) {
                // position is outside the loaded records
                XToast.showToast(R.string.myself_center_shop_record_choose_no, 3000);
            }
        }
    }

    /**
     * RefreshListener
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // Unreachable in normal use because the mode is PULL_FROM_END. It only clears any refresh
        // state.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            recordList.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The pull animation ends at once. The arriving page later calls onRefreshComplete
            // again in initHistoryData.
            recordList.onRefreshComplete();
            getListHistory(false);
        }
    };


    /**
     * The first page always requests "1". Later pages move one past historyPage. For example, with
     * historyPage "2" and historyTotalPage "3", page "3" is requested with loading labels. With
     * historyPage "3", page 4 exceeds 3, so the footer switches to the end-of-list labels and
     * nothing is fetched.
     */
    private void getListHistory(boolean isFirstPage) {
        if (isFirstPage) {
            // This path does not check isLoadingMore or clear shopRecordList. The retry click
            // clears the list before calling it, so reloaded pages are not appended twice.
            weakActivity.get().showProgressDialog();
            getRecordList(Global.getInstance().getUser().getUserEmail(), "1", true);
        } else {
            // Ignores pulls while a page request is in flight. The flag is cleared on every
            // callback path of getRecordList.
            if (isLoadingMore) {
                return;
            }
            int curPage = Integer.parseInt(historyPage);
            curPage++;
            if (curPage <= Integer.parseInt(historyTotalPage)) {
                initIndicator(MORE);
                isLoadingMore = true;
                getRecordList(Global.getInstance().getUser().getUserEmail(), String.valueOf(curPage), false);

            } else {
                initIndicator(NONE);
                recordList.onRefreshComplete();
            }

        }
    }

    /**
     * Requests one page and sorts the response into three outcomes. A success with data updates
     * paging, appends the records and redraws. A non-zero code or missing data shows the
     * network-error layout. A transport failure shows the same layout.
     */
    private void getRecordList(String account, String page, final boolean isFirstPage) {
        try {
            ShopRecordAPI.getShopRecordList(account, page, new HttpCallback<HttpBaseModel<ShopRecordListModel>>() {
                @Override
                public void onSuccess(final HttpBaseModel<ShopRecordListModel> shopRecordListModel) {
                    final MyTransRecordActivity activity = weakActivity.get();
                    // If the host activity is gone, the response is dropped and only the loading
                    // flag is reset.
                    if (activity == null) {
                        isLoadingMore = false;
                        return;
                    }
                    activity.closeDialog();
                    ShopRecordListModel model = shopRecordListModel.getData();
                    if (model != null && shopRecordListModel.getErrorcode().equals("0")) {
                        historyPage = model.getNowpage();
                        historyTotalPage = model.getTotalpage();
                        isLoadingMore = false;
                        // A total of "0" turns off pulling entirely, so an account with no records
                        // never shows the footer.
                        if (historyTotalPage.equals("0")) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recordList.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            });
                        }
                        // Records are appended after those already loaded, in the order the server
                        // returned them. A null page list adds nothing.
                        List<ShopRecordModel> list = model.getData();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                ShopRecordModel shopRecordModel = list.get(i);
                                shopRecordList.add(shopRecordModel);
                            }
                        }
                        if (isFirstPage) {
                            initHistoryData(true);
                        } else {
                            initHistoryData(false);
                        }
                    } else {
                        // A non-zero error code or null data is shown the same way as a network
                        // failure, with the retry button visible.
                        isLoadingMore = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recordList.setVisibility(View.GONE);
                                noRecordLayout.setVisibility(View.GONE);
                                netError.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception e, String strMsg) {
                    // The flag is reset before the activity check, so it is cleared even when the
                    // response is dropped.
                    isLoadingMore = false;
                    MyTransRecordActivity activity = weakActivity.get();
                    if (activity == null) {
                        return;
                    }
                    activity.closeDialog();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordList.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.GONE);
                            netError.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For page 1, shows the list when it has records and otherwise the empty-state layout, hiding
     * the error layout in both cases. For later pages, ends the refresh and passes the whole
     * accumulated list to the adapter.
     */
    private void initHistoryData(final boolean isFirstPage) {
        weakActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFirstPage) {
                    if (shopRecordList != null
                            && shopRecordList.size() > 0) {
                        recordList.setVisibility(View.VISIBLE);
                        noRecordLayout.setVisibility(View.GONE);
                        netError.setVisibility(View.GONE);
                        shopRecordListAdapter.setDataAndUpdateUI(shopRecordList);
                        recordList.postInvalidate();
                    } else {
                        recordList.setVisibility(View.GONE);
                        noRecordLayout.setVisibility(View.VISIBLE);
                        netError.setVisibility(View.GONE);
                    }
                } else {
                    recordList.onRefreshComplete();
                    shopRecordListAdapter.setDataAndUpdateUI(shopRecordList);
                }
            }
        });

    }

    private void initIndicator(final int listStatus) {
        // The loading-layout proxy is fetched with (false, true), which matches the footer used by
        // PULL_FROM_END. Both label sets share the pull and release labels and differ only in the
        // refreshing label.
        final ILoadingLayout loadingLayoutProxy = recordList.getLoadingLayoutProxy(false, true);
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
                }
                // The loading icon is removed for both statuses, so only the text labels show.
                loadingLayoutProxy.setLoadingDrawable(null);
            }
        });
    }


    /**
     * Only btnRetry is registered with this listener, so any click here is a retry. Clearing first
     * keeps page 1 from being appended onto records already loaded.
     */
    @Override
    public void onClick(View view) {
        shopRecordList.clear();
        getListHistory(true);
    }
}
