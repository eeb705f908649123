/*
 * Adds display settings to a notification message: flags, priority, sort order, push status, an
 * enabled flag, a jump URL and extra text. displayMode has no setter. setFlags stores the flags
 * and recomputes it through computeDisplayMode, so it stays 0 until setFlags is first called.
 */
package app.push.message;

public class UpsNotificationOptions extends UpsNotificationMessage
{
    private int displayMode;
    private String extraText;
    private int flags;
    private String jumpUrl;
    private boolean enabled;
    private int priority;
    private int pushStatus;
    private int sortOrder;

    // Bit 0x20 takes precedence over bit 0x10
    private int computeDisplayMode()
    {
        // Worked values: flags 0x10 give 1, 0x30 give 0 because 0x20 is checked first, and 0x20 or
        // 0 give 0. Bit 0x20 therefore matters only when 0x10 is also set.
        int display_mode = 0;
        if ((this.flags & 32) != 0)
        {
            display_mode = 0;
        }
        else if ((this.flags & 16) != 0)
        {
            display_mode = 1;
        }
        return display_mode;
    }

    public String getExtraText()
    {
        return this.extraText;
    }

    public int getPushStatus()
    {
        return this.pushStatus;
    }

    public int getFlags()
    {
        return this.flags;
    }

    public int getPriority()
    {
        return this.priority;
    }

    public int getSortOrder()
    {
        return this.sortOrder;
    }

    public int getDisplayMode()
    {
        return this.displayMode;
    }

    public String getJumpUrl()
    {
        return this.jumpUrl;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
        // Must come after the assignment above, since computeDisplayMode reads this.flags.
        this.displayMode = computeDisplayMode();
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setPushStatus(int pushStatus)
    {
        this.pushStatus = pushStatus;
    }

    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setJumpUrl(String jumpUrl)
    {
        this.jumpUrl = jumpUrl;
    }

    public void setExtraText(String extraText)
    {
        this.extraText = extraText;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
