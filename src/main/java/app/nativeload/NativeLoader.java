package app.nativeload;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeLoader {
    private static AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * A call made while another thread is loading returns at once, without loading or waiting.
     */
    public static void load(String library) {
        if (loading.compareAndSet(false, true)) {
            System.loadLibrary(library);
            loading.set(false);
        }
    }
}
