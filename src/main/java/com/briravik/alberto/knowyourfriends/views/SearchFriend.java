/*
 * Lets the user pick one friend from a spinner whose contents follow a text filter, then opens
 * either the couples screen or the reactions screen for that friend. onResume reads the couples
 * flag from the launching intent, wires the views and listeners, and loads the list. Every text
 * change reloads the list through the analyzer. A spinner selection enables the select control and
 * remembers the chosen friend, which goToInspectFriendsReactionShowResults passes on by id.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.Friend;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.Adapters.FriendSimpleAdapter;

public class SearchFriend extends AppCompatActivity {

    /**
     * Intent extra key under which the chosen friend's id is passed to the next activity.
     */
    public static final String FRIENDS_SELECTED_ID = "com.example.knowyourfriends.friendSelectedId";
    /**
     * Boolean intent extra key; when true the selection opens Couples instead of
     * InspectFriendsReactionsShowResults, and when absent it reads as false.
     */
    public static final String COUPLES = "com.example.knowyourfriends.SearchFriend.couples";
    private TextView tip;
    private EditText filterText;
    // The watcher of filterText, replaced on each resume so that one change reloads once
    private TextWatcher filterWatcher;
    private Spinner friendsSpinner;
    private Friend[] filteredFriends;
    private Friend friendSelected;
    private LinearLayout selectButton;
    private boolean couples;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_friends);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Read on every resume; initComponents must run before reloadData, which needs the filter
        // field and spinner that initComponents looks up.
        couples = intent.getBooleanExtra(SearchFriend.COUPLES,false);
        initComponents();
        reloadData();
    }

    private void initComponents() {
        tip = (TextView) findViewById(R.id.tip);
        // The tip joins the string resource and the analyzer's first loaded post date with a
        // space.
        tip.setText(getResources().getString(R.string.ifYouDontFind)
                + " " + App.getAnalyzer().getFirstPostLoadedDate());
        filterText = (EditText) findViewById(R.id.filterFriendText);
        friendsSpinner = (Spinner) findViewById(R.id.friendsSpinner);

        selectButton = (LinearLayout) findViewById(R.id.selectLayout);
        this.filterText.removeTextChangedListener(filterWatcher);
        this.filterText.addTextChangedListener(filterWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //When the filter text change, the data is reloaded according to this filter
                reloadData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        friendsSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no match the spinner holds only the placeholder from Friend.FriendsNotFound
                // while filteredFriends is empty, so the select control is disabled; otherwise the
                // position indexes filteredFriends, which is the adapter's own array.
                if (filteredFriends.length > 0) {
                    friendSelected = filteredFriends[position];
                    selectButton.setEnabled(true);
                } else {
                    selectButton.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Reload the data showed in the spinner according to the filter text
     */
    private void reloadData() {
        // The whole filter text is passed to the analyzer on every change, and a new adapter
        // replaces the spinner's old one.
        filteredFriends = App.getAnalyzer().getFriendsFiltered(filterText.getText().toString());

        FriendSimpleAdapter friendAdapter;
        if (filteredFriends.length > 0) {
            friendAdapter = new FriendSimpleAdapter(SearchFriend.this, R.layout.listview_friends_simple_item_row,
                    filteredFriends);
        } else {
            // A one-element array holding a placeholder friend keeps the spinner showing an entry
            // when nothing matches.
            Friend[] noFriends = new Friend[1];
            noFriends[0] = Friend.FriendsNotFound();
            friendAdapter = new FriendSimpleAdapter(SearchFriend.this, R.layout.listview_friends_simple_item_row,
                    noFriends);
        }
        friendsSpinner.setAdapter(friendAdapter);
    }

    /**
     * Does nothing when no friend is selected or the selection is a null friend; the View
     * parameter lets it serve as a click handler.
     */
    public void goToInspectFriendsReactionShowResults(View view){
        if (friendSelected != null && !friendSelected.isNullFriend()) {
            Intent intent;
            if (couples) {
                intent = new Intent(App.getContext(), Couples.class);
            } else {
                intent = new Intent(App.getContext(), InspectFriendsReactionsShowResults.class);
            }
            intent.putExtra(FRIENDS_SELECTED_ID, friendSelected.getId());
            startActivity(intent);
        }
    }
}
