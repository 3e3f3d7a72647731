/*
 * Clusters 2-D points with k-means for each k in a range and keeps the result with the highest
 * mean silhouette. calculate() runs calculate(k) for each allowed k, and silhouette scores each
 * result. calculate(k) seeds centroids by farthest-point choice, then alternates assign (nearest
 * centroid) and mean (new centroids) until memberships stop changing or the iteration limit is
 * reached. Every step reads the same points list without changing it, and each assign builds fresh
 * Cluster objects.
 */
package com.briravik.alberto.knowyourfriends.ai;

import java.util.ArrayList;
import java.util.List;

/**
 * K-means over the points for every k from minClusters to maxClusters; the clustering with the
 * highest mean silhouette is the best one.
 */
public class KMeans {

    private final List<Point> points;
    private final int minClusters;
    private final int maxClusters;
    /**
     * Counts the first assignment too: 1 returns the seeded clustering with no update, and 100
     * allows 99 updates.
     */
    private final int maxIterations;

    public KMeans(List<Point> points, int minClusters, int maxClusters, int maxIterations) {
        this.points = points;
        this.minClusters = minClusters;
        this.maxClusters = maxClusters;
        this.maxIterations = maxIterations;
    }

    public List<Cluster> calculate() {
        List<Cluster> best = null;
        double bestSilhouette = Double.NEGATIVE_INFINITY;
        // k never exceeds the number of points, so each cluster can start from its own seed; on
        // equal silhouettes the smaller k stays, since only a strictly higher score replaces it.
        for (int k = minClusters; k <= Math.min(maxClusters, points.size()); k++) {
            List<Cluster> clusters = calculate(k);
            double silhouette = silhouette(clusters);
            if (best == null || silhouette > bestSilhouette) {
                best = clusters;
                bestSilhouette = silhouette;
            }
        }
        // Fewer points than minClusters: each point is its own cluster
        return (best != null) ? best : calculate(points.size());
    }

    private List<Cluster> calculate(int k) {
        // Farthest-point start: the first point, then each time the point farthest from the
        // centroids chosen so far.
        List<Point> centroids = new ArrayList<>();
        centroids.add(points.get(0));
        while (centroids.size() < k) {
            // The points list must not be empty; if every remaining distance is 0, as with
            // duplicate points, the first point is added again, and assign leaves the later copy's
            // cluster empty because ties go to the lower index.
            Point farthest = points.get(0);
            double farthestDistance = distanceToNearest(farthest, centroids);
            for (Point point : points) {
                double distance = distanceToNearest(point, centroids);
                if (distance > farthestDistance) {
                    farthest = point;
                    farthestDistance = distance;
                }
            }
            centroids.add(farthest);
        }

        List<Cluster> clusters = assign(centroids);
        for (int iteration = 1; iteration < maxIterations; iteration++) {
            List<Point> moved = new ArrayList<>();
            for (Cluster cluster : clusters) {
                moved.add(mean(cluster));
            }
            List<Cluster> next = assign(moved);
            boolean stable = true;
            for (int i = 0; i < k; i++) {
                // Point defines no equals, so lists compare by identity and order; assign adds
                // points in the order of the points list, so equal lists mean equal membership.
                stable &= next.get(i).getPoints().equals(clusters.get(i).getPoints());
            }
            // The new clusters are kept even when stable, so their centroids are the means of
            // their own members.
            clusters = next;
            if (stable) {
                break;
            }
        }
        return clusters;
    }

    private List<Cluster> assign(List<Point> centroids) {
        List<Cluster> clusters = new ArrayList<>();
        for (int i = 0; i < centroids.size(); i++) {
            Cluster cluster = new Cluster(Integer.toString(i));
            cluster.setCentroid(centroids.get(i));
            clusters.add(cluster);
        }
        for (Point point : points) {
            int nearest = 0;
            for (int i = 1; i < centroids.size(); i++) {
                if (point.distance(centroids.get(i)) < point.distance(centroids.get(nearest))) {
                    nearest = i;
                }
            }
            clusters.get(nearest).getPoints().add(point);
        }
        return clusters;
    }

    private Point mean(Cluster cluster) {
        // An empty cluster keeps its centroid
        if (cluster.getPoints().isEmpty()) {
            return cluster.getCentroid();
        }
        double x = 0;
        double y = 0;
        for (Point point : cluster.getPoints()) {
            x += point.getX();
            y += point.getY();
        }
        int size = cluster.getPoints().size();
        // The mean is a new Point whose id is the cluster id, e.g. members (0,0) and (2,4) give
        // (1,2).
        return new Point(cluster.getId(), x / size, y / size, "centroid " + cluster.getId());
    }

    private double distanceToNearest(Point point, List<Point> centroids) {
        double min = Double.POSITIVE_INFINITY;
        for (Point centroid : centroids) {
            min = Math.min(min, point.distance(centroid));
        }
        return min;
    }

    /**
     * Mean over all points of (b - a) / max(a, b), with a the mean distance to the rest of the
     * point's own cluster and b the least mean distance to another cluster. A point alone in its
     * cluster counts 0.
     */
    private double silhouette(List<Cluster> clusters) {
        double sum = 0;
        for (Cluster own : clusters) {
            if (own.getPoints().size() < 2) {
                continue;
            }
            for (Point point : own.getPoints()) {
                // meanDistance divides by all n members, the point itself included at distance 0,
                // so multiplying by n/(n-1) gives the mean over the others: distances 1 and 2 give
                // 3/3 * 3/2 = 1.5.
                double a = meanDistance(point, own.getPoints()) * own.getPoints().size() / (own.getPoints().size() - 1);
                double b = Double.POSITIVE_INFINITY;
                for (Cluster other : clusters) {
                    if (other != own && !other.getPoints().isEmpty()) {
                        b = Math.min(b, meanDistance(point, other.getPoints()));
                    }
                }
                double max = Math.max(a, b);
                // b stays infinite when no other cluster has points, as with k = 1, and the point
                // then adds 0.
                sum += (max == 0 || Double.isInfinite(b)) ? 0 : (b - a) / max;
            }
        }
        // Dividing by all points makes each cluster of one count as 0, which lowers the score of
        // clusterings with many singletons.
        return sum / points.size();
    }

    private double meanDistance(Point point, List<Point> others) {
        double sum = 0;
        for (Point other : others) {
            sum += point.distance(other);
        }
        return sum / others.size();
    }
}
