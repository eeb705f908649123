/*
 * Builds wavelet descriptions in float and integer form. createFloatFilter and createIntFilter
 * start from the same five-tap and three-tap pair. For REFLECT, the float path solves a linear
 * system through computeDualFilter, fillLowRow and fillHighRow, and the integer path reruns that
 * float build and rounds its result with quantizePyramid and quantizeFilter. WRAP skips the solve
 * and wraps the sign-alternated partner from alternateSignsFloat or alternateSignsInt.
 * createDb2Filter builds a four-tap filter with the same border class as the WRAP branches.
 */
package wavelet;

import waveletutil.WaveletUtil;

import boofcv.struct.border.OooO0O0_2;
import boofcv.struct.wavelet.OooO00o_2;
import boofcv.struct.wavelet.OooO0OO_2;
import boofcv.struct.wavelet.OooO0o_2;
import boofcv.struct.wavelet.OooOO0_2;
import boofcv.struct.wavelet.OooOOO0_2;

import matrix.SolverFactory;

import solvers.LinearSolver;

import org.ejml.data.o0O0O00_2;

/**
 * Functions related to creating different wavelet filters.
 */
public class WaveletFilters {

    /**
     * Quantizes a floating point wavelet pyramid so that integer math can be used for wavelet
     * transforms.  The lower and upper border coefficients are quantized using the scale
     * factors of {@code filter}.
     *
     * @param src (Input) Input pyramid.
     * @param filter (Input) Integer filter providing the scale factors.
     * @return (Output) Quantized filter.
     */
    public static OooO0OO_2<OooOOO0_2>
    quantizePyramid(OooO0OO_2<OooOO0_2> src, OooOOO0_2 filter) {
        // The result takes src's two counts in the same order, so index i in each loop below maps
        // one to one.
        OooO0OO_2<OooOOO0_2> output =
                new OooO0OO_2<>(src.OooO0OO(),src.OooO0O0());

        // Each lower entry scales its OooO0OO taps by filter.OooO0o0 and its OooO0Oo taps by
        // filter.OooO0o, then rounds.
        for( int i = 0; i < src.OooO0OO(); i++ ) {
            OooOO0_2 f = src.OooO0o0(i);
            OooOOO0_2 o = new OooOOO0_2();
            output.OooO0oo(i,o);
            quantizeFilter(filter.OooO0o0,filter.OooO0o,f,o);
        }

        // Upper entries get the same rounding, read with OooO0o(i) and stored with OooO(i).
        for( int i = 0; i < src.OooO0O0(); i++ ) {
            OooOO0_2 f = src.OooO0o(i);
            OooOOO0_2 o = new OooOOO0_2();
            output.OooO(i,o);
            quantizeFilter(filter.OooO0o0,filter.OooO0o,f,o);
        }

        // The integer filter is handed to OooO0oO, as computeDualFilter does with demcd, so the
        // result carries the factors it was rounded with.
        output.OooO0oO(filter);

        return output;
    }

    /**
     * <p>
     * Creates a floating point wavelet with 5 elements.
     * </p>
     *
     * @param numElements Number of elements in the wavelet. Must be 5.
     * @param border Border type for pyramid.
     * @return Wavelet description
     */
    public static OooO00o_2<OooOO0_2> createFloatFilter(int numElements,
                                                        OooO0O0_2 border) {
        if( numElements != 5 )
            throw new IllegalArgumentException("Only 5 is currently supported");

        // OooO00o = -2 is the start offset for the five OooO0OO taps and OooO0O0 = 0 for the three
        // OooO0Oo taps; computeDualFilter adds each one to k+i when picking columns.
        OooOO0_2 demcoFirst = new OooOO0_2();

        demcoFirst.OooO00o = -2;
        demcoFirst.OooO0O0 = 0;
        demcoFirst.OooO0OO = new float[5];
        demcoFirst.OooO0Oo = new float[3];

        // These taps sum to 1: -1/8 + 1/4 + 3/4 + 1/4 - 1/8.
        demcoFirst.OooO0OO[0] =  -1.0f/8.0f;
        demcoFirst.OooO0OO[1] =  1.0f/4.0f;
        demcoFirst.OooO0OO[2] =  3.0f/4.0f;
        demcoFirst.OooO0OO[3] =  1.0f/4.0f;
        demcoFirst.OooO0OO[4] =  -1.0f/8.0f;

        // These three sum to 0: -1/2 + 1 - 1/2.
        demcoFirst.OooO0Oo[0] =  -1.0f/2.0f;
        demcoFirst.OooO0Oo[1] =  1.0f;
        demcoFirst.OooO0Oo[2] =  -1.0f/2.0f;

        boofcv.struct.border.OooO00o_2 bt;
        boofcv.struct.wavelet.OooO0O0_2 coef;
        // Only REFLECT needs coefficients solved from a matrix; WRAP just wraps the
        // sign-alternated partner in OooO0o_2.
        if( border == OooO0O0_2.REFLECT ) {
            OooOO0_2 demcoSecond = alternateSignsFloat(demcoFirst);

            // The border object must exist before computeDualFilter, which gives it N and maps
            // every column index through it.
            bt = new boofcv.core.image.border.OooO0OO_2();
            coef = computeDualFilter(bt,demcoFirst,demcoSecond);
        } else if( border == OooO0O0_2.WRAP ) {
            OooOO0_2 demcoSecond = alternateSignsFloat(demcoFirst);
            coef = new OooO0o_2<>(demcoSecond);
            bt = new boofcv.core.image.border.OooO0o_2();
        } else {
            // Any other value, including null, ends here, since null matches neither comparison.
            throw new IllegalArgumentException("Unsupported border type: "+border);
        }

        return new OooO00o_2<>(bt,demcoFirst,coef);
    }

    /**
     * <p>
     * Creates an integer variant of the wavelet with 5 elements.
     * </p>
     *
     * @param numElements Number of elements in the wavelet.  Must be 5.
     * @param border Border type for pyramid.
     * @return Wavelet description
     */
    public static OooO00o_2<OooOOO0_2> createIntFilter(int numElements,
                                                       OooO0O0_2 border)
    {
        if( numElements != 5 )
            throw new IllegalArgumentException("Only 5 is currently supported");

        OooOOO0_2 demcoFirst = new OooOOO0_2();

        // The offsets match the float filter: -2 for the five taps and 0 for the three.
        demcoFirst.OooO00o = -2;
        demcoFirst.OooO0O0 = 0;
        demcoFirst.OooO0OO = new int[5];
        demcoFirst.OooO0Oo = new int[3];

        // Dividing the taps -1, 2, 6, 2, -1 by this 8 gives exactly the float taps -1/8, 1/4, 3/4,
        // 1/4, -1/8.
        demcoFirst.OooO0o0 = 8;
        demcoFirst.OooO0OO[0] =  -1;
        demcoFirst.OooO0OO[1] =  2;
        demcoFirst.OooO0OO[2] = 6;
        demcoFirst.OooO0OO[3] =  2;
        demcoFirst.OooO0OO[4] =  -1;

        // Likewise, -1, 2, -1 divided by this 2 gives -1/2, 1, -1/2.
        demcoFirst.OooO0o = 2;
        demcoFirst.OooO0Oo[0] =  -1;
        demcoFirst.OooO0Oo[1] =  2;
        demcoFirst.OooO0Oo[2] =  -1;


        boofcv.struct.wavelet.OooO0O0_2<OooOOO0_2> coef;
        boofcv.struct.border.OooO00o_2 bt;

        if( border == OooO0O0_2.WRAP ) {
            OooOOO0_2 demcoSecond = alternateSignsInt(demcoFirst);
            coef = new OooO0o_2<>(demcoSecond);
            bt = new boofcv.core.image.border.OooO0o_2();
        } else if( border == OooO0O0_2.REFLECT ) {
            // There is no integer solve: the float filter is built again, including its matrix
            // inversion, and its pyramid is rounded.
            OooOOO0_2 demcoSecond = alternateSignsInt(demcoFirst);

            OooO00o_2<OooOO0_2> floatW = createFloatFilter(numElements,border);
            OooO0OO_2<OooOO0_2> pyramid = (OooO0OO_2<OooOO0_2>)floatW.OooO0OO();

            // demcoSecond has swapped factors, OooO0o0 = 2 and OooO0o = 8, so OooO0OO taps are
            // doubled and OooO0Oo taps multiplied by 8; a tap of 0.3 becomes round(0.6) = 1.
            coef = quantizePyramid(pyramid,demcoSecond);
            bt = new boofcv.core.image.border.OooO0OO_2();
        } else {
            throw new IllegalArgumentException("Unsupported border type: "+border);
        }

        return new OooO00o_2<>(bt,demcoFirst,coef);
    }

    /**
     * Builds an N by N matrix whose even rows hold the OooO0OO taps and odd rows the OooO0Oo taps,
     * each shifted by i and folded through border. It then inverts the matrix and reads each dual
     * entry from its entries. It is reached only from the REFLECT branch, and it throws
     * IllegalArgumentException if the solver rejects A or reports quality below 1e-5.
     */
    private static boofcv.struct.wavelet.OooO0O0_2<OooOO0_2>
    computeDualFilter( boofcv.struct.border.OooO00o_2 border ,
                       OooOO0_2 demco,
                       OooOO0_2 demcd )
    {
        // N becomes twice the larger value, rounded up to even: a maximum of 5 gives 6 and then
        // 12, and 4 gives 8.
        int N = Math.max(demco.OooO00o(),demco.OooO0OO());
        N = N + N%2;
        N *= 2;

        // Border gets N before the loops that map each column index through it.
        border.OooO0OO(N);

        //  Build linear system to solve to create dual filters
        o0O0O00_2 A = new o0O0O00_2(N,N);
        // Rows go in pairs: row i takes the OooO0OO taps from column i+OooO00o and row i+1 the
        // OooO0Oo taps from i+OooO0O0, so with offset -2 and i = 0 the first tap starts at -2
        // before border maps it.
        for( int i = 0; i < N; i += 2 ) {
            for( int k = 0; k < demco.OooO0OO.length; k++ ) {
                int index = border.OooO00o(k+i+demco.OooO00o);
                A.OooOOo(i,index, demco.OooO0OO[k]);
            }

            for( int k = 0; k < demco.OooO0Oo.length; k++ ) {
                int index = border.OooO00o(k+i+demco.OooO0O0);
                A.OooOOo(i+1,index, demco.OooO0Oo[k]);
            }
        }

        LinearSolver<o0O0O00_2> solver = SolverFactory.createSolver(N);
        // Short-circuit: quality() is read only after setMatrix succeeds, and either failure
        // throws before invert is called.
        if( !solver.setMatrix(A) || solver.quality() < 1e-5 ) {
            throw new IllegalArgumentException("Can't invert matrix");
        }

        o0O0O00_2 Ainv = new o0O0O00_2(N,N);
        solver.invert(Ainv);

        // Integer division halves demcd's border size, and dual is sized with M then M+1 entries;
        // a size of 4 or 5 gives 2 and 3.
        int M = WaveletUtil.computeBorderSize(demcd)/2;
        OooO0OO_2<OooOO0_2> dual = new OooO0OO_2<>(M,M+1);

        dual.OooO0oO(demcd);

        // Lower entry i reads Ainv with second index 2i and 2i+1.
        for( int i = 0; i < dual.OooO0OO(); i++ ) {
            fillLowRow(demcd,Ainv,dual, i *2);
        }
        // Upper entries pass which = 2i; fillHighRow turns that into second index N-2-2i and
        // stores the result at position i.
        for( int i = 0; i < dual.OooO0O0(); i++ ) {
            fillHighRow(demcd,N,Ainv,dual,i*2);
        }

        return dual;
    }

    /**
     * Builds the partner filter. Its OooO0OO taps come from demc's OooO0Oo with even positions
     * negated, its OooO0Oo taps come from demc's OooO0OO with odd positions negated, and the two
     * scale factors swap.
     */
    private static OooOOO0_2 alternateSignsInt(OooOOO0_2 demc) {
        OooOOO0_2 ret = new OooOOO0_2();
        // With integer division, the 3-long array gives -3/2 = -1 and the 5-long one gives 1-2 =
        // -1.
        ret.OooO00o = -demc.OooO0Oo.length/2;
        ret.OooO0O0 = 1-demc.OooO0OO.length/2;
        ret.OooO0o0 = demc.OooO0o;
        ret.OooO0o = demc.OooO0o0;
        ret.OooO0OO = new int[demc.OooO0Oo.length];
        ret.OooO0Oo = new int[demc.OooO0OO.length];
        // For taps -1,2,6,2,-1 and -1,2,-1 with factors 8 and 2, the result is 1,2,1 and
        // -1,-2,6,-2,-1 with factors 2 and 8.
        for( int i = 0; i < ret.OooO0OO.length; i++ ) {
            if( (i%2)==0 ) {
                ret.OooO0OO[i] = -demc.OooO0Oo[i];
            } else {
                ret.OooO0OO[i] = demc.OooO0Oo[i];
            }
        }
        for( int i = 0; i < ret.OooO0Oo.length; i++ ) {
            if( (i%2)==1 ) {
                ret.OooO0Oo[i] = -demc.OooO0OO[i];
            } else {
                ret.OooO0Oo[i] = demc.OooO0OO[i];
            }
        }
        return ret;
    }

    /**
     * Fills in a lower border coefficient from two columns of the inverted matrix
     */
    private static void fillLowRow(OooOO0_2 demcoFilter, o0O0O00_2 A,
                                   OooO0OO_2<OooOO0_2> dual,
                                   int row) {
        // These lengths clip the arrays at the left edge. For the float REFLECT partner (offsets
        // -1 and -1, lengths 3 and 5), row 0 gives a 2 values and b 4, and row 2 gives the full 3
        // and 5.
        int max0 = demcoFilter.OooO0Oo.length + demcoFilter.OooO0O0 + row;
        int max1 = demcoFilter.OooO0OO.length + demcoFilter.OooO00o + row;

        int len0 = Math.min(max0,demcoFilter.OooO0Oo.length);
        int len1 = Math.min(max1,demcoFilter.OooO0OO.length);

        float[] a = new float[len1];
        float[] b = new float[len0];

        for( int i = 0; i < a.length; i++  ) {
            // Array a reads Ainv entries (i, row) and b reads (i, row+1), starting from first
            // index 0.
            a[i] = (float) A.OooOO0(i,row);
        }
        for( int i = 0; i < b.length; i++  ) {
            b[i] = (float) A.OooOO0(i,row+1);
        }

        // Both arrays are stored with 0 passed in the places where fillHighRow passes demco's two
        // offsets.
        dual.OooO00o[row] = new OooOO0_2(
                a,0,b,0);
    }

    /**
     * Float form of alternateSignsInt without scale factors; for the five/three pair it yields
     * 1/2,1,1/2 and -1/8,-1/4,3/4,-1/4,-1/8.
     */
    private static OooOO0_2 alternateSignsFloat(OooOO0_2 demc) {
        OooOO0_2 ret = new OooOO0_2();

        ret.OooO00o = -demc.OooO0Oo.length/2;
        ret.OooO0O0 = 1-demc.OooO0OO.length/2;

        ret.OooO0OO = new float[demc.OooO0Oo.length];
        ret.OooO0Oo = new float[demc.OooO0OO.length];

        for( int i = 0; i < ret.OooO0OO.length; i++ ) {
            if( (i%2)==0 ) {
                ret.OooO0OO[i] = -demc.OooO0Oo[i];
            } else {
                ret.OooO0OO[i] = demc.OooO0Oo[i];
            }
        }

        for( int i = 0; i < ret.OooO0Oo.length; i++ ) {
            if( (i%2)==1 ) {
                ret.OooO0Oo[i] = -demc.OooO0OO[i];
            } else {
                ret.OooO0Oo[i] = demc.OooO0OO[i];
            }
        }
        return ret;
    }

    /**
     * Fills in an upper border coefficient from two columns of the inverted matrix
     */
    private static void fillHighRow(OooOO0_2 demco, int N, o0O0O00_2 A,
                                    OooO0OO_2<OooOO0_2 > dual,
                                    int which ) {

        // start counts back from the far end: if N were 12 with the partner filter and which = 0,
        // start is 10, end0 = -1+10+5 = 14 and end1 = -1+10+3 = 12.
        int start = N-which-2;
        int end0 = demco.OooO0O0+start+demco.OooO0Oo.length;
        int end1 = demco.OooO00o+start+demco.OooO0OO.length;

        int len0 = demco.OooO0Oo.length;
        int len1 = demco.OooO0OO.length;

        // Only the part past N is trimmed, so in that example len0 drops from 5 to 3 and len1
        // stays 3; arrays never grow.
        if( end0 > N )
            len0 -= end0 - N;
        if( end1 > N )
            len1 -= end1 - N;

        float[] a = new float[len1];
        float[] b = new float[len0];

        for (int i = 0; i < a.length; i++) {
            // Array a reads first index start+i+OooO00o and b reads start+i+OooO0O0, against
            // second indexes N-2-which and the next one.
            a[i] = (float) A.OooOO0(start + i + demco.OooO00o, N - 2 - which);
        }
        for (int i = 0; i < b.length; i++) {
            b[i] = (float) A.OooOO0(start + i + demco.OooO0O0, N - 2 - which + 1);
        }

        // which is always 2i here, so which/2 stores entry i, keeping demco's offsets.
        dual.OooO0O0[which/2] = new OooOO0_2(
                a, demco.OooO00o,b, demco.OooO0O0);
    }

    /**
     * Copies src's lengths and offsets into dst, replacing its arrays. OooO0OO taps are scaled by
     * wr and OooO0Oo taps by ws before rounding, and both factors are recorded. Math.round on a
     * float rounds half up, so 0.5 becomes 1 and -0.5 becomes 0.
     */
    private static void quantizeFilter(int wr, int ws,
                                       OooOO0_2 src , OooOOO0_2 dst)
    {
        dst.OooO0o0 = wr;
        dst.OooO0o = ws;

        dst.OooO0OO = new int[src.OooO0OO.length];
        dst.OooO0Oo = new int[src.OooO0Oo.length];

        dst.OooO00o = src.OooO00o;
        dst.OooO0O0 = src.OooO0O0;

        for( int i = 0; i < src.OooO0OO.length; i++ ) {
            dst.OooO0OO[i] = Math.round(src.OooO0OO[i]*wr);
        }

        for( int i = 0; i < src.OooO0Oo.length; i++ ) {
            dst.OooO0Oo[i] = Math.round(src.OooO0Oo[i]*ws);
        }
    }

    /**
     * <p>
     * Creates a Daubechies wavelet with 4 elements.
     * </p>
     *
     * @param numElements Number of elements in the wavelet.  Must be 4.
     */
    public static OooO00o_2<OooOO0_2> createDb2Filter(int numElements) {
        if( numElements != 4 )
            throw new IllegalArgumentException("Only 4 is currently supported");

        OooOO0_2 ret = new OooOO0_2();

        // Both offsets are 0, so both four-tap arrays start at position 0.
        ret.OooO00o = 0;
        ret.OooO0O0 = 0;
        ret.OooO0OO = new float[4];
        ret.OooO0Oo = new float[4];

        double r3 = Math.sqrt(3);
        double r2 = 4*Math.sqrt(2);

        // The numerators sum to 8, so the taps total 8/(4*sqrt(2)) = sqrt(2), about 1.414.
        ret.OooO0OO[0] = (float)((1+r3)/r2);
        ret.OooO0OO[1] = (float)((3+r3)/r2);
        ret.OooO0OO[2] = (float)((3-r3)/r2);
        ret.OooO0OO[3] = (float)((1-r3)/r2);

        // The second array is the first reversed with alternating signs, so its taps sum to 0.
        ret.OooO0Oo[0] = ret.OooO0OO[3];
        ret.OooO0Oo[1] = -ret.OooO0OO[2];
        ret.OooO0Oo[2] = ret.OooO0OO[1];
        ret.OooO0Oo[3] = -ret.OooO0OO[0];

        // Only a wrap border is offered here; there is no REFLECT solve for this filter.
        OooO0o_2<OooOO0_2> coef = new OooO0o_2<>(ret);
        boofcv.struct.border.OooO00o_2 bt = new boofcv.core.image.border.OooO0o_2();

        return new OooO00o_2<>(bt,ret,coef);
    }
}
