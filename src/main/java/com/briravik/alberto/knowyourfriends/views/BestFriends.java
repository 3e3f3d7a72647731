/*
 * Shows the analyzer's top NUM_OF_FRIEDS (10) friends in a list, with an interstitial ad offered
 * when the screen is created. Tapping a row opens InspectFriendsReactionsShowResults for that
 * friend.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;
import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.Friend;
import com.briravik.alberto.knowyourfriends.utils.AdManager;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.Adapters.FriendAdapter;

public class BestFriends extends AppCompatActivity
{
	private ListView listView1;
	private static final int NUM_OF_FRIEDS = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_friends);

        //load ad.
        InterstitialAd ad = AdManager.getAd();
        // On the first visit getAd only starts a load and returns null, so the ad can appear only
        // on a later opening of this screen, once isLoaded is true.
        if(ad != null && ad.isLoaded()){
            ad.show();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Built in onResume, so the list is read from the analyzer again each time the screen
		// comes back to the front.
		Friend[] bestFriends = App.getAnalyzer().getBestFriends(NUM_OF_FRIEDS);
		final FriendAdapter adapter = new FriendAdapter(this, R.layout.listview_friends_item_row, bestFriends);
		listView1 = (ListView) findViewById(R.id.bestFriendsListView);
		listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long idAdapter) {

                Friend friend = adapter.getItemAtPosition(position);

                Intent myIntent = new Intent(App.getContext(),
                        InspectFriendsReactionsShowResults.class);
                // The results screen reads this extra to look the friend up again through the
                // analyzer.
                myIntent.putExtra(SearchFriend.FRIENDS_SELECTED_ID, friend.getId());
                BestFriends.this.startActivity(myIntent);
            }
        });
	}
}
