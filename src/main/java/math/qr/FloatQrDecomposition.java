/*
 * Reduces a square float matrix in place with one Householder reflector per column, leaving zeros
 * below the first subdiagonal. Each entry takes two floats, in row-major order. decompose must
 * come first: it keeps the caller's matrix rather than a copy, writes each reflector's tail below
 * the subdiagonal, and records the reflector's gamma in tau. getR extracts the reduced band into a
 * zeroed matrix, and getQ replays the stored reflectors onto an identity matrix to rebuild the
 * accumulated transform.
 */
package math.qr;

import java.util.Arrays;

import matrixsetup.FloatMatrixSetup;

import decomposition.Decomposition;

import org.ejml.data.OooOO0O_2;

public class FloatQrDecomposition implements Decomposition<org.ejml.data.OooO0o_2> {
    private org.ejml.data.OooO0o_2 qr;
    private float[] householder;
    private float[] tau;
    private OooOO0O_2 shift = new OooOO0O_2();
    private float[] work;
    /**
     * Dimension of the current matrix; entry (i,j) sits at float index (i*size+j)*2 with its
     * second part just after, so (1,2) of a 3x3 matrix starts at 10.
     */
    private int size;

    /**
     * Sizes tau, work and the vector buffer for matrices up to length rows; a larger matrix makes
     * decompose reallocate all three.
     */
    public FloatQrDecomposition(int length) {
        this.tau = new float[length];
        this.work = new float[length * 2];
        this.householder = new float[length * 2];
    }

    private boolean decomposeInPlace() {
        float[] dataQR = this.qr.Oooo0OO;

        // The loop stops at size-3 because the last two columns have no entries below the
        // subdiagonal; a 3x3 matrix needs just j=0.
        for(int j = 0; j < this.size - 2; ++j) {
            this.householder[j * 2] = 0.0F;
            this.householder[j * 2 + 1] = 0.0F;
            float max = org.ejml.dense.row.decompose.qr.OooOO0O_2.OooO0Oo(this.qr, j + 1, this.size, j, this.householder, 0);
            // If every candidate entry is zero there is nothing to eliminate, so tau is 0 and the
            // column stays unchanged.
            if (max > 0.0F) {
                float gamma = org.ejml.dense.row.decompose.qr.OooOO0O_2.OooO0O0(j + 1, this.size, this.householder, max, this.shift);
                this.tau[j] = gamma;
                float u_0 = this.householder[(j + 1) * 2] + this.shift.Oooo0OO;
                float u_1 = this.householder[(j + 1) * 2 + 1] + this.shift.Oooo0o0;
                org.ejml.dense.row.decompose.qr.OooOO0O_2.OooO0OO(j + 2, this.size, this.householder, 0, u_0, u_1);

                // Saves rows j+2 onward of the vector into column j below the subdiagonal, which
                // is the data getQ later reads back.
                for(int i = j + 2; i < this.size; ++i) {
                    dataQR[(i * this.size + j) * 2] = this.householder[i * 2];
                    dataQR[(i * this.size + j) * 2 + 1] = this.householder[i * 2 + 1];
                }

                // Sets the implicit leading entry to one with a zero second part; that row is not
                // kept in qr, so it must be restored before applying.
                this.householder[(j + 1) * 2] = 1.0F;
                this.householder[(j + 1) * 2 + 1] = 0.0F;
                org.ejml.dense.row.decompose.qr.OooOO0O_2.OooOO0(this.qr, this.householder, 0, gamma, j + 1, j + 1, this.size, this.work);
                org.ejml.dense.row.decompose.qr.OooOO0O_2.OooO(this.qr, this.householder, 0, gamma, 0, j + 1, this.size);
                // Done after both applications so that they cannot overwrite the new subdiagonal
                // value.
                dataQR[((j + 1) * this.size + j) * 2] = -this.shift.Oooo0OO * max;
                dataQR[((j + 1) * this.size + j) * 2 + 1] = -this.shift.Oooo0o0 * max;
            } else {
                this.tau[j] = 0.0F;
            }
        }

        return true;
    }

    /**
     * Copies all of row 0, then for each row i copies from column i-1 to the end; a 3x3 matrix
     * gets 3 and 2 entries for rows 1 and 2, and all else stays zero.
     */
    public org.ejml.data.OooO0o_2 getR(org.ejml.data.OooO0o_2 R) {
        R = FloatMatrixSetup.ensureZeros(R, this.size, this.size);
        System.arraycopy(this.qr.Oooo0OO, 0, R.Oooo0OO, 0, this.size * 2);

        for(int i = 1; i < this.size; ++i) {
            System.arraycopy(this.qr.Oooo0OO, (i * this.size + i - 1) * 2, R.Oooo0OO, (i * this.size + i - 1) * 2, (this.size - i + 1) * 2);
        }

        return R;
    }

    @Override
    public boolean decompose(org.ejml.data.OooO0o_2 orig) {
        // Non-square input raises an exception; zero rows just returns false without touching
        // state.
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
                    this.work = new float[length * 2];
                    this.tau = new float[length];
                    this.householder = new float[length * 2];
                }

                return this.decomposeInPlace();
            }
        }
    }

    public float[] getTau() {
        return this.tau;
    }

    public org.ejml.data.OooO0o_2 getQ(org.ejml.data.OooO0o_2 Q) {
        Q = FloatMatrixSetup.ensureIdentity(Q, this.size, this.size);
        // Zeroes the vector buffer, then applies the reflectors from the last column back to the
        // first, so the transform is built in reverse order.
        Arrays.fill(this.householder, 0, this.size * 2, 0.0F);

        for(int j = this.size - 2; j >= 0; --j) {
            org.ejml.dense.row.decompose.qr.OooOO0O_2.OooO0o0(this.qr, j + 1, this.size, j, this.householder, 0);
            org.ejml.dense.row.decompose.qr.OooOO0O_2.OooOO0(Q, this.householder, 0, this.tau[j], j + 1, j + 1, this.size, this.work);
        }

        return Q;
    }

    public org.ejml.data.OooO0o_2 getQR() {
        return this.qr;
    }

    public FloatQrDecomposition() {
        this(5);
    }

    @Override
    public boolean isReal() {
        return true;
    }
}
