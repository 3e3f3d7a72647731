/*
 * Wraps a Facebook Graph API access token and sends requests with it asynchronously, keeping a
 * list of feed posts that callers add. Each public request method builds a relative path and a
 * Bundle of query parameters, then hands them to async or asyncBatch, which build GraphRequest
 * objects with the stored token and execute them; results reach the caller only through the
 * callbacks it passes. Single requests go out only while isLoggedIn holds; otherwise nothing is
 * sent and the callback is never invoked. The constructor immediately requests "me" and fills meId
 * and meName when that response arrives, so getMeId returns null until then.
 */
package com.briravik.alberto.knowyourfriends.facebookApi;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.briravik.alberto.knowyourfriends.model.FeedPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mantiene la sesion con facebook
 *
 */
public class FacebookApi {

    private final Logger logger = LoggerFactory.getLogger(FacebookApi.class);
    /**
     * May be null, as with nullPattern; isLoggedIn then reports false.
     */
    private AccessToken accessToken;
    /**
     * Filled only through addFeedPost; the feed request methods do not write to it.
     */
    private List<FeedPost> feed;

    /**
     * Set by the constructor's callback once the me request succeeds; null before that or when it
     * fails.
     */
    private String meName;
    private String meId;

    public FacebookApi(AccessToken accessToken){
        this.accessToken = accessToken;
        this.feed = new ArrayList<FeedPost>();
        // Sent during construction; with a null token, or one without permissions, async sends
        // nothing and meId and meName stay null.
        getMeAsync(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject me = null;
                // Missing responses, errors and empty bodies are ignored silently, leaving both
                // fields null.
                if(response!=null && (response.getError()==null) && (response.getJSONObject()!=null)) {
                    try {

                        me = response.getJSONObject();
                        meId = me.getString("id");
                        meName = me.getString("name");
                    } catch (JSONException ex) {
                        // If id parsed but name is missing, meId keeps its value while meName
                        // stays null.
                        logger.error("Error parsing jsonobject "+me, ex);
                    }
                }
            }
        });


    }

    public void getMeAsync(GraphRequest.Callback callback) {
        async("me", null, HttpMethod.GET, callback);
    }


    /**
     * pictureLink is sent as the post's link parameter.
     */
    public void postMeFeedAsync(GraphRequest.Callback callback, String message,
                                String pictureLink) {
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        parameters.putString("link", pictureLink);
        async("me/feed", parameters, HttpMethod.POST, callback);
    }

    /**
     * limit caps how many posts the response carries, and comments.limit(500) asks for up to 500
     * comments nested in each post, the shape FeedPost reads from comments.data.
     */
    public void getMeFeedAsync(GraphRequest.Callback callback, int limit) {
        Bundle parameters = new Bundle();
        parameters.putString("limit", Integer.toString(limit));
        parameters.putString("fields", "id,picture,full_picture,description,link,message,name,created_time,story,from,comments.limit(500)");
        async("me/feed", parameters, HttpMethod.GET, callback);
    }

    /**
     * Same fields as the limited overload but with no limit, so the page size is left to the
     * server.
     */
    public void getMeFeedAsync(GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,picture,full_picture,description,link,message,name,created_time,story,from,comments.limit(500)");
        async("me/feed", parameters, HttpMethod.GET, callback);
    }

    public void getReactionsAsync(String postId, GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        // These fields match what FeedReaction reads from each entry: id, name, picture.data.url
        // and type.
        parameters.putString("fields", "id,name,picture,type");
        // El número de reacciones está limitado a 500
        parameters.putString("limit", "500");
        async(postId + "/reactions", parameters, HttpMethod.GET, callback);
    }

    /**
     * callbacks[i] receives the response for postIds[i], and endCallback runs for the batch as a
     * whole; arrays of different lengths only log a warning and send nothing.
     */
    public void getReactionsAsyncBatch(String[] postIds, GraphRequest.Callback[] callbacks, GraphRequestBatch.Callback endCallback) {
        if (postIds.length != callbacks.length) {
            logger.warn("Invalid number of length");
        }
        else {
            // Three parallel arrays, one slot per post, each filled with the same query
            // getReactionsAsync uses.
            String[] relativeUrl = new String[postIds.length];
            Bundle[] parameters = new Bundle[postIds.length];
            HttpMethod[] httpMethods = new HttpMethod[postIds.length];

            for(int i=0; i<postIds.length; i++) {

                relativeUrl[i] = postIds[i] + "/reactions";

                parameters[i] = new Bundle();
                parameters[i].putString("fields", "id,name,picture,type");
                parameters[i].putString("limit", "500");

                httpMethods[i] =HttpMethod.GET;
            }
            asyncBatch(relativeUrl, parameters, httpMethods, callbacks, endCallback);
        }
    }

    public boolean isLoggedIn() {
        // Logged in means a token is present and grants at least one permission, so a token with
        // an empty permission set counts as logged out.
        return accessToken != null && !accessToken.getPermissions().isEmpty();
    }

    /**
     * Shared by every single-request method: when not logged in, the request is dropped without
     * any callback.
     */
    private void async(String urlPart, Bundle parameters, HttpMethod method, GraphRequest.Callback callback) {
        if (isLoggedIn()) {
            GraphRequest request =
                    new GraphRequest(
                            accessToken,
                            urlPart,
                            parameters,
                            method,
                            callback
                    );
            request.executeAsync();
        }
    }

    private void asyncBatch(String[] relativeUrls, Bundle[] parameters, HttpMethod[] httpMethods, GraphRequest.Callback[] callback, GraphRequestBatch.Callback endCallback) {
        // All four arrays must be the same length, since index i in each describes one request.
        if (relativeUrls.length != parameters.length || relativeUrls.length != httpMethods.length || relativeUrls.length!=callback.length) {
            logger.warn("Invalid number of length");
        }
        else {
            GraphRequestBatch requestBatch= new GraphRequestBatch();
            for(int i=0; i < relativeUrls.length; i++) {
                // Requests are added at index i, so the batch keeps the order of the input arrays.
                requestBatch.add(i, new GraphRequest(accessToken, relativeUrls[i], parameters[i], httpMethods[i], callback[i]));
            }
            requestBatch.addCallback(endCallback);
            requestBatch.executeAsync();
        }
    }

    public List<FeedPost> getFeed() {
        // Returns the list held by this object, so callers see and affect the same posts.
        return feed;
    }

    public FeedPost getFeed(int position) {
        // Positions at or past the size give null instead of throwing; with three posts stored,
        // position 3 returns null.
        return (position < feed.size())? feed.get(position):null;

    }

    public void addFeedPost(FeedPost feedPost) {
        feed.add(feedPost);
    }

    public String getMeId() {
        return meId;
    }


    /**
     * Método que devuelve un objeto null siguiendo el patron objeto null
     * @return FacebookApi nullpatter
     * */
    public static FacebookApi nullPattern() {
        // With a null token isLoggedIn is false, so the constructor's me request is never sent and
        // every single-request method does nothing.
        return new FacebookApi(null);
    }
}
