/*
 * Runs the start screen: it signs the user in to Facebook, loads the user's feed and each post's
 * reactions into the shared App state, then enables the analysis buttons. Loading starts in
 * onCreate when a current access token exists, or in the login callback otherwise; both paths put
 * a FacebookApi into App and call loadData. loadData fetches the feed, parseFeed stores each post
 * and sends reaction requests in batches, and the batch reaching the feed's end hides the spinner
 * and dims the week or month button when its window is empty. Navigation methods open their screen
 * only while FacebookApi reports a login.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.facebookApi.FacebookApi;
import com.briravik.alberto.knowyourfriends.facebookApi.PermissionSelectActivity;
import com.briravik.alberto.knowyourfriends.model.FeedPost;
import com.briravik.alberto.knowyourfriends.model.FeedReaction;
import com.briravik.alberto.knowyourfriends.utils.App;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult handles as a permissions-picker result; every other
     * request code is forwarded to the Facebook callback manager.
     */
    private static final int PICK_PERMS_REQUEST = 0;
    // Logger for this activity
    private final Logger logger = LoggerFactory.getLogger(MainActivity.class);
    /**
     * Watches for Facebook login and logout; it refers back to this activity and is stopped in
     * onDestroy.
     */
    private AccessTokenTracker accessTokenTracker;
    /**
     * Routes the login result delivered to onActivityResult into the callback registered on
     * loginButton.
     */
    private CallbackManager callbackManager;
    // Facebook Login Button
    private LoginButton loginButton;
    /**
     * Token used to build the FacebookApi; read from the SDK in initComponents and replaced by the
     * new token on a successful login.
     */
    private AccessToken accessToken;
    private AccessToken token;
    /**
     * Holds the analysis buttons; made visible when loading finishes and hidden again on logout.
     */
    private RelativeLayout buttonsLayout;
    // Indicator of loading feed data
    private View mProgressView;
    // Indicators to recognize if it has items at week and month
    private ImageButton weekPosts;
    private ImageButton monthPosts;
    /**
     * have7 and have30 record whether the 7-day and 30-day windows have any post; both start true
     * in onCreate so the buttons stay fully opaque until loading decides, and onResume turns them
     * into alpha 1 or 0.5.
     */
    private boolean have7;
    private boolean have30;

    // Const for intents to send parameterized data
    public static final String BEST_POSTS_DAYS = "com.briravik.alberto.knowyourfriends.bestPostsDays";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView because the layout inflated there contains
        // the Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        setContentView(R.layout.activity_main); // call the default method to set main the activity view
        have7 = have30 = true;
        // initComponents must run before the token check below, since that is where accessToken is
        // read from the SDK.
        initComponents();

        if (accessToken != null) // if there is already login, load data
        {
            showProgress(true);
            // The FacebookApi is stored in App before loadData, which reaches it only through
            // App.getFacebookApi().
            App.setFacebookApi(new FacebookApi(accessToken));
            loadData(); // collect all data in application to be more efficient
        } else { // else, it has to login to get data
            // With no token the spinner stays off and only the login button is shown; loading then
            // waits for the login callback's onSuccess.
            loginButton.setVisibility(View.VISIBLE);
        }

        // Creating the tracker starts it; on logout it hides the analysis buttons, stops the
        // spinner and clears the loaded data in App, while a login needs nothing here because the
        // login callback already loads data.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged (AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) // in case it is log out
                {
                    buttonsLayout.setVisibility(View.GONE);
                    showProgress(false);
                    App.resetData(); // clean data
                    logger.info("User log out");
                } else
                    logger.info("User log in");
            }
        };
    }

    // To do when screen is shown
    @Override
    protected void onResume () {
        super.onResume();
        // Re-applies the dimming chosen by the last load each time the screen returns: 1 means the
        // window has posts, 0.5 means it is empty.
        weekPosts.setAlpha((have7) ? 1f : 0.5f);
        monthPosts.setAlpha((have30 == false) ? 0.5f : 1f);
    }

    // The tracker holds this activity, so it stops with it
    @Override
    protected void onDestroy () {
        super.onDestroy();
        accessTokenTracker.stopTracking();
    }

    private void initComponents () {
        // Created before registerCallback below, which needs it, and used by onActivityResult to
        // deliver login results.
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // One call with all four, since each call replaces the permissions set before it
        loginButton.setReadPermissions("email", "public_profile", "user_friends", "user_posts");

        mProgressView = findViewById(R.id.loading_progress);

        weekPosts = (ImageButton) findViewById(R.id.bestPostsLastWeekButton);
        monthPosts = (ImageButton) findViewById(R.id.bestPostsLastMonthButton);

        // Null when no one is logged in, which onCreate uses to choose between loading data and
        // showing the login button.
        accessToken = AccessToken.getCurrentAccessToken();
        buttonsLayout = (RelativeLayout) findViewById(R.id.buttonsLayout);

        // On success the same steps as onCreate's logged-in path run with the new token; cancel
        // and error only log and show a toast, leaving the login button in place.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess (LoginResult loginResult) {
                logger.info("login successful");
                showProgress(true);
                accessToken = loginResult.getAccessToken();
                App.setFacebookApi(new FacebookApi(accessToken));
                loadData();
            }

            @Override
            public void onCancel () {
                logger.info("login canceled");
                Toast.makeText(MainActivity.this, "cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError (FacebookException e) {
                logger.error("login error", e);
                Toast.makeText(MainActivity.this, "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On a failed feed request the error is logged and shown, the loading ends with the login
     * button shown, and parseFeed is not called.
     */
    private void loadData () {
        // the first call: get my feed posts
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted (GraphResponse response) {
                if (response.getError() == null) {
                    parseFeed(response.getJSONObject());
                } else {
                    logger.error("Error while loading data", response.getError());
                    showProgress(false);
                    loginButton.setVisibility(View.VISIBLE);
                    Toast.makeText(MainActivity.this, "error: " + response.getError().getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

        };
        // The feed is requested with the limit from App; the callback above runs when the response
        // arrives, and on success parseFeed carries the load on.
        App.getFacebookApi().getMeFeedAsync(callback, App.getFeedLimit());
    }

    // do the parseMethod for the first call
    private void parseFeed (JSONObject jsonObject) {
        // Reads the post array under "data"; a JSONException here is logged.
        JSONArray posts = null;
        try {
            posts = jsonObject.getJSONArray("data");
        } catch (JSONException e) {
            logger.error("Error parsing jsonobject " + jsonObject, e);
        }
        JSONObject post = null;

        // go through all feed and store the information in the data structure
        for (int i = 0; i < posts.length(); i++) {
            // Each post is parsed on its own, so a JSON or date parse failure is logged and skips
            // only that post.
            try {
                post = (JSONObject) posts.get(i);
                // A post counts as the user's own when its from.id equals the logged-in id,
                // ignoring case; a post without from or from.id counts as someone else's.
                boolean isMe = (post.has("from") &&
                        post.getJSONObject("from").has("id")) ?
                        App.getFacebookApi().getMeId().equalsIgnoreCase(post.getJSONObject("from").getString("id"))
                        : false;
                App.getFacebookApi().addFeedPost(new FeedPost(post, isMe));
            } catch (JSONException e) {
                logger.error("Error parsing jsonobject " + post, e);
            } catch (ParseException e) {
                logger.error("Error parsing jsonobject " + post, e);
            }
        }

        // the second call: request the reactions of every post in batches
        int size = App.getFacebookApi().getFeed().size();
        // An empty feed sends no batch, so its loading ends here, with no post in either window
        if (size == 0) {
            showProgress(false);
            buttonsLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            // Both flags are cleared as well, so a later onResume keeps the two window buttons
            // dimmed.
            have7 = have30 = false;
            weekPosts.setAlpha(0.5f);
            monthPosts.setAlpha(0.5f);
        }
        // Batches walk the feed in windows of App.getMaxBatchSize() posts; for example, with 120
        // posts and a batch size of 50, windows start at 0, 50 and 100, and the last one holds 20
        // posts.
        for (int c = 0; c < size; c = c + App.getMaxBatchSize()) {
            // Arrays are sized for a full batch; the inner loop fills only the slots whose feed
            // index is below size.
            String[] ids = new String[App.getMaxBatchSize()];
            GraphRequest.Callback[] callbacks = new GraphRequest.Callback[App.getMaxBatchSize()];
            for (int i = 0; i < App.getMaxBatchSize() && c + i < size; i++) {
                ids[i] = App.getFacebookApi().getFeed().get(c + i).getId();
                // The post's feed index is captured so each reaction response is added to its own
                // post, whatever order the responses come back in.
                final int finalP = c + i;
                callbacks[i] = new GraphRequest.Callback() {
                    @Override
                    public void onCompleted (GraphResponse response) {
                        JSONArray reactions = null;
                        if (response != null) {
                            try {
                                // A response with an error or without a JSON body adds no
                                // reactions; a single reaction that fails to parse is logged and
                                // the rest are still added.
                                if (response.getError() == null && response.getJSONObject() != null && response.getJSONObject().getJSONArray("data") != null) {
                                    reactions = response.getJSONObject().getJSONArray("data");
                                    for (int j = 0; j < reactions.length(); j++) {
                                        try {
                                            App.getFacebookApi().getFeed(finalP).addReaction(new FeedReaction((JSONObject) reactions.get(j)));
                                        } catch (JSONException e) {
                                            logger.error("Error parsing jsonobject " + reactions.get(j), e);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                logger.error("Error parsing jsonobject " + reactions, e);
                            }
                        }
                    }
                };
            }

            // only the last batch finishes the loading
            final boolean last = App.getMaxBatchSize() + c >= size;
            // last is true only for the window that reaches the end of the feed: with 120 posts
            // and batch size 50, 0+50 and 50+50 are below 120 while 100+50 is not, so only the
            // third batch's callback ends the loading.
            GraphRequestBatch.Callback last_callback = new GraphRequestBatch.Callback() {
                @Override
                public void onBatchCompleted (GraphRequestBatch graphRequests) {
                    if (last) {
                        // Ends the loading, then calls the analyzer's getBestPosts with 1 and each
                        // window length; a window whose result is empty gets its button dimmed to
                        // 0.5.
                        showProgress(false);
                        buttonsLayout.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.VISIBLE);

                        // check if the time buttons have post and set the transparencies
                        have7 = (App.getAnalyzer().getBestPosts(1, 7).length > 0);
                        have30 = (App.getAnalyzer().getBestPosts(1, 30).length > 0);

                        weekPosts.setAlpha((have7) ? 1f : 0.5f);
                        monthPosts.setAlpha((have30 == false) ? 0.5f : 1f);
                    }
                }
            };
            App.getFacebookApi().getReactionsAsyncBatch(ids, callbacks, last_callback);
        }
    }

    /**
     * Handlers like this one open their screen only when App's FacebookApi reports a login, and
     * otherwise show a toast asking the user to log in.
     */
    public void goToClassifyFriends(View v) {
        if ((App.getFacebookApi().isLoggedIn())) {
            Intent myIntent = new Intent(App.getContext(), ClassifyFriends.class);
            startActivity(myIntent);
        } else {
            Toast.makeText(MainActivity.this, "please login", Toast.LENGTH_LONG).show();
        }
    }

    public void goToBestPostsWeek(View v) {
        goToBestPosts(7);
    }

    public void goToBestPostsMonth(View v) {
        goToBestPosts(30);
    }

    public void goToBestPostsAllTime(View v) {
        goToBestPosts(0);
    }

    /**
     * days travels under BEST_POSTS_DAYS: 7 and 30 come from the week and month buttons, and 0
     * from the all-time button.
     */
    public void goToBestPosts(int days) {
        if ((App.getFacebookApi().isLoggedIn())) {
            Intent myIntent = new Intent(App.getContext(), BestPosts.class);
            myIntent.putExtra(BEST_POSTS_DAYS, days);
            startActivity(myIntent);
        } else {
            Toast.makeText(MainActivity.this, "please login", Toast.LENGTH_LONG).show();
        }
    }

    public void goToInspectFriendsReactions(View v) {
        if ((App.getFacebookApi().isLoggedIn())) {
            Intent myIntent = new Intent(App.getContext(), SearchFriend.class);
            // COUPLES false opens the friend search for inspecting reactions; goToCouples opens
            // the same screen with true.
            myIntent.putExtra(SearchFriend.COUPLES, false);
            startActivity(myIntent);
        } else {
            Toast.makeText(MainActivity.this, "please login", Toast.LENGTH_LONG).show();
        }
    }

    public void goToBestFollowers(View v) {
        if ((App.getFacebookApi().isLoggedIn())) {
            Intent myIntent = new Intent(App.getContext(), BestFriends.class);
            startActivity(myIntent);
        } else {
            Toast.makeText(MainActivity.this, "please login", Toast.LENGTH_LONG).show();
        }
    }

    public void goToPopularity(View v) {
        if ((App.getFacebookApi().isLoggedIn())) {
            Intent myIntent = new Intent(App.getContext(), PopularityAndActivity.class);
            // PopularityAndActivity shows popularity when POPULARITY is true and activity when it
            // is false, under the heading passed in TITLE.
            myIntent.putExtra(PopularityAndActivity.TITLE, App.getContext().getString(R.string.popularity));
            myIntent.putExtra(PopularityAndActivity.POPULARITY, true);
            startActivity(myIntent);
        } else {
            Toast.makeText(MainActivity.this, "please login", Toast.LENGTH_LONG).show();
        }
    }

    public void goToActivity(View v) {
        if ((App.getFacebookApi().isLoggedIn())) {
            Intent myIntent = new Intent(App.getContext(), PopularityAndActivity.class);
            myIntent.putExtra(PopularityAndActivity.TITLE, App.getContext().getString(R.string.activity));
            myIntent.putExtra(PopularityAndActivity.POPULARITY, false);
            startActivity(myIntent);
        } else {
            Toast.makeText(MainActivity.this, "please login", Toast.LENGTH_LONG).show();
        }
    }

    public void goToCouples(View v) {
        if ((App.getFacebookApi().isLoggedIn())) {
            Intent myIntent = new Intent(App.getContext(), SearchFriend.class);
            myIntent.putExtra(SearchFriend.COUPLES, true);
            startActivity(myIntent);
        } else {
            Toast.makeText(MainActivity.this, "please login", Toast.LENGTH_LONG).show();
        }
    }

    // Default method to link facebook activity with this one
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PERMS_REQUEST) {
            if (resultCode == RESULT_OK) {
                // get the selections from the permissions picker
                String[] readPermsArr = data.getStringArrayExtra(
                        PermissionSelectActivity.EXTRA_SELECTED_READ_PARAMS);
                String writePrivacy = data.getStringExtra(
                        PermissionSelectActivity.EXTRA_SELECTED_WRITE_PRIVACY);
                String[] publishPermsArr = data.getStringArrayExtra(
                        PermissionSelectActivity.EXTRA_SELECTED_PUBLISH_PARAMS);

                // set the fb permission inside the facebook LoginButton

                // 1) clear all permissions first
                loginButton.clearPermissions();

                // 2) set publish permissions only if no read permissions are chosen (two permission types cannot be mixed)
                if (readPermsArr != null && readPermsArr.length > 0) loginButton.setReadPermissions(readPermsArr);
                // Publish permissions are applied only when no read permissions were picked, so at
                // most one kind ends up on the button.
                if ((readPermsArr == null || readPermsArr.length == 0) && (publishPermsArr != null && publishPermsArr.length > 0))
                    loginButton.setPublishPermissions(publishPermsArr);

                // 3) set write privacy if specified
                if (writePrivacy != null) {
                    // The chosen audience is matched against each enum constant's toString; any
                    // string other than EVERYONE or FRIENDS falls back to ONLY_ME.
                    DefaultAudience da = null;
                    if (DefaultAudience.EVERYONE.toString().equals(writePrivacy)) {
                        da = DefaultAudience.EVERYONE;
                    } else if (DefaultAudience.FRIENDS.toString().equals(writePrivacy)) {
                        da = DefaultAudience.FRIENDS;
                    } else {
                        da = DefaultAudience.ONLY_ME;
                    }
                    loginButton.setDefaultAudience(da);
                }
            }
        } else {
            // Hands login activity results to the SDK, which then calls the onSuccess, onCancel or
            // onError registered in initComponents.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // this method is called when any data are loading to show a nicer spin loading
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress (final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Visibility is set at once and set again in onAnimationEnd, so once the alpha
            // animation finishes the spinner is visible when show is true and gone otherwise.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd (Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
