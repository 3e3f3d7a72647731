package com.briravik.alberto.knowyourfriends.ai;

/**
 * A post placed on the plane by the scaling of the distance matrix. The id is the post's id.
 */
public class Point {

    private final String id;
    private final double x;
    private final double y;
    private final String text;

    public Point(String id, double x, double y, String text) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.text = text;
    }

    public String getId() {
        return this.id;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double distance(Point other) {
        return Math.hypot(this.x - other.getX(), this.y - other.getY());
    }

    @Override
    public String toString() {
        return this.text;
    }
}
