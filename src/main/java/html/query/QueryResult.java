/*
 * Holds one match from NodeQuery, either a text string or a OooOOO0_2 node, with isText recording
 * which one is meant. The two factories set the value and the flag together, and the chained
 * setters return this so calls can be strung together. select starts a nested NodeQuery rooted at
 * the held node.
 */
package html.query;

import java.util.List;

import parser.errors.ChainedParseException;

import org.jsoup.nodes.OooOOO0_2;
import org.jsoup.select.OooO0OO_2;

/**
 * 节点查询结果
 */
@Deprecated
public class QueryResult {
    private OooOOO0_2 node;
    private String text;
    /**
     * Tells readers whether node or text is the value; the setters change each field separately,
     * so keep it in step with whichever value is set.
     */
    private boolean isText;

    public static QueryResult ofText(String text) {
        QueryResult result = new QueryResult();
        result.setText(text).setIsText(true);
        return result;
    }

    public static QueryResult ofNode(OooOOO0_2 node) {
        QueryResult result = new QueryResult();
        result.setNode(node).setIsText(false);
        return result;
    }

    public OooOOO0_2 getNode() {
        return node;
    }

    public String getText() {
        return text;
    }

    public boolean isText() {
        return isText;
    }

    public QueryResult setNode(OooOOO0_2 node) {
        this.node = node;
        return this;
    }

    public QueryResult setIsText(boolean text) {
        isText = text;
        return this;
    }

    public QueryResult setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Wraps the node in a OooO0OO_2 so the new query searches only beneath it; text results return
     * null rather than an empty list.
     */
    public List<QueryResult> select(String rule) throws ChainedParseException {
        if(node == null) {
            return null;
        }
        NodeQuery nodeQuery = new NodeQuery(new OooO0OO_2(node));
        return nodeQuery.selectResults(rule);
    }

    /**
     * Text results print their string as is; node results use the node's own toString.
     */
    @Override
    public String toString() {
        return isText ? text : node.toString();
    }
}
