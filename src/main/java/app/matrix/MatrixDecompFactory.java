/*
 * Builds decompositions for OooO0o_2 matrices and runs them through setMatrix. The factory methods
 * do not read their size arguments or share state: each call returns a new instance, and only
 * createCholesky passes one of its arguments (lower) on.
 */
package app.matrix;

import app.decomposition.Decomposition;
import app.decomposition.GeneralCholeskyDecomposition;
import app.decomposition.GeneralLUDecomposition;
import app.decomposition.QRDecomposition;

import org.ejml.data.OooO0o_2;

public class MatrixDecompFactory {


    // Decomposes a copy when the decomposition alters its input.
    public static boolean setMatrix(Decomposition<OooO0o_2> decomp, OooO0o_2 A) {
        if( decomp.inputModified() ) {
            return decomp.decompose(A.OooO0O0());
        } else {
            // Returns the decompose result as is, so a false from the decomposition reaches the
            // caller unchanged.
            return decomp.decompose(A);
        }
    }


    public static GeneralLUDecomposition<OooO0o_2> createLU(int numRows , int numCols ) {
        return new org.ejml.dense.row.decompose.lu.OooO00o_2();
    }

    public static QRDecomposition<OooO0o_2> createQR(int numRows , int numCols ) {
        return new org.ejml.dense.row.decompose.qr.OooO00o_2();
    }
    public static GeneralCholeskyDecomposition<OooO0o_2> createCholesky(int matrixWidth , boolean lower ) {
            return new org.ejml.dense.row.decompose.chol.OooO0OO_2(lower);
    }

}
