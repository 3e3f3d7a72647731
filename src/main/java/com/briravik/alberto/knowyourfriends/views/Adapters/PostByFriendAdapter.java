/*
 * Renders a list of FeedPost objects, each row showing the post's message, name, link, date and
 * image, plus how one friend reacted to it and whether that friend commented. getView reuses
 * recycled rows through a PostHolder kept in the row tag. Each bind rewrites every field's content
 * and visibility, so nothing from a previous post stays in a reused row.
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

public class PostByFriendAdapter extends ArrayAdapter<FeedPost> {

    private final Logger logger = LoggerFactory.getLogger(PostByFriendAdapter.class);
    private Context context;
    private int layoutResourceId;
    /**
     * Same array given to ArrayAdapter; rows index it directly by position.
     */
    private FeedPost data[] = null;

    public PostByFriendAdapter(Context context, int layoutResourceId,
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
            // Requires an Activity as context, or the cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new PostHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.postImgIcon);
            holder.message = (TextView) row.findViewById(R.id.postMessage);
            holder.name = (TextView) row.findViewById(R.id.postName);
            holder.link = (TextView) row.findViewById(R.id.postLink);
            holder.date = (TextView) row.findViewById(R.id.date);
            holder.reaction = (ImageView) row.findViewById(R.id.reactionImage);
            holder.comment = (ImageView) row.findViewById(R.id.commentImage);

            row.setTag(holder);
        } else {
            holder = (PostHolder) row.getTag();
        }

        FeedPost post = data[position];
        // Empty text fields are set to GONE so they take no space, and the else branches set
        // VISIBLE again because a reused row may have hidden them. The getters must return
        // non-null strings; a null makes isEmpty throw NullPointerException.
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

        // getImageUrl receives the result of hasImageUrl(true), and whatever URL it returns goes
        // to DownloadImageTask.show with no check in this class.
        DownloadImageTask.show(holder.imgIcon, post.getImageUrl(post.hasImageUrl(true)));

        // Maps the friend's reaction to its icon; any value without a case here hides the icon
        // with INVISIBLE, which keeps its space in the layout. A null reaction would throw
        // NullPointerException in the switch.
        ReactionType reactionWitFriend = post.getReactionTypeByFriend();
        switch (reactionWitFriend) {
            case LIKE:
                holder.reaction.setImageResource(R.drawable.like);
                holder.reaction.setVisibility(View.VISIBLE);
                break;
            case LOVE:
                holder.reaction.setImageResource(R.drawable.love);
                holder.reaction.setVisibility(View.VISIBLE);
                break;
            case HAHA:
                holder.reaction.setImageResource(R.drawable.haha);
                holder.reaction.setVisibility(View.VISIBLE);
                break;
            case SAD:
                holder.reaction.setImageResource(R.drawable.sad);
                holder.reaction.setVisibility(View.VISIBLE);
                break;
            case WOW:
                holder.reaction.setImageResource(R.drawable.wow);
                holder.reaction.setVisibility(View.VISIBLE);
                break;
            case ANGRY:
                holder.reaction.setImageResource(R.drawable.angry);
                holder.reaction.setVisibility(View.VISIBLE);
                break;
            default:
                holder.reaction.setVisibility(View.INVISIBLE);
                break;
        }

        // The comment icon also uses INVISIBLE rather than GONE, so its slot is kept whether or
        // not the friend commented.
        if (post.getCommentByFriend()) {
            holder.comment.setVisibility(View.VISIBLE);
        } else {
            holder.comment.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    /**
     * Per-row cache of the seven child views, looked up once when the row is inflated.
     */
    static class PostHolder {
        ImageView imgIcon;
        TextView message;
        TextView name;
        TextView link;
        ImageView comment;
        ImageView reaction;
        TextView date;
    }
}
