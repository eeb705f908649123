package invoice.tree;

/**
 * A group of titles in the title list: favorite titles (normal) or the others (person). The header
 * node (type 4) carries the group's count and its first title; a continuation node (type 6, set
 * by the caller) carries the rest.
 */
public class InvoiceGroupNode extends InvoiceTreeNode {
    public final boolean normal;
    public final boolean header;
    private int count;

    public InvoiceGroupNode(boolean normal, boolean header) {
        super();
        this.normal = normal;
        this.header = header;
        this.itemType = TYPE_4;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
