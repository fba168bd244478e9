/*
 * Lets the user type a destination account and an amount, then submits a withdrawal of that
 * amount. The balance is read once at start from MinerManager into totalAmount. Both text watchers
 * compare the amount against it to drive the submit button, the two clear buttons and the
 * remaining-amount or over-limit line. A button tap goes through check and then withdraw, which
 * calls GoldMineAPI on a worker thread. On error code "0", withdraw sets RESULT_OK and shows a
 * dialog that leads to GoldMineBindActivity, and any result that comes back from there finishes
 * this screen.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.WalletAccountFilter;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.GoldMineAPI;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.goldmine.GoldMineIncomeModel;
import com.priviren.xcloud.model.xcloud.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 钱包管理——提现（Activity）
 */
@ContentView(R.layout.activity_gold_mine_withdraw)
public class GoldMineWithdrawActivity extends BaseActivity {

	@ViewInject(R.id.goldMineWithdrawAccountEt)
	private EditText goldMineWithdrawAccountEt;
	@ViewInject(R.id.goldMineWithdrawAmountEt)
	private EditText goldMineWithdrawAmountEt;
	@ViewInject(R.id.goldMineWithdrawRemainAmountTv)
	private TextView goldMineWithdrawRemainAmountTv;
	@ViewInject(R.id.goldMineWithdrawBeyondLimitTv)
	private TextView goldMineWithdrawBeyondLimitTv;
	@ViewInject(R.id.goldMineWithdrawBtn)
	private Button goldMineWithdrawBtn;
	@ViewInject(R.id.goldMineWithdrawCleanAccountBtn)
	private ImageButton goldMineWithdrawCleanAccountBtn;
	@ViewInject(R.id.goldMineWithdrawCleanAmountBtn)
	private ImageButton goldMineWithdrawCleanAmountBtn;

	/**
	 * Upper bound that every amount check in both watchers compares against; only initView assigns
	 * it.
	 */
	private Double totalAmount = 0d;
	private String remainAmountHint;
	/**
	 * Line shown when the amount equals the whole balance: set first here, and later by the amount
	 * watcher.
	 */
	private String remian0;
	private GoldMineIncomeModel goldMineIncomeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setToolbarTitle(R.string.gold_mine_withdraw_title);
		initView();
		setEvent();
	}

	private void initView() {
		setToolbarRightTxt(R.string.gold_mine_withdraw_record);

		MinerManager manager = MinerManager.getInstance();
		goldMineIncomeModel = manager.getGoldMineIncomeModel();
		// Each field gets a single filter: the account field the WalletAccountFilter, the amount
		// field the inner CashierInputFilter, which shapes typing into a decimal number.
		InputFilter[] accountFilter = { new WalletAccountFilter() };
		InputFilter[] amountFilter = { new CashierInputFilter() };
		goldMineWithdrawAccountEt.setFilters(accountFilter);
		goldMineWithdrawAmountEt.setFilters(amountFilter);

		remainAmountHint = getString(R.string.gold_mine_withdraw_remain_amount);
		remian0 = getString(R.string.gold_mine_withdraw_remain_0);
		// The prefill below equals the full balance, so the zero-remaining text fits it. The
		// watchers are attached only later in setEvent, so the setText calls here do not run them.
		goldMineWithdrawRemainAmountTv.setText(remian0);
		if (goldMineIncomeModel != null) {
			// Prefills the amount with the full balance. totalAmount stays zero when no income
			// model exists, so no positive amount fits the balance.
			goldMineWithdrawAmountEt.setText(goldMineIncomeModel.getTotal_coin());
			// parseDouble throws NumberFormatException for non-numeric text, so initView needs the
			// model's total coin to be a plain number.
			totalAmount = Double.parseDouble(goldMineIncomeModel.getTotal_coin());
		}
	}

	private void setEvent() {
		setToolbarRightTxtEvent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoldMineWithdrawActivity.this, GoldMineWithdrawRecordActivity.class);
				startActivity(intent);
			}
		});
		goldMineWithdrawAccountEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This watcher only turns the button on, and only when the account is non-empty
				// and the amount is above 0 and within the balance. Otherwise, with a non-empty
				// account, it leaves the button state the amount watcher set.
				String account = goldMineWithdrawAccountEt.getText().toString();
				if (TextUtils.isEmpty(account)) {
					goldMineWithdrawCleanAccountBtn.setVisibility(android.view.View.INVISIBLE);
					goldMineWithdrawBtn.setEnabled(false);
				} else {
					goldMineWithdrawCleanAccountBtn.setVisibility(android.view.View.VISIBLE);
					String amount = goldMineWithdrawAmountEt.getText().toString();
					if (!TextUtils.isEmpty(amount)) {
						Double dAmount = Double.parseDouble(amount);
						if (dAmount > 0 && dAmount <= totalAmount) {
							goldMineWithdrawBtn.setEnabled(true);
						}
					}

				}
			}
		});
		goldMineWithdrawAmountEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = goldMineWithdrawAmountEt.getText().toString();
				if (TextUtils.isEmpty(account)) {
					goldMineWithdrawCleanAmountBtn.setVisibility(android.view.View.INVISIBLE);
					goldMineWithdrawBtn.setEnabled(false);
					// With an empty amount the line shows the full balance through the format
					// string; for example, totalAmount 12.5 fills the hint with "12.5".
					goldMineWithdrawRemainAmountTv
							.setText(String.format(remainAmountHint, "" + String.valueOf(totalAmount)));
				} else {
					goldMineWithdrawCleanAmountBtn.setVisibility(android.view.View.VISIBLE);
					Double dAmount = Double.parseDouble(account);

					// An amount above the balance swaps the remaining-amount line for the
					// over-limit warning and disables the button.
					if (dAmount > totalAmount) {
						goldMineWithdrawBtn.setEnabled(false);
						goldMineWithdrawRemainAmountTv.setVisibility(android.view.View.GONE);
						goldMineWithdrawBeyondLimitTv.setVisibility(android.view.View.VISIBLE);
					} else {
						goldMineWithdrawBeyondLimitTv.setVisibility(android.view.View.GONE);
						goldMineWithdrawRemainAmountTv.setVisibility(android.view.View.VISIBLE);
						if (dAmount.doubleValue() == totalAmount.doubleValue()) {
							goldMineWithdrawRemainAmountTv.setText(remian0);
						} else {
							// The remaining amount is the balance minus the amount, as a raw
							// double string; for example, 10.0 minus 2.5 gives "7.5".
							goldMineWithdrawRemainAmountTv
									.setText(String.format(remainAmountHint, "" + (totalAmount - dAmount)));
						}
					}

					// Only the upper bound is tested here, so a non-empty account with any amount
					// up to the balance, 0 included, enables the button.
					String minerAccount = goldMineWithdrawAccountEt.getText().toString();
					if (!TextUtils.isEmpty(minerAccount) && dAmount <= totalAmount) {
						goldMineWithdrawBtn.setEnabled(true);
					}
				}
			}
		});
		goldMineWithdrawAccountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus moves to the account field, the amount clear button is hidden and the
				// amount field becomes unfocusable. The amount field can then be edited again only
				// after the alter-amount tap in onClick restores focus.
				goldMineWithdrawCleanAmountBtn.setVisibility(android.view.View.INVISIBLE);
				if (hasFocus) {
					goldMineWithdrawAmountEt.setFocusableInTouchMode(false);
					goldMineWithdrawAmountEt.setFocusable(false);
					String account = goldMineWithdrawAccountEt.getText().toString();
					if (!TextUtils.isEmpty(account)) {
						goldMineWithdrawCleanAccountBtn.setVisibility(android.view.View.VISIBLE);
					}
				}
			}
		});
		goldMineWithdrawAmountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Mirrors the account handler: hides the account clear button and shows the amount
				// one only when the focused field holds text.
				goldMineWithdrawCleanAccountBtn.setVisibility(android.view.View.INVISIBLE);
				if (hasFocus) {
					String amount = goldMineWithdrawAmountEt.getText().toString();
					if (!TextUtils.isEmpty(amount)) {
						goldMineWithdrawCleanAmountBtn.setVisibility(android.view.View.VISIBLE);
					}
				}
			}
		});

	}

	private void withdraw(final String walletAddr, final String coin) {
		// The button stays disabled while the call runs. It is enabled again on the UI thread
		// after the request ends, whatever the outcome.
		goldMineWithdrawBtn.setEnabled(false);
		XToast.showToast(R.string.gold_mine_withdrawing, 3000);
		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {
				User user = global.getUser();
				// Runs on ThreadManager's worker and reads the current user from global at call
				// time.
				HttpBaseModel model = GoldMineAPI.withdraw(user, walletAddr, coin);
				if (model != null) {
					// Error code "0" is treated as success. Any other code shows the server's
					// message, and a null model shows the generic failure text.
					if ("0".equals(model.getErrorcode())) {
						XToast.showToast(R.string.gold_mine_withdraw_success, 3000);
						setResult(RESULT_OK);
						showSuccessDialog();
					} else {
						XToast.showToast(model.getErrormsg(), 3000);
					}
				} else {
					XToast.showToast(R.string.gold_mine_withdraw_fail, 3000);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						goldMineWithdrawBtn.setEnabled(true);
					}
				});
			}
		});
	}
	
	/**
	 * 多次点击事件
	 * @param view
	 */
	@OnClick({ R.id.goldMineWithdrawAlterAmountTv, R.id.goldMineWithdrawBtn, R.id.goldMineWithdrawCleanAccountBtn,
			R.id.goldMineWithdrawCleanAmountBtn })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.goldMineWithdrawAlterAmountTv:
			// Restores the focusability that the account focus handler removed, moves the cursor
			// to the end of the amount and forces the soft keyboard up.
			goldMineWithdrawAmountEt.setFocusableInTouchMode(true);
			goldMineWithdrawAmountEt.setFocusable(true);
			goldMineWithdrawAmountEt.requestFocus();
			goldMineWithdrawAmountEt.setSelection(goldMineWithdrawAmountEt.getText().length());
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(goldMineWithdrawAmountEt, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.goldMineWithdrawBtn:
			check();
			break;
		case R.id.goldMineWithdrawCleanAccountBtn:
			goldMineWithdrawAccountEt.setText("");
			break;
		case R.id.goldMineWithdrawCleanAmountBtn:
			goldMineWithdrawAmountEt.setText("");
			break;
		default:
			break;
		}

	}

	private void check() {
		String walletAddr = goldMineWithdrawAccountEt.getText().toString().trim();
		String coin = goldMineWithdrawAmountEt.getText().toString().trim();
		// Only a trimmed account of exactly 42 characters is submitted. The amount is sent as
		// trimmed text, with no further check here.
		if (walletAddr.length() != 42) {
			XToast.showToast(R.string.gold_mine_withdraw_account_error, 3000);
		} else {
			withdraw(walletAddr, coin);
		}
	}

	private void showSuccessDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(GoldMineWithdrawActivity.this);
				mBuilder.setTitle(R.string.gold_mine_bind_title);
				mBuilder.setShowMode(true);
				mBuilder.setMessage(R.string.gold_mine_bind_msg);
				mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				mBuilder.setPositiveButton(R.string.global_btn_bind, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(GoldMineWithdrawActivity.this, GoldMineBindActivity.class);
						// onActivityResult ignores this request code and the result code, so
						// returning from the bind screen finishes this activity.
						startActivityForResult(intent, 100);
					}
				});
				XAlertDialog dialog = mBuilder.create();
				dialog.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes on any returned result, whichever request or outcome.
		finish();
	}

	/**
	 * Amount filter that judges each edit by the typed source against the current text dest. It
	 * drops a leading point, a second typed point, a digit after a lone "0", a fraction digit past
	 * the sixth, and a value above Integer.MAX_VALUE.
	 */
	class CashierInputFilter implements InputFilter {

		Pattern mPattern;
		private static final String POINTER = ".";
		private static final String ZERO = "0";
		private static final int POINTER_LENGTH = 6;
		private static final int MAX_VALUE = Integer.MAX_VALUE;

		public CashierInputFilter() {
			// Matches optional digits followed by an optional point and digits, so "12", "12.",
			// ".5" and "" match, while letters or a second point do not.
			mPattern = Pattern.compile("[0-9]*(\\.[0-9]*)?");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String sourceText = source.toString();
			String destText = dest.toString();
			// An empty source is a deletion; returning "" as the replacement lets it through.
			if (TextUtils.isEmpty(sourceText)) {
				return "";
			}
			Matcher matcher = mPattern.matcher(source);
			if (destText.contains(POINTER)) {
				if (!matcher.matches()) {
					return "";
				} else {
					// With a point already present, a typed lone "." is dropped.
					if (POINTER.equals(source.toString())) {
						return "";
					}
				}
				// Counts characters from the existing point to the edit end. For example, dest
				// "1.234567" with the cursor at the end gives dend 8, index 1 and length 7, which
				// exceeds 6, so the key is dropped by returning the replaced range (empty for an
				// insertion).
				int index = destText.indexOf(POINTER);
				int length = dend - index;
				if (length > POINTER_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			} else {
				if (!matcher.matches()) {
					return "";
				} else {
					// On a point-free field, a point typed as the first character is refused.
					// After a lone "0" only a point is accepted, so "0" then "5" is refused, while
					// "0" then "." gives "0.".
					if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {
						return "";
					} else if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
						return "";
					}
				}
			}
			// The value is tested as if the typed text went at the end; above Integer.MAX_VALUE
			// the edit is dropped.
			Double newValue = Double.parseDouble(destText + sourceText);
			if (newValue > MAX_VALUE) {
				return dest.subSequence(dstart, dend);
			}
			// For a plain insertion the replaced range is empty, so this returns just the typed
			// text.
			return dest.subSequence(dstart, dend) + sourceText;
		}
	}
}
