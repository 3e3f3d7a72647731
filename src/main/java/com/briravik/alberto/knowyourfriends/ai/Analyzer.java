/*
 * Derives social statistics from one Facebook feed: reaction counts and rankings per friend, post
 * clusters, friend groups, top posts, per-friend histories, and popularity, activity and pairing
 * scores. The feed is read from FacebookApi once in the constructor, and several results are
 * computed on first request and cached in fields, so later calls reuse them. Clustering turns
 * posts that drew reactions or comments into an audience-overlap distance matrix, projects it to
 * 2-D points with MDSJ classical scaling and groups those points with KMeans. Callers can then tag
 * clusters, mark them invalid and call classifyFriends to drop invalid clusters and merge
 * same-tagged ones, before getFriendsGroups turns each valid cluster into a group of its most
 * active reactors; resetClassify clears the clustering and group caches so the next call starts
 * over.
 */
package com.briravik.alberto.knowyourfriends.ai;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.facebookApi.FacebookApi;
import com.briravik.alberto.knowyourfriends.model.Comment;
import com.briravik.alberto.knowyourfriends.model.FeedPost;
import com.briravik.alberto.knowyourfriends.model.FeedReaction;
import com.briravik.alberto.knowyourfriends.model.Friend;
import com.briravik.alberto.knowyourfriends.model.FriendsGroup;
import com.briravik.alberto.knowyourfriends.model.ReactionType;
import com.briravik.alberto.knowyourfriends.utils.App;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mdsj.MDSJ;

public class Analyzer {

    /**
     * A friend counts as valid when their reaction count divided by the number of posts in the
     * feed exceeds this share; with 200 posts that means more than 2 reactions, so 3 or more.
     */
    private static final float PERCENTAGE_OF_REPETITIONS_VALID_USER = 0.01f;

    private final FacebookApi facebookApi;
    /**
     * Earliest post time, computed once by getFirstPostLoadedDate and reused afterwards.
     */
    private Date firstPostLoadedDate;
    /**
     * Cache of reaction totals per friend, built by getNumOfReactionsByFriend and read by the
     * sorting, ranking and ratio code.
     */
    private HashMap<Friend, Integer> numOfReactionsByFriend;
    /**
     * Entries of numOfReactionsByFriend sorted by descending count, built once.
     */
    private List<Map.Entry<Friend, Integer>> friendsOrderByReactions;
    private List<FriendsGroup> friendsGroups;
    /**
     * Cached clustering result; null means not yet computed. classifyFriends and reClustering
     * replace it and resetClassify clears it.
     */
    private List<Cluster> bestClusters;
    /**
     * Checked by calculateInteractionRankingPos; the constructor sets it to false.
     */
    private boolean interactionRankingPosCalculated;
    /**
     * Feed fetched in the constructor; every method except getNumOfReactionsByFriend iterates this
     * list.
     */
    private List<FeedPost> feed;
    private List<Friend> validFriends;
    private List<Friend> friends;


    /**
     * The feed is fetched once here and held for the analyzer's lifetime; all caches start empty
     * and fill on first use.
     */
    public Analyzer(FacebookApi facebook){
        this.facebookApi = facebook;
        this.feed = facebookApi.getFeed();
        interactionRankingPosCalculated = false;
    }

    /**
     * Scans for the earliest non-null creation time starting from the current time, so an empty
     * feed or one without times yields now. The result is cached, and the copies through new Date
     * keep later changes to a post's Date from altering it; it is formatted with the device's
     * locale date format from the app context.
     */
    public String getFirstPostLoadedDate(){
        if(this.firstPostLoadedDate == null) {
            Date min = new Date();
            for (FeedPost post : this.feed) {
                if (post.getCreatedTime()!= null && post.getCreatedTime().before(min)) {
                    min = new Date(post.getCreatedTime().getTime());
                }
            }
            this.firstPostLoadedDate = new Date(min.getTime());
        }
        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(App.getContext());
        return dateFormat.format(this.firstPostLoadedDate);
    }

    /**
     * Keeps posts with at least one reaction or comment, in feed order, so every post later passed
     * to calculateDistance has a non-zero user count.
     */
    private List<FeedPost> filterPostByReactionsAndComments(int threshold){
        List<FeedPost> filtered = new ArrayList<>();
        for (FeedPost feedPost : feed) {
            if(!feedPost.getReactions().isEmpty() || !feedPost.getComments().isEmpty()){
                filtered.add(feedPost);
            }
        }
        return filtered;
    }

    /**
     * Returns the first numOfFriends entries of the cached sorted list, or all of them when there
     * are fewer; as a subList it is backed by the cache, so structural changes to it change the
     * cache too.
     */
    public List<Map.Entry<Friend, Integer>> getFriendsOrderByReactions(int numOfFriends){
        List<Map.Entry<Friend, Integer>> output = getFriendsOrderByReactions();
        return output.subList(0, Math.min(numOfFriends, output.size()));
    }

    /**
     * Top friends by reaction count, each stamped with a 0-based interaction rank, so the most
     * active friend gets 0.
     */
    public Friend[] getBestFriends(int numOfFrieds){
        List<Map.Entry<Friend, Integer>> likesByUserSorted = getFriendsOrderByReactions(numOfFrieds);
        int size = Math.min(numOfFrieds, likesByUserSorted.size());

        Friend[] output = new Friend[size];
        for(int i=0; i<size; i++){
            output[i] = likesByUserSorted.get(i).getKey();
            output[i].setInteractionRankingPos(i);
        }
        return output;
    }

    /**
     * Counts every reaction per friend across the posts returned by facebookApi.getFeed() rather
     * than the feed field; a friend who only comments never appears. Built once and returned by
     * reference.
     */
    public HashMap<Friend, Integer> getNumOfReactionsByFriend(){
        if(numOfReactionsByFriend == null) {
            numOfReactionsByFriend = new HashMap<>();
            for (FeedPost post : facebookApi.getFeed()) {
                for (FeedReaction recation : post.getReactions()) {
                    if (!numOfReactionsByFriend.containsKey(recation.getFriend())) {
                        numOfReactionsByFriend.put(recation.getFriend(), 1);
                    } else {
                        numOfReactionsByFriend.put(recation.getFriend(), (numOfReactionsByFriend.get(recation.getFriend()) + 1));
                    }

                }
            }
        }
        return numOfReactionsByFriend;
    }

    /**
     * Copies the cached count entries into a list and sorts them largest first, so counts 5, 9, 5
     * become 9, 5, 5. Equal counts compare as 0, and because Collections.sort is stable they keep
     * the HashMap's iteration order.
     */
    public List<Map.Entry<Friend, Integer>> getFriendsOrderByReactions(){
        if(friendsOrderByReactions == null) {
            friendsOrderByReactions = new ArrayList<>();
            for ( Map.Entry<Friend, Integer> entry : getNumOfReactionsByFriend().entrySet()) {
                friendsOrderByReactions.add(entry);
            }
            Collections.sort(friendsOrderByReactions, new Comparator<Map.Entry<Friend, Integer>>() {
                @Override
                public int compare(Map.Entry<Friend, Integer> o1, Map.Entry<Friend, Integer> o2) {
                    return (o1.getValue().intValue() == o2.getValue().intValue())? 0:(o1.getValue() < o2.getValue()? 1:-1);
                }
            });
        }
        return friendsOrderByReactions;
    }

    /**
     * Builds the symmetric n×n distance matrix for the given posts: only the upper triangle is
     * computed and each value is mirrored, with zeros on the diagonal. Row and column i belong to
     * post i of the list.
     */
    private double[][] postsDistancesMatrix(List<FeedPost> feed){
        double[][] m = new double[feed.size()][feed.size()];
        for(int i=0; i<feed.size(); i++){
            m[i][i] = 0;
            for(int j=i+1; j<feed.size(); j++){
                double distance = calculateDistance(feed.get(i), feed.get(j));
                m[i][j] = distance;
                m[j][i] = distance;
            }
        }
        return m;
    }

    /**
     * Audience-overlap distance: the distinct user counts of both posts are summed, the shared
     * users subtracted, and the result divided by the sum. Users {a,b} and {b,c} give (4−1)/4 =
     * 0.75; identical sets give 0.5 and disjoint sets give 1, so two non-empty posts land between
     * 0.5 and 1. Both lists being empty would make usersSum 0, which the filtering before
     * clustering prevents.
     */
    private double calculateDistance(FeedPost feedPost1, FeedPost feedPost2) {
        double commonUser = 0;
        List<Friend> friends1 = getUserFromFeedPost(feedPost1);
        List<Friend> friends2 = getUserFromFeedPost(feedPost2);
        double usersSum = friends1.size() + friends2.size();
        for (Friend friend: friends1) {
            if(friends2.contains(friend)){
                commonUser += 1;
            }
        }
        return (usersSum - commonUser)/usersSum;
    }

    /**
     * Distinct reactors and commenters of a post; the HashSet collapses a friend who both reacted
     * and commented, so calculateDistance never counts one person twice. The order of the returned
     * list is unspecified.
     */
    private List<Friend> getUserFromFeedPost(FeedPost post){
        Set<Friend> friendsSet = new HashSet<>();
        for (FeedReaction reaction: post.getReactions()) {
            friendsSet.add(reaction.getFriend());
        }
        for (Comment comment: post.getComments()) {
            friendsSet.add(comment.getFrom());
        }
        return new ArrayList<>(friendsSet);
    }

    /**
     * Keeps only reactions whose friend is in getValidFriends; the first call builds that cache so
     * the lookups inside the loop reuse it.
     */
    private List<FeedReaction> filterReactionsByUsersRepetead(List<FeedReaction> reactions){
        getValidFriends();
        List<FeedReaction> outputList = new ArrayList<>();
        for (FeedReaction reaction: reactions) {
            if(getValidFriends().contains(reaction.getFriend())){
                outputList.add(reaction);
            }
        }

        return outputList;
    }

    /**
     * Delegates to MDSJ classical scaling; coordinateMatrixToPoints reads the result as one row
     * per dimension and one column per post.
     */
    private double[][] postsCoordinateMatrix(double[][] distanceMatrix){
        return MDSJ.classicalScaling(distanceMatrix);
    }

    /**
     * Clusters are computed once and cached. When no post has a reaction or comment, a fresh empty
     * list is returned without caching, so later calls try again.
     */
    private List<Cluster> getBestClusters(){
        if(bestClusters == null) {
            final List<FeedPost> filteredList = filterPostByReactionsAndComments(5);
            // With no post that has a reaction or comment there is nothing to place, and no cluster
            if (filteredList.isEmpty()) {
                return new ArrayList<>();
            }
           // The matrices are built only over filteredList, so coordinate column i lines up with
           // filteredList index i.
           final double [][] coordinateMatrix =  postsCoordinateMatrix(postsDistancesMatrix(filteredList));
            List<Point> points = coordinateMatrixToPoints(filteredList, coordinateMatrix);
            KMeans kMeans = new KMeans(points, 2, 6, 100);
            List<Cluster> bestClusters = kMeans.calculate();
            List<List<Point>> mostRepresentatives = new ArrayList<>();
            for(Cluster cluster: bestClusters){
                mostRepresentatives.add(cluster.mostRepresentativePoints(3));
            }

            for(List<Point> mostR: mostRepresentatives){
                for(Point point: mostR){
                    findPostById(point.getId());
                }
            }

            // Stores the local result, which shares its name with this field, into the cache.
            this.bestClusters = bestClusters;
        }
        return this.bestClusters;
    }

    /**
     * Case-insensitive id match over the whole feed; an unmatched id yields FeedPost.nullPattern()
     * instead of null, so callers can use the result without a null check.
     */
    private FeedPost findPostById(String id){
        for(FeedPost post: feed){
            if(post.getId().equalsIgnoreCase(id)){
                return post;
            }
        }
        return FeedPost.nullPattern();
    }

    /**
     * Column i of the coordinate matrix becomes a Point for post i of the list, with row 0 as x,
     * row 1 as y, the post id as point id and the post's toString as label. The column count must
     * not exceed the list size.
     */
    private List<Point> coordinateMatrixToPoints(List<FeedPost> feed, double[][] coordinateMatrix) {
        List<Point> points = new ArrayList<>();
        for (int i=0; i<coordinateMatrix[0].length; i++) {
            points.add(new Point(feed.get(i).getId(), coordinateMatrix[0][i], coordinateMatrix[1][i], feed.get(i).toString()));
        }
        return points;
    }

    /**
     * Prints the matrix transposed: each output line is one column of m with values separated by
     * '#', so a 2×n coordinate matrix prints one "x#y" line per post.
     */
    private void printMatrix(double[][] m){
        System.out.println("Printing matrix...");
        for(int j=0; j<m[0].length; j++){
            for(int i=0; i<m.length; i++) {
                System.out.print(m[i][j] + "#");
            }
            System.out.println();
        }
    }

    /**
     * One "x#y" line per cluster centroid.
     */
    private void printCentroids(List<Cluster> clusters){
        System.out.println("Printing centroids...");
        for(Cluster cluster: clusters){
            System.out.println(cluster.getCentroid().getX() + "#" + cluster.getCentroid().getY());
        }
    }

    /**
     * Looks up the posts behind the points Cluster.mostRepresentativePoints picks for the cluster
     * at that index. An index at or beyond the cluster count yields an empty array, and ids
     * missing from the feed come back as the null-pattern post.
     */
    public FeedPost[] getMostRepresentativePosts(int cluster, int numberOfPosts) {
        List<FeedPost> postsList = new ArrayList<>();
        if(getBestClusters()!=null && getBestClusters().size()>cluster) {
            Cluster clusterSelected = getBestClusters().get(cluster);
            for (Point point : clusterSelected.mostRepresentativePoints(numberOfPosts)) {
                postsList.add(findPostById(point.getId()));
            }
        }
        FeedPost[] postsArray = new FeedPost[postsList.size()];
        return postsList.toArray(postsArray);
    }

    /**
     * Triggers clustering on the first call; returns 0 when no post has reactions or comments.
     */
    public int getNumberOfClusters() {
        return getBestClusters().size();
    }

    /**
     * This function allows us to change the cluster's tag
     * @param postion The index of the cluster
     * @param newTag The new tag
     */
    public void setTag(int postion, String newTag) {
        // Tags set here are what reClustering later compares, ignoring case.
        Cluster cluster = getBestClusters().get(postion);
        cluster.setTags(newTag);
    }

    /**
     * Merges clusters with equal tags and replaces the cache, so the indices used by setTag,
     * setInvalidGroup and getMostRepresentativePosts shift afterwards.
     */
    public void reClustering() {
        List<Cluster> clusters = getBestClusters();
        bestClusters = mergeSameTagsClusters(clusters);
    }

    /**
     * For each cluster not yet absorbed, every later cluster with the same tag is folded into one
     * merged cluster, and output keeps the order of first occurrence. Tags a, b, A, b give two
     * clusters: index 0 absorbs 2 and index 1 absorbs 3, while indices 2 and 3 are then skipped.
     */
    private List<Cluster> mergeSameTagsClusters(List<Cluster> clusters){
        List<Cluster> mergedList = new ArrayList<>();
        List<Integer> mergeJIndex = new ArrayList<>();
        for(int i=0; i<clusters.size(); i++){
            Cluster newCluster = null;
            // Absorbed indices are skipped so that each input cluster ends up in exactly one
            // output entry.
            if(!mergeJIndex.contains(i)) {
                for (int j = i + 1; j < clusters.size(); j++){
                    if(!mergeJIndex.contains(j) && sameTags(clusters.get(i), clusters.get(j))){
                        mergeJIndex.add(j);
                        if(newCluster == null){
                            newCluster = mergeClusters(clusters.get(i), clusters.get(j));
                        }
                        else{
                            newCluster = mergeClusters(newCluster, clusters.get(j));
                        }
                    }

                }

                if(newCluster == null) {
                    mergedList.add(clusters.get(i));
                }
                else{
                    mergedList.add(newCluster);
                }
            }

        }
        return mergedList;
    }

    /**
     * The merged id and centroid id are the two ids concatenated, and the tag comes from cluster1.
     * The centroid is the unweighted midpoint of both centroids, so (0,0) and (2,4) give (1,2).
     * Folding a third cluster into an earlier merge weights the first two centroids 1/4 each and
     * the third 1/2, whatever the point counts.
     */
    private Cluster mergeClusters(Cluster cluster1, Cluster cluster2) {
        Cluster merged = new Cluster(cluster1.getId() + cluster2.getId());
        List<Point> points = cluster1.getPoints();
        points.addAll(cluster2.getPoints());
        merged.setPoints(points);

        double x = (cluster1.getCentroid().getX() + cluster2.getCentroid().getX()) / 2;
        double y = (cluster1.getCentroid().getY() + cluster2.getCentroid().getY()) / 2;
        String pointId = cluster1.getCentroid().getId() + cluster2.getCentroid().getId();
        Point centroid = new Point(pointId, x, y, findPostById(pointId).toString());
        merged.setCentroid(centroid);
        merged.setTags(cluster1.getTag());
        return merged;
    }

    /**
     * Tags match ignoring case, so "Work" and "work" merge.
     */
    private boolean sameTags(Cluster clusters1, Cluster clusters2){
        return clusters1.getTag().equalsIgnoreCase(clusters2.getTag());
    }

    /**
     * Groups are built once and rebuilt whenever the cache is null or empty, so a run that found
     * no groups is repeated on every call.
     */
    public List<FriendsGroup> getFriendsGroups(){
        if(this.friendsGroups == null || this.friendsGroups.isEmpty()) {
            this.friendsGroups = new ArrayList<>();
            for (Cluster cluster : getBestClusters()) {
                if(cluster.isValid()) {
                    List<Friend> friends = new ArrayList<>();
                    // Counted per cluster, so each group holds only the friends of its own posts.
                    HashMap<Friend, Integer> friendsByAmmount = new HashMap<>();
                    // Adds up reactions per friend over all posts of this cluster.
                    for (Point point : cluster.getPointsSorted()) {
                        int i;
                        FeedPost post = findPostById(point.getId());
                        for (FeedReaction reaction : post.getReactions()) {
                            i = (friendsByAmmount.containsKey(reaction.getFriend()) ? friendsByAmmount.get(reaction.getFriend()) : 0);
                            friendsByAmmount.put(reaction.getFriend(), i + 1);
                        }
                    }

                    // Sorts ascending by the share of each friend's total reactions that fall in
                    // this cluster, so 4 of 20 (0.2) comes before 3 of 5 (0.6). This sets only the
                    // order of friends inside the group; who is chosen depends on the mean
                    // threshold below.
                    List<Map.Entry<Friend, Integer>> list = new LinkedList<>(friendsByAmmount.entrySet());
                    Collections.sort(list, new Comparator<Map.Entry<Friend, Integer>>() {
                        @Override
                        public int compare(Map.Entry<Friend, Integer> o1, Map.Entry<Friend, Integer> o2) {
                            Double o1Percentage = new Double (o1.getValue() / (double) getNumOfReactionsByFriend().get(o1.getKey()));
                            Double o2Percentage = new Double (o2.getValue() / (double) getNumOfReactionsByFriend().get(o2.getKey()));
                            return o1Percentage.compareTo(o2Percentage);
                        }
                    });

                    float sum = 0;
                    float count = 0;
                    for (Map.Entry<Friend, Integer> sortedEntries : list) {
                        count++;
                        sum += sortedEntries.getValue();
                    }

                    final float AVEARGE_ASSESSING_PERCENTAGE = 1.0f;
                    // The threshold is the mean count per friend in this cluster, and only friends
                    // strictly above it are kept: counts 6, 3, 2 and 1 give a mean of 3, so only
                    // the friend with 6 qualifies. A cluster without reactions has an empty list
                    // and keeps no one.
                    float threshold = (sum / count) * AVEARGE_ASSESSING_PERCENTAGE;
                    for (Map.Entry<Friend, Integer> sortedEntries : list) {
                        if (sortedEntries.getValue() > threshold) {
                            friends.add(sortedEntries.getKey());
                        }
                    }

                    final int MIN_NUM_OF_FRIENDS_TO_GROUP = 2;
                    // A group needs more than two friends, so at least three; it carries the
                    // cluster's tag.
                    if (friends.size() > MIN_NUM_OF_FRIENDS_TO_GROUP) {
                        friendsGroups.add(new FriendsGroup(friends, cluster.getTag()));
                    }
                }
            }
        }
        return this.friendsGroups;
    }

    /**
     * Ranks posts by reactions plus comments, highest first, so 3 reactions and 2 comments (5)
     * rank above 4. With byDays > 0 only posts newer than that many days are ranked. With byDays ≤
     * 0 the sort runs on the feed field itself, which reorders the feed seen by every later
     * method.
     */
    public FeedPost[] getBestPosts(int numOfPosts, int byDays){

        List<FeedPost> filteredFeed;
        if(byDays > 0){
            filteredFeed = filterPostByDays(feed, byDays);
        }
        else{
            filteredFeed = feed;
        }

        Collections.sort(filteredFeed, new Comparator<FeedPost>() {
            @Override
            public int compare(FeedPost p1, FeedPost p2) {
                Integer r1 = new Integer(p1.getReactions().size() + p1.getComments().size());
                Integer r2 = new Integer(p2.getReactions().size() + p2.getComments().size());
                return (r2.compareTo(r1));
            }
        });
        int size = Math.min(numOfPosts, filteredFeed.size());
        FeedPost[] output = new FeedPost[size];
        return filteredFeed.subList(0, size).toArray(output);
    }

    /**
     * The cutoff is the current time minus byDays days through Calendar; only posts created
     * strictly after it are kept, in input order.
     */
    private List<FeedPost> filterPostByDays(List<FeedPost> feedToFilter, int byDays){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, byDays*-1);

        List<FeedPost> filterPostByDays = new ArrayList<>();
        for(FeedPost feedPost: feedToFilter){
            if(feedPost.getCreatedTime().after(calendar.getTime())){
                filterPostByDays.add(feedPost);
            }
        }
        return filterPostByDays;
    }

    /**
     * A null filter accepts every reaction type.
     */
    public List<FeedReaction> getReactionsByUser(Friend friend){
            return getReactionsByUser(friend, null);
    }

    /**
     * Scans every reaction in the feed, matching the friend with equals and, unless filter is
     * null, the type as well.
     */
    public List<FeedReaction> getReactionsByUser(Friend friend, ReactionType filter){
        List<FeedReaction> outputList = new ArrayList<>();
        for (FeedPost post: feed) {
            for(FeedReaction reaction : post.getReactions()){
                if(reaction.getFriend().equals(friend) && (filter==null || filter.equals(reaction.getType()))){
                    outputList.add(reaction);
                }
            }
        }
        return outputList;
    }

    /**
     * Marks the cluster at that index invalid; classifyFriends and getFriendsGroups skip invalid
     * clusters.
     */
    public void setInvalidGroup(int position) {
        this.getBestClusters().get(position).isValid(false);
    }

    /**
     * When at least two valid clusters remain, invalid ones are dropped, same-tag ones are merged
     * and true is returned. With zero or one valid cluster it returns false and leaves the
     * clustering unchanged. friendsGroups is not touched here, so a non-empty group list built
     * earlier stays cached until resetClassify.
     */
    public boolean classifyFriends() {
        boolean response = true;
        List<Cluster> validClusters = new ArrayList<>();
        for(Cluster cluster : getBestClusters()){
            if(cluster.isValid())
            {
                validClusters.add(cluster);
            }
        }
        if(validClusters.size()>1){
            bestClusters = validClusters;
            reClustering();
        }
        else{
            response = false;
        }
        return response;
    }

    /**
     * Clearing both caches makes the next access recluster from the feed and rebuild the groups.
     */
    public void resetClassify() {
        friendsGroups = null;
        bestClusters = null;
    }

    /**
     * Never returns null; an empty array stands for no groups.
     */
    public FriendsGroup[] getFriendsGroupsAsArray(){
        List<FriendsGroup> list = getFriendsGroups();
        FriendsGroup[] groups;
        if(list != null && !list.isEmpty()){
            groups = new FriendsGroup[list.size()];
            list.toArray(groups);
        }
        else{
            groups = new FriendsGroup[0];
        }
        return groups;
    }

    /**
     * Counts reactions per friend over the feed and keeps those whose count over the post count
     * exceeds 0.01. With 50 posts a single reaction (0.02) qualifies; with 300 posts, 3 reactions
     * give exactly 0.01 and fail, so 4 are needed. Commenters without reactions are never valid.
     */
    public List<Friend> getValidFriends(){
        if(validFriends == null) {
            validFriends = new ArrayList<>();
            HashMap<Friend, Integer> iterations = new HashMap<>();
            for (FeedPost post : feed) {
                for (FeedReaction reaction: post.getReactions()) {
                    int iteration = (iterations.containsKey(reaction.getFriend()) ? iterations.get(reaction.getFriend()) + 1 : 1);
                    iterations.put(reaction.getFriend(), iteration);
                }
            }
            for (Map.Entry<Friend, Integer> entry : iterations.entrySet()) {
                if((entry.getValue() / (float) feed.size()) > PERCENTAGE_OF_REPETITIONS_VALID_USER )
                {
                    validFriends.add(entry.getKey());
                }
            }
        }
        return validFriends;
    }

    /**
     * Distinct friends who reacted at least once; friends who only comment are left out. The order
     * comes from HashSet iteration and stays fixed once cached.
     */
    public List<Friend> getFriends(){
        if(friends == null){
            friends = new ArrayList<>();
            Set<Friend> friendsSet = new HashSet<>();
            for(FeedPost post: feed){
                for (FeedReaction reaction: post.getReactions()) {
                    friendsSet.add(reaction.getFriend());
                }
            }

            for(Friend friend: friendsSet){
                friends.add(friend);
            }
        }
        return friends;
    }

    /**
     * Keeps friends whose name contains the filter ignoring case, where an empty filter keeps
     * everyone, then sorts by total reactions, highest first, with a missing count taken as 0.
     */
    public Friend[] getFriendsFiltered(String filter) {
        List<Friend> friendsList = new ArrayList<>();
        String lower = filter.toLowerCase();
        for(Friend friend: getFriends()){
            if(lower.isEmpty() || friend.getName().toLowerCase().contains(lower))
            {
                friendsList.add(friend);
            }
        }
        Collections.sort(friendsList, new Comparator<Friend>() {
            @Override
            public int compare(Friend f1, Friend f2) {
                Integer i1 = (getNumOfReactionsByFriend().containsKey(f1)? getNumOfReactionsByFriend().get(f1): 0);
                Integer i2 = (getNumOfReactionsByFriend().containsKey(f2)? getNumOfReactionsByFriend().get(f2): 0);
                return i2.compareTo(i1);
            }
        });
        Friend[] friendsArray = new Friend[friendsList.size()];
        friendsArray = friendsList.toArray(friendsArray);
        return friendsArray;
    }

    /**
     * Every post in the feed has its per-friend markers reset on each call, so the markers reflect
     * only the latest query, and they are stored on the shared post objects. A post is included
     * when the friend reacted with one of the given types, or commented while includeComments is
     * true.
     */
    public FeedPost[] getPostsByFriend(Friend friendSelected, List<ReactionType> types, boolean includeComments) {
        List<FeedPost> postsList = new ArrayList<>();
        for(FeedPost post: feed){
            boolean included =false;
            post.setReactionTypeByFriend(ReactionType.UNKNOW);
            post.setCommentByFriend(false);
            for(FeedReaction reaction: post.getReactions()){
                if(reaction.getFriend().equals(friendSelected)){
                    // The break leaves only the loop over types; later reactions by the same
                    // friend on this post are still checked.
                    for(ReactionType type: types){
                        if(type == reaction.getType()) {
                            // The stored type comes from post.getReactionByFriend rather than from
                            // the matched reaction.
                            post.setReactionTypeByFriend(post.getReactionByFriend(friendSelected).getType());
                            included = true;
                            break;
                        }
                    }

                }
            }

            for(Comment comment: post.getComments()){
                // One matching comment is enough to flag and include the post.
                if(comment.getFrom().equals(friendSelected) && includeComments){
                    post.setCommentByFriend(true);
                    included = true;
                    break;
                }
            }

            if(included)
            {
                postsList.add(post);
            }
        }
        FeedPost[] postsArray = new FeedPost[postsList.size()];

        // Sorts newest first by creation time; an exception while comparing, such as a missing
        // time, makes that pair compare as equal.
        Collections.sort(postsList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int compare = 0;
                try {

                    FeedPost f1 = (FeedPost) o1;
                    FeedPost f2 = (FeedPost) o2;
                    compare = f2.getCreatedTime().compareTo(f1.getCreatedTime());
                }
                catch (Exception e){

                }

                return compare;
            }
        });
        postsList.toArray(postsArray);
        return postsArray;
    }

    /**
     * With allComments false, only the first comment by the friend on each post is kept, so the
     * result can still hold one comment per post rather than one overall.
     */
    public List<Comment> getCommentsByUser(Friend friend, boolean allComments) {
        List<Comment> output = new ArrayList<>();
        for (FeedPost post: feed) {
            for(Comment comment : post.getComments()){
                if(comment.getFrom().equals(friend)){
                    output.add(comment);
                    if(!allComments)
                    {
                        break;
                    }
                }
            }
        }
        return output;
    }

    /**
     * Assigns each friend a 0-based position in the descending reaction order, the same numbering
     * getBestFriends uses.
     */
    public void calculateInteractionRankingPos(){
        if (!interactionRankingPosCalculated){
            for(int i=0; i<getFriendsOrderByReactions().size(); i++){
                getFriendsOrderByReactions().get(i).getKey().setInteractionRankingPos(i);
            }
        }

    }

    /**
     * Matches ids ignoring case, searching only friends who reacted; a null, empty or unmatched id
     * returns Friend.NullPattern() instead of null.
     */
    public Friend selectFriendById(String friendId) {
        Friend output = null;
        if(friendId != null && !friendId.isEmpty())
        {
            for(Friend friend: getFriends()){
                if(friend.getId().equalsIgnoreCase(friendId))
                {
                    output = friend;
                    break;
                }
            }
        }
        return (output!=null? output: Friend.NullPattern());
    }

    /**
     * Returns the rank 0–10, a sentence with reactions per post to one decimal rounded half-down,
     * and the rank divided by 10. With 120 reactions over 40 posts the rate is 3.0, the rank 5 (3
     * is not below 3 but is below 4) and the score 0.5.
     */
    public Object[] getPopularity() {
        Object[] popularity = new Object[3];
        float posts = feed.size();
        float reactions = 0;
        for(FeedPost post: feed)
        {
            reactions += post.getReactions().size();
        }

        float reactionsByPosts = reactions / posts;
        popularity[0] = rankingReactionByPosts(reactionsByPosts);
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        popularity[1] = App.getContext().getString(R.string.youHave)
                + " "
                + decimalFormat.format(reactionsByPosts)
                + " "
                + App.getContext().getString(R.string.reactionsByPost);
        popularity[2] = ((int) popularity[0] ) / (float) 10;
        return popularity;
    }

    /**
     * Maps reactions per post to a rank where each lower bound is inclusive: 0.6 gives 2, 19.9
     * gives 9 and 20 or more gives 10.
     */
    private int rankingReactionByPosts(float round) {
        int rank;
        if(round < 0.2)
        {
            rank = 0;
        }
        else if(round < 0.6)
        {
            rank = 1;
        }
        else if(round < 1)
        {
            rank = 2;
        }
        else if(round < 2)
        {
            rank = 3;
        }
        else if(round < 3)
        {
            rank = 4;
        }
        else if(round < 4)
        {
            rank = 5;
        }
        else if(round < 5)
        {
            rank = 6;
        }
        else if(round < 7)
        {
            rank = 7;
        }
        else if(round < 10)
        {
            rank = 8;
        }
        else if(round < 20)
        {
            rank = 9;
        }
        else
        {
            rank = 10;
        }
        return rank;
    }

    /**
     * Divides the post count by the fractional days since the oldest post and returns the rank
     * 0–10, a phrase for that rate and the rank divided by 10. With 30 posts, the oldest 60 days
     * old, the rate is 0.5, which gives rank 6, the phrase onePerTwoDays and the score 0.6.
     */
    public Object[] getActivity() {
        Object[] activity = new Object[3];
        Date date = new Date();
        Date today = new Date();
        float posts = feed.size();
        for(FeedPost post: feed)
        {
            if(post.getCreatedTime().before(date))
            {
                date = post.getCreatedTime();
            }
        }

        long diff = today.getTime() - date.getTime();
        // Converts milliseconds to days, keeping the fraction.
        float days = diff / (float) (1000 * 60 * 60 * 24);
        float postsByDay = posts / days;
        activity[0] = rankingPostsByDays(postsByDay);
        activity[1] = App.getContext().getString(R.string.youShare) + " " + postsByDayToString(postsByDay);

        activity[2] = ((int) activity[0] ) / (float) 10;
        return activity;
    }

    /**
     * Maps posts per day to a phrase. The bucket bounds differ from rankingPostsByDays, so 0.45
     * gets rank 5 there but onePerTwoDays here.
     */
    private String postsByDayToString(float round) {
        String output;
        if(round < 0.03)
        {
            output = App.getContext().getString(R.string.lessThanOnePerMonth);
        }
        else if(round < 0.06)
        {
            output = App.getContext().getString(R.string.onePerMonth);
        }
        else if(round < 0.12)
        {
            output = App.getContext().getString(R.string.twoPerMonth);
        }
        else if(round < 0.4)
        {
            output = App.getContext().getString(R.string.onePerWeek);
        }
        else if(round < 0.7)
        {
            output = App.getContext().getString(R.string.onePerTwoDays);
        }
        else if(round < 1.3)
        {
            output = App.getContext().getString(R.string.onePerDay);
        }
        else if(round < 2.5)
        {
            output = App.getContext().getString(R.string.twoPerDay);
        }
        else if(round < 4)
        {
            output = App.getContext().getString(R.string.severalPerDay);
        }
        else
        {
            output = App.getContext().getString(R.string.oversharing);
        }
        return output;
    }

    /**
     * Maps posts per day to a rank with inclusive lower bounds: 0.03 gives 2 and 4 or more gives
     * 10.
     */
    private int rankingPostsByDays(float round) {
        int rank;
        if(round < 0.01)
        {
            rank = 0;
        }
        else if(round < 0.03)
        {
            rank = 1;
        }
        else if(round < 0.06)
        {
            rank = 2;
        }
        else if(round < 0.1)
        {
            rank = 3;
        }
        else if(round < 0.3)
        {
            rank = 4;
        }
        else if(round < 0.5)
        {
            rank = 5;
        }
        else if(round < 0.8)
        {
            rank = 6;
        }
        else if(round < 1.2)
        {
            rank = 7;
        }
        else if(round < 2)
        {
            rank = 8;
        }
        else if(round < 4)
        {
            rank = 9;
        }
        else
        {
            rank = 10;
        }
        return rank;
    }

    /**
     * Returns the other friend with the highest couple coefficient and that coefficient as a
     * Double. The strict comparison keeps the first friend in getFriends order on ties, and when
     * no one scores above 0 the result is null and 0.0. Each candidate costs several full scans of
     * the feed.
     */
    public Object[] getCoupleOf(Friend fromFriend) {
        Object[] couple = new Object[2];
        double maxCoupleCoefficient = 0;
        Friend coupleFriend = null;
        for(Friend friend: getFriends()){
            if(!fromFriend.equals(friend))
            {
                double coupleCoefficientInFriend = getCoupleCoefficient(fromFriend, friend);
                if(coupleCoefficientInFriend > maxCoupleCoefficient){
                    maxCoupleCoefficient = coupleCoefficientInFriend;
                    coupleFriend = friend;
                }

            }
        }
        couple[0] = coupleFriend;
        couple[1] = maxCoupleCoefficient;

        return couple;
    }

    /**
     * The first pass collects each post friend0 reacted to once, thanks to the break; the second
     * pass keeps those where friend1 also reacted.
     */
    private double getCoupleCoefficient(Friend friend0, Friend friend1){
        List<FeedPost> postsAnalized = new ArrayList<>();
        for(FeedPost post: feed){
            for(FeedReaction reaction: post.getReactions()){
                if(reaction.getFriend().equals(friend0)){
                    postsAnalized.add(post);
                    break;
                }
            }
        }
        List<FeedPost> commonPosts = new ArrayList<>();
        for(FeedPost post: postsAnalized){
            for(FeedReaction reaction: post.getReactions()){
                if(reaction.getFriend().equals(friend1)){
                    commonPosts.add(post);
                    break;
                }
            }
        }
        double coupleCoefficient = 0;
        // The denominator uses total reaction counts from getReactionsByUser rather than post
        // counts: 10 and 6 reactions with 4 shared posts give 4/(16−4) ≈ 0.33.
        double friend0Val =  getReactionsByUser(friend0).size();
        double friend1Val =  getReactionsByUser(friend1).size();
        double commonPostsVal =  commonPosts.size();

        // Jaccard index of both friends' reactions
        coupleCoefficient = commonPostsVal / ((friend0Val + friend1Val) - commonPostsVal);
        return coupleCoefficient;
    }
}
