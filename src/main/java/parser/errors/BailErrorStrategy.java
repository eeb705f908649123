package parser.errors;

import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.DefaultErrorStrategy;

/**
 * This error strategy is used to dispose of the parse as soon as an error is encountered.
 */
public class BailErrorStrategy extends DefaultErrorStrategy {
    /** Instead of recovering from exception {@code e}, records it in every
     *  enclosing context and re-throws it wrapped in a {@link ParseCancellationException}.
     */
    @Override
    public void recover(Parser recognizer, RecognitionException e) {
        // Every context from the current one up to the root gets the same exception, so each level
        // of the partial tree records why parsing stopped.
        for (ParserRuleContext context = recognizer.getContext(); context != null; context = context.getParent()) {
            context.exception = e;
        }

        throw new ParseCancellationException(e);
    }

    /** Does not attempt to recover inline; records a {@link InputMismatchException} in every
     *  enclosing context and throws it wrapped in a {@link ParseCancellationException}.
     */
    @Override
    public Token recoverInline(Parser recognizer) throws RecognitionException {
        // No inline recovery is tried; the stop happens before any token is consumed or inserted.
        InputMismatchException e = new InputMismatchException(recognizer);
        for (ParserRuleContext context = recognizer.getContext(); context != null; context = context.getParent()) {
            context.exception = e;
        }

        throw new ParseCancellationException(e);
    }

    /** Performs no resynchronization inside subrules, so errors surface through the methods above. */
    @Override
    public void sync(Parser recognizer) { }
}
