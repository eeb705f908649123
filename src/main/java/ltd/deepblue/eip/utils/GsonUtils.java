/*
 * Wraps one shared, lazily built Gson instance with helpers for converting between JSON and
 * objects, lists and maps. The instance lives in a nested holder class, so it is created on the
 * first getGson call and reused by every helper afterwards. Helpers differ in failure handling:
 * some catch and return null, others let Gson's exceptions reach the caller.
 */
package ltd.deepblue.eip.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger;

public class GsonUtils {
    public static final String TAG = "GsonUtils";

    private GsonUtils() {
        //This class shouldn't be instantiated
    }

    /*
     *
     * 作用：将一个不为null 的map对象序列化成一个string
     *
     * @params map  需要序列化成一个string的map对象
     *
     * @return string  返回序列化之后的string
     *
     * */

    public static <T> String mapToJson(Map<String, T> map){
        return getGson().toJson(map);
    }

    public static String toJson(Object object) {
        if (getGson() != null)
            return getGson().toJson(object);
        return null;
    }

    /**
     * Only malformed JSON (JsonSyntaxException) is caught and turned into a null result;
     * fromJsonType and the list and map helpers below catch nothing, so the same input makes them
     * throw.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T object = null;
        if (getGson() != null) {
            try {
                object = getGson().fromJson(json, cls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static <T> T fromJsonType(String json, Type type) {
        T object = null;
        if (getGson() != null) {
            object = getGson().fromJson(json, type);
        }
        return object;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> lst = null;
        if (getGson() != null) {
            // getParameterized builds the runtime type List<cls>, so each element is deserialized
            // as cls rather than as a generic map.
            Type type = TypeToken.getParameterized(List.class, cls).getType();
            lst = getGson().fromJson(json, type);
        }
        return lst;
    }

    public static <T> Map<String, T> fromJsonMap(String json) {
        Map<String,T> map = null;
        if (getGson() != null) {
            Type type = new TypeToken<Map<String,T>>() {
            }.getType();
            map = getGson().fromJson(json, type);
        }
        return map;
    }

    public static <T> List<Map<String, T>> fromJsonListOfMaps(String json) {
        List<Map<String,T>> map = null;
        if (getGson() != null) {
            Type type = new TypeToken<List<Map<String,T>>>() {
            }.getType();
            map = getGson().fromJson(json, type);
        }
        return map;
    }

    public static Gson getGson() {
        return GsonHolder.GSON;
    }

    /**
     * A null input gives an empty list, while input that parses but is not a JSON array throws
     * from getAsJsonArray; each element is converted separately with the shared Gson.
     */
    public static <T> List<T> jsonArrayToList(String json, Class<T> classOfT) {
        if (json == null) {
            return new ArrayList<>();
        }
        Gson gson = getGson();
        List<T> items = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            items.add(gson.fromJson(element, classOfT));
        }
        return items;
    }

    /**
     * Copies between unrelated types by serializing a to JSON and reading it back as bClass, so
     * only properties whose JSON names match carry over; any exception is logged and null is
     * returned.
     */
    public static <B> B modelA2B(Object a, Class<B> bClass) {
        B b = null;
        try {
            if (getGson() != null) {
                String json = getGson().toJson(a);
                b = getGson().fromJson(json, bClass);
                Logger.d(TAG, "modelA2B A=" + (a != null ? a.getClass() : null) + " B=" + bClass + " 转换后=" + b);
                return b;
            }
        }catch (Exception e){
            Logger.e(TAG, "modelA2B Exception=" + (a != null ? a.getClass() : null) + " " + bClass+ " "+ e.getMessage());
        }
        return null;
    }

    /**
     * The holder class is loaded only when GSON is first read, which gives lazy, one-time,
     * thread-safe creation under the JVM's class-initialization rules.
     */
    private static class GsonHolder {
        public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    @Override
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        // Whole-number Doubles are written as integers: 3.0 equals 3L, so it
                        // becomes 3, while 3.5 differs from 3 and stays 3.5.
                        if (src == src.longValue())
                            return new JsonPrimitive(src.longValue());
                        return new JsonPrimitive(src);
                    }
                })
                .registerTypeHierarchyAdapter(BigDecimal.class, new JsonSerializer<BigDecimal>() {
                    @Override
                    public JsonElement serialize(BigDecimal src, Type typeOfSrc, JsonSerializationContext context) {
                        // toPlainString avoids exponent notation, so new BigDecimal("1E+3") is
                        // written as "1000"; values come out as JSON strings, not numbers.
                        String content = src.toPlainString();
                        return new JsonPrimitive(content);
                    }
                })
                .create();
    }
}
