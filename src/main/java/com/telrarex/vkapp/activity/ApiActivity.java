/*
 * Base activity that sends API calls through HttpPostTask and hands each reply to onRequestDone,
 * which subclasses override. sendRequest builds the task with a callback, attaches an
 * indeterminate progress dialog when a message is given, then starts the task on the url. A reply
 * counts only when it begins with a three-character marker; otherwise an empty string is passed
 * on, and for the listed methods a server-unavailable toast appears.
 */
package com.telrarex.vkapp.activity;

import android.app.ProgressDialog;
import android.util.Pair;
import android.widget.Toast;

import com.google.android.exoplayer2.util.Assertions;
import com.telrarex.vkapp.StringResources;
import com.telrarex.vkapp.api.ApiMethod;
import com.telrarex.vkapp.task.HttpPostTask;

import common.ui.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class ApiActivity extends BaseActivity {

    /**
     * Methods whose unmarked reply shows the server-unavailable toast; other methods silently
     * receive an empty result.
     */
    private static final List<ApiMethod> unavailableMessageRequests = Arrays
            .asList(ApiMethod.GET_COMMENTS,
                    ApiMethod.ADD_COMMENT,
                    ApiMethod.GET_PROFILE, ApiMethod.UPDATE_PROFILE,
                    ApiMethod.GET_POSTS,
                    ApiMethod.COMPLAINT_USER,
                    ApiMethod.COMPLAINT_POST);

    /**
     * Receives every reply, with the marker stripped or as an empty string; as written it has no
     * effect, so subclasses override it.
     */
    public void onRequestDone(ApiMethod method, String result) {
        Assertions.checkState(true, "Should be implemented");
    }

    protected void sendRequest(final ApiActivity activity, String url, ApiMethod method,
            List<Pair<String, String>> params, String progressMessage) {
        HttpPostTask task = new HttpPostTask(method, params,
                new HttpPostTask.ResultCallback() {

                    @Override
                    public void onResult(ApiMethod method, String result) {
                        String fixedResult = "";
                        // Example: "!@%{\"ok\":1}" yields "{\"ok\":1}", while any other text
                        // yields "". result must be non-null here, or startsWith throws
                        // NullPointerException.
                        if (result.startsWith("!@%")) {
                            fixedResult = result.substring(3);
                        } else {
                            if (unavailableMessageRequests.contains(method)) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(StringResources.msg_server_unavailable),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        onRequestDone(method, fixedResult);
                    }

                });

        if (progressMessage != null) {
            // The dialog is built on the activity argument, not on this, and is handed to the
            // task. When no message is given, no dialog is created.
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setIndeterminate(true);
            progress.setMessage(progressMessage);
            progress.show();
            task.setProgressDialog(progress);
        }

        task.execute(url);
    }

}
