/*
 * Sorted map whose put throws instead of overwriting when the key is already present.
 */
package util.strict;

import java.util.TreeMap;

/**
 * 不重复key的TreeMap
 */
public class UniqueKeyTreeMap<K,V> extends TreeMap<K,V> {

    private String format;

    public UniqueKeyTreeMap(String format) {
        this.format = format;
    }



    @Override
    public V put(K key, V value) {
        if(this.containsKey(key)){
            // The format receives the key, so "dup %s" with key 7 gives "dup 7".
            throw new RuntimeException(String.format(format, key));
        }
        return super.put(key, value);
    }

}
