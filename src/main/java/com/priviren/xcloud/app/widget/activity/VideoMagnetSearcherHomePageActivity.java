/*
 * Lets the user type a film name and open VideoMagnetSearcherActivity with it, and shows the
 * user's past keywords as tappable chips that start the same search. Each time the screen resumes,
 * initHistoryData measures the screen, reads the current user's comma-separated keyword string
 * from KeywordsSearchHelper into searcherHistorys, and rebuilds the chips from that list. The
 * clear-history dialog empties the chips and the list, then saves the user's record with null
 * keywords. A TextWatcher shows the clear-text button only while the field holds text.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.MagnetSearcherHistoryGroup;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.datebases.KeywordsSearchHelper;
import com.priviren.xcloud.model.KeywordsSearchModel;
import com.priviren.xcloud.model.xcloud.User;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class VideoMagnetSearcherHomePageActivity extends BaseActivity
		implements OnClickListener {

	private EditText filmHomePageName;

	private ImageButton magnetSearcherHomePageSubtitleTextCancelBtn;

	private Button homePageGoToSearch;
	
	private MagnetSearcherHistoryGroup magnetSearcherHistory;

	private TextView cleanHistoryBtn;

	private XAlertDialog cleanDialog;

	/**
	 * Together with spacingPx this caps each chip's width at screenWidth - spacingPx pixels, so a
	 * chip stays narrower than the screen.
	 */
	private int screenWidth;

	private int spacingPx;

	private User user = null;

	/**
	 * Holds at most 10 keywords in stored order; saveHistoryList refills it and showHistoryView
	 * draws it.
	 */
	private List<String> searcherHistorys = new ArrayList<>();

	private String historyInfo = null;

	private List<TextView> hasAddHistoryView = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magent_searcher_home_page);
		setToolbarTitle(getResources().getString(R.string.video_magnet_searcher));
		initView();
		initEvent();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // History is rebuilt on every resume, not once in onCreate, so the chips match the
        // database each time this screen returns to the front.
        initHistoryData();
    }

	private void initView() {

		filmHomePageName = (EditText) findViewById(R.id.filmHomePageName);

		magnetSearcherHomePageSubtitleTextCancelBtn = (ImageButton) findViewById(R.id.magnetSearcherHomePageSubtitleTextCancelBtn);
		// Starts hidden because the field starts empty; the TextWatcher shows it once text is
		// typed.
		magnetSearcherHomePageSubtitleTextCancelBtn
				.setVisibility(View.INVISIBLE);

		homePageGoToSearch = (Button) findViewById(R.id.homePageGoToSearch);

		magnetSearcherHistory = (MagnetSearcherHistoryGroup) findViewById(R.id.magnetSearcherHistory);

		cleanHistoryBtn = (TextView) findViewById(R.id.cleanHistoryBtn);

	}

	private void initEvent() {

		homePageGoToSearch.setOnClickListener(this);

		filmHomePageName
				.addTextChangedListener(new MagnetSearcherHomePageTextChangeListener());

		cleanHistoryBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		Intent intent = null;

		switch (v.getId()) {
		case R.id.cleanHistoryBtn:
			cleanHistory();
			break;
		case R.id.homePageGoToSearch:
			// An empty field only shows a toast and leaves intent null, so no search starts. The
			// typed name goes into both "filmName" and "saveToDbName", whereas a history chip
			// passes only "filmName".
			if (!TextUtils.isEmpty(filmHomePageName.getText().toString())) {
				String filmName = filmHomePageName.getText().toString();
				intent = new Intent(global.getCurActivity(),
						VideoMagnetSearcherActivity.class);
				intent.putExtra("filmName", filmName);
				intent.putExtra("saveToDbName", filmName);
			} else {
				XToast.showToast(getResources().getString(R.string.video_searcher_need_has_words), Toast.LENGTH_SHORT);
			}

			break;
		default:
			break;

		}
		// intent is still null after the clean-history click and after an empty search, so nothing
		// is started then.
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void initHistoryData(){

		// Width must be read before showHistoryView uses it for the chip max width, and getHistory
		// must fill the list before the chips are drawn.
		getScreenWidth();
		getHistory();
		showHistoryView();
	
	}
	
	private void getScreenWidth() {

		screenWidth = ScreenUtils.getScreenWidth(global.getCurActivity());

		spacingPx = (int) ScreenUtils.dp2px(global.getCurActivity(), 50);		

	}

	/**
	 * With no user, or when getKeywordsInfo throws DbException (caught and ignored), searchModel
	 * stays null: the list keeps its previous contents and the clear button is left as it was. The
	 * helper is closed in finally on both paths.
	 */
	private synchronized void getHistory() {

		user = global.getUser();
		if (user != null) {
			KeywordsSearchHelper keywordsSearchHelper = new KeywordsSearchHelper(
					global.getCurActivity());
			KeywordsSearchModel searchModel = null;
			try {
				searchModel = keywordsSearchHelper.getKeywordsInfo(user
						.getUserId());
			} catch (DbException e) {

			}finally{
				keywordsSearchHelper.close();
			}
			
			if (searchModel != null) {
				historyInfo = searchModel.getKeywords();
				// When the record exists but its keywords are null, the clear button is hidden but
				// searcherHistorys is not cleared here.
				if (historyInfo != null) {
					cleanHistoryBtn.setVisibility(View.VISIBLE);
					saveHistoryList(historyInfo);
				} else {
					cleanHistoryBtn.setVisibility(View.GONE);
				}
			}

		}
	}

	// Keeps at most the last 10 comma-separated keywords
	private void saveHistoryList(String history) {
		
		if (history != null){
			if (history.contains(",")){
				
				// Each call starts from an empty list, so repeated resumes do not add the same
				// keywords twice.
				if (searcherHistorys!=null && searcherHistorys.size() > 0){
					searcherHistorys.clear();
				}
				
				// String.split drops trailing empty pieces, so "a,b," gives [a, b]. With 12
				// keywords "k1,...,k12", the 11th and 12th each evict index 0, leaving k3..k12.
				String[] mHistory = history.split(",");
				for (int i = 0; i < mHistory.length; i++){
					
					if (searcherHistorys.size() < 10){
						searcherHistorys.add(mHistory[i]);
					}else{
						searcherHistorys.remove(0);
						searcherHistorys.add(mHistory[i]);
					}
					
				}
			}else{
				// A string with no comma becomes the single entry.
				searcherHistorys.clear();
				searcherHistorys.add(history);
			}
		}
	}
	
	private void showHistoryView() {
		
		if (magnetSearcherHistory!=null){
			// Clearing before the loop keeps chips from being appended again on each resume.
			magnetSearcherHistory.removeAllViews();
		}

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// One MarginLayoutParams object is passed to every chip. The margins are raw pixels, not
		// dp.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(layoutParams);
		lp.setMargins(10, 5, 10, 5);

		// Iterating backwards puts the last stored keyword first: a list [a, b, c] is shown as c,
		// b, a.
		for (int i = searcherHistorys.size() - 1; i >= 0; i--) {
			final TextView view = new TextView(VideoMagnetSearcherHomePageActivity.this);
			view.setText(searcherHistorys.get(i));
			view.setTextSize(14);
			// Example: a 1080 px wide screen where 50 dp converts to 150 px gives chips at most
			// 930 px wide.
			view.setMaxWidth(screenWidth - spacingPx);
			// Together with setSingleLine, a long keyword is kept on one line and cut in the
			// middle, not wrapped.
			view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			view.setSingleLine();
			view.setTextColor(getResources().getColor(R.color.major_txt_color));
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.magnet_searcher_history_text_view));

			onClickHistoryView(view);
			
			hasAddHistoryView.add(view);
			magnetSearcherHistory.addView(view, lp);
		}

	}

	/**
	 * Attaches a click listener that starts VideoMagnetSearcherActivity with the chip's own text
	 * as "filmName". It starts the search through global.getCurActivity() instead of this
	 * activity, and does nothing if the chip text is empty.
	 */
	private void onClickHistoryView(final TextView tv) {
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = null;
				if (!TextUtils.isEmpty(tv.getText().toString())) {
					String filmName = tv.getText().toString();
					intent = new Intent(global.getCurActivity(),
							VideoMagnetSearcherActivity.class);
					intent.putExtra("filmName", filmName);
				}
				if (intent != null) {
					global.getCurActivity().startActivity(intent);
				}

			}
		});
	}

	/**
	 * A new dialog is built only when none exists or the current one is not showing, so a second
	 * tap while the dialog is open does not stack another one.
	 */
	private void cleanHistory() {

		if (cleanDialog == null || !cleanDialog.isShowing()) {
			cleanDialog = new XAlertDialog.Builder(global.getCurActivity())
					.setMessage(
							getResources()
									.getString(
											R.string.video_searcher_clean_history_tips))
					.setNegativeButton(
							getResources().getString(R.string.global_cancel),
							new DialogInterface.OnClickListener() {

								// Cancel runs no code of its own; the history is left untouched.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton(
							getResources().getString(R.string.global_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The UI is cleared before the database write, so the screen
									// shows no history even if the write later throws DbException.
									if (cleanDialog != null
											&& cleanDialog.isShowing()) {
										cleanDialog.dismiss();
									}
									cleanHistoryBtn.setVisibility(View.GONE);
									if (magnetSearcherHistory != null) {
										magnetSearcherHistory.removeAllViews();
									}
									searcherHistorys.clear();

									user = global.getUser();
									if (user != null) {
										KeywordsSearchHelper keywordsSearchHelper = new KeywordsSearchHelper(
												global.getCurActivity());
										KeywordsSearchModel searchModel = null;
										try {
											searchModel = keywordsSearchHelper
													.getKeywordsInfo(user
															.getUserId());
											// The existing record is updated with keywords set to
											// null rather than deleted. If the user has no record
											// yet, nothing is written.
											if (searchModel != null) {
												searchModel.setUserId(user
														.getUserId());
												searchModel.setKeywords(null);

												keywordsSearchHelper
														.saveOrUpdate(searchModel);
												
											}
										} catch (DbException e) {

										}finally{
											keywordsSearchHelper.close();
										}

									}

								}
							}).create();
			cleanDialog.show();
		}

	}

	/**
	 * Both beforeTextChanged and afterTextChanged set the clear button's visibility. before sees
	 * the old text and after sees the new, so the visibility set in afterTextChanged is the one
	 * that remains after an edit.
	 */
	class MagnetSearcherHomePageTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			// Each non-empty edit attaches a new click listener to the clear button.
			if (s.length() <= 0) {
				magnetSearcherHomePageSubtitleTextCancelBtn
						.setVisibility(View.INVISIBLE);
			} else if (s.length() > 0) {
				magnetSearcherHomePageSubtitleTextCancelBtn
						.setVisibility(View.VISIBLE);
				magnetSearcherHomePageSubtitleTextCancelBtn
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Setting the text to "" fires this watcher again, and
								// afterTextChanged then hides the button.
								filmHomePageName.setText("");
							}
						});
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Deleting the last character leaves length 0 here, which hides the clear button.
			if (s.length() <= 0) {
				magnetSearcherHomePageSubtitleTextCancelBtn
						.setVisibility(View.INVISIBLE);
			} else if (s.length() > 0) {
				magnetSearcherHomePageSubtitleTextCancelBtn
						.setVisibility(View.VISIBLE);
				magnetSearcherHomePageSubtitleTextCancelBtn
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								filmHomePageName.setText("");
							}
						});
			}
		}
	}

}
