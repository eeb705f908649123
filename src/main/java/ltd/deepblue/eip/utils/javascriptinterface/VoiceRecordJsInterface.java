/*
 * Forwards the page's start-recording, stop-recording and upload-voice calls to the single
 * callback set through setListener; calls made while no listener is set are dropped.
 */
package ltd.deepblue.eip.utils.javascriptinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class VoiceRecordJsInterface {

    /**
     * Invoked directly from the bridge methods, which run on a WebView background thread, so
     * implementations must switch threads before doing any UI work.
     */
    private VoiceRecordCallback listener; // 录音回调

    public void setListener(VoiceRecordCallback listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void startRecord() {
        Log.d("JsInterface", "startRecord");
        if (listener != null) {
            listener.onStartRecord();
        }
    }

    @JavascriptInterface
    public void stopRecord() {
        Log.d("JsInterface", "stopRecord");
        if (listener != null) {
            listener.onStopRecord();
        }
    }

    @JavascriptInterface
    public void uploadVoice(String voiceData) {
        if (listener != null) {
            listener.onUploadVoice(voiceData);
        }
    }

    /**
     * 回调接口
     */
    public interface VoiceRecordCallback {
        void onStartRecord();

        void onStopRecord();

        void onUploadVoice(String voiceData);
    }
}
