/*
 * Adapts AsyncTask to a callback object: each lifecycle step is forwarded unchanged to the
 * AsyncTaskSteps given at construction. Inputs are Strings, progress is Integer and the result is
 * a String-keyed map of Objects. AsyncTask runs doInBackground on a worker thread and the other
 * steps on the main thread, so the steps object should block only in doInBackground.
 */
package tv.buka.sdk.utils;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * 把 AsyncTask 的各步交给 AsyncTaskSteps
 */
public class NetWorkAsyncTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

    /**
     * Final, so one task is bound to one steps object for its whole life.
     */
    private final AsyncTaskSteps steps;

    public NetWorkAsyncTask(AsyncTaskSteps steps) {
        this.steps = steps;
    }

    @Override
    protected void onPreExecute() {
        steps.onPreExecute();
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... params) {
        return steps.doInBackground(params);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        steps.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        steps.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        steps.onCancelled();
    }

    public interface AsyncTaskSteps {
        void onPreExecute();

        HashMap<String, Object> doInBackground(String... params);

        void onPostExecute(HashMap<String, Object> result);

        void onProgressUpdate(Integer... values);

        void onCancelled();
    }
}
