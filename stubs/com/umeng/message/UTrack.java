package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK (not served): here only the holder of the alias callback type
 * that PushAgent answers through.
 */
public class UTrack {
    private UTrack() {
    }

    /** The outcome of an alias call: whether it took effect, and a message. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
