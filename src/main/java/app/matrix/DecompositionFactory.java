package app.matrix;

import app.decomposition.AltQRDecomposition;
import app.decomposition.BasicCholeskyDecomposition;
import app.decomposition.CholeskyDecomposition;
import app.decomposition.Decomposition;
import app.decomposition.EigenDecomposition;
import app.decomposition.HessenbergDecomposition;
import app.decomposition.LUDecomposition;
import app.decomposition.QRDecomposition;
import app.decomposition.SingularValueDecomposition;
import app.decomposition.ThreeFactorDecomposition;

import org.ejml.data.o0O0O00_2;
import org.ejml.data.o0ooOOo_2;
import org.ejml.dense.row.decomposition.chol.OooOo00_2;
import org.ejml.dense.row.decomposition.lu.OooO00o_2;
import org.ejml.dense.row.o000000O_2;

/**
 * Factory methods for the decompositions of {@link o0O0O00_2} matrices.
 */
public class DecompositionFactory {

    //------------------------ Cholesky Decompositions -----------------------//

    /**
     * Creates a Cholesky decomposition. Below the library's size threshold one implementation is used;
     * above it the implementation depends on the library's memory setting.
     *
     * @param matrixWidth Width of the matrix being decomposed.
     * @param lower lower-triangular flag for the implementations that take it.
     * @return Cholesky decomposition algorithm.
     */
    public static CholeskyDecomposition<o0O0O00_2> createCholesky( int matrixWidth , boolean lower ) {
            // Widths strictly below OooOOO0 take the first branch. A width equal to it goes to the
            // else branch.
            if( matrixWidth < org.ejml.OooO0O0_2.OooOOO0 )
                return new org.ejml.dense.row.decomposition.chol.OooOO0O_2(lower);
            else {
                // This reads a library-wide setting at call time, so the same width can yield
                // different classes.
                if( org.ejml.OooO0O0_2.OooO0OO == org.ejml.OooO0O0_2.OooO00o_2.FASTER ) {
                    return new OooOo00_2(lower);
                } else {
                    return new org.ejml.dense.row.decomposition.chol.OooO0OO_2(org.ejml.OooO0O0_2.OooO0o0);
                }
            }
    }

    /**
     * Creates a Cholesky decomposition for a matrix width of 100.
     *
     * @param lower lower-triangular flag for the implementations that take it.
     * @return Cholesky decomposition algorithm.
     */
    public static CholeskyDecomposition<o0O0O00_2> createCholesky( boolean lower ) {
        // Whether 100 falls below the threshold depends on OooOOO0.
        return createCholesky(100, lower);
    }

    public static BasicCholeskyDecomposition<o0O0O00_2> createCholeskyBasic() {
        return new org.ejml.dense.row.decomposition.chol.OooOOO_2();
    }

    /**
     * matrixWidth is ignored, so this returns the same class as the no-argument overload.
     */
    public static BasicCholeskyDecomposition<o0O0O00_2> createCholeskyBasic(int matrixWidth) {
        return new org.ejml.dense.row.decomposition.chol.OooOOO_2();
    }

    /**
     * Creates an eigenvalue decomposition for a square matrix of the given size.
     *
     * @return EigenDecomposition
     */
    public static EigenDecomposition<o0O0O00_2> createEigPlain( int matrixSize, boolean needsVectors )
    {
        return new org.ejml.dense.row.decomposition.eig.OooOO0O_2(matrixSize,needsVectors,
                org.ejml.OooOOOO_2.OooOO0);
    }

    /**
     * Decomposes the matrix, passing a copy when the decomposition alters its input.
     *
     * @param decomp Decomposition to run.
     * @param matrix Matrix being decomposed.
     * @param <T> The type of matrix being decomposed.
     * @return The result of the decomposition.
     */
    public static <T extends o0ooOOo_2> boolean setMatrix(Decomposition<T> decomp, T matrix) {
        if( decomp.inputModified() ) {
            return decomp.decompose(matrix.OooO0O0());
        } else {
            return decomp.decompose(matrix);
        }
    }

    /**
     * Creates an eigenvalue decomposition, built on a Hessenberg decomposition when
     * {@code useHessenberg} is set.
     *
     * @return Eigenvalue decomposition algorithm.
     */
    public static EigenDecomposition<o0O0O00_2> createEigAuto( int matrixSize, boolean needsVectors , boolean useHessenberg)
    {
        if( useHessenberg ) {
            // Only the Hessenberg path uses matrixSize. The other branch ignores it.
            HessenbergDecomposition<o0O0O00_2> hess = createHessenberg(matrixSize);
            return new org.ejml.dense.row.decomposition.eig.OooOOO_2(hess,needsVectors);
        } else {
            return new org.ejml.dense.row.decomposition.eig.OooOo00_2(needsVectors);
        }
    }
    public static EigenDecomposition<o0O0O00_2> createEigDefault( boolean needsVectors )
    {
        // This goes through createEigPlain, not createEigAuto, so the Hessenberg path is never
        // taken.
        return createEigPlain(100,needsVectors);
    }


    /**
     * Same as {@link #createEigAuto(int, boolean, boolean)} with a matrix size of 100.
     *
     * @param needEigenvalues passed on as {@code needsVectors}.
     * @param isnaturallySymmetric passed on as {@code useHessenberg}.
     * @return Eigenvalue decomposition algorithm.
     */
    public static EigenDecomposition<o0O0O00_2> createSymmetricEig(
            boolean needEigenvalues, boolean isnaturallySymmetric )
    {
        return createEigAuto(100, needEigenvalues, isnaturallySymmetric);
    }

    //--------------------- Matrix Decompositions -------------------------//

    /**
     * Creates an LU decomposition. See {@link LUDecomposition}.
     *
     * @return LU decomposition
     */
    public static LUDecomposition<o0O0O00_2> createLU()
    {
        return new org.ejml.dense.row.decomposition.lu.OooO00o_2();
    }

    public static LUDecomposition<o0O0O00_2> createLU( int numRows , int numCols )
    {
        // The imported OooO00o_2 is the lu class, the same one createLU() names in full. The sizes
        // are ignored.
        return new OooO00o_2();
    }

    /**
     * Creates a QR decomposition. See {@link QRDecomposition}.
     *
     * @return QR decomposition
     */
    public static QRDecomposition<o0O0O00_2> createQR()
    {
        return new org.ejml.dense.row.decomposition.qr.OooO0OO_2();
    }

    public static QRDecomposition<o0O0O00_2> createQR( int numRows , int numCols )
    {
        // The sizes are ignored; this matches createQR().
        return new org.ejml.dense.row.decomposition.qr.OooO0OO_2();
    }

    /**
     * Creates the alternative QR decomposition. See {@link AltQRDecomposition}.
     *
     * @return QR decomposition
     */
    public static AltQRDecomposition<o0O0O00_2> createQRAlt()
    {
        return new org.ejml.dense.row.decomposition.qr.OooO00o_2();
    }

    public static AltQRDecomposition<o0O0O00_2> createQRAlt( int numRows , int numCols )
    {
        // The sizes are ignored; this matches createQRAlt().
        return new org.ejml.dense.row.decomposition.qr.OooO00o_2();
    }

    /**
     * Creates a singular value decomposition. The matrix size is not used.
     *
     * @param numRows Number of rows in the matrix.
     * @param numCols Number of columns in the matrix.
     * @param needU Should it compute U?
     * @param needV Should it compute V?
     * @param compact Is a compact SVD ok or not.
     * @return Singular value decomposition.
     */
    public static SingularValueDecomposition<o0O0O00_2> createSvd( int numRows , int numCols ,
                                                 boolean needU, boolean needV , boolean compact ) {
        // The argument order differs from the parameters: compact comes first, then needU and
        // needV. The last argument is always false.
        return new org.ejml.dense.row.decomposition.svd.OooO0OO_2(compact,needU,needV,false);
    }

    public static SingularValueDecomposition<o0O0O00_2> createSvd(boolean needU, boolean needV , boolean compact ) {
        // The 100 by 100 size has no effect, because the overload called ignores it.
        return createSvd(100, 100 , needU,needV, compact);
    }

    public static HessenbergDecomposition<o0O0O00_2>
    createHessenberg(int matrixSize) {
            // Sizes of 1800 or more, including 1800 itself, take the first class. Smaller sizes
            // take the second.
            if( matrixSize >= 1800 ) {
                return new org.ejml.dense.row.decomposition.hessenberg.OooOO0O_2();
            } else {
                return new org.ejml.dense.row.decomposition.hessenberg.OooO_2();
            }
    }


    /**
     * Measures an eigen decomposition: the norm of (A*V - V*D) divided by the norm of A*V,
     * where V and D are taken from the decomposition.
     *
     * @param orig Original matrix.
     * @param decomp The eigen decomposition of the matrix.
     * @return The ratio of the two norms.
     */
    public static double computeMatrixRatio(o0O0O00_2 orig , EigenDecomposition<o0O0O00_2> decomp ) {
        o0O0O00_2 V = org.ejml.dense.row.OooOo00_2.OooO0o0(decomp);
        o0O0O00_2 eigenvalues = org.ejml.dense.row.OooOo00_2.OooO0Oo(decomp);

        // tmp takes its first dimension from orig and its second from V, so it can hold orig times
        // V. For a 3x3 orig and a 3x3 V it is 3x3.
        o0O0O00_2 tmp = new o0O0O00_2(orig.Oooo0o0,V.Oooo0o);
        org.ejml.dense.row.OooO0O0_2.o0OOO0o(orig,V,tmp);

        o0O0O00_2 tmp2 = new o0O0O00_2(V.Oooo0o0,eigenvalues.Oooo0o);
        org.ejml.dense.row.OooO0O0_2.o0OOO0o(V,eigenvalues,tmp2);

        // M has tmp's shape, so tmp and tmp2 must have matching dimensions.
        o0O0O00_2 M = new o0O0O00_2(tmp.Oooo0o0,tmp.Oooo0o);
        org.ejml.dense.row.OooO0O0_2.o0000o0(tmp,tmp2,M);

        double top = org.ejml.dense.row.oo000o_2.OooOO0O(M);
        double bottom = org.ejml.dense.row.oo000o_2.OooOO0O(tmp);

        // If bottom is 0, double division returns NaN or infinity rather than throwing.
        return top/bottom;
    }

    /**
     * Multiplies b, c and d and compares the product against a. The difference measure is
     * divided by the norm of the product.
     *
     * @param a the original matrix
     * @param b A matrix
     * @param c A matrix
     * @param d A matrix
     * @return The quality of the decomposition.
     */
    public static double computeTripleProduct(o0O0O00_2 a , o0O0O00_2 b , o0O0O00_2 c , o0O0O00_2 d ) {
        // The product is built left to right, (b*c) then times d. Each intermediate takes its
        // first dimension from the left operand.
        o0O0O00_2 M = new o0O0O00_2(b.Oooo0o0,c.Oooo0o);
        org.ejml.dense.row.OooO0O0_2.o0OOO0o(b,c,M);
        o0O0O00_2 N = new o0O0O00_2(M.Oooo0o0,d.Oooo0o);
        org.ejml.dense.row.OooO0O0_2.o0OOO0o(M,d,N);

        double top = org.ejml.dense.row.oo000o_2.OooOO0O(N);
        double bottom = o000000O_2.OooO0oO(a,N);

        // Unlike in computeMatrixRatio, the value named top is the divisor here. A zero product
        // gives NaN or infinity.
        return bottom/top;
    }

    /**
     * Evaluates the quality of a decomposition whose three factors are given by
     * {@link ThreeFactorDecomposition}; the last factor is taken transposed.
     *
     * @param orig Original matrix decomposed.
     * @param decomp Decomposed matrix.
     * @return The quality of the decomposition.
     */
    public static double computeProductRatio(o0O0O00_2 orig , ThreeFactorDecomposition<o0O0O00_2> decomp ) {
        // Only the right factor is requested with true. Changing these flags changes which product
        // is compared against orig.
        o0O0O00_2 a = decomp.getLeft(null,false);
        o0O0O00_2 b = decomp.getMiddle(null);
        o0O0O00_2 c = decomp.getRight(null,true);

        return computeTripleProduct(orig,a,b,c);
    }

}
