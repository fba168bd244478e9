/*
 * Keeps a flat list of subscriber-method pairs, found by reflection at register time. On post it
 * copies out the pairs whose parameter type accepts the event and invokes them on the main thread,
 * outside the lock that guards the list. Each pair is checked again just before its call, so an
 * unregister that lands in between suppresses it.
 */
package com.priviren.xcloud.app.thirdsrc.enventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单的事件总线。
 * register 时找出订阅者的 public void onEventMainThread(X event) 方法；post 一个事件时，
 * 参数类型能接收该事件的方法都会在主线程被调用（在主线程 post 时立即调用）。
 */
public class EventBus {

    private static final String METHOD_NAME = "onEventMainThread";

    /**
     * volatile lets the double-checked creation in getDefault publish a fully built instance to
     * other threads.
     */
    private static volatile EventBus defaultInstance;

    private final List<Subscription> subscriptions = new ArrayList<Subscription>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 注册订阅者，重复注册无效
     */
    public synchronized void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            // Identity comparison, so two equal but distinct subscriber objects both get
            // registered.
            if (s.subscriber == subscriber) {
                return;
            }
        }
        // getMethods includes inherited public methods; each matching overload becomes its own
        // subscription, whatever its parameter type.
        for (Method method : subscriber.getClass().getMethods()) {
            if (METHOD_NAME.equals(method.getName()) && method.getParameterTypes().length == 1
                    && method.getReturnType() == void.class) {
                subscriptions.add(new Subscription(subscriber, method));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    /**
     * 发送事件，可在任意线程调用
     */
    public void post(final Object event) {
        if (event == null) {
            return;
        }
        // Snapshot taken under the lock, so handlers may register or unregister during delivery
        // without disturbing the loop below.
        final List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                // isInstance also matches supertypes, so a method taking Object receives every
                // event.
                if (s.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(targets, event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(targets, event);
                }
            });
        }
    }

    private void deliver(List<Subscription> targets, Object event) {
        for (Subscription s : targets) {
            // 投递前订阅者已注销的不再通知
            synchronized (this) {
                // Subscription has no equals, so this is an identity check: a subscriber that
                // unregistered and registered again between post and delivery holds fresh
                // subscriptions and misses this event.
                if (!subscriptions.contains(s)) {
                    continue;
                }
            }
            // Any failure is rethrown unchecked after unwrapping the subscriber's own exception,
            // so the remaining targets of this delivery are skipped.
            try {
                s.method.invoke(s.subscriber, event);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }
}
