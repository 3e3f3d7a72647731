/*
 * Shows one friend, chosen by the id in the intent, and lets the user filter that friend's posts
 * by reaction types and by comments. Tapping a reaction or comment image or its label toggles that
 * filter and reloads the post list from the analyzer. The tapped image's alpha is then set to 1 if
 * the filter is on and 0.5 if it is off. With no filter selected, the list is hidden and a tip
 * asks for a type. An empty result shows a no-posts tip instead.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.FeedPost;
import com.briravik.alberto.knowyourfriends.model.Friend;
import com.briravik.alberto.knowyourfriends.model.ReactionType;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.Adapters.FriendAdapter;
import com.briravik.alberto.knowyourfriends.views.Adapters.PostByFriendAdapter;

import java.util.ArrayList;
import java.util.List;

public class InspectFriendsReactionsShowResults extends AppCompatActivity
        implements View.OnClickListener {
    private ListView friendListView;
    private ListView postsListView;
    private String friendId;
    private Friend friendSelected;
    /**
     * Flag passed to getPostsByFriend together with types. It is toggled by the comment image or
     * label.
     */
    private boolean comments;
    /**
     * Selected reaction types. Each type is held at most once, because onClick removes a type that
     * is already present instead of adding it again.
     */
    private List<ReactionType> types;
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect_friends_reactions_show_results);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume looks the friend up again and, through initComponents, clears the selected
        // filters.
        friendId = getIntent().getStringExtra(SearchFriend.FRIENDS_SELECTED_ID);
        friendSelected = App.getAnalyzer().selectFriendById(friendId);
        App.getAnalyzer().calculateInteractionRankingPos();
        // With no matching friend nothing is bound, so the views keep their inflated state.
        if (friendSelected != null) {
            initComponents();
        }

    }

    /**
     * Initialize components and data of the classes.
     */
    private void initComponents() {
        friendListView = (ListView) findViewById(R.id.friendsListView);
        Friend[] friendArray = new Friend[1];
        friendArray[0] = friendSelected;
        FriendAdapter friendAdapter = new FriendAdapter(this, R.layout.listview_friends_half_alpha_item_row,
                friendArray);
        friendListView.setAdapter(friendAdapter);
        // loadData is not called here, so the post list and tip keep their layout state until the
        // first tap.
        comments = false;
        types = new ArrayList<>();
        tipText = (TextView) findViewById(R.id.tipText);
        postsListView = (ListView) findViewById(R.id.postsListView);
    }

    private void loadData() {
        // Example: with no types and comments false, the analyzer is not queried; the list is
        // hidden and the tip asks for a type.
        if (types.isEmpty() && !comments) {
            postsListView.setVisibility(View.GONE);
            tipText.setText(App.getContext().getString(R.string.selectSomeType));
            tipText.setVisibility(View.VISIBLE);
        } else {
            // Example: selecting LOVE and comments passes the list [LOVE] and true.
            FeedPost[] friendsPosts = App.getAnalyzer().getPostsByFriend(friendSelected, types, comments);
            if (friendsPosts != null && friendsPosts.length > 0) {
                PostByFriendAdapter postsAdapter = new PostByFriendAdapter(
                        this, R.layout.listview_posts_by_friend_item_row, friendsPosts);
                postsListView = (ListView) findViewById(R.id.postsListView);
                postsListView.setAdapter(postsAdapter);
                postsListView.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
            } else {
                postsListView.setVisibility(View.GONE);
                tipText.setText(App.getContext().getString(R.string.noPostsFound));
                tipText.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // image stays null for ids outside the switch. In that case only the list is reloaded and
        // no alpha changes.
        ImageView image = null;
        float alpha;
        // Ends true when the tapped filter was just turned on and false when it was turned off,
        // and this sets the alpha below.
        boolean action = false;
        // Toggle the selected reaction type (or comments) and highlight its image
        switch (v.getId()) {
            // Image and label share a case, so tapping either one toggles the same filter, and the
            // image's alpha is what changes.
            case R.id.likeImage:
            case R.id.likeText:
                // Example: a first tap on like adds LIKE and sets the like image to alpha 1. A
                // second tap removes it and sets 0.5.
                if (types.contains(ReactionType.LIKE)) {
                    types.remove(ReactionType.LIKE);
                    action = false;
                } else {
                    types.add(ReactionType.LIKE);
                    action = true;
                }
                image = (ImageView) findViewById(R.id.likeImage);
                break;
            case R.id.loveImage:
            case R.id.loveText:
                if (types.contains(ReactionType.LOVE)) {
                    types.remove(ReactionType.LOVE);
                    action = false;
                } else {
                    types.add(ReactionType.LOVE);
                    action = true;
                }
                image = (ImageView) findViewById(R.id.loveImage);
                break;
            case R.id.hahaImage:
            case R.id.hahaText:
                if (types.contains(ReactionType.HAHA)) {
                    types.remove(ReactionType.HAHA);
                    action = false;
                } else {
                    types.add(ReactionType.HAHA);
                    action = true;
                }
                image = (ImageView) findViewById(R.id.hahaImage);
                break;
            case R.id.wowImage:
            case R.id.wowText:
                if (types.contains(ReactionType.WOW)) {
                    types.remove(ReactionType.WOW);
                    action = false;
                } else {
                    types.add(ReactionType.WOW);
                    action = true;
                }
                image = (ImageView) findViewById(R.id.wowImage);
                break;
            case R.id.sadImage:
            case R.id.sadText:
                if (types.contains(ReactionType.SAD)) {
                    types.remove(ReactionType.SAD);
                    action = false;
                } else {
                    types.add(ReactionType.SAD);
                    action = true;
                }
                image = (ImageView) findViewById(R.id.sadImage);
                break;
            case R.id.angryImage:
            case R.id.angryText:
                if (types.contains(ReactionType.ANGRY)) {
                    types.remove(ReactionType.ANGRY);
                    action = false;
                } else {
                    types.add(ReactionType.ANGRY);
                    action = true;
                }
                image = (ImageView) findViewById(R.id.angryImage);
                break;
            case R.id.commentImage:
            case R.id.commentText:
                // Comments are kept in the boolean field rather than in types, so action just
                // follows its new value.
                comments = !comments;
                action = comments;
                image = (ImageView) findViewById(R.id.commentImage);
                break;
            default:
                break;
        }
        // The list is reloaded before the alpha changes, and after every tap, even when the id
        // matched no case.
        loadData();
        alpha = action ? 1 : 0.5f;
        if (image != null) image.setAlpha(alpha);
    }


}
