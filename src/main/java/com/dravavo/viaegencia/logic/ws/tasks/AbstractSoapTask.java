/*
 * Wraps AsyncTask so a subclass implements only doTask. exec queues the task on the serial
 * executor. The final doInBackground unwraps the single parameter and turns any thrown exception
 * into a logged null.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Task for one SOAP call. The call runs in {@link #doTask(Object)}; any exception it throws is
 * logged and reaches onPostExecute as a null result.
 *
 * @param <Params>   the single parameter of the call
 * @param <Progress> progress type, unused by the calls
 * @param <Result>   the call's response
 */
public abstract class AbstractSoapTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Makes the call in the background.
     *
     * @param params the parameter given to {@link #exec(Object)}
     * @return the response
     * @throws Exception any failure, which becomes a null result
     */
    protected abstract Result doTask(Params params) throws Exception;

    /**
     * Starts the task with one parameter. SOAP tasks run one after another, never in parallel,
     * because all SOAP calls share one envelope.
     *
     * @return this task
     */
    @SuppressWarnings("unchecked")
    public AbstractSoapTask<Params, Progress, Result> exec(Params params) {
        // SERIAL_EXECUTOR is shared across the process, so these tasks also wait behind any other
        // AsyncTask started on it.
        executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doTask(params[0]);
        } catch (Exception e) {
            Log.e(getClass().getName(), "SOAP task failed", e);
            // onPostExecute must treat null as failure. A call that returns null cannot be told
            // apart from one that threw.
            return null;
        }
    }
}
