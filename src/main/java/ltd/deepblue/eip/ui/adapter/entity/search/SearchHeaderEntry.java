package ltd.deepblue.eip.ui.adapter.entity.search;

/**
 * A section title of the search screen ("快捷类型搜索", "搜索历史").
 */
public class SearchHeaderEntry implements SearchHistoryItem {
    public final String title;

    public SearchHeaderEntry(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return TYPE_HEADER;
    }
}
