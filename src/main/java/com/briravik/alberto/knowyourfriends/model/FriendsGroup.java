package com.briravik.alberto.knowyourfriends.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que almacena una lista de amigos. Los amigos pertenecen a un grupo tag. El grupo equivale a una categoria o grupo de intereses.
 */
public class FriendsGroup {

    private List<Friend> friends;
    private String tag;

    public FriendsGroup(List<Friend> friends, String tag) {
        // Copies the given list, so later changes to it do not reach the group. A null list
        // throws.
        this.friends = new ArrayList<Friend>();
        for(Friend friend: friends) {
            this.friends.add(friend);
        }
        this.tag = tag;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append("Group tags: ").append(this.tag).append(" Friends: ");
        for (Friend friend:friends) {
            output.append(friend.getName()).append(" ");
        }

        return output.toString();
    }

    public Friend[] getFriendsAsArray() {
        // Returns a new array on each call, so editing it leaves the group unchanged.
        Friend[] output = new Friend[this.friends.size()];
        output = this.friends.toArray(output);
        return output;
    }

    public String getTag() {
        return this.tag;
    }
}
