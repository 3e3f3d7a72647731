/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request's callback runs in order, then every batch callback.
 */
public class GraphRequestBatch extends ArrayList<GraphRequest> {

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    private final List<Callback> callbacks = new ArrayList<>();

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GraphRequest request : GraphRequestBatch.this) {
                    request.complete();
                }
                for (Callback callback : callbacks) {
                    callback.onBatchCompleted(GraphRequestBatch.this);
                }
            }
        });
    }
}
