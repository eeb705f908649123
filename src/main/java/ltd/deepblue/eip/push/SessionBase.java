package ltd.deepblue.eip.push;

import java.util.concurrent.LinkedBlockingQueue;

import logging.Logger;

/**
 * The session event loop. Start() runs it on the calling thread, forever; connection events are
 * posted to it so that callbacks run one at a time. Until the loop has been started they run on
 * the thread that posts them.
 */
public class SessionBase {
    private static final LinkedBlockingQueue<Runnable> sEvents = new LinkedBlockingQueue<>();
    private static volatile boolean sRunning;

    public static void Start() {
        sRunning = true;
        try {
            while (true) {
                Runnable event = sEvents.take();
                try {
                    event.run();
                } catch (RuntimeException e) {
                    Logger.e("Session", e);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            sRunning = false;
        }
    }

    protected static void post(Runnable event) {
        if (sRunning) {
            sEvents.add(event);
        } else {
            event.run();
        }
    }
}
