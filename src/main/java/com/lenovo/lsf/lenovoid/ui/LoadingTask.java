/*
 * Shared by the account page's tasks, so every one of them frees its page field the same way.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

/**
 * Base of the account page's loading tasks: when a task ends or is cancelled it frees the page's
 * field for it, and a result reaches the page only while the page is not finishing.
 */
public abstract class LoadingTask<Result> extends AsyncTask<Void, Void, Result> {

    final AccountInfoActivity activity;

    LoadingTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Result result) {
        release();
        if (!activity.isFinishing()) {
            onLoaded(result);
        }
    }

    @Override
    protected final void onCancelled() {
        release();
    }

    /** 清掉页面上记着这个任务的字段 */
    abstract void release();

    /**
     * Called on the UI thread with whatever doInBackground returned, including null.
     */
    abstract void onLoaded(Result result);
}
