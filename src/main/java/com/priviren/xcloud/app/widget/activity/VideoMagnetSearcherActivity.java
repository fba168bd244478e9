/*
 * Searches magnet links for a film name and shows them in a list that loads more pages when pulled
 * up, while keeping each user's searched keywords in the database. onCreate and the search button
 * call searcherMagnet, which stores the query and page, shows a progress dialog and fetches page 0
 * on a ThreadManager task. Its results replace the adapter's data through initMagnetDate; an empty
 * result shows the no-results layout. Pulling up from the list end calls searcherMoreMagnet, which
 * reuses the stored query with the next page and appends the results. saveHistoryToDB writes the
 * keyword into the user's comma-separated keyword record on a background task.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.MagnetSearchListener;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.model.magnetlink.MagnetLinkModel;
import com.priviren.xcloud.app.model.magnetlink.MagnetLinkModelResponse;
import com.priviren.xcloud.app.tools.MagnetSearcherUtils;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.MagnetLinkListAdapter;
import com.priviren.xcloud.app.widget.view.PullToRefreshListView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.app.widget.view.internal.ILoadingLayout;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase.Mode;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase.OnRefreshListener2;
import com.priviren.xcloud.datebases.KeywordsSearchHelper;
import com.priviren.xcloud.model.KeywordsSearchModel;
import com.priviren.xcloud.model.xcloud.User;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class VideoMagnetSearcherActivity extends BaseActivity implements OnClickListener {

	/**
	 * Status codes for initIndicator, matching its cases 0, 1 and 2: NONE shows the loading-over
	 * label, MORE shows the normal pull-to-load labels and LESS clears every label.
	 */
	private final int NONE = 0;
	private final int MORE = 1;
	private final int LESS = 2;
	private EditText filmNameText;
	private Button goToSearch;
	private PullToRefreshListView magnetLinkListView;
	private MagnetLinkListAdapter magnetLinkListAdapter;
	private ImageButton magnetSearcherSubtitleTextCancelBtn;
	private XProgressDialog dialog;
	private LinearLayout noMagnetLayout;
	/**
	 * Holds the results of the latest first-page search; later pages go straight into the adapter
	 * and are not stored here.
	 */
	private List<MagnetLinkModel> magnetList;
	private User user = null;
	/**
	 * Query and page of the last searcherMagnet call. searcherMoreMagnet reads both, so each
	 * pull-up asks for the page after the last one requested for the same name.
	 */
	private String searchName;
	private int searchPage;
	private Intent intent;
	private String searcherName;
	/**
	 * Name the launching intent asks to store in history. onClick compares against it, so
	 * searching that same name again does not save it a second time.
	 */
	private String saveToDbName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_magnet_searcher_layout);
		setToolbarTitle(getResources().getString(R.string.video_magnet_searcher));
		initView();
		initEvent();
		// The intent's film name is searched on page 0 at once; history is written only when the
		// intent also carries a non-empty saveToDbName.
		if (getIntent() != null) {
			intent = getIntent();
			searcherName = intent.getStringExtra("filmName");
			saveToDbName = intent.getStringExtra("saveToDbName");
			filmNameText.setText(searcherName);
			filmNameText.setSelection(searcherName.length());
			searcherMagnet(searcherName, 0);
			if (!TextUtils.isEmpty(saveToDbName)) {
				saveHistoryToDB(saveToDbName);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		filmNameText = (EditText) findViewById(R.id.filmNameText);
		goToSearch = (Button) findViewById(R.id.goToSearch);
		magnetLinkListView = (PullToRefreshListView) findViewById(R.id.magnetLinkListView);
		// The list and the no-results layout both start hidden; once the first answer arrives,
		// searcherMagnet's callbacks show one of them and hide the other.
		magnetLinkListView.setVisibility(View.GONE);
		magnetSearcherSubtitleTextCancelBtn = (ImageButton) findViewById(R.id.magnetSearcherSubtitleTextCancelBtn);
		// Hidden until the text watcher sees text in the field.
		magnetSearcherSubtitleTextCancelBtn.setVisibility(View.INVISIBLE);
		magnetLinkListAdapter = new MagnetLinkListAdapter(this);
		magnetLinkListView.setAdapter(magnetLinkListAdapter);
		noMagnetLayout = (LinearLayout) findViewById(R.id.noMagnetLayout);
		noMagnetLayout.setVisibility(View.GONE);
	}

	private void initEvent() {
		goToSearch.setOnClickListener(this);
		filmNameText.addTextChangedListener(new MagnetSearcherTextChangeListener());
		// A ColorDrawable of 0 is fully transparent, so tapping a row shows no selector highlight.
		magnetLinkListView.setSelector(new ColorDrawable(0));
		magnetLinkListView.setOnRefreshListener(onRefreshListener);
		// Only pulling up from the end triggers a load. searcherMagnet later switches this to
		// DISABLED when a page returns fewer than 10 items.
		magnetLinkListView.setMode(Mode.PULL_FROM_END);
	}

	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The mode set in initEvent does not enable pull-down, so this only closes any refresh
			// state.
			magnetLinkListView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Ends the pull gesture at once, then loads the next page in the background; the
			// callbacks call onRefreshComplete again when the page arrives.
			magnetLinkListView.onRefreshComplete();
			searcherMoreMagnet();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goToSearch:
			// Empty input only shows a toast; no search runs and no history is written.
			if (!TextUtils.isEmpty(filmNameText.getText().toString())) {
				searcherName = filmNameText.getText().toString();
				searcherMagnet(searcherName, 0);
				if (!searcherName.equals(saveToDbName)) {
					saveHistoryToDB(searcherName);
				}
			} else {
				XToast.showToast(getResources().getString(R.string.video_searcher_need_has_words), Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The lock covers only the setup on the calling thread; the fetch runs in the ThreadManager
	 * task after this method returns. Each call replaces the dialog field with a new cancelable
	 * dialog, whose 30 timeout has a listener that does nothing.
	 */
	private synchronized void searcherMagnet(String name, int page) {
		searchName = name;
		searchPage = page;
		dialog = new XProgressDialog(this);
		dialog.setTimeout(30);
		dialog.setMessage(R.string.video_search_subTiles);
		dialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100.0F), (int) ScreenUtils.dp2px(global.getCurActivity(), 100.0F));
		dialog.setCancelable(true);
		dialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
			@Override
			public void onTimeOut(boolean isTimeOut) {
			}
		});
		dialog.show();
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				MagnetSearcherUtils utils = new MagnetSearcherUtils();
				utils.getMagnetLinkModelList(name, page, new MagnetSearchListener() {
					@Override
					public void onSucceed(final MagnetLinkModelResponse response) {
						if (response != null) {
							magnetList = response.getMagnetLinkModels();
							// A null or empty list shows the no-results layout in place of the
							// list. A null response changes no views and only closes the dialog.
							if (magnetList != null && magnetList.size() != 0) {
								// Fewer than 10 items turns off pull-up loading: with 7 results,
								// for example, page 1 can never be requested. With 10 or more, the
								// mode stays PULL_FROM_END and the MORE labels are set.
								if (magnetList.size() < 10) {
									global.getCurActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											magnetLinkListView.setMode(Mode.DISABLED);
										}
									});
								} else {
									global.getCurActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											magnetLinkListView.setMode(Mode.PULL_FROM_END);
											// 有數據情況下 設置指示器顯示狀態
											initIndicator(MORE);
										}
									});
								}
								// initMagnetDate posts its own UI-thread task, so the adapter data
								// is replaced whichever mode branch ran.
								initMagnetDate(magnetList);
							} else {
								global.getCurActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										magnetLinkListView.setVisibility(View.GONE);
										noMagnetLayout.setVisibility(View.VISIBLE);
									}
								});
							}
						}
						// The dialog is closed on success whether or not data came back.
						if ((dialog != null) && (dialog.isShowing())) {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailed(String result, String ex) {
						// A failure shows the no-results layout, with a guard for there being no
						// current activity.
						if (global.getCurActivity() != null) {
							global.getCurActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									magnetLinkListView.setVisibility(View.GONE);
									noMagnetLayout.setVisibility(View.VISIBLE);
								}
							});
						}
						if ((dialog != null) && (dialog.isShowing())) {
							dialog.dismiss();
						}
					}
				});
			}

		});
	}

	/**
	 * Page 0 from the first search becomes 1, then 2 and so on with each pull; a negative page is
	 * left unchanged. The increment happens before the task is queued, so the task reads the new
	 * value.
	 */
	private synchronized void searcherMoreMagnet() {
		if(searchPage >= 0) {
			searchPage++;
		}
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				MagnetSearcherUtils utils = new MagnetSearcherUtils();
				utils.getMagnetLinkModelList(searchName, searchPage, new MagnetSearchListener() {
					@Override
					public void onSucceed(final MagnetLinkModelResponse response) {
						if (response != null) {
							final List<MagnetLinkModel> moreMagnetList = response.getMagnetLinkModels();
							// A non-empty page is appended and the labels stay MORE. An empty page
							// switches the labels to the loading-over text through NONE, while the
							// pull mode stays PULL_FROM_END.
							if (moreMagnetList != null && moreMagnetList.size() != 0) {
								global.getCurActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (magnetLinkListAdapter != null) {
											initIndicator(MORE);
											magnetLinkListView.onRefreshComplete();
											magnetLinkListAdapter.addDataAndUpdateUI(moreMagnetList);
										}
									}
								});
							} else {
								global.getCurActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initIndicator(NONE);
										magnetLinkListView.onRefreshComplete();
									}
								});
							}
						}
						// This is the dialog left from the last searcherMagnet call; it is
						// dismissed only if it is still showing.
						if ((dialog != null) && (dialog.isShowing())) {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailed(String result, String ex) {
						if (global.getCurActivity() != null) {
							global.getCurActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A failure is shown the same way as the end of results, with
									// the NONE labels.
									initIndicator(NONE);
									magnetLinkListView.onRefreshComplete();
								}
							});
						}
						if ((dialog != null) && (dialog.isShowing())) {
							dialog.dismiss();
						}
					}
				});
			}

		});
	}

	/**
	 * Replaces the adapter's data rather than appending to it, then shows the list and hides the
	 * no-results layout; it is used only for first-page results.
	 */
	private void initMagnetDate(final List<MagnetLinkModel> list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				magnetLinkListAdapter.setDataAndUpdateUI(list);
				magnetLinkListView.setVisibility(View.VISIBLE);
				noMagnetLayout.setVisibility(View.GONE);
				magnetLinkListView.postInvalidate();
			}
		});
	}

	/**
	 * Keeps the clear button visible only while the field has text. Its click empties the field,
	 * which triggers afterTextChanged with length 0 and hides the button again.
	 */
	class MagnetSearcherTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The click listener is set again on every change; each click only sets empty text.
			if (s.length() <= 0) {
				magnetSearcherSubtitleTextCancelBtn.setVisibility(View.INVISIBLE);
			} else if (s.length() > 0) {
				magnetSearcherSubtitleTextCancelBtn.setVisibility(View.VISIBLE);
				magnetSearcherSubtitleTextCancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						filmNameText.setText("");
					}
				});
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() <= 0) {
				magnetSearcherSubtitleTextCancelBtn.setVisibility(View.INVISIBLE);
			} else if (s.length() > 0) {
				magnetSearcherSubtitleTextCancelBtn.setVisibility(View.VISIBLE);
				magnetSearcherSubtitleTextCancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						filmNameText.setText("");
					}
				});
			}
		}
	}

	/**
	 * Keywords are stored as one comma-terminated string per user. An existing name is moved to
	 * the end: with stored "a,b,c," and name "b", removing "b," gives "a,c," and appending gives
	 * "a,c,b,". A new name is appended, and empty stored keywords start as "b,".
	 */
	private synchronized void saveHistoryToDB(final String saveFilmName) {
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				user = global.getUser();
				// Nothing is written unless a user is logged in.
				if (user != null) {
					KeywordsSearchHelper keywordsSearchHelper = new KeywordsSearchHelper(global.getCurActivity());
					try {
						KeywordsSearchModel keywordsSearchModel = keywordsSearchHelper.getKeywordsInfo(user.getUserId());
						// When the user has no record yet, a new model is filled in with the same
						// rules and saved.
						if (keywordsSearchModel == null) {
							KeywordsSearchModel newKeywordsSearchModel = new KeywordsSearchModel();
							String saveNmae = "";
							if (TextUtils.isEmpty(newKeywordsSearchModel.getKeywords())) {
								saveNmae = saveFilmName + ",";
							} else {
								// contains checks the bare name while replace removes the name
								// plus a comma. With stored "ab," and name "a", nothing is removed
								// and the result is "ab,a,".
								if (newKeywordsSearchModel.getKeywords().contains(saveFilmName)) {
									saveNmae = newKeywordsSearchModel.getKeywords().replace(saveFilmName + ",", "") + saveFilmName + ",";
								} else {
									saveNmae = newKeywordsSearchModel.getKeywords() + saveFilmName + ",";
								}
							}
							newKeywordsSearchModel.setUserId(user.getUserId());
							newKeywordsSearchModel.setKeywords(saveNmae);
							keywordsSearchHelper.saveOrUpdate(newKeywordsSearchModel);
						} else {
							String saveNmae = "";
							if (TextUtils.isEmpty(keywordsSearchModel.getKeywords())) {
								saveNmae = saveFilmName + ",";
							} else {
								if (keywordsSearchModel.getKeywords().contains(saveFilmName)) {
									saveNmae = keywordsSearchModel.getKeywords().replace(saveFilmName + ",", "") + saveFilmName + ",";
								} else {
									saveNmae = keywordsSearchModel.getKeywords() + saveFilmName + ",";
								}
							}
							keywordsSearchModel.setUserId(user.getUserId());
							keywordsSearchModel.setKeywords(saveNmae);
							keywordsSearchHelper.saveOrUpdate(keywordsSearchModel);
						}
					} catch (DbException e) {
						// A database error drops the save; the finally block still closes the
						// helper.
						return;
					} finally {
						keywordsSearchHelper.close();
					}
				}
			}
		});
	}

	private void initIndicator(final int listStatus) {
		// The proxy is fetched with arguments false and true on the calling thread; only the label
		// updates are posted to the UI thread.
		final ILoadingLayout loadingLayoutProxy = magnetLinkListView.getLoadingLayoutProxy(false, true);
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (listStatus) {
				case 0:
					loadingLayoutProxy.setPullLabel(getString(R.string.pull_to_refresh_loading_over_label));
					loadingLayoutProxy.setRefreshingLabel(getString(R.string.pull_to_refresh_loading_over_label));
					loadingLayoutProxy.setReleaseLabel(getString(R.string.pull_to_refresh_loading_over_label));
					break;
				case 1:
					loadingLayoutProxy.setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
					loadingLayoutProxy.setRefreshingLabel(getString(R.string.global_loading));
					loadingLayoutProxy.setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
					break;
				case 2:
					loadingLayoutProxy.setPullLabel("");
					loadingLayoutProxy.setRefreshingLabel("");
					loadingLayoutProxy.setReleaseLabel("");
					break;
				default:
					break;
				}
				// Runs after every case, including unknown codes, and removes the loading
				// drawable.
				loadingLayoutProxy.setLoadingDrawable(null);
			}
		});
	}
}
