/*
 * Robolectric tests for each screen reachable from the main menu after signing in: best posts per
 * time window, best followers, a friend's reactions, couples, popularity and activity. Each test
 * reaches a screen with tap, by its menu label, or with open, which returns the activity an action
 * started. It then checks list rows, texts, alpha values and drawable resources. The shared
 * fixture posts carry known counts of reactions and comments, so ranks and figures can be traced
 * by hand. Tests needing other data call freshProcess and sign in again.
 */
package com.briravik.alberto.knowyourfriends.views;

import static com.briravik.alberto.knowyourfriends.Screens.freshProcess;
import static com.briravik.alberto.knowyourfriends.Screens.open;
import static com.briravik.alberto.knowyourfriends.Screens.pauseAndResume;
import static com.briravik.alberto.knowyourfriends.Screens.rows;
import static com.briravik.alberto.knowyourfriends.Screens.settle;
import static com.briravik.alberto.knowyourfriends.Screens.signIn;
import static com.briravik.alberto.knowyourfriends.Screens.tap;
import static com.briravik.alberto.knowyourfriends.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.Screens;

import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Reactions per post: p1 3, p2 2, p3 4, p4 1. Comments: p1 has Ana, p3 has Bea and Cid.
        // Per friend, Ana reacts on 4 posts, Bea on 3, Cid on 2 and Dan on 1.
        freshProcess();
        // 10 reactions on 4 posts over 90 days
        main = signIn(new Screens.Account()
                .post("p1", 2, "Ana:LIKE Bea:LOVE Cid:HAHA", "Ana")
                .post("p2", 12, "Ana:LIKE Bea:LIKE")
                .post("p3", 60, "Ana:WOW Bea:LIKE Cid:LIKE Dan:SAD", "Bea", "Cid")
                .post("p4", 90, "Ana:ANGRY"));
    }

    /**
     * Returns the drawable resource id that the ImageView's current drawable was created from,
     * read through the Robolectric shadow. A view whose drawable was not built from a resource has
     * nothing to report.
     */
    private static int resourceOf(Activity activity, int imageId) {
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bestPostsOfEachWindowMostReactionsAndCommentsFirst() {
        Activity all = tap(main, "All time");
        ListView list = (ListView) all.findViewById(R.id.bestPostsListView);
        // The order follows reactions plus comments: p3 4+2=6, p1 3+1=4, p2 2, p4 1.
        assertEquals("p3,p1,p2,p4", rows(list, R.id.postMessage));
        // p3's likes come from Bea and Cid, its one SAD from Dan, and its two comments from Bea
        // and Cid.
        assertEquals("2", text(list.getChildAt(0), R.id.likeText));
        assertEquals("1", text(list.getChildAt(0), R.id.sadText));
        assertEquals("2", text(list.getChildAt(0), R.id.commentText));

        // Only p1 falls inside the week window. The month window adds p2 and stops before p3.
        main.findViewById(R.id.bestPostsLastWeekButton).performClick();
        assertEquals("p1", rows((ListView) open(main).findViewById(R.id.bestPostsListView), R.id.postMessage));
        main.findViewById(R.id.bestPostsLastMonthButton).performClick();
        assertEquals("p1,p2", rows((ListView) open(main).findViewById(R.id.bestPostsListView), R.id.postMessage));
    }

    @Test
    public void aPostShowsTheDayOfItsTimeInTheDevicesZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone changes for the whole JVM, so the finally block restores it even if an
        // assert fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            freshProcess();
            // A late-evening time at -0500 falls on the next day in UTC, so the row must show the
            // day as the device zone sees it, not the offset in the string.
            main = signIn(new Screens.Account().post("p1", 0, "Ana:LIKE").createdAt("2026-12-16T23:30:00-0500"));
            ListView list = (ListView) tap(main, "All time").findViewById(R.id.bestPostsListView);
            // The expected text uses the same device date format as the app, so only the chosen
            // day can differ.
            assertEquals(android.text.format.DateFormat.getDateFormat(main).format(new Date(1797481800000L)), text(list.getChildAt(0), R.id.date));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anEmptyWindowToastsAndCloses() throws Exception {
        freshProcess();
        // The single post is outside the last week, which leaves that window empty.
        main = signIn(new Screens.Account().post("p1", 20, "Ana:LIKE"));
        assertEquals(0.5f, main.findViewById(R.id.bestPostsLastWeekButton).getAlpha(), 0);

        main.findViewById(R.id.bestPostsLastWeekButton).performClick();
        // The screen still opens for an empty window, then toasts and finishes itself at once.
        Activity week = open(main);
        assertEquals("No posts found", ShadowToast.getTextOfLatestToast());
        assertTrue(week.isFinishing());
    }

    @Test
    public void bestFollowersWithBadgesSharesAndAvatarsOpenAFriendsReactions() {
        Activity best = tap(main, "Best followers");
        ListView list = (ListView) best.findViewById(R.id.bestFriendsListView);
        // Followers are ranked by how many posts they reacted on, 4, 3, 2 and 1 in the fixture.
        assertEquals("Ana,Bea,Cid,Dan", rows(list, R.id.friendTxtTitle));
        View ana = list.getChildAt(0);
        assertEquals("0.4%", text(ana, R.id.likeText));
        assertEquals("0.2%", text(ana, R.id.commentText));
        assertEquals(View.VISIBLE, ana.findViewById(R.id.friendPos).getVisibility());
        // The first place gets the friend0 badge drawable.
        assertEquals(R.drawable.friend0, shadowOf(((ImageView) ana.findViewById(R.id.friendPos)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, ana.findViewById(R.id.friendImgIcon).getVisibility());

        // Position 1 is Bea, so the screen that opens must show Bea.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity inspect = open(best);
        assertEquals("Bea", text(inspect.findViewById(R.id.friendsListView), R.id.friendTxtTitle));
    }

    @Test
    public void aFriendsReactionsFilteredToggledAndListedNewestFirst() {
        Activity search = tap(main, "Friend's reactions");
        Spinner spinner = (Spinner) search.findViewById(R.id.friendsSpinner);
        EditText filter = (EditText) search.findViewById(R.id.filterFriendText);
        // No friend name contains "zz", so the spinner shows its placeholder row.
        filter.setText("zz");
        settle();
        assertEquals("Friends not found", text(spinner.getSelectedView(), R.id.friendTxtTitle));
        // The match ignores case: "BE" finds Bea, the only name containing those letters.
        filter.setText("BE");
        settle();
        assertEquals("Bea", text(spinner.getAdapter().getDropDownView(0, null, spinner), R.id.friendTxtTitle));

        search.findViewById(R.id.selectLayout).performClick();
        Activity inspect = open(search);
        ListView posts = (ListView) inspect.findViewById(R.id.postsListView);
        // Bea liked p2 and p3 but loved p1, so the like filter keeps those two, newest first.
        inspect.findViewById(R.id.likeText).performClick();
        settle();
        assertEquals(1f, inspect.findViewById(R.id.likeImage).getAlpha(), 0);
        assertEquals("p2,p3", rows(posts, R.id.postMessage));
        assertEquals(View.VISIBLE, posts.getChildAt(0).findViewById(R.id.reactionImage).getVisibility());

        // Tapping the like image again turns the like filter off, dimming it to half alpha. The
        // comment filter then keeps only p3, the one post Bea commented on.
        inspect.findViewById(R.id.likeImage).performClick();
        inspect.findViewById(R.id.commentText).performClick();
        settle();
        assertEquals(0.5f, inspect.findViewById(R.id.likeImage).getAlpha(), 0);
        assertEquals("p3", rows(posts, R.id.postMessage));
        assertEquals(View.VISIBLE, posts.getChildAt(0).findViewById(R.id.commentImage).getVisibility());
        // With no reaction filter active, the reaction icon in the row is hidden but still takes
        // its space.
        assertEquals(View.INVISIBLE, posts.getChildAt(0).findViewById(R.id.reactionImage).getVisibility());

        // Turning the last filter off leaves none selected, and the tip text returns.
        inspect.findViewById(R.id.commentImage).performClick();
        assertEquals("Tip: tap a reaction or the comments to see the posts where your friend reacted that way", text(inspect.getWindow().getDecorView(), R.id.tipText));
        // Bea never reacted ANGRY, so the tip says no posts and the list is gone.
        inspect.findViewById(R.id.angryText).performClick();
        assertEquals("No posts found", text(inspect.getWindow().getDecorView(), R.id.tipText));
        assertEquals(View.GONE, posts.getVisibility());
    }

    @Test
    public void couplesShowsTheFriendWithTheMostOverlappingReactions() {
        Activity search = tap(main, "Couples");
        search.findViewById(R.id.selectLayout).performClick();
        Activity couples = open(search);

        // Ana reacted on all four posts and Bea on three of them, which fits the 75% shown for the
        // pair.
        assertEquals("Ana", text(couples.findViewById(R.id.selectedFriend), R.id.friendTxtTitle));
        assertEquals("Bea", text(couples.findViewById(R.id.coupleFriend), R.id.friendTxtTitle));
        assertEquals("75%", text(couples.getWindow().getDecorView(), R.id.coefficent));
        assertEquals(R.drawable.love, resourceOf(couples, R.id.image));
    }

    @Test
    public void couplesOfAFriendWhoSharesNoPostLeavesTheViewsEmpty() throws Exception {
        freshProcess();
        // Ivo reacted only on p1 and nobody else did, so he has no partner to show.
        main = signIn(new Screens.Account().post("p1", 2, "Ivo:LIKE").post("p2", 3, "Ana:LIKE Bea:LIKE"));
        Activity search = tap(main, "Couples");
        ((EditText) search.findViewById(R.id.filterFriendText)).setText("Ivo");
        settle();
        search.findViewById(R.id.selectLayout).performClick();
        Activity couples = open(search);

        // With no partner, no adapter is ever set and the coefficient text stays empty.
        assertNull(((ListView) couples.findViewById(R.id.coupleFriend)).getAdapter());
        assertEquals("", text(couples.getWindow().getDecorView(), R.id.coefficent));
    }

    @Test
    public void popularityAnimatesThenShowsTheRank() {
        Activity popularity = tap(main, "Popularity");
        // 200 ms in, the animation shows its first frame, t0.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.t0, resourceOf(popularity, R.id.ivGif1));
        // Shown again, the animation starts over at its own pace
        pauseAndResume(popularity);
        // After pause and resume, 3 seconds are not yet enough to reach the result, so the message
        // is still empty.
        shadowOf(popularity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", text(popularity.getWindow().getDecorView(), R.id.message));

        shadowOf(popularity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Popularity", text(popularity.getWindow().getDecorView(), R.id.title));
        // 10 reactions over 4 posts gives 2.5 per post.
        assertEquals("You have 2.5 reactions by post", text(popularity.getWindow().getDecorView(), R.id.message));
        assertEquals("40%", text(popularity.getWindow().getDecorView(), R.id.percentage));
        assertEquals(R.drawable.like, resourceOf(popularity, R.id.centerImage));
    }

    @Test
    public void activityShowsHowOftenTheUserPosts() {
        Activity activity = tap(main, "Activity");
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Checked after the animation has had 10 seconds to finish.
        assertEquals("You share one post per month", text(activity.getWindow().getDecorView(), R.id.message));
        assertEquals("20%", text(activity.getWindow().getDecorView(), R.id.percentage));
        assertEquals(R.drawable.angry, resourceOf(activity, R.id.centerImage));
    }
}
