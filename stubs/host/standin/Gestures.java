// Host side of the stand-ins (not part of the app): the gestures a user makes on the phone's screen beyond a tap,
// played for the launcher's -Dclick as the phone's touch screen and keys deliver them: the back key, a long press,
// a touch, dragging a SeekBar, and scrolling a list row into view before it is tapped.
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
 * value); {@code id:N} of a list row that is not laid out yet scrolls the list to that row before tapping it.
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
                return p.length == 2 && !p[0].startsWith("@") && arg.matches("\\d+") && scrollToRow(activity, p[0], Integer.parseInt(arg));
        }
    }

    /** The back key, pressed and released on the top window of the screen (a dialog or popup over it, else the screen). */
    private static void back(Activity activity) {
        List<View> roots = roots(activity);
        View top = roots.get(roots.size() - 1);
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
        List<View> same = new ArrayList<>();
        for (View root : roots(activity)) {
            Launcher.withId(root, id, same);
        }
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
        if (target == row && list instanceof AbsListView && !row.hasOnClickListeners()) {
            ((AbsListView) list).performItemClick(row, n, ((AbsListView) list).getItemIdAtPosition(n));
        } else {
            while (!target.isClickable() && target != row) {
                target = (View) target.getParent();
            }
            target.performClick();
        }
        Phone.idle();
        return true;
    }

    /** The N-th shown view (from 0) of "idName[:N]" on the screen and the windows over it, the top window first. */
    private static View view(Activity activity, String name) {
        String[] p = name.split(":", 2);
        int id = activity.getResources().getIdentifier(p[0], "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        List<View> roots = roots(activity);
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            Launcher.withId(roots.get(i), id, found);
        }
        int n = p.length == 2 ? Integer.parseInt(p[1]) : 0;
        return found.size() > n ? found.get(n) : null;
    }

    /** The screen's window and the shown windows opened over it (dialogs, popups), the top one last. */
    static List<View> roots(Activity activity) {
        List<View> roots = Launcher.windowsOver(activity);
        roots.add(0, activity.getWindow().getDecorView());
        return roots;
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
