/*
 * Shows the stored router messages in a sorted list, with an empty-state layout when there are
 * none. Tapping a message can open a web page or a device screen, and messages can be deleted one
 * at a time or several at once in edit mode. onCreate builds the views, then loads the data, which
 * creates the adapter, then wires the listeners that need that adapter. The messages field is the
 * list the adapter shows: MessageManager change callbacks and both delete paths replace it.
 * isEditMode and isAllSelected track the edit state that the toolbar, the delete bar and the back
 * key read.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.MessageManager;
import com.priviren.xcloud.app.mvp.messagemanager.presenter.MessagePresenter;
import com.priviren.xcloud.app.widget.adapter.RouterMessageListAdapter;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.Message;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

/**
 * 路由消息展示页面
 */
public class RouterMessageShowActivity extends BaseActivity implements MessageManager.MessageChangedListener, View.OnClickListener {
    private ListView messageList;
    private View noMessageLayout;
    private MessagePresenter presenter = MessagePresenter.getInstance();
    /**
     * The list the adapter is showing. It is replaced, not changed in place, on every refresh, and
     * may be null if the presenter returns nothing.
     */
    private List<Message> messages;
    private RouterMessageListAdapter routerMessageListAdapter;
    private TextView delectButton;
    private RelativeLayout mDeleteLayout;
    /**
     * Set only through turnState. It decides whether the right toolbar text enters edit mode or
     * toggles select-all, and whether the back key closes the page.
     */
    private boolean isEditMode = false;
    private boolean isAllSelected = false;       //用来判断全选或者取消全选显示文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_message_list);
        // initData must run before initEvent, because initEvent calls setters on
        // routerMessageListAdapter, which initData creates; in the other order those calls would
        // throw a NullPointerException.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that initEvent registered, so later message changes no longer call
        // back into this finished activity.
        MessageManager.getInstance().removeOnMessageChangedListener(this);
    }

    private void initView() {
        setToolbarTitle(R.string.router_message_title);
        setToolbarRightTxt(R.string.global_edit);
        setToolbarLeftTvTxt(R.string.global_cancel);
        messageList = findView(R.id.messageList);
        noMessageLayout = findView(R.id.noMessageLayout);
        delectButton = (TextView) findViewById(R.id.delectButton);
        mDeleteLayout = (RelativeLayout) findViewById(R.id.mDeleteLayout);
        // The delete bar stays hidden until turnState(true) shows it.
        mDeleteLayout.setVisibility(View.GONE);
    }

    private void initEvent() {
        MessageManager.getInstance().setOnMessageChangedListener(this);
        setToolbarRightTxtEvent(onToolbarRightTxtClick);
        setToolbarLeftTvEvent(onToolbarLeftTxtClick);
        setToolbarIconEvent(onToolbarNavGobackClick);
        delectButton.setOnClickListener(this);

        routerMessageListAdapter.SetChooseLinkUrl(new RouterMessageListAdapter.chooseLinkUrl() {        //给url拼接用户id和设备名后打开网页
            // Example: "...?title=My%20Page&id=3" gives str1 "title=My%20Page&id=3"; the text
            // after '=' is "My%20Page&id=3", which decodes to "My Page&id=3", and the split keeps
            // "My Page".
            @Override
            public void LinkUrl(String url) {
                Intent intent;
                String pName;
                String params = "";
                String title = "";
                // indexOf matches the first "title" anywhere in the URL. If there is none, nothing
                // opens and the tap does nothing.
                int iTmp = url.indexOf("title");
                if (iTmp != -1) {
                    String str1 = url.substring(iTmp);
                    if (str1.contains("=")) {
                        title = str1.substring(str1.indexOf("=") + 1);
                        try {
                            title = URLDecoder.decode(title, "UTF-8");  //服务端url中，title被utf-8编码过，要解码
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (title.contains("&")) {
                        title = title.split("&")[0];
                    }
                    // The user id is always appended after '&'. The device parameter is added only
                    // when the exact "device=<router type name>" text is not already in the URL,
                    // so it is never added twice.
                    params = url + "&userid=" + global.getUser().getUserId();
                    pName = "device=" + Global.getInstance().getmRouterTypeName();
                    if (!params.contains(pName)) {
                        params = params + "&" + pName;
                    }

                    intent = new Intent(RouterMessageShowActivity.this, VideoFindViewActivity.class);
                    // The built URL passes through Global.initUrl before it reaches the viewer
                    // activity, and the decoded title goes with it.
                    intent.putExtra("url", Global.getInstance().initUrl(params));
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            }
        });

        routerMessageListAdapter.SetChooseLinkActivity(new RouterMessageListAdapter.chooseLinkActivity() {
            @Override
            public void linkActivity(String activity, String param) {
                Intent intent;
                // Both supported targets open only when a device is logged in and its UUID equals
                // the message's param. Otherwise a toast explains why. Any other activity name is
                // ignored.
                if (activity.equals("RouterConnectDeviceListActivity")) {
                    if (global.getCurLoginDevice() == null) {
                        XToast.showToast(R.string.download_no_device, Toast.LENGTH_SHORT);
                    } else {
                        if (global.getCurLoginDevice().getUUID().equals(param)) {
                            intent = new Intent(RouterMessageShowActivity.this, RouterConnectDeviceListActivity.class);
                            startActivity(intent);
                        } else {
                            XToast.showToast(R.string.router_message_not_curdevice, Toast.LENGTH_SHORT);
                        }
                    }
                } else if (activity.equals("RouterStorageInfoListActivity")) {
                    if (global.getCurLoginDevice() == null) {
                        XToast.showToast(R.string.download_no_device, Toast.LENGTH_SHORT);
                    } else {
                        if (global.getCurLoginDevice().getUUID().equals(param)) {
                            intent = new Intent(RouterMessageShowActivity.this, RouterStorageInfoListActivity.class);
                            startActivity(intent);
                        } else {
                            XToast.showToast(R.string.router_message_not_curdevice, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });

        routerMessageListAdapter.setChooseDelectFileChangeListener(new RouterMessageListAdapter.chooseDelChangeListener() {
            @Override
            public void FileCountChange(int position) {
                // The enabled look is applied first. The zero branch below then swaps it back to
                // the disabled icon and colour.
                Drawable drawable = getResources().getDrawable(R.drawable.img_delete);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                delectButton.setCompoundDrawables(drawable, null, null, null);
                delectButton.setTextColor(getResources().getColor(R.color.btn_blue_color));
                //判断选中数量变化,修改全选和取消全选按钮的文字
                if (position == 0) {
                    // The argument is compared with 0 and with messages.size(), so it works as a
                    // count of selected items. With 5 messages, 5 gives "un all choose" and
                    // isAllSelected true; 2 gives "all choose" and false.
                    Drawable drawableUn = getResources().getDrawable(R.drawable.img_del2);
                    drawableUn.setBounds(0, 0, drawableUn.getMinimumWidth(), drawableUn.getMinimumHeight());
                    delectButton.setCompoundDrawables(drawableUn, null, null, null);
                    delectButton.setTextColor(getResources().getColor(R.color.deep_blue_alpha_50));
                    setToolbarRightTxt(R.string.global_all_choose);
                    isAllSelected = false;
                } else if (position >= messages.size()) {
                    setToolbarRightTxt(R.string.global_un_all_choose);
                    isAllSelected = true;
                } else {
                    setToolbarRightTxt(R.string.global_all_choose);
                    isAllSelected = false;
                }
            }
        });

        routerMessageListAdapter.setDeleteTaskListener(new RouterMessageListAdapter.DeleteTaskListener() {
            // The adapter reports a row index, and delectTasks turns it into a message through the
            // activity's list.
            @Override
            public void delectTask(int position) {
                // The position indexes the activity's current message list, which onMessageChanged
                // keeps the same as the adapter's data.
                delectTasks(messages, position);
            }
        });
    }

    private void initData() {
        //当第一次页面加载的时候，将messageManager中的消息都加载进来
        messages = presenter.getAllMessage();
        if (messages != null && !messages.isEmpty()) {
            // Sorts in place by Message's natural ordering. An empty or null list skips the sort
            // and shows the empty-state layout; the adapter still receives that list.
            Collections.sort(messages);
            noMessageLayout.setVisibility(View.GONE);
        } else {
            noMessageLayout.setVisibility(View.VISIBLE);
        }
        routerMessageListAdapter = new RouterMessageListAdapter(this, messages);
        messageList.setAdapter(routerMessageListAdapter);
    }


    @Override
    public void onMessageChanged(List<Message> messages) {
        if (routerMessageListAdapter != null) {
            // The incoming list is sorted in place, and the activity keeps that same object. If
            // the adapter does not exist yet, the field is left unchanged, but the empty-state
            // check below still runs on the parameter.
            Collections.sort(messages);
            this.messages = messages;
            routerMessageListAdapter.setDataAndUpdateUI(messages);
        }
        if (messages != null && !messages.isEmpty()) {
            noMessageLayout.setVisibility(View.GONE);
        } else {
            noMessageLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delectButton:
                delectLocalMessage();
                break;
        }
    }

    public void delectLocalMessage() {
        // getBackSource holds the messages selected in edit mode. With none selected, a toast
        // shows for 3000 ms and nothing is deleted.
        if (routerMessageListAdapter.getBackSource() != null && routerMessageListAdapter.getBackSource().size() > 0) {
            //删除选中的消息
            presenter.deleteMessage(routerMessageListAdapter.getBackSource());
            //删除后退出编辑状态
            turnState(false);
            // The presenter is reloaded from the database before its list is read again, so the
            // list shown no longer holds the deleted rows. Edit mode was already left above, so
            // the adapter refreshes in normal mode.
            presenter.getAllMessageFromSql();
            messages = presenter.getAllMessage();
            if (messages != null && !messages.isEmpty()) {
                Collections.sort(messages);
                noMessageLayout.setVisibility(View.GONE);
            } else {
                noMessageLayout.setVisibility(View.VISIBLE);
            }
            routerMessageListAdapter.setDataAndUpdateUI(messages);
        } else {
            XToast.showToast(R.string.router_message_delete_no_msg, 3000);
        }
    }

    public void delectTasks(List<Message> tMessages, int position) {
        if (tMessages != null) {
            // An index past the end of the list shows the "no message" toast instead of deleting.
            // A null list is ignored without any message.
            if (position < tMessages.size()) {
                presenter.deleteMessage(tMessages.get(position));
                presenter.getAllMessageFromSql();
                messages = presenter.getAllMessage();
                if (messages != null && !messages.isEmpty()) {
                    Collections.sort(messages);
                    noMessageLayout.setVisibility(View.GONE);
                } else {
                    noMessageLayout.setVisibility(View.VISIBLE);
                }
                routerMessageListAdapter.setDataAndUpdateUI(messages);
            } else {
                XToast.showToast(R.string.router_message_delete_no_msg, 3000);
            }
        }
    }

    private View.OnClickListener onToolbarRightTxtClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //如果用户此时是非编辑状态,修改为编辑状态
            if (!isEditMode) {
                // Entering edit mode can fail; turnState refuses when there are no messages.
                turnState(true);
            } else { //用户此时为编辑状态
                // While editing, each tap flips between selecting every message and clearing the
                // selection, and the label shows the action the next tap will take.
                if (isAllSelected) {
                    setToolbarRightTxt(R.string.global_all_choose);
                    routerMessageListAdapter.chooseNull();
                    isAllSelected = false;
                } else {
                    setToolbarRightTxt(R.string.global_un_all_choose);
                    routerMessageListAdapter.chooseTotal();
                    isAllSelected = true;
                }
            }
        }
    };

    private View.OnClickListener onToolbarLeftTxtClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            turnState(false);
        }
    };

    //判断用户处于何种状态，刷新界面编辑和非编辑消息
    public void turnState(boolean isDelectState) {
        isEditMode = isDelectState;
        if (isDelectState) {
            // With no messages there is nothing to edit, so the flag set just above is undone and
            // only a toast appears.
            if (messages.size() == 0) {
                isEditMode = false;
                XToast.showToast(R.string.router_message_no_msg, 2000);
                return;
            }
            setToolbarRightTxt(R.string.global_all_choose);
            showToolbarLeftTv();
            isAllSelected = false;
            routerMessageListAdapter.turnState(true);
            mDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            setToolbarRightTxt(R.string.global_edit);
            hideLeftTvAndRightImg();
            routerMessageListAdapter.turnState(false);
            mDeleteLayout.setVisibility(View.GONE);
        }
        // Both directions reset the delete button to its disabled look, because no item is
        // selected right after a state change. A later selection count callback turns it back on.
        Drawable drawableUn = getResources().getDrawable(R.drawable.img_del2);
        drawableUn.setBounds(0, 0, drawableUn.getMinimumWidth(), drawableUn.getMinimumHeight());
        delectButton.setCompoundDrawables(drawableUn, null, null, null);
        delectButton.setTextColor(getResources().getColor(R.color.deep_blue_alpha_50));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In edit mode the back key only leaves edit mode and consumes the event. Otherwise the
        // activity handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode) {
            turnState(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private View.OnClickListener onToolbarNavGobackClick = new View.OnClickListener() {
        // finish() does not stop this method, so the shown messages are still passed to
        // handleMessageAfterRead. In the shown code this toolbar path is the only place that call
        // happens.
        @Override
        public void onClick(View v) {
            //退出此界面
            finish();
            // 更新所有未读消息为已读状态
            presenter.handleMessageAfterRead(messages);
        }
    };
}
