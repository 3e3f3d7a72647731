/*
 * Lists the analyzer's best NUM_OF_POSTS (25) posts over a number of days given by the caller,
 * under a banner ad that is loaded once in onCreate.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.FeedPost;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.Adapters.PostCompleteAdapter;

public class BestPosts extends AppCompatActivity
{

	private ListView listView1;
	private static final int NUM_OF_POSTS = 25;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_best_posts);
		AdView mAdView = (AdView) findViewById(R.id.adViewPosts);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		// Without the MainActivity.BEST_POSTS_DAYS extra, days is 0, and that value goes to the
		// analyzer unchanged.
		int days = getIntent().getIntExtra(MainActivity.BEST_POSTS_DAYS, 0);
		
		FeedPost[] bestPosts = App.getAnalyzer().getBestPosts(NUM_OF_POSTS,days);
		// A null or empty result shows a long toast and closes the screen instead of showing an
		// empty list.
		if(bestPosts == null || bestPosts.length <= 0)
		{
			Toast.makeText(this, App.getContext().getResources().getText(R.string.noPostsFound), Toast.LENGTH_LONG).show();
			finish();
		}
		else
		{
			PostCompleteAdapter adapter = new PostCompleteAdapter(this, R.layout.listview_posts_complete_item_row, bestPosts);
			listView1 = (ListView) findViewById(R.id.bestPostsListView);
			listView1.setAdapter(adapter);
		}
	}
}
