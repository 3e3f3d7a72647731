/*
 * Builds a comment from one Graph API comment JSON object, keeping its message, creation time, id
 * and author.
 */
package com.briravik.alberto.knowyourfriends.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {

    private final String message;
    private final Date createdTime;
    private final String id;
    private final Friend from;

    public Comment(JSONObject json) throws JSONException, ParseException {
        // The time is read in the UTC offset that follows the seconds, such as +0000.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // A comment without a message keeps null rather than throwing.
        message = (!json.has("message"))? null: json.getString("message");
        // A missing or malformed created_time makes the constructor throw JSONException or
        // ParseException.
        createdTime = formater.parse(json.getString("created_time"));
        this.id = json.getString("id");
        JSONObject from = json.getJSONObject("from");
        // The author gets no picture URL, so hasImageUrl on it returns false.
        this.from = new Friend(from.getString("id"), from.getString("name"));

    }

    public Friend getFrom() {
        return this.from;
    }
}
