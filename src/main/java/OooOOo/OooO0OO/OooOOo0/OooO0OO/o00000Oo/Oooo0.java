/*
 * Static factories that each build a new OooO0O0_2 over oOO00O. Every int argument is ignored, so
 * each method returns a fresh object of one fixed concrete type.
 */
package OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000Oo;

import OooOOo.OooO0OO.OooOOOo.oOO00O;
import OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000O.OooO0oO.OooO0o_2;
import OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0o0.o00Oo0;
import OooOOo.OooO0OO.OooOo00.OooO0OO.OooO0O0_2;

public class Oooo0 {
    public static OooO0O0_2<oOO00O> OooO00o(int i) { return new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0O0.OooOOO0_2(new OooO0o_2()); }
    public static OooO0O0_2<oOO00O> OooO0O0(int i) { return new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0OO.OooOOOO_2(new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000O.OooO.OooO0O0_2()); }
    public static OooO0O0_2<oOO00O> OooO0OO(int i, int j) { return new o00Oo0(); }
}
