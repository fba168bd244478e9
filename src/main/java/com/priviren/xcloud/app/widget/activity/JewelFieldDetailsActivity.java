/*
 * Shows the user's diamond total, a line chart of recent history and a per-device list of
 * yesterday's diamonds, and links to a withdraw screen. initData writes yesterday's date, clears
 * the list and, when there is a network and a logged-in user, starts a thread that asks the
 * presenter for the income details. The presenter reports back through onSuccess or onFailed.
 * onSuccess builds the chart points and list rows, then applies them inside a runnable posted with
 * runOnUiThread. Returning from the withdraw screen with REFRESH_KEY set to true runs initData
 * again.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.presenter.interfaces.IMiningLast7IncomView;
import com.priviren.xcloud.app.presenter.miner.MiningLastSevenIncomeDetailsPresenter;
import com.priviren.xcloud.app.widget.view.LineChart;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.mining.HistoryIncomeModel;
import com.priviren.xcloud.model.mining.MiningIncomeModel;
import com.priviren.xcloud.model.mining.SevenDaysIncomesModel;
import com.priviren.xcloud.model.mining.YesterDayIncomeModel;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 钻矿翼龙详情页面
 */
public class JewelFieldDetailsActivity extends BaseActivity implements View.OnClickListener, IMiningLast7IncomView {
    /**
     * Boolean result extra read in onActivityResult; true reloads the page.
     */
    public static final String REFRESH_KEY = "IS_NEED_REFRESH_DATA";
    /**
     * Request code for the withdraw screen, matched in onActivityResult.
     */
    public static final int IS_NEED_REFRESH_DATA = 10;

    private LineChart mLineChart;
    private TextView mTV_jewel_total;
    private TextView mTVYesterDayDate;
    private LinearLayout lst_yesterday_detail;
    private LayoutInflater mInflater;
    private View mImg_without_income_propmt;

    private MiningLastSevenIncomeDetailsPresenter mPresenter = null;
    /**
     * Kept so that calling initData again while a request is still running does not start a second
     * one.
     */
    private Thread mThread = null;//用来请求数据的线程


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel_field_details_layout);
        setToolbarTitle(getString(R.string.jewel_detail_title));
        mPresenter = new MiningLastSevenIncomeDetailsPresenter(this);
        mInflater = getLayoutInflater();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.btn_getMoney).setOnClickListener(this);

        mTV_jewel_total = (TextView) findViewById(R.id.tv_jewel_total);
        mTVYesterDayDate = (TextView)findViewById(R.id.tv_yesterday_date);
        lst_yesterday_detail = (LinearLayout) findViewById(R.id.lst_yesterday_detail);
        mLineChart = (LineChart) findViewById(R.id.lineChart);
        //        没有收益提示图
        mImg_without_income_propmt = findViewById(R.id.img_without_income_propmt);

    }

    private void initData() {
        mTVYesterDayDate.setText(getYesterDayDateString());
        // Cleared first so a reload does not append rows to the previous ones; the new rows are
        // added later in onSuccess.
        lst_yesterday_detail.removeAllViews();

        // With no network only a toast is shown and no request starts, so the list stays empty
        // while the old chart and total remain.
        if (Global.getInstance().getNetworkType() == CommonCode.NetworkType.NONE) {
            XToast.showToast(getString(R.string.download_nonetwork), Toast.LENGTH_SHORT);
        } else {
            final  User user = Global.getInstance().getUser();

            if (user != null){
                // A new thread starts only when none exists yet or the previous one has ended.
                if (mThread == null || !mThread.isAlive()){
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mPresenter.getIncomeDetails(user.getUserName());
                            }catch (Exception ex){
                                XLog.d(ex.getMessage());
                            }

                        }
                    });
                    mThread.start();
                }
            }else{
                XLog.d("获取用户信息失败");
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_getMoney:
                Intent intent = new Intent(JewelFieldDetailsActivity.this, JewelFieldWithdrawActivity.class);
                // Started for a result so the withdraw screen can ask this page to refresh through
                // REFRESH_KEY.
                startActivityForResult(intent, IS_NEED_REFRESH_DATA);
                break;
        }
    }

    /**
     * 获取昨天的日期
     * @return
     */
    private String getYesterDayDateString(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime( new Date());
        // Subtracting a DAY_OF_MONTH lets Calendar roll back across month and year, so on the
        // first of a month the result is the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return dateFormat.format(calendar.getTime());
    }

    @Override
    public void onSuccess(Object object) {
        // Any result that is not a SevenDaysIncomesModel is ignored, leaving the cleared list and
        // the old chart in place.
        if (object == null || !(object instanceof SevenDaysIncomesModel)){
            return;
        }
        final SevenDaysIncomesModel data = (SevenDaysIncomesModel) object;
        final List<LineChart.ChartData> chartDatas = new ArrayList<>();
        // Grouping pattern for whole numbers: 1234567 is shown as 1,234,567.
        final DecimalFormat df = new DecimalFormat("###,###,###");
        if (data.getHistory_income() != null && data.getHistory_income().size() > 0){
            for (HistoryIncomeModel item : data.getHistory_income()){
                LineChart.ChartData chartData = new LineChart.ChartData();
                chartData.setDate(item.getDate());
//                钻矿数量
                chartData.setNumber(df.format(Integer.valueOf(item.getDiamond().equals("") ? "0" : item.getDiamond())));
//                添加到集合用来画图用
                chartDatas.add(chartData);
            }
        }

        final List<View> views = new ArrayList<>();
            if (data.getYesterday_income() != null && data.getYesterday_income().size() > 0){
                // deviceCount and index decide which row hides its divider line.
                int deviceCount = data.getYesterday_income().size();
                int index = 0;
                for (YesterDayIncomeModel item : data.getYesterday_income()){
                    // Inflated with the list as parent for layout parameters but not attached;
                    // rows are added to the list later on the UI thread.
                    View view = mInflater.inflate(R.layout.item_yesterday_income_lst, lst_yesterday_detail, false);
//                    设备名称
                   ((TextView)view.findViewById(R.id.tv_device_name)).setText("设备:" + item.getDevice_name());
//                    钻石数量
                    String diamond = item.getDiamond();
                    if (diamond.equals("")){
                        diamond = "0";
                    }
                   ((TextView)view.findViewById(R.id.tv_diamond)).setText(df.format(Integer.valueOf(diamond)));
//                    分割线显示隐藏
                    if (deviceCount == 1 || (deviceCount > 1 && index == (deviceCount - 1) )){
                        view.findViewById(R.id.tvLine).setVisibility(View.GONE);
                    }else{
                        view.findViewById(R.id.tvLine).setVisibility(View.VISIBLE);
                    }
                    index++;
//                    将视图添加到集合用来添加到页面上
                    views.add(view);
                }
            }

        if (this != null) {
            // Every view change from this result happens inside this runnable.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
//                    用户总钻石数量
                    if (data.getUser_diamond().equals("")) {
                        mTV_jewel_total.setText("0");
                    }else{
                        mTV_jewel_total.setText(df.format(Integer.valueOf(data.getUser_diamond())));
                        MiningIncomeModel miningIncomeModel = MinerManager.getInstance().getMiningIncomeModel();
                        if (miningIncomeModel != null) {
                            miningIncomeModel.setDiamond(data.getUser_diamond());
                        }
                    }
//                    线图显示数据
                    mLineChart.setNumbersData(chartDatas);
                    // The no-income image and the list are shown one at a time: any rows show the
                    // list, and no rows show the image.
                    if (views.size() > 0){
                        for (View item : views) {
                            lst_yesterday_detail.addView(item);
                        }
                        mImg_without_income_propmt.setVisibility(View.GONE);
                        lst_yesterday_detail.setVisibility(View.VISIBLE);
                    }else{
                        mImg_without_income_propmt.setVisibility(View.VISIBLE);
                        lst_yesterday_detail.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IS_NEED_REFRESH_DATA){
            // No reload happens when no intent comes back or when the extra is missing or false.
            if (data != null){
                boolean isNeedRefresh = data.getBooleanExtra(REFRESH_KEY, false);
//                刷新页面数据
                if (isNeedRefresh){
                    initData();
                }
            }
        }
    }

    @Override
    public void onFailed(String errorMsg) {
        if (this != null){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failure only switches to the no-income image; the total and the chart keep
                    // the values they had.
                    mImg_without_income_propmt.setVisibility(View.VISIBLE);
                    lst_yesterday_detail.setVisibility(View.GONE);
                }
            });
        }
        XLog.d("请求数据失败：errorMsg" + errorMsg);
    }


}
