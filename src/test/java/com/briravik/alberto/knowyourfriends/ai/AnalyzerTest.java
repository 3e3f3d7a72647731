/*
 * Checks the popularity band, message and value that Analyzer gives for given counts of posts and
 * reactions, built on FacebookApi.nullPattern.
 */
package com.briravik.alberto.knowyourfriends.ai;

import static org.junit.Assert.assertEquals;

import com.briravik.alberto.knowyourfriends.facebookApi.FacebookApi;
import com.briravik.alberto.knowyourfriends.model.FeedPost;
import com.briravik.alberto.knowyourfriends.model.FeedReaction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerTest {

    private static Object[] popularity(int posts, int reactions) throws Exception {
        FacebookApi api = FacebookApi.nullPattern();
        for (int i = 0; i < posts; i++) {
            api.addFeedPost(new FeedPost(new JSONObject().put("id", "p" + i).put("created_time", "2026-12-01T10:00:00+0000"), true));
        }
        for (int i = 0; i < reactions; i++) {
            // Reaction i goes to post i % posts, e.g. 5 reactions on 10 posts reach posts 0 to 4;
            // posts must be at least 1.
            api.getFeed(i % posts).addReaction(new FeedReaction(new JSONObject().put("id", "f" + i).put("name", "F" + i)
                    .put("type", "LIKE").put("picture", new JSONObject().put("data", new JSONObject().put("url", "u")))));
        }
        return new Analyzer(api).getPopularity();
    }

    @Test
    public void popularityBandsIncludeTheirLowerBound() throws Exception {
        // The pairs give 0.5, 0.6, 1, 19 and 20 reactions per post, which the asserts map to bands
        // 1, 2, 3, 9 and 10.
        assertEquals(1, popularity(10, 5)[0]);
        assertEquals(2, popularity(5, 3)[0]);
        assertEquals(3, popularity(5, 5)[0]);
        assertEquals(0.3f, popularity(5, 5)[2]);
        assertEquals(9, popularity(1, 19)[0]);
        assertEquals(10, popularity(1, 20)[0]);
        assertEquals("You have 1 reactions by post", popularity(5, 5)[1]);
    }
}
