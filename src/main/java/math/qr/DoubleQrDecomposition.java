/*
 * Reduces a square matrix in place with one Householder reflector per column, leaving a shape with
 * zeros below the first subdiagonal. The matrix stores two doubles per entry in row-major order.
 * decompose must run first: it keeps a reference to the caller's matrix and overwrites it, storing
 * each reflector's tail below the subdiagonal and its gamma in tau. getR then copies out the
 * reduced band, and getQ rebuilds the accumulated transform by replaying the stored reflectors
 * onto an identity matrix.
 */
package math.qr;

import java.util.Arrays;

import matrixsetup.DoubleMatrixSetup;

import decomposition.Decomposition;

import org.ejml.data.OooOOO0_2;
import org.ejml.data.oOO00O_2;

public class DoubleQrDecomposition implements Decomposition<oOO00O_2> {
    private oOO00O_2 qr;
    private double[] householder;
    private double[] tau;
    private OooOOO0_2 shift = new OooOOO0_2();
    private double[] work;
    /**
     * Row and column count of the last decomposed matrix; entry (i,j) occupies indexes
     * (i*size+j)*2 and the one after, so (2,0) of a 4x4 matrix starts at 16.
     */
    private int size;

    /**
     * Preallocates scratch space for up to length rows; decompose grows the arrays when a larger
     * matrix arrives.
     */
    public DoubleQrDecomposition(int length) {
        this.tau = new double[length];
        this.work = new double[length * 2];
        this.householder = new double[length * 2];
    }

    private boolean decomposeInPlace() {
        double[] dataQR = this.qr.Oooo0OO;

        // Only columns 0 to size-3 get a reflector, because the last two columns have nothing
        // below their subdiagonal; for size 4 that is j=0 and j=1.
        for(int j = 0; j < this.size - 2; ++j) {
            this.householder[j * 2] = 0.0D;
            this.householder[j * 2 + 1] = 0.0D;
            double max = org.ejml.dense.row.decompose.qr.OooOOO0_2.OooO0Oo(this.qr, j + 1, this.size, j, this.householder, 0);
            // A zero largest magnitude means the column below row j is already zero, so no
            // reflector is built and tau records 0.
            if (max > 0.0D) {
                double gamma = org.ejml.dense.row.decompose.qr.OooOOO0_2.OooO0O0(j + 1, this.size, this.householder, max, this.shift);
                this.tau[j] = gamma;
                double u_0 = this.householder[(j + 1) * 2] + this.shift.Oooo0OO;
                double u_1 = this.householder[(j + 1) * 2 + 1] + this.shift.Oooo0o0;
                org.ejml.dense.row.decompose.qr.OooOOO0_2.OooO0OO(j + 2, this.size, this.householder, 0, u_0, u_1);

                // Stores the vector's tail, rows j+2 onward, in column j of qr, where getQ later
                // reads it back.
                for(int i = j + 2; i < this.size; ++i) {
                    dataQR[(i * this.size + j) * 2] = this.householder[i * 2];
                    dataQR[(i * this.size + j) * 2 + 1] = this.householder[i * 2 + 1];
                }

                // The leading entry is set to one, with a zero second half, before applying the
                // vector, because that row is not kept in qr.
                this.householder[(j + 1) * 2] = 1.0D;
                this.householder[(j + 1) * 2 + 1] = 0.0D;
                org.ejml.dense.row.decompose.qr.OooOOO0_2.OooOO0(this.qr, this.householder, 0, gamma, j + 1, j + 1, this.size, this.work);
                org.ejml.dense.row.decompose.qr.OooOOO0_2.OooO(this.qr, this.householder, 0, gamma, 0, j + 1, this.size);
                // Written after both reflector applications so they cannot overwrite this
                // subdiagonal value.
                dataQR[((j + 1) * this.size + j) * 2] = -this.shift.Oooo0OO * max;
                dataQR[((j + 1) * this.size + j) * 2 + 1] = -this.shift.Oooo0o0 * max;
            } else {
                this.tau[j] = 0.0D;
            }
        }

        return true;
    }

    /**
     * Row 0 is copied whole; each later row i starts at column i-1 and copies size-i+1 entries.
     * For size 4, rows 1 to 3 copy 4, 3 and 2 entries, and every other entry stays zero.
     */
    public oOO00O_2 getR(oOO00O_2 R) {
        R = DoubleMatrixSetup.ensureZeros(R, this.size, this.size);
        System.arraycopy(this.qr.Oooo0OO, 0, R.Oooo0OO, 0, this.size * 2);

        for(int i = 1; i < this.size; ++i) {
            System.arraycopy(this.qr.Oooo0OO, (i * this.size + i - 1) * 2, R.Oooo0OO, (i * this.size + i - 1) * 2, (this.size - i + 1) * 2);
        }

        return R;
    }

    @Override
    public boolean decompose(oOO00O_2 orig) {
        // A non-square input throws, while a matrix with no rows only returns false.
        if (orig.Oooo0o0 != orig.Oooo0o) {
            throw new IllegalArgumentException("A must be square.");
        } else {
            int length = orig.Oooo0o0;
            if (length <= 0) {
                return false;
            } else {
                this.qr = orig;
                this.size = orig.Oooo0o;
                if (this.work.length < length * 2) {
                    this.work = new double[length * 2];
                    this.tau = new double[length];
                    this.householder = new double[length * 2];
                }

                return this.decomposeInPlace();
            }
        }
    }

    public double[] getTau() {
        return this.tau;
    }

    public oOO00O_2 getQ(oOO00O_2 Q) {
        Q = DoubleMatrixSetup.ensureIdentity(Q, this.size, this.size);
        // Clears the vector buffer, then applies the reflectors in reverse of their creation
        // order, each built from the column j data left by decompose.
        Arrays.fill(this.householder, 0, this.size * 2, 0.0D);

        for(int j = this.size - 2; j >= 0; --j) {
            org.ejml.dense.row.decompose.qr.OooOOO0_2.OooO0o0(this.qr, j + 1, this.size, j, this.householder, 0);
            org.ejml.dense.row.decompose.qr.OooOOO0_2.OooOO0(Q, this.householder, 0, this.tau[j], j + 1, j + 1, this.size, this.work);
        }

        return Q;
    }

    public oOO00O_2 getQR() {
        return this.qr;
    }

    public DoubleQrDecomposition() {
        this(5);
    }

    @Override
    public boolean isReal() {
        return true;
    }
}
