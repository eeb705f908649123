/*
 * Static factories that pick an OooO0O0_2 implementation over o000O0Oo from their arguments. The
 * choice compares sizes with thresholds in OooOOo.OooO0OO.OooO0O0_2 and checks whether its mode
 * field OooO0OO equals FASTER, so the same call can yield different types when that field changes.
 * OooO, OooO0oO and OooOO0 only forward to OooO0Oo, OooO0o and OooO0o0. Every call builds new
 * objects.
 */
package OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000Oo;

import OooOOo.OooO0OO.OooOOOo.o000O0Oo;
import OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000OO.OooOOOo.OooOO0_2;
import OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0o.OooO0o_2;
import OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0o0.o00000O0;
import OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0o0.o0000oo;
import OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0o0.o00O0O;
import OooOOo.OooO0OO.OooOo00.OooO0OO.OooO0O0_2;

public class Oooo000 {
    public static OooO0O0_2<o000O0Oo> OooO(int a, int b) {
        return OooO0Oo(a, b);
    }

    public static OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.OooO0O0_2 OooO00o() {
        return new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0o0.OooOOOO_2();
    }

    public static OooO0O0_2<o000O0Oo> OooO0O0(final int count) {
        return OooOO0O(count);
    }

    public static OooO0O0_2<o000O0Oo> OooO0OO(final int total, final int shard) {
        // Equal arguments take the OooO0o path, which ignores the value; e.g. (4, 4) goes to
        // OooO0o and (4, 2) goes to OooO0Oo.
        if (total == shard) {
            return OooO0o(total);
        }
        return OooO0Oo(total, shard);
    }

    public static OooO0O0_2<o000O0Oo> OooO0Oo(final int total, final int shard) {
        // Below the OooOOO threshold the mode is not consulted. At or above it, FASTER selects
        // Oooo0 and any other mode falls back to o00O0O. The total argument is never read.
        if (shard < OooOOo.OooO0OO.OooO0O0_2.OooOOO) {
            return new o00O0O();
        }
        if (OooOOo.OooO0OO.OooO0O0_2.OooO0OO == OooOOo.OooO0OO.OooO0O0_2.OooO00o.FASTER) {
            return new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0o0.Oooo0();
        }
        return new o00O0O();
    }

    public static OooO0O0_2<o000O0Oo> OooO0o(final int n) {
        return new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0OO.OooOOO_2(new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000OO.OooOOOO.OooO0O0_2());
    }

    public static OooO0O0_2<o000O0Oo> OooO0o0(final boolean flag, final boolean lock) {
        // Each call gets its own OooOO0_2 instance, so two results do not share it; lock picks
        // o0000oo over o00000O0.
        final OooOO0_2 flags = new OooOO0_2();
        if (lock) {
            return new o0000oo(flags, flag);
        }
        return new o00000O0(flags, flag);
    }

    public static OooO0O0_2<o000O0Oo> OooO0oO(final int x) {
        return OooO0o(x);
    }

    public static OooO0O0_2<o000O0Oo> OooO0oo(final boolean useFlag) {
        if (useFlag) {
            return new OooO0o_2();
        }
        return OooO0o0(true, false);
    }

    public static OooO0O0_2<o000O0Oo> OooOO0(final boolean toggle, final boolean nested) {
        return OooO0o0(toggle, nested);
    }

    public static OooO0O0_2<o000O0Oo> OooOO0O(final int n) {
        // Below OooOOO0, and also at or above it outside FASTER mode, a new OooOo engine built
        // with true is wrapped in OooOO0O_2; only FASTER at or above the threshold returns
        // OooOO0_2.
        if (n < OooOOo.OooO0OO.OooO0O0_2.OooOOO0) {
            final OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000OO.OooOO0o.OooOo engine = new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000OO.OooOO0o.OooOo(true);
            return new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0O0.OooOO0O_2(engine);
        }
        if (OooOOo.OooO0OO.OooO0O0_2.OooO0OO == OooOOo.OooO0OO.OooO0O0_2.OooO00o.FASTER) {
            return new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0O0.OooOO0_2();
        }
        final OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000OO.OooOO0o.OooOo engine = new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000OO.OooOO0o.OooOo(true);
        return new OooOOo.OooO0OO.OooOOo0.OooO0OO.o00000o0.Oooo0O0.OooOO0O_2(engine);
    }
}
