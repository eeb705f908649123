// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a row that owns sub-rows, which the
// adapter inserts after it when it is expanded.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting depth of the row; 0 is the top level. */
    int getLevel();
}
