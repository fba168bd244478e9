/*
 * Lists the devices connected to the router, polling the router on a background thread and sending
 * each result to the list adapter on the UI thread. onCreate loads the vendor and alias tables
 * from SQLite into maps that are handed to the adapter, builds the views, registers for connection
 * callbacks and EventBus events, and shows a loading dialog. onResume starts polling when
 * connected, and on the first connected resume it also sends the MAC list from the intent to the
 * router's dependable-device list. onPause stops every tracked thread through the shared threads
 * list. Each poll combines online devices, offline devices without blacklisted MACs, and trust
 * flags before the list is redrawn, then waits 30 seconds.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.envent.BaseEvent;
import com.priviren.xcloud.app.domain.envent.BlackEvent;
import com.priviren.xcloud.app.domain.envent.DeviceAliasEvent;
import com.priviren.xcloud.app.domain.envent.SwitchDeviceEvent;
import com.priviren.xcloud.app.interfaces.MyThread;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.thirdsrc.enventbus.EventBus;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.RouterOhterSideDeviceAdapter;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.datebases.MacVendorSqliteHelper;
import com.priviren.xcloud.datebases.PhoneAliasHelper;
import com.priviren.xcloud.model.MacWithVendor;
import com.priviren.xcloud.model.PhoneAlias;
import com.priviren.xcloud.model.routerubus.GetBlackListResponse;
import com.priviren.xcloud.model.routerubus.RouterOffLineDeviceListResponse;
import com.priviren.xcloud.model.routerubus.RouterOtherSideDeviceListResponse;
import com.priviren.xcloud.model.routerubus.UnDependabilyDevice;
import com.priviren.xcloud.model.routerubus.UnDependabilyDeviceResponce;
import com.priviren.xcloud.model.xcloud.BlackListDeviceInfo;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 添加在线设备界面
 */
public class RouterConnectDeviceListActivity extends BaseActivity implements OnDeviceConnectChangedListener,RouterOhterSideDeviceAdapter.OnItemClickListener{
    
    /**
     * The one poll thread; startConnectDeviceInfo replaces it with a new instance only after the
     * previous one has died.
     */
    private ConnectDeviceInfoThread connectDeviceInfoThread;
    private RouterOhterSideDeviceAdapter routerOtherSideDeviceAdapter;
    private View netDisConnectTip;
    private View noDeviceWithOtherSideTip;
    
    private ListView routerDeviceList;
        
    /**
     * Replaced as a whole by each successful poll on the poll thread; the adapter gets later
     * contents only through setDataAndUpdateUI.
     */
    private List<RouterOtherSideDevice> routerOtherSideDevices = new ArrayList<RouterOtherSideDevice>();
    /**
     * Latest BlackEvent received; onItemClick compares its MAC with the MAC of the tapped row.
     */
    private BlackEvent event;
    
    /**
     * Set false by a step 2 event or a successful step 3 event, and set true by any other
     * BlackEvent and by each successful poll. While it is false, tapping the row whose MAC matches
     * event shows a toast instead of opening the details screen.
     */
    private boolean isCanableInBlack = true;
    
    /**
     * Threads that securityCloseAllThread stops and then forgets; startConnectDeviceInfo adds the
     * poll thread back so that a later pause can stop it again.
     */
    private List<MyThread> threads = new ArrayList<MyThread>();
    /**
     * Volatile because the UI thread writes it (start and stop) while the poll loop reads it on
     * its own thread.
     */
    private volatile boolean isRunConnectDeviceInfo = true;
    private XProgressDialog connectDeviceInfoDialog;
    
    /**
     * MAC to vendor code, filled from SQLite before the adapter is built and then passed to it;
     * rows with vendor -1 are never put here.
     */
    private Map<String, Integer> macToVendors = new HashMap<String, Integer>();
    /**
     * MAC to alias for the signed-in user, filled before the adapter is built; it stays empty when
     * not connected or when the user id is empty.
     */
    private Map<String, String> phoneAliasMap = new HashMap<String, String>();
    private PhoneAliasHelper phoneAliasHelper;
    private MacVendorSqliteHelper macVendorSqliteHelper;
    /**
     * Makes addDependalyDeviceS run on the first connected onResume only, not each time the screen
     * returns.
     */
    private boolean isFirstInto = true;
    
    public static final String CUR_DEVICE_MAC = "mac";
    public static final String CUR_DEVICE_ALIAS = "alias";
    public static final String IS_CURRENT_DEVICE = "is_current_device";
    public static final String ISWIRE = "isWire";
    /**
     * MAC list read from the intent extra under key "2"; when it is null, nothing is sent to the
     * router.
     */
    private ArrayList<String> macs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_connect_devce_list);
        // Both loads must run before initDate, because the adapter is built there from the two
        // maps and the vendor helper.
        loadVendorFromSQL();
        loadPhoneAliasFromSQL();
        initView();
        initDate();
        initEvent();
        // The progress dialog is shown only if none is already visible.
        // It is dismissed after the first poll, successful or not, or on disconnect.
        if(connectDeviceInfoDialog == null || !connectDeviceInfoDialog.isShowing()){
            connectDeviceInfoDialog = new XProgressDialog(global.getCurActivity());
            connectDeviceInfoDialog.setWindowSize((int)ScreenUtils.dp2px(global.getCurActivity(),100), (int)ScreenUtils.dp2px(global.getCurActivity(),100));
            connectDeviceInfoDialog.setMessage(R.string.global_gaining);
            connectDeviceInfoDialog.show();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        getInitData();
    }
    
    private Global global = Global.getInstance();
    /**
     * Runs on each onResume. When connected it starts or reuses the poll thread; otherwise it only
     * shows the disconnected state.
     */
    private void getInitData() {
        if(global.isConnected()) {
            startConnectDeviceInfo();
            if(isFirstInto) {
                // The flag is cleared before the call, so a null macs list is not retried on later
                // resumes.
                isFirstInto = false;
                addDependalyDeviceS(macs);
            }
        } else {
            clearUIafterDisConnect();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is hidden; the next onResume starts it again.
        securityCloseAllThread();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes initEvent's two registrations and closes both database helpers, nulling them so
        // they cannot be closed twice.
        global.unRegisterDeviceConnetionBreakListener(this);
        if(macVendorSqliteHelper != null){
            macVendorSqliteHelper.close();
            macVendorSqliteHelper = null;
        }
        if(phoneAliasHelper != null){
            phoneAliasHelper.close();
            phoneAliasHelper = null;
        }
        EventBus.getDefault().unregister(this);
    }
    
    private void initView() {
        setToolbarTitle(R.string.router_connect_device_title);
        
        routerDeviceList = (ListView)findViewById(R.id.routerDeviceList);
        netDisConnectTip = findViewById(R.id.netDisConnectTip);
        noDeviceWithOtherSideTip = findViewById(R.id.noDeviceWithOtherSideTip);
        
    }
    
    private void initDate() {
        netDisConnectTip.setVisibility(View.GONE);
        noDeviceWithOtherSideTip.setVisibility(View.GONE);
        
        routerOtherSideDeviceAdapter = new RouterOhterSideDeviceAdapter(this,routerOtherSideDevices,macToVendors,phoneAliasMap,macVendorSqliteHelper);
        routerDeviceList.setAdapter(routerOtherSideDeviceAdapter);
        
        Intent intent = getIntent();
        if(intent != null) {
            // Key "2" must match the key the launching screen uses for the MAC list.
            macs = intent.getStringArrayListExtra("2");
        }
    }
    
    
    private void initEvent() {
        routerOtherSideDeviceAdapter.setItemClickListener(this);
        global.registerOnDeviceConnetionBreakListener(this);
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void deviceConnetionBreak() {
        // Called through the listener registered with Global in initEvent; it empties the list and
        // shows the disconnected tip.
        clearUIafterDisConnect();
    }

    @Override
    public void onDeviceConnected() {
        // Called on reconnect; startConnectDeviceInfo reuses the poll thread if it is still alive
        // instead of starting a second one.
        startConnectDeviceInfo();
    }
    
    
    @Override
    public void onItemClick(View view, int position) {
        if (global.isConnected()) {
            if(routerOtherSideDeviceAdapter != null) {
                RouterOtherSideDevice routerOtherSideDevice = routerOtherSideDeviceAdapter.getItem(position);
                // Blocks only the row whose MAC equals the latest blacklist event's MAC, and only
                // while isCanableInBlack is false; that case shows a toast and records a click
                // count.
                if(event != null && routerOtherSideDevice.getMac().equals(event.getMac())&& !isCanableInBlack){
                    XToast.showToast(R.string.router_adding_blacklist_note, Toast.LENGTH_SHORT);
                    UMengManager.setUMengSatisticsCount(this, 48, 65);//统计点击按钮的次数
                }else{
                    TextView deviceName = (TextView) view.findViewById(R.id.routerCurDeviceName);
                    // The alias is taken from the row's displayed name, so the details screen
                    // shows the same name that the list shows.
                    String alias = deviceName.getText().toString().trim();
                    Intent intent = new Intent(this,RouterPhoneDetailsActivity.class);
                    intent.putExtra(CUR_DEVICE_MAC, routerOtherSideDevice.getMac());
                    intent.putExtra("tubiao", routerOtherSideDevice.getDeviceVendorIcon());
                    intent.putExtra(CUR_DEVICE_ALIAS, alias);
                    // The details screen receives a boolean that is true only for TYPE_WIRED
                    // devices; every other frequency type gives false.
                    intent.putExtra(ISWIRE, routerOtherSideDevice.getFrequency()==RouterOtherSideDevice.FrequencyType.TYPE_WIRED);
                    intent.putExtra(IS_CURRENT_DEVICE, routerOtherSideDevice.isCurDevice());
                    startActivity(intent);
                }
            }
        }
    }    
    
     /**
     * 该方法不能删除
     * @param baseEvent
     */
    public void onEventMainThread(BaseEvent baseEvent){
        // Registered with EventBus in initEvent; it handles BlackEvent, DeviceAliasEvent and
        // SwitchDeviceEvent, and ignores every other BaseEvent subtype.
        if(baseEvent instanceof BlackEvent){
            BlackEvent black = (BlackEvent)baseEvent;
            this.event = black;
            // Step 2, or a successful step 3, locks taps on the event's device; a successful step
            // 5, or any other step or failure, unlocks them.
            if (black.getStep() == 2) {
                isCanableInBlack = false;
            }else if(black.getStep()==3&&black.isSucess()){
                if (routerOtherSideDeviceAdapter!= null) {
                    routerOtherSideDeviceAdapter.setDataAndUpdateUI(null);
                }
                isCanableInBlack = false;
            }else if(black.getStep()==5&&black.isSucess()){
                if (routerOtherSideDeviceAdapter!= null) {
                    routerOtherSideDeviceAdapter.setDataAndUpdateUI(null);
                }
                isCanableInBlack = true;
            } else {
                isCanableInBlack = true;
            }
        } else if(baseEvent instanceof DeviceAliasEvent){
            DeviceAliasEvent deviceAliasEvent = (DeviceAliasEvent) baseEvent;
            PhoneAlias phoneAlias = deviceAliasEvent.getPhoneAlias();
            if (routerOtherSideDeviceAdapter != null) {
                // Only the adapter's alias for that MAC is changed here; phoneAliasMap is not
                // written.
                routerOtherSideDeviceAdapter.upDatePhoneAlis(phoneAlias.getMac(), phoneAlias.getAlias());
            }
        } else if (baseEvent instanceof SwitchDeviceEvent) {
            if (routerOtherSideDeviceAdapter!= null) {
                routerOtherSideDeviceAdapter.setDataAndUpdateUI(null);
            }
        }
    }
    
    /**
     * 将设备加入依赖设备列表
     * @param macs
     */
    public void addDependalyDeviceS(final List<String> macs) {
        // The router call runs as a ThreadManager task so that the network work stays off the UI
        // thread.
        if (macs != null) {
            ThreadManager.getInstance().excuteTask(new Runnable() {
                @Override
                public void run() {
                    UBusAPI.addDependabilyDevices(macs);
                }
            });
        }
    }
    
    /**
     * 暂停子线程功能
     */
    public void securityCloseAllThread() {
        // Each stopThread is wrapped in its own try so that one failure does not skip the rest;
        // the list is then cleared, so every thread is forgotten even if stopping it failed.
        int size = threads.size();
        for (int i = 0; i < size; i++) {
            try {
                threads.get(i).stopThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        threads.clear();
    }

    /**
     * 重启发现子线程数据
     */
    public void startConnectDeviceInfo() {
        // The flag is set before the alive check. Example: pause, then a quick resume while the
        // old thread is still in a request; the flag is true again and isAlive is true, so the old
        // thread keeps looping and is only added back to threads, leaving one poller.
        isRunConnectDeviceInfo = true;
        if (connectDeviceInfoThread == null || !connectDeviceInfoThread.isAlive()) {
            connectDeviceInfoThread = new ConnectDeviceInfoThread();
            threads.add(connectDeviceInfoThread);
            connectDeviceInfoThread.start();
        } else if (!threads.contains(connectDeviceInfoThread)) {
            threads.add(connectDeviceInfoThread);
        }
    }

    private List<RouterOtherSideDevice> routerOffLineDeviceList = new ArrayList<RouterOtherSideDevice>();
    /**
     * 定时更新已连接的设备
     */
    @SuppressWarnings("static-access")
    private class ConnectDeviceInfoThread extends MyThread {
        @Override
        public void run() {
            // The loop ends once stopThread clears the flag; the interrupt from stopThread cuts
            // the sleep short so the exit is not delayed by up to 30 seconds.
            while (isRunConnectDeviceInfo == true) { 
                RouterOtherSideDeviceListResponse response = UBusAPI.GetConnectedDeviceList(RouterConnectDeviceListActivity.this,ConnectionConstant.SESSIONID);
                // On failure the list is not updated; the loading dialog is closed and the loop
                // sleeps until the next attempt.
                if (response.isSuccess()) {
                    // A successful poll unlocks taps on every row, whatever blacklist event
                    // arrived before.
                    isCanableInBlack = true;
                    routerOtherSideDevices = response.getConnectedDeviceList();
                    //加载离线设备
                    RouterOffLineDeviceListResponse offLineDeviceListResponse = UBusAPI.getOffLineDeviceList(global.getCurActivity());
                    if(offLineDeviceListResponse.isSuccess()){
                        routerOffLineDeviceList = offLineDeviceListResponse.getOffLineDeviceList();
                        if(routerOffLineDeviceList!=null&&routerOffLineDeviceList.size()>0){
                            // The blacklist is fetched only when offline devices exist. Offline
                            // entries whose MAC matches a blacklist entry are removed through the
                            // iterator; for example, offline A, B, C with blacklist B leaves A, C.
                            GetBlackListResponse blackListResponse = UBusAPI.getBlackListInfo(ConnectionConstant.SESSIONID);
                            if(blackListResponse.isSuccess()){
                                List<BlackListDeviceInfo> blackListDeviceInfoList = blackListResponse.getBlackListDeviceList();
                                if(blackListDeviceInfoList!=null&&blackListDeviceInfoList.size()>0){
                                    Iterator<RouterOtherSideDevice> sideDeviceIterator = routerOffLineDeviceList.iterator();
                                    while(sideDeviceIterator.hasNext()){
                                        String otherSideDevice = sideDeviceIterator.next().getMac();
                                        int size = blackListDeviceInfoList.size();
                                        for(int i = 0;i<size;i++){
                                            if(blackListDeviceInfoList.get(i).getMac().equals(otherSideDevice)){
                                                sideDeviceIterator.remove();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    //更新信任状态
                    UnDependabilyDeviceResponce responce = UBusAPI.getDependabilyDevices();
                    if(responce != null) {
                        List<UnDependabilyDevice> list = responce.getDependabilyDeviceList();
                        if(list != null&&list.size()>0) {
                            for(UnDependabilyDevice item1: list) {
                                String item1Mac = item1.getMac();
                                if(!TextUtils.isEmpty(item1Mac)) {
                                    for(RouterOtherSideDevice item2: routerOtherSideDevices) {
                                        String item2Mac = item2.getMac();
                                        if(item1Mac.equals(item2Mac)){
                                            item2.setTrustDev(item1.isDependentDevice());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    // Only the online list is passed; the runnable reads the offline list from the
                    // field when it runs on the UI thread.
                    updateOtherSideDeviceListView(routerOtherSideDevices);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissConnectDeviceInfoDialog();
                        }
                    });
                }
                try {
                    // 30 seconds between polls; the empty catch lets an interrupt simply end the
                    // wait early, after which the loop test decides whether to continue.
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        public void stopThread() {
            isRunConnectDeviceInfo = false;
            this.interrupt();
        }
    }

    /**
     * 更新设备列表
     */
    private void updateOtherSideDeviceListView(final List<RouterOtherSideDevice> routerOtherSideDevices) {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((routerOtherSideDevices == null || routerOtherSideDevices.isEmpty()) 
                        && (routerOffLineDeviceList == null || routerOffLineDeviceList.isEmpty())) {
                    noDeviceWithOtherSideTip.setVisibility(View.VISIBLE);
                    routerDeviceList.setVisibility(View.GONE);
                } else {
                    if (routerOtherSideDeviceAdapter != null && routerOtherSideDevices != null) {
                        noDeviceWithOtherSideTip.setVisibility(View.GONE);
                        routerDeviceList.setVisibility(View.VISIBLE);
                        routerOtherSideDeviceAdapter.setDataAndUpdateUI(routerOtherSideDevices);
                        //添加离线设备
                        if(routerOffLineDeviceList != null && routerOffLineDeviceList.size() >0){
                            routerOtherSideDeviceAdapter.addDataAndUpdateUI(routerOffLineDeviceList);
                        }
                    }
                }
                // The dialog is dismissed after every update, but the field is nulled afterwards,
                // so only the first update actually closes it.
                dismissConnectDeviceInfoDialog();
             }
        });
    }
    
    private void dismissConnectDeviceInfoDialog() {
        if (connectDeviceInfoDialog != null && connectDeviceInfoDialog.isShowing()) {
            connectDeviceInfoDialog.dismiss();
        }
        // Nulled even when the dialog was not showing, so later calls from polls or disconnects do
        // nothing.
        connectDeviceInfoDialog = null;
    }
    
    /**
    * 加载厂商信息
    */
    private void loadVendorFromSQL(){
        // Rows with vendor -1 are deleted from the table and left out of the map. A DbException is
        // ignored and leaves the map partly filled.
        if(macVendorSqliteHelper == null){
            macVendorSqliteHelper = new MacVendorSqliteHelper(this);
        }
        try {
            List<MacWithVendor>datas = macVendorSqliteHelper.getAll();
            if(datas != null && !datas.isEmpty()){
                int count = datas.size();
                for(int i=0;i<count;i++){
                    MacWithVendor macWithVendor = datas.get(i);
                    if(macWithVendor != null){
                        int result = macWithVendor.getVendor();
                        if(result == -1){//删除厂商信息表中为-1的数据
                            macVendorSqliteHelper.delete(macWithVendor.getMac());
                        }else{
                            macToVendors.put(macWithVendor.getMac(), result);
                        }
                    }
                }
            }
        } catch (DbException e) {
            
        }
    }
    
    /**
     * 加载备注名
     */
    private void loadPhoneAliasFromSQL() {
        // Aliases are loaded only when connected and the user id is non-empty; otherwise the
        // helper is never created and stays null.
        if (global.isConnected()) {
            String uuid = global.getUser().getUserId();
            if (!TextUtils.isEmpty(uuid)) {
                if (phoneAliasHelper == null) {
                    phoneAliasHelper = new PhoneAliasHelper(this);
                }
                try {
                    List<PhoneAlias> datas = phoneAliasHelper.getPhoneAliasLst(uuid);
                    if (datas != null && !datas.isEmpty()) {
                        int count = datas.size();
                        for (int i = 0; i < count; i++) {
                            PhoneAlias phoneAlias = datas.get(i);
                            if (phoneAlias != null) {
                                phoneAliasMap.put(phoneAlias.getMac(), phoneAlias.getAlias());
                            }
                        }
                    }
                } catch (DbException e) {

                }
            }
        }
    }
    
    /**
     * 断开网络后的情况
     */
    public void clearUIafterDisConnect() {
        // Posted with runOnUiThread so it can be called from the poll side as well as the UI
        // thread; it shows only the disconnected tip and closes the loading dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                if (routerOtherSideDeviceAdapter != null) {
                    routerOtherSideDeviceAdapter.clearDataAndUpdateUI();
                }
                netDisConnectTip.setVisibility(View.VISIBLE);
                routerDeviceList.setVisibility(View.GONE);
                noDeviceWithOtherSideTip.setVisibility(View.GONE);
                dismissConnectDeviceInfoDialog();
            }
        });
    }
    
}
