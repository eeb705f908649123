/*
 * Decides whether two objects hold equal values field by field, comparing each value as a string.
 * equalsByFields returns false if either side is null; otherwise it sends a Map on the left to
 * compareMapEntries and any other object to compareBeanFields. Both take their keys from the
 * left-hand object only and read bean values through getPropertyValue, which finds a public
 * no-argument getter by name. A null value or a missing getter reads as an empty string on the
 * bean side, so such fields compare equal between two beans.
 */
package ltd.deepblue.eip.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import logging.Logger;

public class ObjectFieldComparator {
    /**
     * Walks the fields declared by bean1's class, public or private, and reads each value through
     * getPropertyValue. When bean2 is a Map, it must be a HashMap with String values, and a missing
     * key is a mismatch. Stops at the first mismatch.
     */
    private static boolean compareBeanFields(Object bean1, Object bean2, boolean result) {
        // getDeclaredFields covers only the class itself, so fields inherited from a superclass
        // are not compared. Values held only by bean2 are never checked either.
        Field[] fields = bean1.getClass().getDeclaredFields();

        for (Field field : fields) {
            String name = field.getName();

            boolean isMap = bean2 instanceof Map;
            if (isMap) {
                HashMap<String, String> map2 = (HashMap)bean2;
                // The map must hold exactly the bean's string form. A null or absent entry fails
                // even when the bean's value is also null, since the bean side then reads as "".
                String val1 = getPropertyValue(bean1, name) == null ? "" : getPropertyValue(bean1, name).toString();
                if (map2.get(name) == null || !map2.get(name).equals(val1)) {
                    result = false;
                    break;
                }
            } else {
                String value1 = getPropertyValue(bean1, name) == null ? "" : getPropertyValue(bean1, name).toString();
                String value2 = getPropertyValue(bean2, name) == null ? "" : getPropertyValue(bean2, name).toString();
                if (!value1.equals(value2)) {
                    Logger.d("domainEquals", bean1, name, value1, value2);
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    public static boolean equalsByFields(Object a, Object b) {
        return a != null && b != null ? (a instanceof Map ? compareMapEntries(a, b, true) : compareBeanFields(a, b, true)) : false;
    }

    /**
     * Scans the public methods whose names start with "get" and calls each with no arguments. It
     * returns the first non-null result whose getter name matches the property, ignoring case, in
     * getMethods() order, which is not fixed. Getters that need arguments or that throw are
     * skipped by the inner catch. Example: property "name" matches getName() because "Name"
     * uppercases to "NAME".
     */
    public static Object getPropertyValue(Object bean, String property) {
        if (bean == null) {
            return null;
        } else {
            try {
                Method[] methods = bean.getClass().getMethods();

                for(int i = 0; i < methods.length; ++i) {
                    if (methods[i].getName().startsWith("get")) {
                        Object value = null;
                        try {
                            // Each get-prefixed method is invoked before its name is checked, so
                            // getters with side effects run even when they do not match.
                            value = methods[i].invoke(bean);
                        } catch (Exception e) {
                            continue;
                        }

                        // Matches the getter by full name or without the "get" prefix; "sid" also matches an id getter
                        if (value != null && (methods[i].getName().toUpperCase().equals(property.toUpperCase()) || methods[i].getName().substring(3).toUpperCase().equals(property.toUpperCase()) || property.toUpperCase().equals("SID") && (methods[i].getName().toUpperCase().equals("ID") || methods[i].getName().substring(3).toUpperCase().equals("ID")))) {
                            return value;
                        }
                    }
                }

                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Checks each key of map1 against map2: by value when map2 is a Map, or by the string read
     * from map2's getter when it is a bean. Keys present only in map2 are ignored, so {a=1}
     * against {a=1, b=2} returns true.
     */
    private static boolean compareMapEntries(Object map1, Object map2, boolean result) {
        HashMap<String, String> map = (HashMap)map1;
        Set<String> keys = map.keySet();
        Iterator i = keys.iterator();

        while(i.hasNext()) {
            String name = (String)i.next();
            boolean isMap = map2 instanceof Map;
            if (isMap) {
                HashMap<String, String> map2Tmp = (HashMap)map2;
                if (map2Tmp.get(name) == null || !map.get(name).equals(map2Tmp.get(name))) {
                    result = false;
                    break;
                }
            } else {
                String value1 = getPropertyValue(map2, name) == null ? "" : getPropertyValue(map2, name).toString();
                if (!value1.equals(map.get(name))) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }
}
