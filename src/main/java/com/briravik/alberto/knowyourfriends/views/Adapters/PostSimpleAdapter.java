/*
 * Binds each FeedPost to a row with its formatted date, its message or story and its image,
 * reusing recycled rows and loading the picture through DownloadImageTask.
 */
package com.briravik.alberto.knowyourfriends.views.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.FeedPost;

/**
 * Renders posts with their date, text and image.
 */
public class PostSimpleAdapter extends ArrayAdapter<FeedPost> {

    private final int layoutResourceId;

    public PostSimpleAdapter(Context context, int layoutResourceId, FeedPost[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context must be an Activity; rows are inflated only when none is recycled.
            row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        // getMessage must not return null, since the fallback to the story depends on calling
        // isEmpty on it.
        FeedPost post = getItem(position);
        ((TextView) row.findViewById(R.id.date)).setText(post.getCreationDateFormatted());
        // Posts without a message show their story
        String text = post.getMessage().isEmpty() ? post.getStory() : post.getMessage();
        ((TextView) row.findViewById(R.id.postMessage)).setText(text);

        // The image stays hidden until it is found in the cache or loaded.
        DownloadImageTask.show((ImageView) row.findViewById(R.id.postImgIcon), post.getImageUrl(post.hasImageUrl(true)));
        return row;
    }
}
