/*
 * Shows the device that was just bound, read from the shared global state, with a downloader or a
 * router picture chosen by its type. Every way off this screen, whether the start button, the
 * toolbar icon or the hardware back key, ends in enterMain. enterMain starts MainActivity with
 * isClearActivity set and finishes this activity, so the bind flow cannot be reached by going
 * back.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;

/**
 * 绑定成功页：RouterBindActivity 绑定并连接上设备后打开，显示刚绑定的设备，
 * 点击“开始使用”进入主界面并清空之前的页面栈（扫描、绑定页不再返回）。
 */
public class RouterBindSuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bindSuccessImg;
    private TextView bindSuccessDeviceName;
    private Button bindSuccessStartBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_bind_success);
        setToolbarBackTransparent();
        setToolbarTitle(R.string.router_bind_success_title);

        bindSuccessImg = (ImageView) findViewById(R.id.imgView);
        bindSuccessDeviceName = (TextView) findViewById(R.id.deviceName);
        bindSuccessStartBtn = (Button) findViewById(R.id.btnOk);

        // 绑定后已连接的设备即为当前设备
        Device device = global.getCurLoginDevice();
        // With no current device, the image and the name keep their layout defaults, and the
        // button still leads on.
        if (device != null) {
            // Any type other than DOWNLOADER, unknown types included, gets the router picture.
            if (device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER) {
                bindSuccessImg.setImageResource(R.mipmap.router_bind_download_img);
            } else {
                bindSuccessImg.setImageResource(R.mipmap.router_bind_router_img);
            }
            bindSuccessDeviceName.setText(device.getName());
        }
        bindSuccessStartBtn.setOnClickListener(this);
        // 返回键与“开始使用”一致，不再回到绑定流程
        setToolbarIconEvent(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered clicks land here, the start button and the toolbar icon, so the view id
        // is not checked.
        enterMain();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK consumes the key, so the default finish never runs. All
        // other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            enterMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 进入主界面，并关闭其余页面
     */
    private void enterMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity gets isClearActivity=true, and finish() removes this screen so it cannot be
        // returned to.
        intent.putExtra("isClearActivity", true);
        startActivity(intent);
        finish();
    }
}
