/*
 * Both values are fixed at construction and read back unchanged, so the context travels with the
 * event to whoever receives it.
 */
package app.flags;

import android.content.Context;

/**
 * Event: whether the user's enterprise has a reimbursement vendor.
 */
public class LevelFlag {
    private final Context context;
    private final boolean hasReimVendor;

    public LevelFlag(Context context, boolean hasReimVendor) {
        this.context = context;
        this.hasReimVendor = hasReimVendor;
    }

    public Context getContext() {
        return context;
    }

    public boolean isHasReimVendor() {
        return hasReimVendor;
    }
}
