// Host side of the stand-ins (not part of the app): the gestures a user makes on the phone's screen beyond a tap,
// played for the launcher's -Dclick as the phone's touch screen and keys deliver them: the back key, a long press,
// a touch, dragging a SeekBar, and scrolling a list row (or swiping a pager's page) into view before it is tapped.
package standin;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * -Dclick forms: {@code @back} (the back key; {@code @back:2} twice in a row), {@code @long:id[:N]} (press and hold),
 * {@code @touch:id[:N]} (a touch that goes down and up on the view), {@code @drag:id=value} (drag a SeekBar to that
 * value); {@code id:N} of a list row that is not laid out yet scrolls the list to that row before tapping it, and
 * {@code id[:N]} on a pager's page beside the shown one swipes the pager to that page.
 * Page elements ({@link WebPages}) and system events ({@link PhoneEvents}) are handed on.
 */
public final class Gestures {

    /** Set once the app ended its process (System.exit): the run is over. */
    public static boolean exited;

    private Gestures() {
    }

    /** Plays the -Dclick entry on this screen; false when it is not one of these forms or its view is not there. */
    public static boolean play(Activity activity, String click) throws Exception {
        String[] p = click.split(":", 2);
        String arg = p.length == 2 ? p[1] : "";
        switch (p[0]) {
            case "@back":
                for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0 && !exited; i--) {
                    back(activity);
                }
                return true;
            case "@long":
            case "@touch": {
                View v = view(activity, arg);
                if (v == null) {
                    return false;
                }
                System.out.println((p[0].equals("@long") ? "long press " : "touch ") + arg);
                touch(v, p[0].equals("@long") ? 1000 : 0);
                return true;
            }
            case "@drag": {
                String[] to = arg.split("=", 2);
                View v = view(activity, to[0]);
                if (!(v instanceof SeekBar)) {
                    return false;
                }
                drag((SeekBar) v, Integer.parseInt(to[1]));
                System.out.println("dragged " + to[0] + " to " + ((SeekBar) v).getProgress());
                return true;
            }
            case "@page":
                return WebPages.click(activity, arg);
            case "@network":
            case "@photo":
            case "@battery":
            case "@file":
                PhoneEvents.send(p[0].substring(1), arg);
                return true;
            default:
                int n = p.length == 2 && arg.matches("\\d+") ? Integer.parseInt(arg) : -1;
                return !p[0].startsWith("@") && (n >= 0 && scrollToRow(activity, p[0], n) || swipeToPage(activity, p[0], Math.max(n, 0)));
        }
    }

    /** The back key, pressed and released on the top window of the screen (a dialog or popup over it, else the screen). */
    private static void back(Activity activity) {
        View top = Launcher.top(activity);
        System.out.println("key back");
        SecurityManager before = System.getSecurityManager();
        // an app that ends its process calls System.exit: here that ends the run, not the JVM
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } catch (SecurityException e) {
            if (!e.getMessage().startsWith("exit ")) {
                throw e;
            }
            // Unlike on a phone, where System.exit ends the app's process, the JVM keeps running
            // here; this flag is what ends the run. It stops the remaining presses of an @back:N,
            // and the launcher's screen loop checks it as well.
            exited = true;
            System.out.println("app exited (System.exit(" + e.getMessage().substring(5) + "))");
        } finally {
            System.setSecurityManager(before);
        }
        Phone.idle();
    }

    /** A finger down on the middle of the view, held for holdMillis, then up, through the window it is in. */
    private static void touch(View v, long holdMillis) throws InterruptedException {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        frame();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        event(v, down, MotionEvent.ACTION_DOWN, x, y);
        for (long held = 0; held < holdMillis; held += 100) {
            Thread.sleep(100); // the app's own timers run in real time, the views' in the looper's
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        event(v, down, MotionEvent.ACTION_UP, x, y);
        Phone.idle();
    }

    /** Drags the SeekBar's thumb from where it is to the place of that value, as a finger does, in small moves. */
    private static void drag(SeekBar bar, int value) {
        bar.requestRectangleOnScreen(new Rect(0, 0, bar.getWidth(), bar.getHeight()), true);
        frame();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        float from = at[0] + thumbX(bar, bar.getProgress());
        float to = at[0] + thumbX(bar, value);
        long down = SystemClock.uptimeMillis();
        event(bar, down, MotionEvent.ACTION_DOWN, from, y);
        for (int step = 1; step <= 10; step++) {
            event(bar, down, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y);
        }
        event(bar, down, MotionEvent.ACTION_UP, to, y);
        Phone.idle();
    }

    private static float thumbX(SeekBar bar, int value) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        return bar.getPaddingLeft() + width * (float) (value - bar.getMin()) / Math.max(1, bar.getMax() - bar.getMin());
    }

    private static void event(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A finger swipes the pager across most of its width: to the next page (leftwards) or the one before. */
    private static void swipe(View pager, boolean toNext) {
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        float from = at[0] + pager.getWidth() * (toNext ? 0.9f : 0.1f);
        float to = at[0] + pager.getWidth() * (toNext ? 0.1f : 0.9f);
        long down = SystemClock.uptimeMillis();
        event(pager, down, MotionEvent.ACTION_DOWN, from, y);
        for (int step = 1; step <= 10; step++) {
            event(pager, down, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y);
        }
        event(pager, down, MotionEvent.ACTION_UP, to, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page settles
        Phone.idle();
    }

    /** Lets the screen lay itself out (the next frames). */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * idName:N where the screen shows fewer than N+1 such views: the list they are rows of (or the list of that id)
     * is scrolled to row N, as a user swipes it into view, and the view of that id in row N is tapped.
     */
    private static boolean scrollToRow(Activity activity, String idName, int n) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            return false;
        }
        List<View> same = Launcher.views(activity, idName);
        ViewGroup list = null;
        if (same.size() == 1 && same.get(0) instanceof AbsListView) {
            AbsListView own = (AbsListView) same.get(0);
            if (own.getFirstVisiblePosition() == 0 && own.getChildCount() > n || own.getCount() <= n) {
                return false; // on show: the launcher taps it
            }
            list = own;
        } else if (same.size() > n || same.size() == 1 && same.get(0) instanceof RadioGroup) {
            return false; // on show, or a radio group's button N: the launcher taps it
        }
        for (int i = 0; list == null && i < same.size(); i++) {
            for (View up = same.get(i); list == null && up.getParent() instanceof View; up = (View) up.getParent()) {
                if (up.getParent() instanceof AbsListView || up.getParent() instanceof RecyclerView) {
                    list = (ViewGroup) up.getParent();
                }
            }
        }
        if (list == null) {
            return false;
        }
        View row;
        if (list instanceof AbsListView) {
            ((AbsListView) list).setSelection(n);
            frame();
            row = list.getChildAt(n - ((AbsListView) list).getFirstVisiblePosition());
        } else {
            ((RecyclerView) list).scrollToPosition(n);
            frame();
            row = ((RecyclerView) list).getLayoutManager().findViewByPosition(n);
        }
        View target = row == null || row.getId() == id || list.getId() == id ? row : row.findViewById(id);
        if (target == null) {
            return false;
        }
        System.out.println("scrolled to row " + n + ", click " + idName + ":" + n);
        if (target == row && list instanceof AbsListView) {
            Launcher.tapRow((AbsListView) list, row);
        } else {
            Launcher.tap(target);
        }
        Phone.idle();
        return true;
    }

    /**
     * idName[:N] on a page of a pager beside the one shown (and none of that id on show): the user swipes the pager
     * page by page until that page shows, and taps the view.
     */
    private static boolean swipeToPage(Activity activity, String idName, int n) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> all = id == 0 || Launcher.views(activity, idName).size() > n ? new ArrayList<View>()
                : Launcher.withId(Launcher.top(activity), id, new ArrayList<View>());
        View target = all.size() > n && Launcher.pageBeside(all.get(n)) != null ? all.get(n) : null;
        for (int i = 0; i < 10 && target != null && Launcher.pageBeside(target) != null; i++) {
            View page = Launcher.pageBeside(target);
            View pager = (View) page.getParent();
            int before = pager.getScrollX();
            swipe(pager, page.getLeft() > before);
            if (pager.getScrollX() == before) {
                return false; // a pager that takes no swipes (its pages change by its tabs)
            }
        }
        if (target == null || Launcher.pageBeside(target) != null) {
            return false;
        }
        System.out.println("swiped to its page, click " + idName + (n > 0 ? ":" + n : ""));
        Launcher.tap(target);
        Phone.idle();
        return true;
    }

    /** The N-th shown view (from 0) of "idName[:N]" the user can tap (see {@link Launcher#views}). */
    private static View view(Activity activity, String name) {
        String[] p = name.split(":", 2);
        List<View> found = Launcher.views(activity, p[0]);
        int n = p.length == 2 ? Integer.parseInt(p[1]) : 0;
        return found.size() > n ? found.get(n) : null;
    }

    /** The phone's windows (their root views), the oldest first. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            return new ArrayList<>(); // no window list
        }
    }
}
