/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginResult;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A tap while signed out signs in the local Graph's account with the read permissions (or, when
 * there are none, the publish permissions); a tap while signed in signs out.
 */
public class LoginButton extends Button {

    private final Set<String> readPermissions = new LinkedHashSet<>();
    private final Set<String> publishPermissions = new LinkedHashSet<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessToken.getCurrentAccessToken() == null) {
                    logIn();
                } else {
                    AccessToken.setCurrentAccessToken(null);
                }
                showState();
            }
        });
    }

    private void logIn() {
        AccessToken token = new AccessToken("local-graph-token",
                readPermissions.isEmpty() ? publishPermissions : readPermissions);
        try {
            AccessToken.setCurrentAccessToken(token);
        } catch (FacebookException e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    private void showState() {
        setText(AccessToken.getCurrentAccessToken() == null ? "Log in with Facebook" : "Log out");
    }

    public void setReadPermissions(String... permissions) {
        readPermissions.clear();
        for (String permission : permissions) {
            readPermissions.add(permission);
        }
    }

    public void setPublishPermissions(String... permissions) {
        publishPermissions.clear();
        for (String permission : permissions) {
            publishPermissions.add(permission);
        }
    }

    public void clearPermissions() {
        readPermissions.clear();
        publishPermissions.clear();
    }

    /**
     * Nothing is published through the stand-in, so the audience is not kept.
     */
    public void setDefaultAudience(DefaultAudience defaultAudience) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
