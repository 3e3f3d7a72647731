/*
 * Checks that KMeans finds four well separated groups, and that a cluster's representative points
 * are the ones nearest its centroid.
 */
package com.briravik.alberto.knowyourfriends.ai;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KMeansTest {

    @Test
    public void picksTheNumberOfClustersThatSeparatesThePointsBest() {
        List<Point> points = new ArrayList<>();
        double[][] centres = {{0, 0}, {10, 0}, {0, 10}, {10, 10}};
        for (int c = 0; c < centres.length; c++) {
            for (int i = 0; i < 3; i++) {
                // Each centre gets three points 0.1 apart along a diagonal, with ids like 2-1
                // whose first character is the centre's index.
                points.add(new Point(c + "-" + i, centres[c][0] + 0.1 * i, centres[c][1] - 0.1 * i, ""));
            }
        }

        List<Cluster> clusters = new KMeans(points, 2, 6, 100).calculate();

        // k may range from 2 to 6, and only k = 4 can give every one of the 12 points a cluster of
        // three from one centre.
        assertEquals(4, clusters.size());
        for (Cluster cluster : clusters) {
            assertEquals(3, cluster.getPoints().size());
            String centre = cluster.getPoints().get(0).getId().substring(0, 1);
            for (Point point : cluster.getPoints()) {
                assertEquals(centre, point.getId().substring(0, 1));
            }
        }
    }

    @Test
    public void mostRepresentativePointsAreTheNearestToTheCentroid() {
        Cluster cluster = new Cluster("0");
        // Distances to the centroid at the origin are 3, 1 and 2, so the two nearest are near,
        // then middle.
        cluster.setPoints(new ArrayList<>(Arrays.asList(
                new Point("far", 3, 0, ""), new Point("near", 0, 1, ""), new Point("middle", -2, 0, ""))));
        cluster.setCentroid(new Point("centroid", 0, 0, ""));

        List<String> ids = new ArrayList<>();
        for (Point point : cluster.mostRepresentativePoints(2)) {
            ids.add(point.getId());
        }
        assertEquals(Arrays.asList("near", "middle"), ids);
        assertEquals(3, cluster.mostRepresentativePoints(5).size());
    }
}
