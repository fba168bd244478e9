/*
 * Full-screen message activity whose only exit is its refresh button, which just finishes it. The
 * back key is swallowed, so the user cannot leave any other way.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.priviren.xcloud.app.R;

public class RouterBindMessage extends BaseActivity implements View.OnClickListener {

	// 刷新Button
	private Button mNoWifiRefreshBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_bind_msg);

		initView();
		initEvent();
	}

	private void initEvent() {
		mNoWifiRefreshBtn.setOnClickListener(this);
	}

	private void initView() {
		mNoWifiRefreshBtn = (Button) findViewById(R.id.mNoWifiRefreshBtn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mNoWifiRefreshBtn:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for back skips the default handling that would finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
