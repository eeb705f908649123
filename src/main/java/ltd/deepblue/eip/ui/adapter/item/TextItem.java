/*
 * Wraps one string as a list item that always reports item type 29 to a multi-type adapter.
 */
package ltd.deepblue.eip.ui.adapter.item;

public class TextItem extends BaseItem {
    private String text;
    public TextItem(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }
    @Override
    public int getItemType() {
        return 29;
    }
}
