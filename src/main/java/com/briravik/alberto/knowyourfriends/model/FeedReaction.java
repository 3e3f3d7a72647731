package com.briravik.alberto.knowyourfriends.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedReaction {

    private final Friend friend;
    private final ReactionType type;

    /**
     * "id", "name", "type" and picture.data.url are required, otherwise JSONException is thrown.
     * An unknown type text maps to UNKNOW.
     */
    public FeedReaction(JSONObject jsonLike) throws JSONException {
        String id = jsonLike.getString("id");
        String name = jsonLike.getString("name");
        String url = jsonLike.getJSONObject("picture").getJSONObject("data").getString("url");
        friend = new Friend(id, name, url);
        type = ReactionType.getReactionType(jsonLike.getString("type"));
    }

    // Constructor para objeto nulo
    public FeedReaction() {
        // The null object's friend has no image url and is not flagged as a null friend. Its type
        // is LIKE.
        String nullId = "FeedReaction null patter";
        String nullName ="no name";

        friend = new Friend(nullId, nullName);
        type = ReactionType.LIKE;
    }

    public String getId() {
        return getFriend().getId();
    }

    public String getName(){
        return getFriend().getName();
    }

    public Friend getFriend() {
        return this.friend;
    }


    /**
     * Por el patron llave valor dos likes son iguales si tiene la misma llave que es el id
     * @return hash del objeto
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two reactions are equal when their friends' ids match, ignoring case. The type is not
        // compared, and instanceof already rejects null.
        if (obj!=null && obj instanceof FeedReaction){
            FeedReaction l1 = (FeedReaction)obj;
            String id = l1.getId();
            return (getId().equalsIgnoreCase(id));
        }
        else{
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        // Example: "Ana LOVE (123)".
        output.append(getName()).append(" ").append(this.type).append(" (").append(getId()).append(")");
        return output.toString();
    }

    public ReactionType getType() {
        return this.type;
    }

    /**
     * Implementación de FeedReaction nullobjetc siguiendo el patron objetos null.
     * @return FeedReaction nulleable object.
     */
    public static FeedReaction nullPatter(){
        return new FeedReaction();
    }
}
