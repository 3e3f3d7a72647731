/*
 * Holds a Facebook user's id, name, optional picture URL and a ranking position that stays -1
 * until setInteractionRankingPos is called. Equality rests on the id alone, compared without
 * regard to case, while natural ordering sorts by name, so sorting and equality use different
 * keys. The nullFriend flag marks placeholder objects such as those made by NullPattern and
 * FriendsNotFound.
 */
package com.briravik.alberto.knowyourfriends.model;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.utils.App;

import java.util.Objects;

/**
 * Clase que almacena los datos de cada amigo
 *
 */
public class Friend implements Comparable<Friend> {

    private final String name;
    private final String id;
    private String imageUrl;
    /**
     * -1 means no position has been assigned.
     */
    private int interactionRankingPos;
    private boolean nullFriend;

    public Friend(String id , String name, String imageUrl) {
        this(id,name,imageUrl,false);
    }
    public Friend(String id , String name, String imageUrl, boolean nullFriend){
        this.name = name;
        this.id = id;
        this.imageUrl = imageUrl;
        this.interactionRankingPos = -1;
        this.nullFriend = nullFriend;
    }

    public Friend(String id , String name) {
        this(id,name,false);
    }

    /**
     * Leaves imageUrl null, so hasImageUrl returns false.
     */
    public Friend(String id , String name, boolean nullFriend) {

        this.name = name;
        this.id = id;
        this.interactionRankingPos = -1;
        this.nullFriend = nullFriend;
    }


    public String getName() {
        return this.name;
    }
    public String getImageUrl() {
        return this.imageUrl;
    }
    public String getId() {
        return this.id;
    }

    /**
     * Dos amigos con el mismo id se consideran iguales
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.id);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Friend)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        Friend rhs = (Friend) obj;

        // Ids "ABC" and "abc" make two friends equal.
        return this.id.equalsIgnoreCase(rhs.getId());
    }
    public boolean hasImageUrl(){
        String imageUrl = getImageUrl();

        return (imageUrl!=null && !imageUrl.isEmpty());
    }

    @Override
    public String toString(){
        return getName();
    }

    /**
     * Metodo que devuelve un objeto Friend nulo.
     * @return nullPattern Friend object.
     */
    public static Friend NullPattern() {
        // Flagged as a null friend so callers can tell it apart from a real one; it has no image
        // URL.
        return new Friend("nullFriendId", "no name", true);
    }

    public static Friend FriendsNotFound() {
        // Takes its display name from the app's string resources, so App.getContext must be
        // available when this runs.
        return new Friend("friendsNotFoundId",App.getContext().getString(R.string.frinedsNotFound),App.FRIENDS_NOT_FOUND_IMAGE_URL, true);
    }

    public void setInteractionRankingPos(int interactionRankingPos) {
        this.interactionRankingPos = interactionRankingPos;
    }

    public int getInteractionRankingPos() {
        return this.interactionRankingPos;
    }

    @Override
    public int compareTo(Friend o) {
        // String.compareTo is case-sensitive, so a name "B" sorts before "a" because uppercase
        // letters come first.
        return this.name.compareTo(o.getName());
    }

    public boolean isNullFriend(){
        return this.nullFriend;
    }
}
