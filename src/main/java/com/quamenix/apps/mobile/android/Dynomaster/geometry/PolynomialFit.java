package com.quamenix.apps.mobile.android.Dynomaster.geometry;

/**
 * Least squares fit to a polynomial.
 *
 */
public class PolynomialFit {
	private long sampleCount = 0;
	/**
	 * Degree 5 means five coefficients, for x⁰ through x⁴.
	 */
	private final int degree = 5;
	/**
	 * The 5×5 normal matrix needs power sums from x⁰ up to x⁸, which is 9 entries.
	 */
	private final int size = 2 * degree - 1;
	
	/**
	 * The extra last column holds the right-hand side Σ xᵏ·y for each row k.
	 */
	private final double[][] normalMatrix = new double[degree][degree + 1];
    private final double[] sums = new double[size];
	
    /**
     * Solve for the polynomial by Gauss-Jordan elimination.
     */
    public final Polynomial solve(){
        // copy sums and matrix
        double[] sums = this.sums.clone();
        // solve works on copies, so more samples can be added and solve can be called again.
        double[][] matrix = new double[this.normalMatrix.length][];
        for (int i = 0; i < matrix.length; i++){
            matrix[i] = this.normalMatrix[i].clone();
        }

        // add the sample count to the first element of sums
        sums[0] += this.sampleCount;

        // fill in rest of matrix
        for (int j = 0; j < this.degree; j++){
            for(int k = 0; k < this.degree; k++) {
                // Normal matrix entry (j, k) is the power sum Σ x^(j+k).
                matrix[j][k] = sums[j + k];
            }
        }

        final int m = matrix.length;
        final int n = matrix[0].length; // n could possibly be != m, so we need this
        int i = 0, j = 0;
        while ((i < m) && (j < n)) {

            // find the first row with a nonzero value in column 'j'
            int pivot = i; // i is our row index
            // The pivot is the first exactly nonzero entry, not the largest.
            while ((pivot < m) && (0.0 == matrix[pivot][j])) {
                pivot++;
            }

            // if all values in column 'j' are zero, continue
            if (pivot < m) {

                // swap rows (matrix[pivot] <-> matrix[i])
                if (pivot != i) {
                    double[] temp = matrix[i];
                    matrix[i] = matrix[pivot];
                    matrix[pivot] = temp;
                }

                // set matrix[i][j] to 1
                if (1.0 != matrix[i][j]) {
                    for (int k = j + 1; k < n; k++) {
                        matrix[i][k] /= matrix[i][j];
                    }
                    matrix[i][j] = 1.0;
                }

                // knock all other entries in column 'j' to 0
                for (int l = 0; l < m; l++) {
                    if (l != i && 0.0 != matrix[l][j]) {
                        for (int k = j + 1; k < n; k++) {
                            matrix[l][k] -= matrix[l][j] * matrix[i][k];
                        }
                        matrix[l][j] = 0.0;
                    }
                }
                i++;
            }
            j++;
        }

        // our polynomial
        final Polynomial result = new Polynomial(degree);
        for(int column = 0; column < degree; column++){
            // After elimination, row c's last column holds the coefficient of x^c. With no
            // samples, every entry is zero and all coefficients come out 0.
            result.add(column, matrix[column][degree]);
        }
        
        return result;
    }
    
    /**
     * Add a sample pair to the polynomial.
     */
	public void addSample(double vehicleSpeed, double engineSpeed){
		
		// These asserts run only when assertions are enabled. Otherwise NaN or infinite values
		// flow into the sums.
		assert !Double.isInfinite(vehicleSpeed);
		assert !Double.isNaN(vehicleSpeed);
		
        assert !Double.isInfinite(engineSpeed);
        assert !Double.isNaN(engineSpeed);
        
        this.sampleCount++;
        
        // The loop starts at 1 because the x⁰ sum is the sample count, which solve adds.
        for (int x = 1; x < size; x++){
            sums[x] += Math.pow(vehicleSpeed, x);
        }
        
        this.normalMatrix[0][degree] += engineSpeed;
        
        // then fill in rest of normalMatrixArray
        for (int y = 1; y < degree; y++){
            this.normalMatrix[y][degree] += Math.pow(vehicleSpeed, y) * engineSpeed;
        }
	}
}
