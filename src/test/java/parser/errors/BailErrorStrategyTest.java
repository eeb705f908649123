/*
 * Checks that an XPath parser using `BailErrorStrategy` parses a valid expression and stops at the
 * first syntax error. It throws a `ParseCancellationException` that carries the recognition error
 * as its cause.
 */
package parser.errors;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.junit.Test;
import org.seimicrawler.xpath.antlr.XpathLexer;
import org.seimicrawler.xpath.antlr.XpathParser;

public class BailErrorStrategyTest {

    private static XpathParser parser(String xpath) {
        XpathParser parser = new XpathParser(new CommonTokenStream(new XpathLexer(CharStreams.fromString(xpath))));
        // The default console listener is removed so that a syntax error surfaces only through the
        // error strategy.
        parser.removeErrorListeners();
        parser.setErrorHandler(new BailErrorStrategy());
        return parser;
    }

    @Test
    public void stopsAtTheFirstErrorAndKeepsItsCause() {
        assertNotNull(parser("//div[@class='list']/a/@href").main());
        // The expression ends inside the predicate, so parsing fails at its end.
        ParseCancellationException e = assertThrows(ParseCancellationException.class, () -> parser("//div[@class=").main());
        assertTrue(e.getCause() instanceof RecognitionException);
    }
}
