/*
 * Registers a JSON serialization service with ARouter under "/service/json", so the router
 * converts objects to and from JSON through GsonUtils; each method only delegates and keeps no
 * state.
 */
package ltd.deepblue.eip.utils.arouter;

import android.content.Context;

import java.lang.reflect.Type;

import ltd.deepblue.eip.utils.GsonUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;

@Route(path = "/service/json")
public class JsonServiceImpl implements SerializationService {
    @Override
    public <T> T parseObject(String input, Type clazz) {
        // Takes a Type rather than a Class, so generic target types can be passed.
        return GsonUtils.fromJsonType(input,clazz);
    }

    @Override
    public String object2Json(Object input) {
        return GsonUtils.toJson(input);
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return GsonUtils.fromJson(input, clazz);
    }

    @Override
    public void init(Context context) {

    }
}
