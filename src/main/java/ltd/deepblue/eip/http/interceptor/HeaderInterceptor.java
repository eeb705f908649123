package ltd.deepblue.eip.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the common parameters to every request, as body fields and as headers.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(RequestCommonParams.addCommonParams(chain.request()));
    }
}
