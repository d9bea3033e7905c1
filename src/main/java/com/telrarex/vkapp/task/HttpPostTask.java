/*
 * Posts form parameters to a URL in the background and passes the response to a callback, tagged
 * with the ApiMethod given at construction. Parameter values are encoded once, in the constructor.
 * An optional progress dialog, set before execute, is dismissed when the response arrives on the
 * main thread.
 */
package com.telrarex.vkapp.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Pair;

import com.telrarex.vkapp.api.ApiMethod;

import common.text.util.StringUtil;
import lib.core.app.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class HttpPostTask extends AsyncTask<String, Void, String> {
    private ApiMethod method;
    private ResultCallback callback;
    private List<Pair<String, String>> params;
    private ProgressDialog progressDialog;

    /**
     * The constructor stores an encoded copy of params, so later changes to the caller's list do
     * not affect the request.
     */
    public HttpPostTask(ApiMethod method, List<Pair<String, String>> params, ResultCallback callback) {
        this.method = method;
        this.callback = callback;
        encodeParams(params);
    }

    // Encodes every parameter value before it is sent
    private void encodeParams(List<Pair<String, String>> oldParams) {
        List<Pair<String, String>> newParams = new ArrayList<>();

        for (Pair<String, String> oldParam : oldParams) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String key = String.valueOf(oldParam.first);
            String value = StringUtil.encode(String.valueOf(oldParam.second));
            newParams.add(new Pair<>(key, value));
        }

        this.params = newParams;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL passed to execute is used.
        return HttpClient.post(urls[0], params);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // A null result becomes an empty string, so the callback never receives null.
        s = s == null ? "" : s;
        callback.onResult(method, s);
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public interface ResultCallback {
        void onResult(ApiMethod method, String result);
    }
}
