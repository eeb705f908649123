/*
 * Stores a key and a value string that cannot change after construction. Because equals and
 * hashCode look only at the key, a hash set of items holds one item per key, and a key-only item
 * can be used to look one up.
 */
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
        if (ConfigItem.class != obj.getClass())
        {
            return false;
        }
        // A null key matches only another null key; a non-null key is compared with String.equals.
        if (this.key == null)
        {
            if (((ConfigItem)obj).key != null)
            {
                return false;
            }
        }
        else if (!this.key.equals(((ConfigItem)obj).key))
        {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Adds 31 to the key's hash, giving 31 for a null key, so items with equal keys hash alike
        // whatever their values.
        return (this.key == null ? 0 : this.key.hashCode()) + 0x1F;
    }

    @Override
    public final String toString()
    {
        return "ConfigItem{mKey='" + this.key + '\'' + ", mValue='" + this.value + '\'' + '}';
    }
}
