/*
 * Adapts a worker over oo0o0Oo so that it serves o0O0O00 values, with the OooOOO_2 helpers OooO0o
 * and OooO0o0 moving values between the two types in opposite argument order. Three 1x1 buffers
 * are reused by every call on one instance and are reshaped to each input's Oooo0 and Oooo0O0
 * before use. OooO0oo and OooOO0 forward to the worker unchanged.
 */
package OooOOo.OooO0o;

import OooOOo.OooO0OO.OooOOOo.o0O0O00;
import OooOOo.OooO0OO.OooOOOo.oo0o0Oo;

// Inputs are converted into the work matrices, handed to the wrapped instance, and results converted back.
public class Oooo000 implements OooOOo.OooO0OO.OooOo00.OooO0OO.OooO0O0_2<o0O0O00> {
    protected OooOOo.OooO0OO.OooOo00.OooO0OO.OooO0O0_2<oo0o0Oo> OooO00o;

    protected oo0o0Oo OooO0O0;
    protected oo0o0Oo OooO0OO;
    protected oo0o0Oo OooO0Oo;

    public Oooo000(final OooOOo.OooO0OO.OooOo00.OooO0OO.OooO0O0_2<oo0o0Oo> worker) {
        this.OooO00o = new OooOOo.OooO0OO.OooOOo0.OooO00o.Oooo0OO.OooO00o.OooO00o();
        this.OooO0O0 = new oo0o0Oo(1, 1);
        this.OooO0OO = new oo0o0Oo(1, 1);
        this.OooO0Oo = new oo0o0Oo(1, 1);
        this.OooO00o = worker;
    }

    @Override
    public double OooO0oo() {
        return this.OooO00o.OooO0oo();
    }

    @Override
    public <D extends OooOOo.OooO0OO.OooOo00.OooO0O0.OooOo> D OooOO0() {
        return this.OooO00o.OooOO0();
    } 

    @Override
    public void OooO0oO(final o0O0O00 weighted) {
        // Unlike OooO0OO, the input's values are not copied into the buffer here; the buffer is
        // only reshaped, filled by the worker, and written back into weighted.
        this.OooO0OO.OooO(weighted.Oooo0, weighted.Oooo0O0, false);
        this.OooO00o.OooO0oO(OooO0OO);
        OooOOo.OooO0OO.OooOOo0.OooO00o.OooOOO_2.OooO0o0(this.OooO0OO, weighted);
    }

    @Override
    public boolean OooO0OO(final o0O0O00 weighted) {
        this.OooO0O0.OooO(weighted.Oooo0, weighted.Oooo0O0, false);
        OooOOo.OooO0OO.OooOOo0.OooO00o.OooOOO_2.OooO0o(weighted, this.OooO0O0);
        return this.OooO00o.OooO0OO(this.OooO0O0);
    }

    @Override
    public void OooO0O0(final o0O0O00 id, final o0O0O00 id2) {
        // id2 is reshaped from the OooO0O0 buffer's Oooo0O0, and only OooO0OO reshapes that buffer
        // in this class, so the result depends on the last OooO0OO call; a new instance still
        // holds its 1x1 starting buffer.
        id2.o00O0o0O(this.OooO0O0.Oooo0O0, id.Oooo0O0);
        this.OooO0OO.OooO(id.Oooo0, id.Oooo0O0, false);
        this.OooO0Oo.OooO(id2.Oooo0, id2.Oooo0O0, false);
        OooOOo.OooO0OO.OooOOo0.OooO00o.OooOOO_2.OooO0o(id, this.OooO0OO);
        this.OooO00o.OooO0O0(this.OooO0OO, this.OooO0Oo);
        OooOOo.OooO0OO.OooOOo0.OooO00o.OooOOO_2.OooO0o0(this.OooO0Oo, id2);
    }

    /**
     * Both flag methods return false whatever the worker reports.
     */
    @Override
    public boolean OooO() {
        return false;
    }

    @Override
    public boolean OooOO0o() {
        return false;
    }
}
