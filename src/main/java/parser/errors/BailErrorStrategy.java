package parser.errors;

import org.antlr.v4.runtime.misc.o00Oo0_2;
import org.antlr.v4.runtime.o000000_2;
import org.antlr.v4.runtime.o00000_2;
import org.antlr.v4.runtime.o0000_2;
import org.antlr.v4.runtime.o00Ooo_2;
import org.antlr.v4.runtime.o0O0O00_2;
import org.antlr.v4.runtime.o0OoOo0_2;

/**
 * This error strategy is used to dispose of the parse as soon as an error is encountered.
 */
public class BailErrorStrategy extends o0OoOo0_2 {
    /** Instead of recovering from exception {@code e}, records it in every
     *  enclosing context and re-throws it wrapped in a {@link o00Oo0_2}.
     */
    @Override
    public void OooO0O0(o0O0O00_2 recognizer, o00000_2 e) {
        // Every context from the current one up to the root gets the same exception, so each level
        // of the partial tree records why parsing stopped.
        for (o000000_2 context = recognizer.OoooOO0(); context != null; context = context.getParent()) {
            context.OooO0oO = e;
        }

        throw new o00Oo0_2(e);
    }

    /** Does not attempt to recover inline; records a {@link o00Ooo_2} in every
     *  enclosing context and throws it wrapped in a {@link o00Oo0_2}.
     */
    @Override
    public o0000_2 OooO0o0(o0O0O00_2 recognizer) throws o00000_2 {
        // No inline recovery is tried; the stop happens before any token is consumed or inserted.
        o00Ooo_2 e = new o00Ooo_2(recognizer);
        for (o000000_2 context = recognizer.OoooOO0(); context != null; context = context.getParent()) {
            context.OooO0oO = e;
        }

        throw new o00Oo0_2(e);
    }
}
