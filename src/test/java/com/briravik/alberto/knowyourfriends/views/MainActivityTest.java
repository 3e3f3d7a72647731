/*
 * Robolectric tests that drive MainActivity through sign-in, sign-out and feed loading, and that
 * call FacebookApi directly against the stub Graph. They check view visibility and alpha, the feed
 * cached in App.getFacebookApi() and the responses each request gets. The stub answers every Graph
 * request by posting to the main looper, so nothing arrives until that looper runs. For that
 * reason each action that sends requests is followed by settle before its asserts.
 */
package com.briravik.alberto.knowyourfriends.views;

import static com.briravik.alberto.knowyourfriends.Screens.freshProcess;
import static com.briravik.alberto.knowyourfriends.Screens.settle;
import static com.briravik.alberto.knowyourfriends.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.Screens;
import com.briravik.alberto.knowyourfriends.facebookApi.FacebookApi;
import com.briravik.alberto.knowyourfriends.model.FeedPost;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Screens.freshProcess runs before every test; tests that need a second account within one run
     * call it again themselves.
     */
    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void startsSignedOutWithTheLoginButton() {
        // No token is current here, so the activity shows only the login button and keeps the menu
        // buttons gone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.buttonsLayout).getVisibility());
    }

    @Test
    public void signInLoadsTheFeedWithReactionsInBatchesAndDimsEmptyWindows() throws Exception {
        // 55 posts, so the reactions come in two batches; none in the last week
        Screens.Account account = new Screens.Account();
        // Posts p0 to p54 are created in order, and the feed assertions below rely on that order
        // surviving the load.
        for (int i = 0; i < 55; i++) {
            account.post("p" + i, 10 + i, (i % 2 == 0) ? "Ana:LIKE Bea:LOVE" : "Ana:WOW", "Bea");
        }
        MainActivity main = signIn(account);

        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonsLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loading_progress).getVisibility());
        // A window with no posts dims its button to half alpha. The month window still holds
        // posts, so its button stays fully opaque.
        assertEquals(0.5f, main.findViewById(R.id.bestPostsLastWeekButton).getAlpha(), 0);
        assertEquals(1f, main.findViewById(R.id.bestPostsLastMonthButton).getAlpha(), 0);
        List<FeedPost> feed = App.getFacebookApi().getFeed();
        assertEquals(55, feed.size());
        assertEquals("me", App.getFacebookApi().getMeId());
        // Index 0 and 54 are even posts with two reactions, and 53 is odd with one. p54 is the
        // last post, so these checks show that reactions from the tail batch land on the right
        // post.
        assertEquals(2, feed.get(0).getReactions().size());
        assertEquals(1, feed.get(53).getReactions().size());
        assertEquals(2, feed.get(54).getReactions().size());
        assertEquals(1, feed.get(54).getComments().size());
        // The stub AccessToken keeps whatever permission list sign-in passed, so this pins the
        // exact set the app asks for.
        assertEquals(new HashSet<>(Arrays.asList("email", "public_profile", "user_friends", "user_posts")),
                AccessToken.getCurrentAccessToken().getPermissions());
    }

    @Test
    public void loadingEndsOnAnEmptyFeedAndOnAFailedFeedRequest() throws Exception {
        // An account with no posts must still end loading, show the menu and dim the empty week
        // window.
        MainActivity main = signIn(new Screens.Account());
        assertEquals(View.GONE, main.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonsLayout).getVisibility());
        assertEquals(0.5f, main.findViewById(R.id.bestPostsLastWeekButton).getAlpha(), 0);

        freshProcess();
        // The feed holds 1 rather than a post object. The stub's page() fails on getJSONObject and
        // answers with error code 1, which exercises the failure path.
        Screens.useAccount(new JSONObject("{\"me\": {\"id\": \"me\", \"name\": \"Me\"}, \"feed\": [1]}"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking login_button here signs in directly, since the stub sign-in opens no other
        // activity.
        main.findViewById(R.id.login_button).performClick();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.buttonsLayout).getVisibility());
        // On a failed feed request the progress bar hides, the menu stays gone, and the toast text
        // begins with "error: ".
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("error: "));
    }

    @Test
    public void startWithATokenAlreadyCurrentLoadsTheSameWay() throws Exception {
        // use() must come before the token is set, because setting a non-null token makes the stub
        // Graph read the account right then.
        new Screens.Account().post("p1", 1, "Ana:LIKE").use();
        AccessToken.setCurrentAccessToken(new AccessToken("token", Arrays.asList("user_posts")));

        // With a token already current at creation, loading starts without any click, and the
        // results match a normal sign-in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonsLayout).getVisibility());
        assertEquals(1f, main.findViewById(R.id.bestPostsLastWeekButton).getAlpha(), 0);
        assertEquals(1, App.getFacebookApi().getFeed(0).getReactions().size());
    }

    @Test
    public void secondTapSignsOutAndThenTheMenuAsksToLogin() throws Exception {
        MainActivity main = signIn(new Screens.Account().post("p1", 1, "Ana:LIKE"));

        // A second tap while signed in clears the token and the cached feed and hides the menu.
        main.findViewById(R.id.login_button).performClick();
        settle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.GONE, main.findViewById(R.id.buttonsLayout).getVisibility());
        assertTrue(App.getFacebookApi().getFeed().isEmpty());

        // With nobody signed in, a menu action only toasts "please login" and starts no activity.
        // The null view argument is acceptable to it.
        main.goToBestFollowers(null);
        assertEquals("please login", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void facebookApiSendsNothingSignedOutOrForBatchesOfUnequalLength() throws Exception {
        final List<String> answers = new ArrayList<>();
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                answers.add("request");
            }
        };
        GraphRequestBatch.Callback end = new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch batch) {
                answers.add("batch");
            }
        };
        // Called on the signed-out API, this sends nothing. The assert at 146 confirms that no
        // callback ran even after settle.
        FacebookApi.nullPattern().getMeFeedAsync(callback, 10);

        new Screens.Account().post("p1", 1, "Ana:LIKE").use();
        AccessToken.setCurrentAccessToken(new AccessToken("token", Arrays.asList("user_posts")));
        FacebookApi api = new FacebookApi(AccessToken.getCurrentAccessToken());
        // There are two ids but one callback. The unequal lengths mean no request goes out, and
        // the batch callback is not called either.
        api.getReactionsAsyncBatch(new String[]{"p1", "p1"}, new GraphRequest.Callback[]{callback}, end);
        settle();
        assertTrue(answers.isEmpty());

        // With matching lengths, the stub batch runs each request callback first and then the
        // batch callback, giving exactly this order.
        api.getReactionsAsyncBatch(new String[]{"p1"}, new GraphRequest.Callback[]{callback}, end);
        settle();
        assertEquals(Arrays.asList("request", "batch"), answers);
        assertFalse(FacebookApi.nullPattern().isLoggedIn());
    }

    @Test
    public void facebookApiCallsAreAnsweredByTheGraph() throws Exception {
        // p2 is given an empty reaction string, so the stub feed holds two posts before the POST
        // below.
        new Screens.Account().post("p1", 1, "Ana:LIKE Bea:WOW").post("p2", 2, "").use();
        AccessToken.setCurrentAccessToken(new AccessToken("token", Arrays.asList("user_posts")));
        FacebookApi api = new FacebookApi(AccessToken.getCurrentAccessToken());
        final List<GraphResponse> responses = new ArrayList<>();
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                responses.add(response);
            }
        };

        // The stub answers in the order the requests were sent, so responses 0 to 3 match these
        // four calls.
        api.postMeFeedAsync(callback, "hello", "https://example.org");
        api.getMeFeedAsync(callback);
        api.getReactionsAsync("p1", callback);
        api.getReactionsAsync("nope", callback);
        settle();

        assertEquals("me", api.getMeId());
        JSONArray feed = responses.get(1).getJSONObject().getJSONArray("data");
        // Two seeded posts plus the one just posted. addPost puts the new post at the front of the
        // feed.
        assertEquals(3, feed.length());
        assertEquals(responses.get(0).getJSONObject().getString("id"), feed.getJSONObject(0).getString("id"));
        assertEquals("hello", feed.getJSONObject(0).getString("message"));
        // Reactions keep the order they were given in, so index 1 of p1's list is Bea's WOW.
        assertEquals("WOW", responses.get(2).getJSONObject().getJSONArray("data").getJSONObject(1).getString("type"));
        // No post has the id "nope", so the stub answers with error 100 and no JSON body.
        assertNull(responses.get(3).getJSONObject());
        assertTrue(responses.get(3).getError() != null);
    }
}
