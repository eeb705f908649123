package ltd.deepblue.eip.utils.arouter;

import android.content.Context;

import java.lang.reflect.Type;

import ltd.deepblue.eip.utils.GsonUtils;

import o000000.OooO0o_2;
import o000000o.OooOOO_2;

/**
 * Every method here forwards to GsonUtils; the class holds no state.
 */
@OooO0o_2(path = "/service/json")
public class JsonServiceImpl implements OooOOO_2 {
    @Override
    public <T> T OooO0o0(String input, Type clazz) {
        return GsonUtils.fromJsonType(input,clazz);
    }

    @Override
    public String OooO0oo(Object input) {
        return GsonUtils.toJson2(input);
    }

    @Override
    public <T> T OooOO0(String input, Class<T> clazz) {
        return GsonUtils.fromJson2(input, clazz);
    }

    /**
     * Does nothing with the context, since there is no state to prepare.
     */
    @Override
    public void OooO00o(Context context) {

    }
}
