package ltd.deepblue.eip.http.model;

/**
 * One bottom tab: its title and its icons when not selected and selected.
 */
public class TabBean {
    public final String name;
    public final int normalIcon;
    public final int selectIcon;

    public TabBean(String name, int normalIcon, int selectIcon) {
        this.name = name;
        this.normalIcon = normalIcon;
        this.selectIcon = selectIcon;
    }
}
