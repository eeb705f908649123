/*
 * Subclass of the parent Oooo0 whose constructor always passes a new OooO0O0_2 to the superclass.
 */
package OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0o0;

import OooOOo.OooO0OO.OooOOo0.OooO00o.Oooo0OO.OooO0O0.OooO0O0_2;

public class Oooo0 extends OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0 {
    public Oooo0() {
        super(new OooO0O0_2());
    }
}
