/*
 * Runs selector rules over HTML through a SelectorEngine, which is built once from a rule string,
 * a OooOO0_2 root or a OooO0OO_2 result set and then scopes every query. The select methods stack:
 * selectValue calls selectFirst, which calls selectResults, which asks the engine for raw hits and
 * wraps each one in a QueryResult. selectObjects bypasses that wrapping and returns the engine's
 * own list.
 */
package html.query;

import java.util.LinkedList;
import java.util.List;

import parser.errors.ChainedParseException;

import selector.SelectorEngine;
import selector.SelectorResult;

import org.jsoup.nodes.OooOO0_2;

/**
 * Node查询
 */
@Deprecated
public class NodeQuery {
    /**
     * Set by whichever constructor runs and never replaced, so every query searches the same
     * scope.
     */
    private SelectorEngine engine;


    public NodeQuery(String rule) {
        engine = SelectorEngine.create(rule);
    }

    public NodeQuery(OooOO0_2 root) {
        engine = SelectorEngine.create(root);
    }


    public NodeQuery(org.jsoup.select.OooO0OO_2 result) {
        engine = SelectorEngine.create(result);
    }


    public List<Object> selectObjects(String rule) throws ChainedParseException {
        return engine.select(rule);
    }

    /**
     * Keeps engine order; a text hit keeps only its string and any other hit keeps only its node,
     * so each QueryResult carries one value, flagged by isText.
     */
    public List<QueryResult> selectResults(String rule) throws ChainedParseException {
        List<QueryResult> results = new LinkedList<QueryResult>();
        List<SelectorResult> oResults = engine.selectNodes(rule);
        for (SelectorResult r : oResults) {
            if (r.isText()){
                QueryResult result = QueryResult.ofText(r.getText());
                results.add(result);
            } else {
                QueryResult result = QueryResult.ofNode(r.getNode());
                results.add(result);

            }
        }
        return results;
    }

    /**
     * Builds the full result list and keeps only its first entry; returns null when nothing
     * matched, so callers must check before use.
     */
    public QueryResult selectFirst(String rule) throws ChainedParseException {
        QueryResult queryResult = null;
        List<QueryResult> queryResults = selectResults(rule);
        if (queryResults != null && queryResults.size() > 0) {
            queryResult = queryResults.get(0);
        }
        return queryResult;
    }

    /**
     * Unwraps the first match to a String for text hits or a OooOOO0_2 node otherwise; null means
     * no match, or a text match whose text is null.
     */
    public Object selectValue(String rule) throws ChainedParseException {
        Object value = null;
        QueryResult queryResult = selectFirst(rule);
        if (queryResult != null) {
            if(queryResult.isText()) {
                value = queryResult.getText();
            } else {
                value = queryResult.getNode();
            }
        }
        return value;
    }
}
