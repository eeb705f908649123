/*
 * Pairs an app name with a target and an actual subscription status. The class defines
 * STATUS_SUBSCRIBED = 1 and STATUS_UNSUBSCRIBED = 2, but the constructor and setters store any int
 * unchecked. Equality and hashing use only the name and the target status, so entries differing
 * just in actual status count as equal. In a hash set, setActualStatus leaves an entry's hash
 * alone, while setName or setTargetStatus changes it.
 */
package app.push.message;

public class SubscribeAppInfo
{
    public static final int STATUS_SUBSCRIBED = 1;
    public static final int STATUS_UNSUBSCRIBED = 2;
    private int mActualStatus;
    private String mName;
    private int mTargetStatus;

    public SubscribeAppInfo(String name, int targetStatus, int actualStatus)
    {
        this.mName = name;
        this.mTargetStatus = targetStatus;
        this.mActualStatus = actualStatus;
    }

    public int getActualStatus()
    {
        return this.mActualStatus;
    }

    public String getName()
    {
        return this.mName;
    }

    public int getTargetStatus()
    {
        return this.mTargetStatus;
    }

    public void setActualStatus(int i)
    {
        this.mActualStatus = i;
    }

    public void setTargetStatus(int i)
    {
        this.mTargetStatus = i;
    }

    public void setName(String str)
    {
        this.mName = str;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean matches = true;
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Compares exact classes, so a subclass instance never equals a plain SubscribeAppInfo.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        SubscribeAppInfo subscribeAppInfo = (SubscribeAppInfo)obj;
        if (this.mName == null)
        {
            if (subscribeAppInfo.mName != null)
            {
                matches = false;
            }
        }
        else if (!this.mName.equals(subscribeAppInfo.mName))
        {
            matches = false;
        }
        return matches && this.mTargetStatus == subscribeAppInfo.mTargetStatus;
    }

    @Override
    public int hashCode()
    {
        // Example: null name and target 1 give (0 + 31) * 31 + 1 = 962; mActualStatus is left out
        // to match equals.
        return ((this.mName == null ? 0 : this.mName.hashCode()) + 31) * 31 + this.mTargetStatus;
    }

    @Override
    public String toString()
    {
        return "SubscribeAppInfo [mName=" + this.mName + ", mTargetStatus=" + this.mTargetStatus + ", mActualStatus=" + this.mActualStatus + "]";
    }
}
