/*
 * Stand-in for MDSJ, which no registry here serves: classical multidimensional scaling, with the
 * eigen-decomposition handed to commons-math3. See README.md.
 */
package mdsj;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealVector;

public class MDSJ {

    private static final int DIMENSIONS = 2;

    /**
     * Places n points in the plane so that their distances fit the n x n distance matrix. The
     * result has one row per dimension (x, y) and one column per point.
     */
    public static double[][] classicalScaling(double[][] distances) {
        int n = distances.length;
        // Double centring of the squared distances: B = -1/2 J D^2 J
        double[][] squared = new double[n][n];
        double[] rowMeans = new double[n];
        double mean = 0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                squared[i][j] = distances[i][j] * distances[i][j];
                rowMeans[i] += squared[i][j] / n;
            }
            mean += rowMeans[i] / n;
        }
        double[][] b = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                b[i][j] = -0.5 * (squared[i][j] - rowMeans[i] - rowMeans[j] + mean);
            }
        }

        // The coordinates along the largest eigenvalues' eigenvectors, scaled by their roots
        EigenDecomposition eigen = new EigenDecomposition(new Array2DRowRealMatrix(b, false));
        double[] eigenvalues = eigen.getRealEigenvalues();
        boolean[] used = new boolean[n];
        double[][] coordinates = new double[DIMENSIONS][n];
        for (int d = 0; d < DIMENSIONS && d < n; d++) {
            int largest = -1;
            for (int i = 0; i < n; i++) {
                if (!used[i] && (largest < 0 || eigenvalues[i] > eigenvalues[largest])) {
                    largest = i;
                }
            }
            used[largest] = true;
            RealVector vector = eigen.getEigenvector(largest);
            double scale = Math.sqrt(Math.max(eigenvalues[largest], 0));
            for (int i = 0; i < n; i++) {
                coordinates[d][i] = scale * vector.getEntry(i);
            }
        }
        return coordinates;
    }
}
