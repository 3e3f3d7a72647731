/*
 * Pages through the friend groups built by the analyzer, showing one group's tag as the title and
 * its friends in a list. groupIndex selects the group. Each page change rereads the groups,
 * enables or disables the previous and next buttons and refills the list, and so does each resume,
 * which first resets groupIndex to 0.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.Friend;
import com.briravik.alberto.knowyourfriends.model.FriendsGroup;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.Adapters.FriendSimpleAdapter;

import java.util.List;

public class ClassifyFriendsShowResults extends AppCompatActivity {

    public static final String GROUP_INDEX = "com.example.knowyourfriends.views.groupIndex";
    private List<FriendsGroup> friendsGroups;
    int groupIndex;
    private ListView groupList;
    private TextView groupTitle;
    private Button previous;
    private Button next;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_friends_show_results);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming always starts again at the first group.
        groupIndex = 0;
        doAllWork();
    }

    private void doAllWork(){
        initComponents(groupIndex);
        fillData(groupIndex);
    }

    private void initComponents(int groupIndex) {
        groupList = (ListView) findViewById(R.id.groupList);
        groupTitle = (TextView) findViewById(R.id.groupTitle);
        friendsGroups = App.getAnalyzer().getFriendsGroups();
        previous = (Button) findViewById(R.id.previousGroup);
        // previous is disabled on the first group and next on the last, so the click handlers keep
        // groupIndex within 0 to size minus 1. Example with 3 groups: at index 2, next is
        // disabled.
        previous.setEnabled(groupIndex > 0);
        next = (Button) findViewById(R.id.nextGroup);
        next.setEnabled(groupIndex < friendsGroups.size() - 1);
    }

    private void fillData(int groupIndex) {
        FriendsGroup group = friendsGroups.get(groupIndex);
        Friend[] bestFriends = group.getFriendsAsArray();
        FriendSimpleAdapter adapter = new FriendSimpleAdapter(this, R.layout.listview_friends_simple_item_row, bestFriends);
        groupList.setAdapter(adapter);
        groupTitle.setText(group.getTag());
    }

    public void goToNextGroup(View view) {
        groupIndex++;
        doAllWork();
    }

    public void goToPreviousGroup(View view) {
        groupIndex--;
        doAllWork();
    }

}
