// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a row that tells the multi-type
// adapter which item type (and so which layout) it has.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
