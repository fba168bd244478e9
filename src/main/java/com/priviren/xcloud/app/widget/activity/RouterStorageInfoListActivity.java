/*
 * Shows the usable storage cards as pages of a ViewPager, with a row of radio buttons as the page
 * indicator. Before the adapter is built, the card whose mount directory matches the intent's "3"
 * extra is moved to the front and the list is cut to eight. A Timer refetches the list every 20
 * seconds, rebuilds the adapter and indicator on the UI thread, and returns to the page last
 * selected. onDestroy cancels that timer.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.StorageAdapter;
import com.priviren.xcloud.model.routerubus.TFCard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RouterStorageInfoListActivity extends BaseActivity {

    private ViewPager storageList;
    private RadioGroup stateRg;
    private List<TFCard> devices = new ArrayList<>();
    private StorageAdapter adapter;
    private String xcloudDownStorage;
    private String xcloudDownSpeed;
    private Timer timer;
    /**
     * Last selected page, kept so a timed refresh can restore the position after the adapter is
     * replaced.
     */
    private int curPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_storage_info);
        setToolbarTitle(R.string.router_storage_dvice_tip);
        setToolbarRightImg(R.drawable.help);
        showToolbarRightImg();

        initView();
        initEvent();
        initData();
    }

    private void initView() {
        storageList = (ViewPager) findViewById(R.id.storageList);
        stateRg = (RadioGroup) findViewById(R.id.stateRg);
        storageList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                curPos = position;
                // addViews creates one indicator button per card, so the page index selects the
                // matching button; the null check covers the single-card case, where no buttons
                // exist.
                RadioButton selectRb = ((RadioButton) stateRg.getChildAt(position));
                if (selectRb != null) {
                    selectRb.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "3" extra is a mount directory that sortData matches and the adapter receives.
            this.xcloudDownStorage = intent.getStringExtra("3");
            this.xcloudDownSpeed = intent.getStringExtra("4");
        }
        this.devices = StorageManager.getInstance().getUseableTfcardList(false, false, true);
        // With no usable card there is nothing to page through, so the screen closes at once and
        // no timer is started.
        if (devices == null || devices.size() == 0) {
            finish();
            return;
        }
        sortData();
        this.adapter = new StorageAdapter(this, devices, xcloudDownStorage);
        this.storageList.setAdapter(adapter);
        addViews();
        // 定时刷新列表数据 20s
        timer = new Timer();
        // First run after 20 s, then every 20 s. The fetch happens on the Timer thread, and a null
        // result skips that tick, leaving the current pages in place.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                devices = StorageManager.getInstance().getUseableTfcardList(false, false, true);
                if (devices == null) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sortData();
                        adapter = new StorageAdapter(RouterStorageInfoListActivity.this, devices, xcloudDownStorage);
                        storageList.setAdapter(adapter);
                        addViews();
                        // Setting a new adapter sends the pager back to the first page, so the
                        // remembered position is restored here.
                        storageList.setCurrentItem(curPos);
                    }
                });
            }
        }, 20 * 1000, 20 * 1000);
    }

    private void sortData() {
        if (!TextUtils.isEmpty(xcloudDownStorage)) {
            TFCard xcloudCard = null;
            for (Iterator<TFCard> iterator = devices.iterator(); iterator.hasNext(); ) {
                TFCard card = iterator.next();
                // The comparison ignores case and stops at the first match, so at most one card
                // moves to index 0 and the rest keep their order.
                if (xcloudDownStorage.equalsIgnoreCase(card.getMountDir())) {
                    xcloudCard = card;
                    iterator.remove();
                    break;
                }
            }
            if (xcloudCard != null) {
                devices.add(0, xcloudCard);
            }
        }

        // 最多添加8个盘
        if (devices.size() > 8) {
            // subList keeps the first eight in their current order; ten cards become indices 0 to
            // 7, with the download card among them whenever it was moved to the front.
            devices = devices.subList(0, 8);
        }
    }

    private void addViews() {
        if (devices != null) {
            stateRg.removeAllViews();
            // A single card gets no indicator; otherwise there is one button per card with a 10 dp
            // right margin, and the first is checked to match the pager's first page.
            if (devices.size() != 1) {
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, (int) ScreenUtils.dp2px(this, 10), 0);
                for (int i = 0; i < devices.size(); i++) {
                    RadioButton rb = new RadioButton(this);
                    rb.setButtonDrawable(R.drawable.storage_select_bg);
                    stateRg.addView(rb, layoutParams);
                }
                RadioButton selectRb = ((RadioButton) stateRg.getChildAt(0));
                if (selectRb != null) {
                    selectRb.setChecked(true);
                }
            }
        }
    }

    private void initEvent() {
        setToolbarRightImgEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouterStorageInfoListActivity.this, LocalWebViewActivity.class);
                intent.putExtra("title", R.string.storage_help);
                intent.putExtra("url", "http://www.router-help.example/data/disk-error.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish when no card was found, since the timer is
        // created only after that check.
        if (timer != null) {
            timer.cancel();
        }
    }
}
