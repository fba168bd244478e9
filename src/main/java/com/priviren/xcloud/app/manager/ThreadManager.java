package com.priviren.xcloud.app.manager;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static ThreadManager instance = null;
    private ThreadPoolExecutor poolExecutor;

    private ThreadManager(int corePoolSize,int maxNumPoolSize,long keepAliveTime) {
        // With an unbounded queue the pool grows only to its core size, so the core is the maximum:
        // tasks wait in the queue only while maxNumPoolSize threads are busy. Idle threads end after
        // keepAliveTime, so corePoolSize goes unused.
        poolExecutor = new ThreadPoolExecutor(maxNumPoolSize, maxNumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        poolExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Double-checked creation with a non-volatile field.
     */
    public static ThreadManager getInstance() {
        if (null == instance) {
            synchronized (ThreadManager.class) {
                if (null == instance) {
                    instance = new ThreadManager(2, 8, 60);
                }
            }
        }
        return instance;
    }

    public void excuteTask(Runnable task) {
        poolExecutor.execute(task);
    }
    public Future submit(Runnable task){
        return poolExecutor.submit(task);
    }
    /**
     * After shutdown, this shared instance rejects all new tasks and is never recreated.
     */
    public void closeExecutor() {
        instance.poolExecutor.shutdown();
    }
}
