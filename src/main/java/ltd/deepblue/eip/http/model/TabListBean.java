/*
 * Keeps the tabs in one list and derives parallel name and icon arrays from it, so index i of each
 * output describes the same tab.
 */
package ltd.deepblue.eip.http.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tabs in order, with their titles and icons as the navigation bar takes them.
 */
public class TabListBean {
    private final List<TabBean> tabs = new ArrayList<>();

    public List<TabBean> getTabs() {
        // Returns the live list, not a copy, so tabs added here show up in later calls to the
        // other getters.
        return tabs;
    }

    public List<String> getTabNames() {
        List<String> names = new ArrayList<>();
        for (TabBean tab : tabs) names.add(tab.name);
        return names;
    }

    public int[] getNormalIcons() {
        // Three tabs give a length-3 array, and an empty list gives an empty array.
        int[] icons = new int[tabs.size()];
        for (int i = 0; i < icons.length; i++) icons[i] = tabs.get(i).normalIcon;
        return icons;
    }

    public int[] getSelectIcons() {
        int[] icons = new int[tabs.size()];
        for (int i = 0; i < icons.length; i++) icons[i] = tabs.get(i).selectIcon;
        return icons;
    }
}
