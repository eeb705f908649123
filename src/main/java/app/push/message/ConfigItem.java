package app.push.message;

public final class ConfigItem
{
    private String key;
    private String value;

    public ConfigItem(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public final String getKey()
    {
        return this.key;
    }

    public final String getValue()
    {
        return this.value;
    }

    // Items are equal by key only
    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class match, so a different class never equals a ConfigItem.
        if (ConfigItem.class != obj.getClass())
        {
            return false;
        }
        String s = this.key;
        if (s == null)
        {
            if (((ConfigItem)obj).key != null)
            {
                return false;
            }
        }
        else if (s.equals(((ConfigItem)obj).key) ^ true)
        {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        String s = this.key;
        // value is ignored, matching equals. A null key hashes to 31, and items with equal keys
        // collapse in hash sets.
        return (s == null ? 0 : s.hashCode()) + 0x1F;
    }

    @Override
    public final String toString()
    {
        return "ConfigItem{mKey='" + this.key + '\'' + ", mValue='" + this.value + '\'' + '}';
    }
}
