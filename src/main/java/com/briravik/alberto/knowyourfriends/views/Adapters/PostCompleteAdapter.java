/*
 * Renders a list of FeedPost objects with each post's text fields, its image and its total count
 * of each reaction type and of comments. A PostHolder stored in the row tag saves the view lookups
 * for recycled rows, and each bind rewrites text and visibility from the post at that position.
 */
package com.briravik.alberto.knowyourfriends.views.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.model.FeedPost;
import com.briravik.alberto.knowyourfriends.model.ReactionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostCompleteAdapter extends ArrayAdapter<FeedPost> {

    private final Logger logger = LoggerFactory.getLogger(PostCompleteAdapter.class);
    private Context context;
    private int layoutResourceId;
    /**
     * Backing array indexed by position in getView.
     */
    private FeedPost data[] = null;

    public PostCompleteAdapter(Context context, int layoutResourceId,
                               FeedPost[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        PostHolder holder;

        if (row == null) {
            // The context is cast to Activity, so the adapter must be created from one.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new PostHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.postImgIcon);
            holder.message = (TextView) row.findViewById(R.id.postMessage);
            holder.name = (TextView) row.findViewById(R.id.postName);
            holder.link = (TextView) row.findViewById(R.id.postLink);
            holder.date = (TextView) row.findViewById(R.id.date);
            holder.likes = (TextView) row.findViewById(R.id.likeText);
            holder.loves = (TextView) row.findViewById(R.id.loveText);
            holder.wows = (TextView) row.findViewById(R.id.wowText);
            holder.sads = (TextView) row.findViewById(R.id.sadText);
            holder.angrys = (TextView) row.findViewById(R.id.angryText);
            holder.hahas = (TextView) row.findViewById(R.id.hahaText);
            holder.comments = (TextView) row.findViewById(R.id.commentText);

            row.setTag(holder);
        } else {
            holder = (PostHolder) row.getTag();
        }

        FeedPost post = data[position];
        // Each optional text is hidden with GONE when empty and shown again otherwise, since a
        // recycled row may have it hidden; a getter returning null would make isEmpty throw.
        if (post.getMessage().isEmpty()) {
            holder.message.setVisibility(View.GONE);
        } else {
            holder.message.setText(post.getMessage());
            holder.message.setVisibility(View.VISIBLE);
        }

        if (post.getName().isEmpty()) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setText(post.getName());
            holder.name.setVisibility(View.VISIBLE);
        }

        if (post.getLink().isEmpty()) {
            holder.link.setVisibility(View.GONE);
        } else {
            holder.link.setText(post.getLink());
            holder.link.setVisibility(View.VISIBLE);
        }

        if (post.getCreationDateFormatted().isEmpty()) {
            holder.date.setVisibility(View.GONE);
        } else {
            holder.date.setText(post.getCreationDateFormatted());
            holder.date.setVisibility(View.VISIBLE);
        }

        // The URL is used only if it is non-null, non-empty and not the text "null" in any letter
        // case; otherwise the image view is removed from the layout with GONE.
        String url = post.getImageUrl(post.hasImageUrl(true));
        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            DownloadImageTask.show(holder.imgIcon, url);
        } else {
            holder.imgIcon.setVisibility(View.GONE);
        }


        // Counts are the plain sizes of the post's reaction lists per type, so a post with three
        // likes shows "3"; Integer.toString avoids setText(int), which would treat the number as a
        // string resource id.
        holder.likes.setText(Integer.toString(post.getReactions(ReactionType.LIKE).size()));
        holder.loves.setText(Integer.toString(post.getReactions(ReactionType.LOVE).size()));
        holder.hahas.setText(Integer.toString(post.getReactions(ReactionType.HAHA).size()));
        holder.sads.setText(Integer.toString(post.getReactions(ReactionType.SAD).size()));
        holder.angrys.setText(Integer.toString(post.getReactions(ReactionType.ANGRY).size()));
        holder.wows.setText(Integer.toString(post.getReactions(ReactionType.WOW).size()));
        // The comment count is the size of the whole list from getComments, with no filtering by
        // user.
        holder.comments.setText(Integer.toString(post.getComments().size()));


        return row;
    }

    /**
     * Holds the twelve child views of a row, looked up once at inflation.
     */
    static class PostHolder {
        ImageView imgIcon;
        TextView message;
        TextView name;
        TextView link;
        TextView likes;
        TextView wows;
        TextView loves;
        TextView comments;
        TextView sads;
        TextView angrys;
        TextView hahas;
        TextView date;
    }
}
