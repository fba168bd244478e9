/*
 * Shows the network-error layout with a retry button whose listener may be set before or after the
 * view is created.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.xcloud.app.R;

/**
 * 网络未连接时显示的页面，带一个重试按钮
 */
public class NetworkError_Fragment extends BaseFragment {

    private View btnRetry;
    /**
     * Kept so that a listener set before onCreateView is attached when the button is created.
     */
    private View.OnClickListener retryListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_error, container, false);
        btnRetry = view.findViewById(R.id.btnRetry);
        if (retryListener != null) {
            btnRetry.setOnClickListener(retryListener);
        }
        return view;
    }

    /**
     * 设置重试按钮的点击事件，可在界面创建前调用
     */
    public void setBtnRetry(View.OnClickListener listener) {
        // Stored as well as applied, so a view created later gets the same listener.
        retryListener = listener;
        if (btnRetry != null) {
            btnRetry.setOnClickListener(listener);
        }
    }
}
