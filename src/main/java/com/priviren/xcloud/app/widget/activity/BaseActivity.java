/*
 * Base activity for the app's screens, tying each one to shared app state and a common toolbar.
 * From onCreate to onDestroy it is registered with ActivityManager, and it reports resume and
 * pause to Umeng analytics. It copies the user and current login device from the Global singleton
 * into the saved-state bundle, and puts them back when Global has lost them, also restarting the
 * heartbeat. setContentView must be called for the toolbar lookup and translucent status bar to
 * take effect; afterwards the protected helpers set toolbar text, images, listeners and which of
 * the paired left and right views show.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.LongConnectManager;
import com.priviren.xcloud.app.tools.ActivityManager;
import com.priviren.xcloud.app.widget.view.GlideCircleTransform;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * Dialog sizes in pixels, shared by all activities; 0 means not yet measured, and the matching
     * getter fills the value on first use.
     */
    public static int mDialogWidth = 0;
    public static int mDialogHeight = 0;
    /**
     * Set in onCreate; while it is null, closeKeyboard does nothing.
     */
    private InputMethodManager mInputManager;

    private TextView toolbarTitle = null;

    /**
     * These toolbar views are filled by initToolbar and stay null when the layout has no
     * R.id.toolbar, so most helpers below check for null first.
     */
    protected FrameLayout toolbar = null;
    protected View toolbar_bg = null;
    protected ImageView toolbarIcon = null;
    protected TextView toolbarRightTxt = null;
    protected TextView toolbarLeftTv = null;
    protected ImageView toolbarRightImg = null;
    protected ActivityManager activityManager;
    protected Global global;

    /**
     * Because both singletons are fetched in the constructor, they are already set before onCreate
     * runs.
     */
    public BaseActivity() {
        activityManager = ActivityManager.getInstance();
        global = Global.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated. If Global has no user at that
        // point, disConnectionServer is called first; onRestoreInstanceState, which Android runs
        // after onCreate, then restores the user and restarts the heartbeat.
        if (savedInstanceState != null && global.getUser() == null)
            global.disConnectionServer();
        if (activityManager != null)
            activityManager.addActivity(this);
        // Kept for closeKeyboard, which hides the soft keyboard through it.
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs in every activity's onCreate, so the push agent is notified whichever screen opens
        // first.
        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The user and device are stored under the keys "user" and "device" that
        // onRestoreInstanceState reads, and each one is skipped when null.
        super.onSaveInstanceState(outState);
        try {
            User user = Global.getInstance().getUser();
            if (user != null) {
                outState.putSerializable("user", user);
            }
            Device device = Global.getInstance().getCurLoginDevice();
            if (device != null) {
                outState.putSerializable("device", device);
            }
        } catch (Exception e) {
            // A failure while serialising is only logged, so the bundle may end up without one or
            // both objects.
            Log.d("XCLOUD", "保存数据发生异常");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Global is filled only when it is empty, so state still held in memory is never
            // overwritten from the bundle.
            if (Global.getInstance().getUser() == null) {
                // If the bundle holds no user, null is stored and the next line throws; the catch
                // below then also skips the device restore.
                Global.getInstance().setUser((User) savedInstanceState.getSerializable("user"));
                Global.getInstance().getUser().setOnline(true);
                if (global == null) global = Global.getInstance();
                // The restored user is marked online, and the long connection's heartbeat is
                // restarted with this activity as its context.
                LongConnectManager.getInstance().startHeart(this);
            }
            if (Global.getInstance().getCurLoginDevice() == null) {
                Global.getInstance().setCurLoginDevice((Device) savedInstanceState.getSerializable("device"));
            }

        } catch (Exception e) {
            Log.d("XCLOUD", "恢复数据发生异常");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // super.setContentView must run first so the toolbar views exist for initToolbar to find.
        super.setContentView(layoutResID);
        initToolbar();
        setToolbarBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so the field refers to the current Global instance.
        global = Global.getInstance();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the addActivity call in onCreate.
        if (activityManager != null)
            activityManager.removeActivity(this);

        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int viewId) {
        return (T) super.findViewById(viewId);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        try {
            overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so this closing animation is used instead of the
        // default one.
        overridePendingTransition(R.anim.activity_finish_anim_enter, R.anim.activity_finish_anim_exit);
    }

    /**
     * Closes without the custom animation, because it calls super.finish directly and skips the
     * overridden finish.
     */
    public void noAnimationFinish() {
        super.finish();
    }

    /**
     * Looks up R.id.toolbar in the content just set; if it is absent, every toolbar field stays
     * null. When it is present, the layout must also contain toolbar_nav_icon, since its listener
     * is set without a null check. By default the nav icon calls finish, and setToolbarIconEvent
     * can replace that listener.
     */
    private void initToolbar() {
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar_bg = toolbar.findViewById(R.id.img_toolbar_bg);
            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title_tv);
            toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbar_nav_icon);
            toolbarRightTxt = (TextView) toolbar.findViewById(R.id.toolbar_right_tv);
            toolbarRightImg = (ImageView) toolbar.findViewById(R.id.toolbar_right_img);
            toolbarLeftTv = (TextView) toolbar.findViewById(R.id.toolbar_left_tv);
            toolbarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 设置标题栏背景为透明
     */
    protected void setToolbarBackTransparent() {
        if (toolbar_bg != null) {
            toolbar_bg.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 恢复toolbar_bg background
     */
    protected void setResumeToolbarBackground() {
        if (toolbar_bg != null) {
            toolbar_bg.setBackgroundResource(R.drawable.blue_gradient_drawable);
        }
    }

    /**
     * 设置Toolbar Title
     *
     * @param title 要设置的title
     */
    protected final void setToolbarTitle(String title) {
        if (toolbarTitle != null)
            toolbarTitle.setText(title);
    }

    /**
     * 设置title
     *
     * @param resStringId 资源ID
     */
    protected final void setToolbarTitle(int resStringId) {
        if (toolbarTitle != null)
            try {
                // getString throws when the id is not a string resource; that exception is
                // swallowed and the title is left as it was.
                toolbarTitle.setText(getResources().getString(resStringId));
            } catch (Exception e) {
            }
    }


    /**
     * 设置 Right text
     *
     * @param resId string resId
     */
    protected final void setToolbarRightTxt(int resId) {
        if (toolbarRightTxt != null)
            toolbarRightTxt.setText(resId);
    }

    protected final void setToolbarRightTxt(String value) {
        if (toolbarRightTxt != null)
            toolbarRightTxt.setText(value);
    }

    protected final void setToolbarLeftTvTxt(int resId) {
        if (toolbarLeftTv != null)
            toolbarLeftTv.setText(resId);
    }

    /**
     * 设置toolbar icon
     *
     * @param resID image resId
     */
    protected final void setToolbarIcon(int resID) {
        if (toolbarIcon != null)
            toolbarIcon.setImageResource(resID);
    }

    /**
     * set right image resID
     *
     * @param resId image resId
     */
    protected final void setToolbarRightImg(int resId) {
        if (toolbarRightImg != null) {
            toolbarRightImg.setImageResource(resId);
            toolbarRightTxt.setVisibility(View.VISIBLE);
        }
    }

    protected final void setToolbarRightImgUrl(String url, int resId) {
        if (toolbarRightImg != null) {
             // Glide shows resId while loading and when the load fails, cross-fades in the loaded
             // image, and crops it to a circle with GlideCircleTransform.
             Glide.with(this).load(url).placeholder(resId).error(resId).crossFade().transform(new BitmapTransformation[]{new GlideCircleTransform(this)}).into(toolbarRightImg);
        }
    }

    /**
     * 设置icon点击事件
     *
     * @param event Click base
     */
    protected void setToolbarIconEvent(View.OnClickListener event) {
        // A null listener is ignored, as in the setters below, so none of them can clear a
        // listener that is already set.
        if (event != null && toolbarIcon != null)
            toolbarIcon.setOnClickListener(event);
    }


    /**
     * 设置Right text view click
     *
     * @param event text view click listener
     */
    protected void setToolbarRightTxtEvent(View.OnClickListener event) {
        if (event != null && toolbarRightTxt != null)
            toolbarRightTxt.setOnClickListener(event);
    }

    protected void setToolbarRightImgEvent(View.OnClickListener event) {
        if (event != null && toolbarRightImg != null)
            toolbarRightImg.setOnClickListener(event);
    }

    protected void setToolbarLeftTvEvent(View.OnClickListener event) {
        if (event != null && toolbarLeftTv != null)
            toolbarLeftTv.setOnClickListener(event);
    }


    /**
     * 显示toolbar left tv
     */
    protected final void showToolbarLeftTv() {
        // The left slot shows either the nav icon or the left text, and the right slot either the
        // right image or the right text; each show method hides the other view in the same slot.
        if (toolbarIcon != null) toolbarIcon.setVisibility(View.GONE);
        if (toolbarLeftTv != null) toolbarLeftTv.setVisibility(View.VISIBLE);
    }

    /**
     * 显示Toolbar Nav Icon
     */
    protected final void showToolbarNavIcon() {
        if (toolbarLeftTv != null) toolbarLeftTv.setVisibility(View.GONE);
        if (toolbarIcon != null) toolbarIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 显示Toolbar right Image
     */
    protected final void showToolbarRightImg() {
        if (toolbarRightTxt != null) toolbarRightTxt.setVisibility(View.GONE);
        if (toolbarRightImg != null) toolbarRightImg.setVisibility(View.VISIBLE);
    }

    /**
     * 显示Toolbar right text
     */
    protected final void showToolbarRightTv() {
        if (toolbarRightImg != null) toolbarRightImg.setVisibility(View.GONE);
        if (toolbarRightTxt != null) toolbarRightTxt.setVisibility(View.VISIBLE);
    }


    /**
     * 显示left和right tv
     */
    protected final void showLeftAndRightTv() {
        if (toolbarRightImg != null) toolbarRightImg.setVisibility(View.GONE);
        if (toolbarIcon != null) toolbarIcon.setVisibility(View.GONE);
        if (toolbarLeftTv != null) toolbarLeftTv.setVisibility(View.VISIBLE);
        if (toolbarRightTxt != null) toolbarRightTxt.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Toolbar 左右两边的tv
     */
    protected final void hideToolbarLeftAndRightTv() {
        // Hiding both texts brings the nav icon back but leaves the right image as it was.
        if (toolbarLeftTv != null) toolbarLeftTv.setVisibility(View.GONE);
        if (toolbarRightTxt != null) toolbarRightTxt.setVisibility(View.GONE);
        if (toolbarIcon != null) toolbarIcon.setVisibility(View.VISIBLE);
    }

    protected final void hideLeftTvAndRightImg() {
        // Leaves the right text and nav icon visible, so each slot still shows one view.
        if (toolbarLeftTv != null) toolbarLeftTv.setVisibility(View.GONE);
        if (toolbarRightImg != null) toolbarRightImg.setVisibility(View.GONE);
        if (toolbarRightTxt != null) toolbarRightTxt.setVisibility(View.VISIBLE);
        if (toolbarIcon != null) toolbarIcon.setVisibility(View.VISIBLE);
    }


    /**
     * 显示 toolbar 只显示icon 和  title
     */
    protected final void showOnlyNavIconAndTitle() {
        // Unlike the methods above, it has no null checks, so it needs a toolbar layout that
        // contains all four views.
        toolbarIcon.setVisibility(View.VISIBLE);
        toolbarRightTxt.setVisibility(View.GONE);
        toolbarLeftTv.setVisibility(View.GONE);
        toolbarRightImg.setVisibility(View.GONE);
    }

    /**
     * Computed once from the current activity's screen, then cached: on a 1080-pixel-wide screen,
     * 1080 * 0.33 = 356.4, which the int cast cuts to 356. Global.getCurActivity must not return
     * null on the first call.
     */
    public static int getmDialogWidth() {
        if (mDialogWidth == 0)
            mDialogWidth = (int) (Global.getInstance().getCurActivity().getResources().
                            getDisplayMetrics().widthPixels * 0.33
            );
        return mDialogWidth;
    }

    /**
     * Cached the same way as the width: a 1920-pixel-high screen gives (int) (1920 * 0.18) = (int)
     * 345.6 = 345.
     */
    public static int getmDialogHeight() {
        if (mDialogHeight == 0)
            mDialogHeight = (int) (Global.getInstance().getCurActivity().getResources().
                            getDisplayMetrics().heightPixels * 0.18
            );
        return mDialogHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so pressing down on
        // empty space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            closeKeyboard();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hides the soft keyboard of the focused view's window. It does nothing when there is no
     * focused view or window token, and flag 0 asks for no special hiding behaviour.
     */
    public void closeKeyboard() {
        if (mInputManager != null) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                IBinder iBinder = getCurrentFocus().getWindowToken();
                if (iBinder != null)
                    mInputManager.hideSoftInputFromWindow(iBinder, 0);
            }
        }
    }

    /**
     * Takes the first child of android.R.id.content, the root of the layout just set. From Android
     * 4.4 (KITKAT) on, it makes the status bar translucent and turns off fitsSystemWindows on that
     * root, so the layout is drawn from the top of the screen under the status bar instead of
     * padded below it. Any exception is printed and ignored.
     */
    private void setToolbarBackground() {
        try {
            ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
            final View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mChildView.setFitsSystemWindows(false);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
