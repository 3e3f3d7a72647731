/*
 * Stand-in for the Facebook Graph: a small local replacement that answers GraphRequests from one
 * account, read from the JSON file named by the system property graph.account (default: the
 * sample account in stubs/graph). See README.md.
 */
package com.facebook;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalGraph {

    private static final int DEFAULT_LIMIT = 25;
    // A field such as comments.limit(500)
    private static final Pattern EDGE_LIMIT = Pattern.compile("(\\w+)\\.limit\\((\\d+)\\)");

    private static JSONObject me;
    private static JSONArray feed;
    private static int postsAdded;

    /**
     * Reads the account afresh; called at each sign-in.
     */
    public static void load() {
        String path = System.getProperty("graph.account", "stubs/graph/account.json");
        try {
            JSONObject account = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            me = account.getJSONObject("me");
            feed = account.getJSONArray("feed");
            postsAdded = 0;
        } catch (IOException | JSONException e) {
            me = null;
            feed = null;
            throw new FacebookException("Unable to read the account " + path + ": " + e.getMessage());
        }
    }

    static GraphResponse answer(GraphRequest request) {
        // Only the presence of a token is checked, never its permissions. The Graph, by contrast,
        // refuses the me/feed read without the user_posts permission.
        if (request.accessToken == null || me == null) {
            return error(2500, "An active access token must be used to query information about the current user.");
        }
        String fields = request.parameters.getString("fields");
        int limit = Integer.parseInt(request.parameters.getString("limit", Integer.toString(DEFAULT_LIMIT)));
        String[] path = request.graphPath.split("/");
        try {
            if (request.graphPath.equals("me") && request.httpMethod == HttpMethod.GET) {
                return new GraphResponse(select(me, (fields != null) ? fields : "id,name"), null);
            }
            if (request.graphPath.equals("me/feed") && request.httpMethod == HttpMethod.GET) {
                return page(feed, limit, fields);
            }
            if (request.graphPath.equals("me/feed") && request.httpMethod == HttpMethod.POST) {
                return new GraphResponse(new JSONObject().put("id", addPost(request)), null);
            }
            if (path.length == 2 && path[1].equals("reactions") && request.httpMethod == HttpMethod.GET) {
                JSONObject post = findPost(path[0]);
                if (post == null) {
                    return error(100, "Unsupported get request. Object with ID '" + path[0] + "' does not exist.");
                }
                JSONArray reactions = post.has("reactions") ? post.getJSONObject("reactions").getJSONArray("data") : new JSONArray();
                return page(reactions, limit, fields);
            }
        } catch (JSONException e) {
            return error(1, e.getMessage());
        }
        return error(2500, "Unknown path components: /" + request.graphPath);
    }

    /**
     * The first limit items, each with the requested fields.
     */
    private static GraphResponse page(JSONArray items, int limit, String fields) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < items.length() && i < limit; i++) {
            data.put(select(items.getJSONObject(i), fields));
        }
        // Only data is returned. The Graph also adds a paging object with cursors, so here items
        // beyond the limit can never be fetched.
        return new GraphResponse(new JSONObject().put("data", data), null);
    }

    private static String addPost(GraphRequest request) throws JSONException {
        postsAdded++;
        String id = me.getString("id") + "_local" + postsAdded;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject post = new JSONObject()
                .put("id", id)
                .put("created_time", format.format(new Date()))
                .put("from", new JSONObject().put("id", me.getString("id")).put("name", me.getString("name")));
        for (String key : new String[]{"message", "link"}) {
            if (request.parameters.getString(key) != null) {
                post.put(key, request.parameters.getString(key));
            }
        }
        // The feed is newest first
        JSONArray newFeed = new JSONArray().put(post);
        for (int i = 0; i < feed.length(); i++) {
            newFeed.put(feed.get(i));
        }
        feed = newFeed;
        return id;
    }

    private static JSONObject findPost(String id) throws JSONException {
        for (int i = 0; i < feed.length(); i++) {
            if (feed.getJSONObject(i).getString("id").equals(id)) {
                return feed.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The requested fields the object has; an edge with .limit(N) keeps its first N items.
     * Without fields, every field but the comments and reactions edges.
     */
    private static JSONObject select(JSONObject object, String fields) throws JSONException {
        JSONObject output = new JSONObject();
        if (fields == null) {
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("comments") && !key.equals("reactions")) {
                    output.put(key, object.get(key));
                }
            }
            return output;
        }
        for (String field : fields.split(",")) {
            String name = field.trim();
            Matcher edge = EDGE_LIMIT.matcher(name);
            if (edge.matches()) {
                name = edge.group(1);
            }
            if (!object.has(name)) {
                continue;
            }
            Object value = object.get(name);
            if (edge.matches()) {
                JSONArray all = ((JSONObject) value).getJSONArray("data");
                JSONArray first = new JSONArray();
                // The .limit(N) on an edge trims the copy to N items but, unlike the Graph, adds
                // no paging or summary to it.
                for (int i = 0; i < all.length() && i < Integer.parseInt(edge.group(2)); i++) {
                    first.put(all.get(i));
                }
                value = new JSONObject().put("data", first);
            }
            output.put(name, value);
        }
        return output;
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }
}
