/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
