package ltd.deepblue.eip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.response.config.GetConfigResponse;
import ltd.deepblue.eip.util.UrlUtils;

/**
 * Takes the "gecaibao" client config fetched once the phone is bound: opens the page its first
 * entry's Value names (placeholders filled) and closes the binding screen.
 */
public class ClientConfigSubscriber extends ApiObserver<GetConfigResponse> {
    private final Activity activity;

    public ClientConfigSubscriber(Activity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(GetConfigResponse response) {
        String url = response.Data == null || response.Data.isEmpty() ? null : response.Data.get(0).Value;
        if (TextUtils.isEmpty(url)) {
            showMessage("功能未开放");
        } else {
            Intent intent = new Intent(context, ExternalWebViewActivity.class);
            intent.putExtra("url", UrlUtils.replacePlaceholders(url));
            context.startActivity(intent);
        }
        activity.finish();
    }
}
