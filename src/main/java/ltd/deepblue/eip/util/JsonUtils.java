/*
 * Converts between JSON text and Java objects through one shared Gson instance. A holder class
 * builds that instance lazily, on the first getGson call, with a date format, a Double serializer
 * that writes whole numbers without a fraction, and a BigDecimal serializer that writes plain
 * strings. Every public helper reads the instance through getGson. Error handling differs between
 * helpers: fromJson catches only syntax errors, convertModel catches any Exception, and the other
 * helpers let Gson's exceptions propagate to the caller.
 */
package ltd.deepblue.eip.util;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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

/**
 * Json 工具类
 */
public class JsonUtils {



    /**
     * The JVM initialises GSON once, when this nested class is first accessed, so getGson needs no
     * explicit locking.
     */
    private static class GsonHolder {

        private static final Gson GSON = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {

                    // 整数值的 Double 序列化为整数
                    @Override
                    public JsonElement serialize(final Double src, final Type typeOfSrc, final JsonSerializationContext context) {
                        // Compares the value with its truncated long. For example, 3.0 equals 3
                        // and is written as 3, while 3.5 does not and stays 3.5. NaN never
                        // compares equal, so it falls through to the plain primitive.
                        if (src == src.longValue()) {
                            return new JsonPrimitive(src.longValue());
                        }
                        return new JsonPrimitive(src);
                    }
                })
                .registerTypeHierarchyAdapter(BigDecimal.class, new JsonSerializer<BigDecimal>() {

                    // BigDecimal 按原始值序列化为不带指数的字符串
                    @Override
                    public JsonElement serialize(BigDecimal bigDecimal, Type type, JsonSerializationContext context) {
                        // toPlainString avoids exponent notation, so new BigDecimal("1E+3") is
                        // written as "1000". The result is a JSON string primitive, so it appears
                        // quoted in the output.
                        final String bigDecimalString = bigDecimal.toPlainString();
                        return new JsonPrimitive(bigDecimalString);
                    }
                })

                .create();
    }

    public static Gson getGson() {
        return GsonHolder.GSON;
    }


    /**
     * 将 json 转换为 List<T>
     */
    public static <T> List<T> fromJsonList(String json, Class<T> instance) {
        if (getGson() == null) {
            return null;
        }
        // Builds the runtime type List<instance>, so Gson knows the element class; passing plain
        // List.class would lose the element type.
        Type type = TypeToken.getParameterized(List.class, instance).getType();
        return getGson().fromJson(json, type);
    }

    /**
     * Null json gives an empty list rather than null. JSON that is not an array makes
     * getAsJsonArray throw. Each element is deserialized on its own into instance.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> instance) {
        if (json == null)
            return new ArrayList<>();
        Gson gson = JsonUtils.getGson();
        List<T> list = new ArrayList<>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, instance));
        }
        return list;
    }

    public static String toJson(Object object) {
        return getGson() != null ?
                getGson().toJson(object) : null;
    }

    /**
     * 将字符串按指定类型转换为 T
     *
     * @param json 字符串
     * @param type 类型
     * @param <T>  T
     * @return T 对象
     */
    public static <T> T fromJsonType(String json, Type type) {
        return getGson() != null ?
                getGson().fromJson(json, type) : null;
    }


    /**
     * 将字符串转换为指定类的对象, 解析失败时返回 null
     */
    public static <T> T fromJson(String json, Class<T> instance) {
        if (getGson() != null) {
            try {
                // Only JsonSyntaxException is caught; other runtime errors still reach the caller.
                return getGson().fromJson(json, instance);
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 转换为{@link Map <String,T>}
     */
    public static <T> Map<String, T> fromJsonMap(String json) {
        if (getGson() != null) {
            // T is erased at runtime, so values come back as whatever Gson picks by default, with
            // numbers as Double, not as T.
            return getGson().fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());
        } else {
            return null;
        }
    }

    /**
     * 将{@link Map <String,T>} 转换为 Json
     */
    public static <T> String toJsonMap(Map<String, T> stringMap) {
        return getGson().toJson(stringMap);
    }


    /**
     * 转换两个对象相同参数的 get,set 方法
     *
     * @param a 对象
     * @param b 类型
     */
    public static <B> B convertModel(Object a, Class<B> b) {
        // Copies values by serializing a to JSON and deserializing that JSON into class b. Gson
        // works on fields, so only fields whose JSON names match are carried over; getters and
        // setters are not called.
        Gson gson = getGson();
        try {
            if (gson != null) {
                String json = gson.toJson(a);
                B instance = gson.fromJson(json, b);
                Logger.d("GsonUtils", "modelA2B A=" + a.getClass() + " B=" + b + " 转换后=" + instance);
                return instance;
            }
        } catch (Exception exception) {
            // Any failure during the round trip is logged, and the method returns null.
            Logger.e("GsonUtils", "modelA2B Exception=" + a.getClass() + " " + b + " " + exception.getMessage());
        }
        return null;
    }


}
