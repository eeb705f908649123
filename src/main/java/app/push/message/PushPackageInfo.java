/*
 * Records push state for one package name: a push version and name, a package version, a blacklist
 * flag and an enabled flag, all filled in by setters after construction. The package name is
 * required and set once in the constructor, since no setter changes it.
 */
package app.push.message;

import android.text.TextUtils;

public final class PushPackageInfo
{
    private boolean inBlackList;
    private String packageName;
    private int packageVersion;
    private boolean pushEnable;
    private long pushVersion;
    private String pushVersionName;

    public PushPackageInfo(String str)
    {
        // Both versions start at -1, so getPushVersion returns -1 until setPushVersion is called;
        // both flags start false.
        this.pushVersion = -1;
        this.packageVersion = -1;
        this.inBlackList = false;
        this.pushEnable = false;
        // TextUtils.isEmpty is true for null and for "", so either input throws IllegalAccessError
        // and no instance is built without a name.
        if (TextUtils.isEmpty(str))
        {
            throw new IllegalAccessError("PushPackageInfo need a non-null pkgName.");
        }
        this.packageName = str;

    }

    public final boolean isPushEnable()
    {
        return this.pushEnable;
    }

    public final String getPackageName()
    {
        return this.packageName;
    }

    public final void setPackageVersion(int i)
    {
        this.packageVersion = i;
    }

    public final void setPushVersion(long version)
    {
        this.pushVersion = version;
    }

    public final void setPushVersionName(String str){
        this.pushVersionName = str;
    }


    public final long getPushVersion()
    {
        return this.pushVersion;
    }

    public final void setInBlackList(boolean flag)
    {
        this.inBlackList = flag;
    }

    public final void setPushEnable(boolean flag)
    {
        this.pushEnable = flag;
    }

    public final boolean isInBlackList()
    {
        return this.inBlackList;
    }

    @Override
    public final String toString()
    {
        return "PushPackageInfo{mPackageName=" + this.packageName + ", mPushVersion=" + this.pushVersion + ", mPackageVersion=" + this.packageVersion + ", mInBlackList=" + this.inBlackList + ", mPushEnable=" + this.pushEnable + '}';
    }
}
