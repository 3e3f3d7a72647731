/*
 * Binds an array of Friend objects to list rows, one row per array entry, showing the friend's
 * name, a ranking badge, an avatar and each reaction type's and comments' share for that friend in
 * the analyzed feed. getView inflates a row only when there is none to recycle, and keeps its
 * child views in a FriendHolder stored as the row's tag, so recycled rows skip the lookups. When
 * the host Activity is InspectFriendsReactionsShowResults, that activity becomes the click
 * listener of every reaction icon and count. getItemAtPosition reads the same array the rows are
 * drawn from.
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
import com.briravik.alberto.knowyourfriends.model.Friend;
import com.briravik.alberto.knowyourfriends.model.ReactionType;
import com.briravik.alberto.knowyourfriends.utils.App;
import com.briravik.alberto.knowyourfriends.views.InspectFriendsReactionsShowResults;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FriendAdapter extends ArrayAdapter<Friend> {

    private final Logger logger = LoggerFactory.getLogger(FriendAdapter.class);
    private Context context;
    private int layoutResourceId;
    /**
     * Backing array kept alongside the one given to ArrayAdapter; rows and getItemAtPosition index
     * it directly, so positions must stay within its length.
     */
    private Friend data[] = null;
    private boolean startWithHalfAlpha;

    public FriendAdapter(Context context, int layoutResourceId, Friend[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        FriendHolder holder;

        if (row == null) {
            // The cast requires the adapter to be built with an Activity as its context; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new FriendHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.friendImgIcon);
            holder.txtTitle = (TextView) row.findViewById(R.id.friendTxtTitle);
            holder.likes = (TextView) row.findViewById(R.id.likeText);
            holder.loves = (TextView) row.findViewById(R.id.loveText);
            holder.wows = (TextView) row.findViewById(R.id.wowText);
            holder.sads = (TextView) row.findViewById(R.id.sadText);
            holder.angrys = (TextView) row.findViewById(R.id.angryText);
            holder.hahas = (TextView) row.findViewById(R.id.hahaText);
            holder.comments = (TextView) row.findViewById(R.id.commentText);
            holder.friendPos = (ImageView) row.findViewById(R.id.friendPos);

            //The reaction views are clickable only inside InspectFriendsReactionsShowResults
            if (context instanceof InspectFriendsReactionsShowResults) {
                // The image and text of each reaction share one listener, so the activity must
                // tell them apart by view id. Listeners are set only when a row is created and
                // stay with it when it is recycled; in other hosts the seven image fields stay
                // null.
                holder.likesImage = (ImageView) row.findViewById(R.id.likeImage);
                holder.likesImage.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.likes.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.loveImage = (ImageView) row.findViewById(R.id.loveImage);
                holder.loveImage.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.loves.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.hahaImage = (ImageView) row.findViewById(R.id.hahaImage);
                holder.hahaImage.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.hahas.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.angryImage = (ImageView) row.findViewById(R.id.angryImage);
                holder.angryImage.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.angrys.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.sadImage = (ImageView) row.findViewById(R.id.sadImage);
                holder.sadImage.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.sads.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.wowImage = (ImageView) row.findViewById(R.id.wowImage);
                holder.wowImage.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.wows.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.commentImage = (ImageView) row.findViewById(R.id.commentImage);
                holder.commentImage.setOnClickListener((InspectFriendsReactionsShowResults) context);
                holder.comments.setOnClickListener((InspectFriendsReactionsShowResults) context);
            }
            row.setTag(holder);
        } else {
            holder = (FriendHolder) row.getTag();
        }

        Friend friend = data[position];
        holder.txtTitle.setText(friend.getName());


        // A negative position means no ranking, and the badge is removed with GONE. Otherwise the
        // drawable name comes from the position: 3 gives "friend3", 10 to 24 give "friend11_25",
        // 30 gives "friend26_50", 99 gives "friend51_100" and 100 or more give "friend100_inf".
        int ranking = friend.getInteractionRankingPos();
        if (ranking >= 0) {
            String nameResource;
            if (ranking < 10) {
                nameResource = "friend" + Integer.toString(ranking);
            } else if (ranking < 25)
                nameResource = "friend11_25";
            else if (ranking < 50)
                nameResource = "friend26_50";
            else if (ranking < 100)
                nameResource = "friend51_100";
            else
                nameResource = "friend100_inf";
            // The drawable is looked up by name at run time, so every name built above must exist
            // as a drawable in the app's package; getIdentifier returns 0 for a missing one.
            int id = App.getContext().getResources().getIdentifier(nameResource, "drawable", context.getPackageName());
            holder.friendPos.setImageResource(id);
            holder.friendPos.setVisibility(View.VISIBLE);
        } else {
            holder.friendPos.setVisibility(View.GONE);
        }


        // Each value is the number of reactions of one type that the analyzer attributes to this
        // friend, formatted by App.getFormattedPercentage against App.getFeedLimit(); the analyzer
        // is queried anew for all seven values on every bind.
        String percentage = App.getFormattedPercentage(App.getAnalyzer().getReactionsByUser(friend, ReactionType.LIKE).size(), App.getFeedLimit());
        holder.likes.setText(percentage);

        percentage = App.getFormattedPercentage(App.getAnalyzer().getReactionsByUser(friend, ReactionType.LOVE).size(), App.getFeedLimit());
        holder.loves.setText(percentage);

        percentage = App.getFormattedPercentage(App.getAnalyzer().getReactionsByUser(friend, ReactionType.HAHA).size(), App.getFeedLimit());
        holder.hahas.setText(percentage);

        percentage = App.getFormattedPercentage(App.getAnalyzer().getReactionsByUser(friend, ReactionType.SAD).size(), App.getFeedLimit());
        holder.sads.setText(percentage);

        percentage = App.getFormattedPercentage(App.getAnalyzer().getReactionsByUser(friend, ReactionType.ANGRY).size(), App.getFeedLimit());
        holder.angrys.setText(percentage);

        percentage = App.getFormattedPercentage(App.getAnalyzer().getReactionsByUser(friend, ReactionType.WOW).size(), App.getFeedLimit());
        holder.wows.setText(percentage);

        percentage = App.getFormattedPercentage(App.getAnalyzer().getCommentsByUser(friend,false).size(), App.getFeedLimit());
        holder.comments.setText(percentage);

        // The avatar is hidden first so a recycled row does not show the previous friend's
        // picture; for a friend without an image URL it stays hidden, otherwise
        // DownloadImageTask.show receives the view and the URL.
        holder.imgIcon.setVisibility(View.INVISIBLE);
        if (friend.hasImageUrl()) {
            DownloadImageTask.show(holder.imgIcon, friend.getImageUrl());
        }
        return row;
    }

    /**
     * Returns the Friend at a list position from the backing array; an out-of-range position
     * throws ArrayIndexOutOfBoundsException.
     */
    public Friend getItemAtPosition(int position) {
        return data[position];
    }

    /**
     * Per-row cache of child views; the image fields other than imgIcon and friendPos are filled
     * only when the host is InspectFriendsReactionsShowResults.
     */
    static class FriendHolder {
        ImageView imgIcon;
        TextView txtTitle;
        ImageView angryImage;
        ImageView hahaImage;
        ImageView loveImage;
        ImageView likesImage;
        ImageView sadImage;
        ImageView wowImage;
        ImageView commentImage;
        TextView likes;
        TextView sads;
        TextView loves;
        TextView wows;
        TextView hahas;
        TextView angrys;
        TextView comments;
        ImageView friendPos;
    }
}
