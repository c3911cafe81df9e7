package com.dravavo.viaegencia.logic.ws.tasks;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Abstract task for processing business logic.
 * Supports execution in parallel
 *
 * @param <P> task parent or callback interface for the task
 */
public abstract class ErrorHandlingTask<P> extends AsyncTask<Void, Void, Void> {

    private boolean mUseDbHelper;
    private DatabaseHelper mDbHelper;
    private boolean mIsInProgress;
    /**
     * Weak reference so a destroyed parent can be garbage-collected while the task runs; getParent
     * may then return null.
     */
    private final WeakReference<P> mParentRef;
    private Throwable mThrowable;
    /**
     * True by default: a task whose parent is already gone is cancelled in onPreExecute and
     * delivers no callbacks.
     */
    private boolean mIsSkipCallbacksIfParentIsNull = true;

    /**
     * @param parent      Task parent
     * @param useDbHelper Set true if this task required working with local DB otherwise false
     */
    public ErrorHandlingTask(P parent, boolean useDbHelper) {
        mParentRef = new WeakReference<P>(parent);
        mUseDbHelper = useDbHelper;
    }

    public ErrorHandlingTask(P parent) {
        this(parent, false);
    }

    /**
     * Defines whether callback methods like onPreExecute(), onSuccess() or onError() will not
     * get invoked if a task parent is null
     *
     * @param skip true if we need to skip all callbacks
     */
    public void setSkipCallbacksIfParentIsNull(boolean skip) {
        mIsSkipCallbacksIfParentIsNull = skip;
    }

    /**
     * Executes this task in parallel with other tasks (if a target platform supports concurrent
     * tasks execution)
     *
     * @return
     */
    public ErrorHandlingTask<P> exec() {
        // Set before execution starts; cleared in onPostExecute or onCancelled.
        mIsInProgress = true;
        return executeInParallel(this);
    }

    /**
     * Gets a task parent or callback interface. Could be null
     *
     * @return
     */
    protected P getParent() {
        return mParentRef.get();
    }

    /**
     * Gets a helper of a local DB
     *
     * @return DatabaseHelper
     */
    protected DatabaseHelper getDbHelper() {
        return mDbHelper;
    }

    /**
     * Gets is this task is currently in progress
     *
     * @return true or false
     */
    public boolean isInProgress() {
        return mIsInProgress;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        P parent = getParent();
        // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute. No DB helper is
        // acquired on this path, so onTaskEnded has nothing to release.
        if (parent == null && mIsSkipCallbacksIfParentIsNull) {
            cancel(false);
        } else {
            if (mUseDbHelper) {
                // Acquired on the UI thread before the background work begins, and released once
                // in onTaskEnded, or at the task's end when its parent is gone.
                mDbHelper = OpenHelperManager.getHelper(VIADravavoApplication.getAppContext(), DatabaseHelper.class);
            }
            onPreExecute(parent);
        }
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Only Exception and OutOfMemoryError are captured. Any other Error propagates out of the
        // worker thread. A captured failure is handed to onError on the UI thread.
        try {
            doBackgroundTask();
        } catch (Exception e) {
            mThrowable = e;
        } catch (OutOfMemoryError e) {
            mThrowable = e;
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Void... values) {
        P parent = getParent();
        if (parent != null || !mIsSkipCallbacksIfParentIsNull) {
            onProgressUpdate(parent);
        }
    }

    @Override
    protected final void onPostExecute(Void result) {
        P parent = getParent();
        if (parent != null || !mIsSkipCallbacksIfParentIsNull) {
            if (isError()) {
                onError(parent, mThrowable);
            } else {
                onSuccess(parent);
            }
            // Always follows the success or error callback, so cleanup in onTaskEnded sees the
            // final outcome.
            onTaskEnded(parent);
        } else {
            // The parent is gone, so no callback runs, but the helper is still released.
            releaseDbHelper();
        }
        // Cleared only after onTaskEnded, so isInProgress stays true inside every callback.
        mIsInProgress = false;
    }

    protected boolean isError() {
        return mThrowable != null;
    }

    /**
     * A cancelled task never counts as successful, even without an error.
     */
    protected boolean isSuccess() {
        return !isCancelled() && !isError();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        P parent = getParent();
        if (parent != null || !mIsSkipCallbacksIfParentIsNull) {
            onTaskEnded(parent);
        } else {
            // The parent is gone, so no callback runs, but the helper is still released.
            releaseDbHelper();
        }
        // Cleared whether or not callbacks ran.
        mIsInProgress = false;
    }

    /**
     * Invokes before task starts working in background
     *
     * @param parent Task parent
     */
    protected void onPreExecute(P parent) {
    }

    /**
     * Invokes while this task is working in background
     *
     * @param parent Task parent
     */
    protected void onProgressUpdate(P parent) {
    }

    /**
     * Invoked in the event of a task is completed successfully
     *
     * @param parent Task parent
     */
    protected void onSuccess(P parent) {
    }

    /**
     * Invoked when task is stopped due to completion or error
     *
     * @param parent Task parent
     */
    protected void onTaskEnded(P parent) {
        // Overrides must call super.
        releaseDbHelper();
    }

    private void releaseDbHelper() {
        // The null check lets tasks that never acquired a helper skip the release and keeps it to
        // one release per task.
        if (mDbHelper != null) {
            mDbHelper = null;
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Invokes when error occurs in the logic in a background thread
     *
     * @param parent Task parent
     * @param error  Throwable
     */
    protected void onError(P parent, Throwable error) {
        // IO failures map to the no-connection message; everything else maps to the generic error
        // title.
        if (error instanceof IOException) {
            if (hasInternetConnection()) {
                toast(R.string.alert_dialog_no_connection_message);
            } else {
                toast(R.string.alert_dialog_no_connection_message);
            }
        } else {
            toast(R.string.alert_dialog_error_title);
        }
    }

    /**
     * Shows Toast message
     *
     * @param msgId Resource msgId for Toast message
     */
    protected void toast(int msgId) {
        // Uses the application context so the toast works even after the parent is gone.
        Toast.makeText(VIADravavoApplication.getAppContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows Toast message
     *
     * @param msg Message
     */
    protected void toast(String msg) {
        Toast.makeText(VIADravavoApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Task logic
     *
     * @throws Exception
     */
    protected abstract void doBackgroundTask() throws Exception;

    /**
     * Checks Wi-Fi, then mobile, then the active network. Any connected one returns true.
     */
    public static boolean hasInternetConnection() {
        ConnectivityManager conManager = (ConnectivityManager) VIADravavoApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = conManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static <P1, P2, P3, T extends AsyncTask<P1, P2, P3>> T executeInParallel(T task) {
        // From API 11 on, execute() runs tasks one at a time, so the thread pool is named
        // explicitly to allow parallel tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Null varargs are passed because doInBackground ignores its arguments.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (P1[]) null);
        } else {
            task.execute((P1[]) null);
        }
        return task;
    }
}
