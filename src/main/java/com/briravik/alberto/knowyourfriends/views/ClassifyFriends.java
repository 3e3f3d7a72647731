/*
 * Walks the user through the analyzer's clusters one at a time. For the cluster at index it shows
 * its representative posts, and the user either tags it (with a preset button or a typed tag ended
 * by a new line) or marks it invalid. Each choice is stored in the analyzer and advances index.
 * Once index reaches getNumberOfClusters, showResults asks the analyzer to classify friends and
 * opens the results or shows a toast. index is a field, so it survives pause and resume, while
 * views and the watcher are bound again in onResume.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.FeedPost;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.Adapters.PostSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFriends extends AppCompatActivity {

    private ListView listView1;
    private EditText newtagText;
    private Button invalidGroupButton;
    private List<Button> buttonTags;
    private final int NUMBER_OF_POSTS = 3;
    private final int TAG_ALPHA = 150;
    /**
     * Position of the cluster being labelled. It only grows, and each cluster below it already has
     * a tag or an invalid mark in the analyzer.
     */
    private int index = 0;
    // The watcher of newtagText, replaced on each resume so that one entry is handled once
    private TextWatcher tagWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_friends);
        // The analyzer's classification state is cleared when the screen opens, so the tags given
        // so far and the current index stay in step across a pause and resume.
        App.getAnalyzer().resetClassify();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initComponents();
        fillPosts();

    }

    private void initComponents() {
        buttonTags = new ArrayList<>();
        buttonTags.add((Button) findViewById(R.id.politics));
        buttonTags.add((Button) findViewById(R.id.economy));
        buttonTags.add((Button) findViewById(R.id.humor));
        buttonTags.add((Button) findViewById(R.id.love));
        buttonTags.add((Button) findViewById(R.id.friendship));
        buttonTags.add((Button) findViewById(R.id.science));
        buttonTags.add((Button) findViewById(R.id.tv));
        buttonTags.add((Button) findViewById(R.id.music));
        buttonTags.add((Button) findViewById(R.id.movies));
        buttonTags.add((Button) findViewById(R.id.celebrities));
        buttonTags.add((Button) findViewById(R.id.fashion));
        buttonTags.add((Button) findViewById(R.id.literature));

        newtagText = (EditText) findViewById(R.id.newTagText);
        newtagText.removeTextChangedListener(tagWatcher);
        newtagText.addTextChangedListener(tagWatcher = new TextWatcher() {

            // A trailing new line submits the typed tag
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Example: typing "music" then Enter gives "music\n". The last character
                    // matches, tag becomes "music", the field is set to it, and tagGroup reads the
                    // tag back from the EditText.
                    if (s.subSequence(s.length() - 1, s.length()).toString().equalsIgnoreCase("\n")) {
                        String tag = s.subSequence(0, s.length() - 1).toString();
                        // A bare new line only clears the field, so that path stores no tag.
                        if (tag.isEmpty()) {
                            newtagText.setText("");
                        } else {
                            // setText runs this watcher again before tagGroup. With a single
                            // trailing new line the new text no longer ends in one, so that nested
                            // run does nothing.
                            newtagText.setText(tag);
                            tagGroup(newtagText);
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // Shown on every resume. Because finish is false, App.alertDialog lets a touch outside the
        // dialog dismiss it.
        App.alertDialog(this, App.getContext().getString(R.string.classifyFriendsExplanation), false);
    }

    private void fillPosts() {
        FeedPost[] posts = App.getAnalyzer().getMostRepresentativePosts(index, NUMBER_OF_POSTS);
        // A page with fewer than two posts is handled as if the invalid button were pressed. That
        // cluster is marked invalid and the next one is loaded, which can chain through several
        // clusters.
        if(posts.length > 1){
            PostSimpleAdapter adapter = new PostSimpleAdapter(this, R.layout.listview_posts_simple_item_row, posts);
            listView1 = (ListView) findViewById(R.id.postsListView);
            listView1.setAdapter(adapter);
        } else {
            invalidGroup(null);
        }
    }

    /**
     * Takes the tag from the text of whatever TextView it is given, so both a tag button and the
     * EditText can call it.
     */
    public void tagGroup(View view) {
        TextView button = (TextView) view;
        String tag = button.getText().toString();
        // The first check keeps setTag inside the cluster range. The second then either loads the
        // next cluster or, after the last one, moves on to the results.
        if (index < App.getAnalyzer().getNumberOfClusters()) {
            App.getAnalyzer().setTag(index, tag);
            index++;
            newtagText.setText("");
        }

        if (index < App.getAnalyzer().getNumberOfClusters()) {
            fillPosts();
        } else {
            showResults(null);
        }
    }

    public void showResults(View view) {
        // Both branches finish this screen, so going back from the results does not return to the
        // tagging flow.
        if (App.getAnalyzer().classifyFriends()) {
            Intent myIntent = new Intent(App.getContext(),
                    ClassifyFriendsShowResults.class);
            startActivity(myIntent);
            finish();
        } else {
            Toast.makeText(this, App.getContext().getResources().getText(R.string.unableToClassifyFriends), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Same flow as tagGroup, but the cluster is recorded as invalid instead of tagged. fillPosts
     * also calls it with null when a cluster has too few posts.
     */
    public void invalidGroup(View view) {
        if (index < App.getAnalyzer().getNumberOfClusters()) {
            App.getAnalyzer().setInvalidGroup(index);
            index++;
            newtagText.setText("");
        }
        if (index < App.getAnalyzer().getNumberOfClusters()) {
            fillPosts();
        } else {
            showResults(null);
        }
    }
}
