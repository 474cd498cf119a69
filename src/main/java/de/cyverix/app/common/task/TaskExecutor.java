package de.cyverix.app.common.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutionException;

/**
 * A helper class to perform an async task and load the result in the main thread
 */
public abstract class TaskExecutor<Result> {

    private final MainThreadResultLoader<Result> mainThreadResultLoader;

    /**
     * Optional callback to deliver a result in the main thread
     * @param <Result> object of the result type
     */
    public interface MainThreadResultLoader<Result> {
        void onResultLoaded(Result result);
    }

    /**
     * Instantiates a TaskExecuter with an optional callback to be run in the main thread
     * @param mainThreadResultLoader optional, can be null
     */
    public TaskExecutor(MainThreadResultLoader<Result> mainThreadResultLoader) {
        this.mainThreadResultLoader = mainThreadResultLoader;
    }

    /**
     * Executes the work of the executor; from the main thread it runs non-blocking in an AsyncTask.
     * Can run this method from both main and non-main thread, resultLoader callback always
     * executes in the main thread.
     * Implement the work in method #startExecution
     */
    public final void execute() {
        // Work on the main thread must not block, so it goes to an AsyncTask whose onPostExecute
        // delivers the result.
        if (isOnMainThread()) {
            executeInAsyncTask();
        } else {
            // Off the main thread the work runs inline on the caller's thread; only the callback
            // is posted to the main looper.
            Result result = startExecution();
            if (mainThreadResultLoader != null) {
                boolean ok = new Handler(Looper.getMainLooper()).post(
                        () -> notifyResultLoaded(result));
                // post returns false when the main looper is exiting; the result is then dropped
                // with only a warning.
                if (!ok) {
                    Log.w("MIKA-PRL-713", String.format(
                            "Could not execute MainThreadHandler on '%s'", getClass()));
                }
            }
        }
    }

    /**
     * Executes the work of the executor like #execute, but can be run from the main thread
     * in a blocking way. Implement the work in method #startExecution
     */
    public final void executeSync() {
        boolean fromMainThread = isOnMainThread();
        if (fromMainThread) {
            // get() blocks the main thread until doInBackground finishes. onPostExecute is queued
            // on that same thread, so the callback runs only after executeSync returns.
            AsyncTask<Void, Void, Result> asyncTask = executeInAsyncTask();
            try {
                asyncTask.get();
            } catch (InterruptedException | ExecutionException ex) {
                // On interruption or failure the result is discarded and only a warning is logged.
                Log.w("MIKA-PRL-713", String.format(
                        "Could not 'get' AsyncTask result on '%s'; ExceptionMsg: %s", getClass(), ex), ex);
            }
        } else {
            // execute() already runs the work inline here, so this call blocks until
            // startExecution returns.
            execute();
        }
    }

    /**
     * Implement this method with the async work of the executor. It runs the same way in AsyncTask
     * or non-main thread, here is NO check for the thread.
     */
    public abstract Result startExecution();

    /**
     * The anonymous AsyncTask holds a reference to this executor until it completes.
     */
    @SuppressLint("StaticFieldLeak")
    private AsyncTask<Void, Void, Result> executeInAsyncTask() {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {

            @Override
            public void onPostExecute(Result result) {
                if (mainThreadResultLoader != null) {
                    mainThreadResultLoader.onResultLoaded(result);
                }
            }

            @Override
            public Result doInBackground(Void... params) {
                return TaskExecutor.this.startExecution();
            }

        };
        // Returns the started task itself, so executeSync can wait on it.
        return asyncTask.execute();
    }

    /**
     * Only posted after mainThreadResultLoader was checked to be non-null.
     */
    private void notifyResultLoaded(Result result) {
        mainThreadResultLoader.onResultLoaded(result);
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
