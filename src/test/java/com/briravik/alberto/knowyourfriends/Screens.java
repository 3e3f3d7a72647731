/*
 * Test helpers for Robolectric screens. Account builds a feed as JSON, and useAccount writes it to
 * a temp file named by the graph.account system property, which sign-in reads. signIn, tap and
 * open drive activities and call settle after each step so queued main-thread work has run.
 * withText, text and rows read what the screens show, and freshProcess clears the token and App's
 * data between tests.
 */
package com.briravik.alberto.knowyourfriends;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.MainActivity;
import com.facebook.AccessToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Test helpers: a test's own Graph account, and a user's way through the screens.
 */
public final class Screens {

    /**
     * Signed out, with no data left from another test, as a new process starts.
     */
    public static void freshProcess() {
        AccessToken.setCurrentAccessToken(null);
        App.resetData();
    }

    /**
     * Runs what the main thread has queued, giving image loads time to come back.
     */
    public static void settle() {
        // Five rounds of idling with 20 ms sleeps let results posted back from background threads,
        // such as DownloadImageTask, reach the main looper; the last idle runs what arrived during
        // the final sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    public static MainActivity signIn(Account account) throws Exception {
        // The account file must be written before the activity is built and the login button
        // tapped.
        account.use();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login_button).performClick();
        settle();
        return main;
    }

    /**
     * Taps the view that shows this text, then opens what it started.
     */
    public static Activity tap(Activity from, String text) {
        // Searches depth first from the content view and taps the first view whose whole text
        // matches exactly.
        View view = withText(from.findViewById(android.R.id.content), text);
        assertNotNull(text, view);
        view.performClick();
        settle();
        return open(from);
    }

    public static Activity open(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started activity is opened
        // once, and a second call needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built with the started intent so it sees the extras.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user leaves the screen, as for another app, and comes back to it.
     */
    public static void pauseAndResume(Activity activity) {
        // Pause is followed directly by resume, with no stop or recreation, so the same activity
        // instance carries on.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The text with this id in each row of the list, scrolled or not.
     */
    public static String rows(ListView list, int id) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row per item, built with no recycled view, reads rows that are off screen
            // too; texts are joined by commas with no spaces, e.g. a0,a1,a2.
            output.append(i > 0 ? "," : "").append(text(list.getAdapter().getView(i, null, list), id));
        }
        return output.toString();
    }

    /**
     * The local Graph reads this account at the next sign-in.
     */
    public static void useAccount(JSONObject account) throws Exception {
        // The temp file is deleted when the JVM exits.
        File file = File.createTempFile("account", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), account.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("graph.account", file.getPath());
    }

    /**
     * An account of the local Graph. Friends are named by their ids; a reaction is "Ana:LIKE".
     */
    public static final class Account {
        private final JSONArray feed = new JSONArray();

        public Account post(String id, double daysAgo, String reactions, String... commenters) throws Exception {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // daysAgo may be fractional: 1.5 gives a time 129,600,000 ms before now, formatted in
            // UTC with a literal +0000.
            String created = format.format(new Date(System.currentTimeMillis() - (long) (daysAgo * 86400000L)));
            JSONArray reactionsData = new JSONArray();
            // An empty reactions string splits into one empty piece, which is skipped, so it means
            // no reactions; every other piece must contain a colon, as in Ana:LIKE.
            for (String reaction : reactions.split(" ")) {
                if (!reaction.isEmpty()) {
                    String[] parts = reaction.split(":");
                    reactionsData.put(friend(parts[0]).put("type", parts[1])
                            .put("picture", new JSONObject().put("data", new JSONObject().put("url", "file:stubs/graph/pictures/2001.png"))));
                }
            }
            JSONArray comments = new JSONArray();
            for (String commenter : commenters) {
                // Each comment's id joins the post id and the commenter, e.g. p0_Ana, and it
                // carries the post's time.
                comments.put(new JSONObject().put("id", id + "_" + commenter).put("created_time", created)
                        .put("message", "hi").put("from", friend(commenter)));
            }
            // The post's message is its id, so screens show post ids as their texts.
            feed.put(new JSONObject().put("id", id).put("created_time", created).put("message", id)
                    .put("from", friend("Me")).put("comments", new JSONObject().put("data", comments))
                    .put("reactions", new JSONObject().put("data", reactionsData)));
            return this;
        }

        /**
         * The last post's creation time, as the Graph writes it.
         */
        public Account createdAt(String time) throws Exception {
            // Needs at least one post, and replaces the time that post set.
            feed.getJSONObject(feed.length() - 1).put("created_time", time);
            return this;
        }

        public void use() throws Exception {
            useAccount(new JSONObject().put("me", friend("Me")).put("feed", feed));
        }

        private static JSONObject friend(String name) throws Exception {
            // The id is the lowercased name, e.g. Ana has id ana.
            return new JSONObject().put("id", name.toLowerCase()).put("name", name);
        }
    }
}
