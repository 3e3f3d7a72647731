/*
 * Holds one post of the user's Facebook feed, parsed from a Graph API post object, along with its
 * comments and the reactions added to it afterwards. The JSON constructor reads each optional
 * field as null when absent and builds a Comment for every entry in comments.data, while reactions
 * start empty and grow only through addReaction. The reactionTypeByFriend and commentByFriend
 * values are set from outside and only stored here. Most text getters turn null into an empty
 * string, but getStory and getImageUrl can return null.
 */
package com.briravik.alberto.knowyourfriends.model;

import com.briravik.alberto.knowyourfriends.utils.App;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase encargada de almacenar los posts del facebook
 */
public class FeedPost {

    private final Logger logger = LoggerFactory.getLogger(FeedPost.class);

    private final String id;
    private String message;
    private String story;
    private final Date createdTime;
    private String picture;
    private String fullPicture;
    private String description;
    private String name;
    private String link;

    /**
     * Fixed at construction: true for the null-pattern post, otherwise whatever the caller passes.
     */
    private final boolean ownedPost;
    /**
     * Author id, or an empty string when the post has no from object.
     */
    private String fromId;
    private List<FeedReaction> reactions;
    private List<Comment> comments;
    private ReactionType reactionTypeByFriend;

    /**
     * Boxed, but both constructors set it to false, so getCommentByFriend always has a value to
     * unbox.
     */
    private Boolean commentByFriend;

    /**
     * Contrustctpr que implementa el patrón objetos null.
     */
    public FeedPost() {
        // The creation time, id, message and ownership are set here, with empty reaction and
        // comment lists.
        this.createdTime = new Date();
        this.reactions = new ArrayList<FeedReaction>();
        this.comments = new ArrayList<Comment>();
        this.commentByFriend = false;
        // Math.random makes each null-pattern post's id differ from the others.
        this.id = "null patter FeedPost - "+Math.random();
        this.message = "No message, null pattern object";
        this.ownedPost = true;
    }

    public FeedPost(JSONObject jsonPost, boolean ownedPost) throws JSONException, ParseException{

        // Same pattern as Comment: the time is read in the UTC offset that follows the seconds,
        // such as +0000.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        this.ownedPost = ownedPost;
        // Each optional field is checked with has() first, so absence yields null instead of a
        // JSONException.
        this.message = (!jsonPost.has("message"))? null: jsonPost.getString("message");
        this.story = (!jsonPost.has("story"))? null: jsonPost.getString("story");
        this.createdTime = formater.parse(jsonPost.getString("created_time"));
        this.id = jsonPost.getString("id");
        this.picture = (!jsonPost.has("picture"))? null: jsonPost.getString("picture");
        this.fullPicture = (!jsonPost.has("full_picture"))? null: jsonPost.getString("full_picture");
        this.description = (!jsonPost.has("description"))? null: jsonPost.getString("description");
        this.name = (!jsonPost.has("name"))? null: jsonPost.getString("name");
        this.link= (!jsonPost.has("link"))? null: jsonPost.getString("link");
        // Only the author's id is kept from the from object.
        this.fromId = (!jsonPost.has("from"))? "" : jsonPost.getJSONObject("from").getString("id");

        this.reactions = new ArrayList<FeedReaction>();
        this.comments = new ArrayList<Comment>();
        // No comments object or no data array leaves the list empty; one comment that fails to
        // parse makes the whole post fail.
        if (jsonPost.has("comments")) {
            JSONObject jsonComments = jsonPost.getJSONObject("comments");
            if (jsonComments.has("data")) {
                JSONArray jsonCommentsData = jsonComments.getJSONArray("data");
                for (int i=0; i<jsonCommentsData.length(); i++) {
                    this.comments.add(new Comment((JSONObject) jsonCommentsData.get(i)));
                }
            }
        }

        // Parsed posts start with no known reaction from the friend until a caller sets one.
        this.reactionTypeByFriend = ReactionType.UNKNOW;
        this.commentByFriend = false;
    }

    /**
     * Devuelve las reacciones del post
     */
    public List<FeedReaction> getReactions() {
        return this.reactions;
    }

    /**
     * Compares enum constants by identity and keeps order; with reactions LIKE, LOVE, LIKE, asking
     * for LIKE returns a new list of two.
     */
    public List<FeedReaction> getReactions(ReactionType tipo) {
        List<FeedReaction> output = new ArrayList<FeedReaction>();

        for(FeedReaction reaction :getReactions()) {
            if (reaction.getType()==tipo) {
                output.add(reaction);
            }
        }
        return output;
    }

    /**
     * Duplicates are kept; nothing checks whether an equal reaction is already present.
     */
    public void addReaction(FeedReaction friendWhoLike) {
        this.reactions.add(friendWhoLike);
    }

    /**
     * Devuelve el identificador único de facebook de la post
     */
    public String getId() {
        return this.id;
    }

    /**
     * Devuelve el mensaje seguido de los nombres de las reacciones separados por #
     */
    public String toCsvString() {
        StringBuilder output = new StringBuilder();
        // Reads the field directly rather than through getMessage; a message "Hi" with reactions
        // from A and B gives "Hi#A#B".
        output.append(this.message);

        for(FeedReaction l:getReactions()) {
            output.append("#").append(l.getName());
        }
        return output.toString();
    }

    public String getMessage() {
         return (this.message!=null)? message : "";
    }

    public String getStory() {
        return this.story;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        // Message and story are joined with " - " when both exist; with message "Hi" and no story
        // the result is "Hi - <date> - <id>".
        if (this.message!=null && story !=null) {
            output.append(this.message).append(" - ").append(this.story);
        }
        else if (this.message!=null){
            output.append(this.message);
        }
        else {
            output.append(this.story);
        }

        // Both constructors set createdTime, so this check passes for every object they build.
        if (this.createdTime != null) {
            output.append(" - ").append(getCreationDateFormatted());
        }

        output.append(" - ").append(this.id);
        return output.toString();
    }

    /**
     * Implementación de objeto nulo siguiendo el patron objetos null
     */
    public static FeedPost nullPattern() {
        return new FeedPost();
    }

    /**
     * Devuelve una soting con la fecha formateada correctamente
     */
    public String getCreationDateFormatted() {

        if (createdTime!=null) {
            // Uses the device's short date pattern from the app context, so only the date is
            // shown, without the time.
            DateFormat format = android.text.format.DateFormat.getDateFormat(App.getContext());
            return format.format(createdTime);
        }
        else {
            return "";
        }


    }

    public String getDescription() {
        return (this.description!=null)? this.description:"";
    }

    public String getName() {
        return (this.name!=null)? this.name:"";
    }

    public String getLink() {
        return (this.link!=null)? this.link:"";
    }

    public String getImageUrl(boolean high) {
        // high selects full_picture, otherwise the smaller picture; either is null when the JSON
        // lacked it.
        return (high)? this.fullPicture:this.picture;
    }

    public boolean hasImageUrl(boolean high) {
        String imageUrl = getImageUrl(high);

        // Both null and empty URLs count as no image.
        return (imageUrl!=null && !imageUrl.isEmpty());
    }

    public Date getCreatedTime(){
        return this.createdTime;
    }

    public ReactionType getReactionTypeByFriend() {
        return this.reactionTypeByFriend;
    }
    public void setReactionTypeByFriend(ReactionType reactionTypeByFriend) {
        this.reactionTypeByFriend = reactionTypeByFriend;
    }

    public FeedReaction getReactionByFriend(Friend friendSelected) {
        for(FeedReaction reaction : getReactions()) {
            // Friend.equals compares ids without regard to case; when nothing matches, a
            // null-pattern reaction of type LIKE is returned instead of null.
            if (reaction.getFriend().equals(friendSelected)) {
                return reaction;
            }
        }

        return FeedReaction.nullPatter();
    }

    public List<Comment> getComments() {
        // Returns the list held by this post, as getReactions does.
        return this.comments;
    }

    public void setCommentByFriend(boolean commentByFriend) {
        this.commentByFriend = commentByFriend;
    }

    public boolean getCommentByFriend() {
        return this.commentByFriend;
    }
}
