package com.briravik.alberto.knowyourfriends.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A group of points around a centroid. The user gives it a tag or marks it invalid.
 */
public class Cluster {

    private final String id;
    private List<Point> points;
    private Point centroid;
    // Empty until the user tags the cluster
    private String tag;
    private boolean valid;

    public Cluster(String id) {
        this.id = id;
        this.points = new ArrayList<>();
        this.tag = "";
        this.valid = true;
    }

    public String getId() {
        return this.id;
    }

    public List<Point> getPoints() {
        return this.points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public Point getCentroid() {
        return this.centroid;
    }

    public void setCentroid(Point centroid) {
        this.centroid = centroid;
    }

    /**
     * A new list of the points, nearest to the centroid first.
     */
    public List<Point> getPointsSorted() {
        List<Point> sorted = new ArrayList<>(this.points);
        Collections.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point p1, Point p2) {
                return Double.compare(p1.distance(centroid), p2.distance(centroid));
            }
        });
        return sorted;
    }

    /**
     * The numberOfPoints points nearest to the centroid, or all of them when there are fewer.
     */
    public List<Point> mostRepresentativePoints(int numberOfPoints) {
        List<Point> sorted = getPointsSorted();
        return sorted.subList(0, Math.min(numberOfPoints, sorted.size()));
    }

    public String getTag() {
        return this.tag;
    }

    public void setTags(String tag) {
        this.tag = tag;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void isValid(boolean valid) {
        this.valid = valid;
    }
}
