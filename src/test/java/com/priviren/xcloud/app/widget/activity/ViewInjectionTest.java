package com.priviren.xcloud.app.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens that get their layout, views and click handlers from @ContentView, @ViewInject and @OnClick. */
@RunWith(RobolectricTestRunner.class)
public class ViewInjectionTest {

    @Test
    public void guidePageGetsItsLayoutViewsAndNextButton() {
        Activity page = Robolectric.buildActivity(VideoGuideOneActivity.class).setup().get();
        // onCreate animates the injected views: it would have failed on a missing one
        assertNotNull(page.findViewById(R.id.mGuideTVLabel));
        page.findViewById(R.id.mBtnVideoGuideOne).performClick();
        assertEquals(VideoGuideTwoActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rawIdOnClickReachesThePinnedButton() {
        Global.getInstance().setCurLoginDevice(null);
        Activity page = Robolectric.buildActivity(PhotoBackupGuideThreeActivity.class).setup().get();
        page.findViewById(R.id.pbgThreeStartBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxv);
        assertEquals(page.getString(R.string.setting_need_connect_device_try_again), toast.getText().toString());
    }
}
