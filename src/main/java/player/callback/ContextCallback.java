/*
 * Callback interface receiving a Context together with a DataMessage result.
 */
package player.callback;

import android.content.Context;

import app.message.DataMessage;

/**
 * 通用回调接口
 */
public interface ContextCallback {
    void onContextResult(Context context, DataMessage dataMessage);
}
