package app.invoice;

import android.content.Context;

import ltd.deepblue.eip.ui.activity.EipMainActivity;

/**
 * Event: a bottom tab's unread count changed. From the main screen's context it is the
 * reimbursement tab's approval count.
 */
public class TabUnreadEvent {
    private final int tabIndex;
    private final int unreadCount;

    public TabUnreadEvent(int tabIndex, int unreadCount) {
        this.tabIndex = tabIndex;
        this.unreadCount = unreadCount;
    }

    public TabUnreadEvent(Context mainActivity, int approvalCount) {
        this(((EipMainActivity) mainActivity).getEnterpriseTabIndex(), approvalCount);
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
