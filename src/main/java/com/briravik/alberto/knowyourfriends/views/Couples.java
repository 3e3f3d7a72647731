/*
 * Shows a selected friend beside the friend the analyzer pairs them with, the pairing coefficient
 * as a percentage, and an image chosen from the coefficient's range. The friend id comes from the
 * SearchFriend.FRIENDS_SELECTED_ID extra. On each resume the analyzer's interaction ranking is
 * recalculated before getCoupleOf is called.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.Friend;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.Adapters.FriendAdapter;

public class Couples extends AppCompatActivity {

    private ListView selectedFriend;
    private ListView coupleFriend;
    private Friend friend1;
    private Friend friend2;
    private ImageView image;
    private TextView coefficentView;
    private double coefficient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couples);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String friendId = getIntent().getStringExtra(SearchFriend.FRIENDS_SELECTED_ID);
        friend1 = App.getAnalyzer().selectFriendById(friendId);
        App.getAnalyzer().calculateInteractionRankingPos();
        // result[0] is the couple friend, result[1] the coefficient
        Object[] result = App.getAnalyzer().getCoupleOf(friend1);
        friend2 = (Friend) result[0];
        // Unboxing requires result[1] to be a non-null Double, and happens before friend2 is
        // checked.
        coefficient = (Double) result[1];
        // When no couple is found, as when no friend matches the id, the views are left without data.
        if (friend2 != null) {
            initComponents();
        }

    }

    private void initComponents() {
        coefficentView = (TextView) findViewById(R.id.coefficent);
        // Example: 0.3 becomes "30%". App.getFormattedPercentage rounds to whole percents from 0.1
        // upward and keeps up to two decimals below that.
        coefficentView.setText(App.getFormattedPercentage((float) coefficient));
        image = (ImageView) findViewById(R.id.image);
        selectedFriend = (ListView) findViewById(R.id.selectedFriend);
        // Each friend goes into a one-item array, so the same FriendAdapter row layout can show it
        // in its own ListView.
        Friend[] arrray1 = new Friend[1];
        arrray1[0] = friend1;
        FriendAdapter friendAdapter1 = new FriendAdapter(this,
                R.layout.listview_friends_item_row, arrray1);
        selectedFriend.setAdapter(friendAdapter1);

        coupleFriend = (ListView) findViewById(R.id.coupleFriend);
        Friend[] arrray2 = new Friend[1];
        arrray2[0] = friend2;
        FriendAdapter friendAdapter2 = new FriendAdapter(this,
                R.layout.listview_friends_item_row, arrray2);
        coupleFriend.setAdapter(friendAdapter2);

        // Example: a coefficient of 0.3 fails the first two checks and passes the third, so the
        // like image is shown. Exactly 0.5 reaches the last branch and shows love.
        if (coefficient < 0.1) {
            image.setImageResource(R.drawable.sad);
        } else if (coefficient < 0.25) {
            image.setImageResource(R.drawable.wow);
        } else if (coefficient < 0.5) {
            image.setImageResource(R.drawable.like);
        } else {
            image.setImageResource(R.drawable.love);
        }
    }

}
