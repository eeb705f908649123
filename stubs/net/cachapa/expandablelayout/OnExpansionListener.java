// Stand-in for ExpandableLayout (net.cachapa.expandablelayout, not served; the app used a modified
// copy with this two-callback listener): told when an ExpandableLayout starts to collapse or expand.
package net.cachapa.expandablelayout;

public interface OnExpansionListener {
    void onCollapsed();

    void onExpanded();
}
