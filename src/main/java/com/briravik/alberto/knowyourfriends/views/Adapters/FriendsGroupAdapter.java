/*
 * Shows groups of friends as one flat list in which each group's title row is followed by that
 * group's friends. The constructor flattens the FriendsGroup array into a Friend array once, and
 * getCount and getView work only on that array, each row showing a name and an image.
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
import com.briravik.alberto.knowyourfriends.model.FriendsGroup;
import com.briravik.alberto.knowyourfriends.utils.App;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FriendsGroupAdapter extends ArrayAdapter<FriendsGroup> {

    private final Logger logger = LoggerFactory.getLogger(FriendsGroupAdapter.class);
    private Context context;
    private int layoutResourceId;
    private Friend[] data = null;

    public FriendsGroupAdapter(Context context, int layoutResourceId,
                               FriendsGroup[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;

        //The friendsGroups are converted to an friends list with a fake friend who has as name the group's tag
        List<Friend> dataList = new ArrayList<Friend>();
        // Example: groups tagged A with two friends and B with one become [A title, friend,
        // friend, B title, friend], so getCount returns 5 and position 3 is B's title. An empty
        // group still contributes its title row.
        for (FriendsGroup group: data) {
            Friend titleFriend = new Friend("TitleFakeFriend ", group.getTag());
            dataList.add(titleFriend);
            for (Friend friend : group.getFriendsAsArray()) {
                dataList.add(friend);
            }
        }
        // Copied into a fixed array because getView indexes it by position.
        this.data = new Friend[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            this.data[i] = dataList.get(i);
        }
    }

    @Override
    public int getCount() {
        // One row per entry of the flattened array: each title and each friend.
        return data.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Friend friend = data[position];
        View row = convertView;

        FriendHolder holder;

        if (row == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new FriendHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.friendImgIcon);
            holder.txtTitle = (TextView) row.findViewById(R.id.friendTxtTitle);

            row.setTag(holder);
        } else {
            holder = (FriendHolder) row.getTag();
        }

        holder.txtTitle.setText(friend.getName());
        // Hidden before binding so a recycled row never shows an earlier entry's image while the
        // new one is being set.
        holder.imgIcon.setVisibility(View.INVISIBLE);

        if (friend.hasImageUrl()) {
            DownloadImageTask.show(holder.imgIcon, friend.getImageUrl());
        } else {
            // Entries without an image URL get the drawable named "angry", found by name, and it
            // is made visible at once.
            holder.imgIcon.setImageResource(App.getContext().getResources().getIdentifier("angry", "drawable", context.getPackageName()));
            holder.imgIcon.setVisibility(View.VISIBLE);
        }
        return row;
    }

    static class FriendHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
