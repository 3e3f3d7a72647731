/*
 * Drives the classify screen end to end with accounts whose posts form groups by who reacts, tags
 * the clusters shown and checks the groups screen. It also checks the groups adapter, the
 * too-few-groups case, and case-insensitive tag merging on Analyzer directly. Each test starts
 * from freshProcess, and posts are named by group letter and round, so a screen's post texts tell
 * which group it shows.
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
import static com.briravik.alberto.knowyourfriends.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.Screens;
import com.briravik.alberto.knowyourfriends.ai.Analyzer;
import com.briravik.alberto.knowyourfriends.model.Friend;
import com.briravik.alberto.knowyourfriends.model.FriendsGroup;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.Adapters.FriendsGroupAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassifyFriendsTest {

    // The friends who react to each group of posts; the fourth reacts to one post only
    private static final Map<String, String[]> GROUPS = new HashMap<>();

    static {
        GROUPS.put("a", new String[]{"Ana", "Bea", "Cid", "Dan"});
        GROUPS.put("b", new String[]{"Eva", "Fin", "Gil", "Hal"});
        GROUPS.put("c", new String[]{"Ivo", "Jon", "Kim", "Lia"});
    }

    @Before
    public void setUp() {
        freshProcess();
    }

    /**
     * Posts four rounds, each with one post per named group, i*3+1 days ago, so round 0 is one day
     * old and round 3 ten days; the first three friends react to every post of their group.
     */
    private static Screens.Account groups(String... names) throws Exception {
        Screens.Account account = new Screens.Account();
        for (int i = 0; i < 4; i++) {
            for (String name : names) {
                String[] friends = GROUPS.get(name);
                account.post(name + i, i * 3 + 1, friends[0] + ":LIKE " + friends[1] + ":LOVE " + friends[2] + ":HAHA"
                        + (i == 0 ? " " + friends[3] + ":WOW" : ""));
            }
        }
        return account;
    }

    /**
     * The group whose posts the screen shows: the posts' names start with it.
     */
    private static String shownGroup(Activity classify) {
        // Row texts are post ids; the screen must show three posts sharing one letter, e.g.
        // b0,b2,b3 passes and a0,b1,a2 fails.
        String posts = rows((ListView) classify.findViewById(R.id.postsListView), R.id.postMessage);
        assertEquals(posts, 3, posts.split(",").length);
        assertTrue(posts, posts.matches("(.)\\d(,\\1\\d)*"));
        return posts.substring(0, 1);
    }

    private static String friendsOf(String group) {
        // The clone keeps GROUPS intact; only the first three names are sorted and kept, so the
        // one-post friend is not expected in a group.
        String[] friends = GROUPS.get(group).clone();
        Arrays.sort(friends, 0, 3);
        return String.join(",", Arrays.copyOf(friends, 3));
    }

    private static String shownFriends(Activity results) {
        String[] names = rows((ListView) results.findViewById(R.id.groupList), R.id.friendTxtTitle).split(",");
        // Sorted so the check does not depend on row order.
        Arrays.sort(names);
        return String.join(",", names);
    }

    @Test
    public void tagsEachClusterThenShowsOneGroupOfFriendsPerTag() throws Exception {
        MainActivity main = signIn(groups("a", "b", "c"));
        Activity classify = tap(main, "Classify friends");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String first = shownGroup(classify);
        // Tapping Politics tags the shown cluster and brings up the next one.
        withText(classify.findViewById(android.R.id.content), "Politics").performClick();
        String second = shownGroup(classify);
        ((EditText) classify.findViewById(R.id.newTagText)).setText("Songs\n");
        // A typed tag ending in a newline, Songs here, tags the second cluster the same way.
        String third = shownGroup(classify);
        assertEquals(3, Arrays.asList(first, second, third).stream().distinct().count());
        withText(classify.findViewById(android.R.id.content), "Invalid group").performClick();
        // Marking the last cluster invalid ends tagging, and the screen finishes and starts the
        // groups screen.
        assertTrue(classify.isFinishing());

        Activity results = open(classify);
        assertEquals("Politics", text(results.getWindow().getDecorView(), R.id.groupTitle));
        assertEquals(friendsOf(first), shownFriends(results));
        // Only the two tagged clusters become groups, in tag order: Previous is off on the first
        // group and Next on the last.
        assertFalse(results.findViewById(R.id.previousGroup).isEnabled());
        results.findViewById(R.id.nextGroup).performClick();
        assertEquals("Songs", text(results.getWindow().getDecorView(), R.id.groupTitle));
        assertEquals(friendsOf(second), shownFriends(results));
        assertFalse(results.findViewById(R.id.nextGroup).isEnabled());
        results.findViewById(R.id.previousGroup).performClick();
        assertEquals("Politics", text(results.getWindow().getDecorView(), R.id.groupTitle));
    }

    @Test
    public void leavingTheScreenAndComingBackKeepsTheTagsGivenSoFar() throws Exception {
        MainActivity main = signIn(groups("a", "b", "c"));
        Activity classify = tap(main, "Classify friends");
        String first = shownGroup(classify);
        withText(classify.findViewById(android.R.id.content), "Politics").performClick();

        // Leaving and coming back between the first and second tags must neither lose Politics nor
        // change the clusters left to show.
        pauseAndResume(classify);
        String second = shownGroup(classify);
        ((EditText) classify.findViewById(R.id.newTagText)).setText("Songs\n");
        // The second tag does not finish the screen while the third cluster is still untagged.
        assertFalse(classify.isFinishing());
        withText(classify.findViewById(android.R.id.content), "Invalid group").performClick();

        Activity results = open(classify);
        assertEquals("Politics", text(results.getWindow().getDecorView(), R.id.groupTitle));
        assertEquals(friendsOf(first), shownFriends(results));
        results.findViewById(R.id.nextGroup).performClick();
        assertEquals("Songs", text(results.getWindow().getDecorView(), R.id.groupTitle));
        assertEquals(friendsOf(second), shownFriends(results));
    }

    @Test
    public void theGroupsListShowsEachTagThenItsFriends() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // Each group gives one row for its tag, followed by one row per friend, all read from the
        // friend-title view.
        list.setAdapter(new FriendsGroupAdapter(activity, R.layout.listview_friends_simple_item_row, new FriendsGroup[]{
                new FriendsGroup(Arrays.asList(new Friend("ana", "Ana"), new Friend("bea", "Bea")), "Music"),
                new FriendsGroup(Arrays.asList(new Friend("cid", "Cid")), "Humor")}));

        assertEquals("Music,Ana,Bea,Humor,Cid", rows(list, R.id.friendTxtTitle));
    }

    @Test
    public void passesOverALonePostAndCannotClassifyWithOneValidCluster() throws Exception {
        // Groups a and b plus a lone post z0 with two other reactors make three clusters.
        MainActivity main = signIn(groups("a", "b").post("z0", 2, "Zed:LIKE Yul:LIKE"));
        Activity classify = tap(main, "Classify friends");
        assertEquals(3, App.getAnalyzer().getNumberOfClusters());

        // Both clusters shown hold three posts of one group, so the z0 cluster is not offered; one
        // is marked invalid and one is tagged, leaving a single valid group.
        shownGroup(classify);
        withText(classify.findViewById(android.R.id.content), "Invalid group").performClick();
        shownGroup(classify);
        withText(classify.findViewById(android.R.id.content), "Music").performClick();
        // settle runs the queued main-thread work before the toast is read.
        settle();

        assertEquals("Unable to classify your friends: at least two valid groups are needed", ShadowToast.getTextOfLatestToast());
        assertTrue(classify.isFinishing());

        // No post with a reaction or comment: no cluster at all
        freshProcess();
        // The classify screen started by the tap is already finishing.
        main = signIn(new Screens.Account().post("p0", 1, ""));
        assertTrue(tap(main, "Classify friends").isFinishing());
    }

    @Test
    public void equalTagsIgnoringCaseMergeIntoOneGroup() throws Exception {
        signIn(groups("a", "b", "c"));
        Analyzer analyzer = App.getAnalyzer();
        // setTag takes cluster indexes; the tags of clusters 0 and 2 differ only in case.
        analyzer.setTag(0, "Music");
        analyzer.setTag(1, "Humor");
        analyzer.setTag(2, "music");

        assertTrue(analyzer.classifyFriends());
        // After merging, the count is two, the first spelling, Music, leads, and Humor comes
        // second.
        assertEquals(2, analyzer.getNumberOfClusters());
        FriendsGroup[] groups = analyzer.getFriendsGroupsAsArray();
        assertEquals("Music", groups[0].getTag());
        assertEquals("Humor", groups[1].getTag());
    }
}
