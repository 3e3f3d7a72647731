/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Answered by the local Graph, asynchronously on the main thread in the order sent.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    final AccessToken accessToken;
    final String graphPath;
    final Bundle parameters;
    final HttpMethod httpMethod;
    final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = (parameters != null) ? parameters : new Bundle();
        this.httpMethod = (httpMethod != null) ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                complete();
            }
        });
    }

    void complete() {
        GraphResponse response = LocalGraph.answer(this);
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
