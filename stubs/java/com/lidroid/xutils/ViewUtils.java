// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Annotation-driven view injection for activities.
 *
 * <p>The annotations are read from the activity's class and its superclasses, stopping at the
 * first framework class (android.*, androidx.*, java.*, javax.*).
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets the layout named by {@link ContentView} (the one nearest the activity's own class),
     * assigns each {@link ViewInject} field the view of its id, and makes each {@link OnClick}
     * method the click listener of the views of its ids. Fields and methods of any visibility
     * are handled. An id with no view in the activity is skipped. If superclass and subclass
     * bind the same id, the subclass's method wins.
     *
     * @throws IllegalStateException if a view cannot be stored in its field (for example a
     *     field of another view type) or an {@link OnClick} method does not take exactly one
     *     View parameter
     */
    public static void inject(Activity activity) {
        List<Class<?>> hierarchy = hierarchy(activity.getClass()); // own class first

        for (Class<?> c : hierarchy) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }

        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(Modifier.isStatic(field.getModifiers()) ? null : activity, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("cannot inject view 0x"
                            + Integer.toHexString(inject.value()) + " ("
                            + view.getClass().getName() + ") into field " + field, e);
                }
            }
        }

        // Superclasses first, so a subclass binding replaces one for the same id.
        for (int i = hierarchy.size() - 1; i >= 0; i--) {
            for (Method method : hierarchy.get(i).getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isAssignableFrom(View.class)) {
                    throw new IllegalStateException(
                            "@OnClick method must take exactly one View parameter: " + method);
                }
                method.setAccessible(true);
                View.OnClickListener listener = new MethodClickListener(activity, method);
                for (int id : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    /** The class and its superclasses below the framework classes, the class itself first. */
    private static List<Class<?>> hierarchy(Class<?> type) {
        List<Class<?>> result = new ArrayList<>();
        for (Class<?> c = type; c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            result.add(c);
        }
        return result;
    }

    private static boolean isFramework(String name) {
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }

    /** Calls the annotated method with the clicked view. */
    private static final class MethodClickListener implements View.OnClickListener {
        private final Object target;
        private final Method method;

        MethodClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, v);
            } catch (InvocationTargetException e) {
                // Let the handler's own exception through unchanged where possible.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException("@OnClick method failed: " + method, cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot call @OnClick method " + method, e);
            }
        }
    }
}
