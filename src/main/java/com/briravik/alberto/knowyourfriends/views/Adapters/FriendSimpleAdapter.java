/*
 * Binds each Friend to a row showing the name and the avatar, reusing recycled rows and handing
 * the picture to DownloadImageTask; a spinner's drop-down list uses the same rows.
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
import com.briravik.alberto.knowyourfriends.model.Friend;

/**
 * Renders one row per friend: name and avatar. The open list of a spinner shows the same rows.
 */
public class FriendSimpleAdapter extends ArrayAdapter<Friend> {

    private final int layoutResourceId;

    public FriendSimpleAdapter(Context context, int layoutResourceId, Friend[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context must be an Activity; a new row is inflated only when no recycled view is
            // given.
            row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        Friend friend = getItem(position);
        ((TextView) row.findViewById(R.id.friendTxtTitle)).setText(friend.getName());

        // The avatar is hidden first and shown only once its picture comes from the cache or a
        // finished load.
        DownloadImageTask.show((ImageView) row.findViewById(R.id.friendImgIcon), friend.getImageUrl());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
