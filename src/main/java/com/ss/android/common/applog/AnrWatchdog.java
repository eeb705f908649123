/*
 * Detects a stalled main thread. A background monitor thread posts numbered messages to the main
 * looper and waits up to 3.5 seconds in steps for handleMsg to record each id. If the id is still
 * not recorded, it captures the main thread's stack and inserts an ANR record through the
 * LogReaper, at most once per 60 seconds. onResume wakes the monitor from its wait on lock.
 * onPause, or handleMsg when AppLogCore reports monitoring disabled, lets the loop park again.
 */
package com.ss.android.common.applog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;

import org.json.JSONObject;

class AnrWatchdog implements WeakHandler.IHandler {
    private static AnrWatchdog sInstance;
    private volatile boolean monitoring;
    /**
     * While true, monitorLoop blocks on lock until onResume clears it; starting true means no
     * probe is sent before the first onResume.
     */
    private boolean waiting;
    private final Object lock;
    /**
     * Volatile because handleMsg writes it on the main thread while the monitor thread reads it.
     */
    private volatile int receivedMsgId;
    private int sentMsgId;
    private long receiveTime;
    /**
     * Starts at 0, so the first stall is reported because wall-clock millis already exceed 60000.
     */
    private long lastReportTime;
    /**
     * Set once by the first onResume; for 60 s after it, handleMsg keeps monitoring even if
     * AppLogCore reports monitoring disabled.
     */
    private long firstResumeTime;
    private long pauseTime;
    private Handler handler;
    private LogReaper reporter;

    private AnrWatchdog(LogReaper logReaper) {
        monitoring = true;
        waiting = true;
        lock = new Object();
        sentMsgId = 0;
        // Bound to the main looper so handleMsg runs on the main thread, and a blocked main thread
        // delays it.
        handler = new WeakHandler(Looper.getMainLooper(), this);

        reporter = logReaper;
        // The thread is started while waiting is still true, so it idles until onResume.
        new MonitorThread(this, "ANRMonitor-Thread").start();
    }

    /**
     * Interrupts and other exceptions are swallowed, so a sleep may end early.
     */
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ignored) {
        }
    }

    final void monitorLoop() {
        while (true) {
            if (waiting) {
                try {
                    synchronized (lock) {
                        // Re-checks the flag after each wakeup; it leaves only once onResume has
                        // set waiting to false.
                        while (waiting) {
                            lock.wait();
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                // After onPause, probes continue for 3 s past pauseTime before parking; e.g.
                // pausing at 10000 parks the loop on its first pass after 13000.
                if (!monitoring && System.currentTimeMillis() - pauseTime > 3000L) {
                    waiting = true;
                    continue;
                }

                // 向主线程发消息，分段等待其处理；仍未处理则视为 ANR 并上报
                ++sentMsgId;
                long timestampBefore = System.currentTimeMillis();
                handler.obtainMessage(1, sentMsgId, 0).sendToTarget();
                sleepQuietly(2000L);
                int status;
                // Status 1 means answered within 2 s and 2 within 3 s. For status 3 the id is read
                // once more at 3.5 s, and that last read decides whether to report.
                int capturedMsgId = receivedMsgId;

                if (capturedMsgId != sentMsgId) {
                    sleepQuietly(1000L);
                    capturedMsgId = receivedMsgId;
                    if (capturedMsgId != sentMsgId) {
                        sleepQuietly(500L);
                        capturedMsgId = receivedMsgId;
                        status = 3;
                    } else {
                        status = 2;
                    }
                } else {
                    status = 1;
                }

                long timestampAfter = System.currentTimeMillis();
                if (Logger.OooO0o0()) {
                    // Negative when the last recorded message arrived before this send, i.e. from
                    // an earlier cycle; it is logged as -1.
                    long diff1 = receiveTime - timestampBefore;
                    long diff2 = timestampAfter - timestampBefore;
                    if (diff1 < 0L) {
                        diff1 = -1L;
                    }
                    String logMsg = "check msg " + sentMsgId + " " + capturedMsgId + " :  " + status + " " + timestampBefore + " " + diff1 + " " + diff2;
                    Logger.OooOOo("ANRMonitor", logMsg);
                }

                // Requires the id still unanswered and 60 s since the last report; a report at
                // 100000 suppresses a stall detected at 150000.
                if (capturedMsgId != sentMsgId && timestampAfter - lastReportTime >= 60000L) {
                    lastReportTime = timestampAfter;

                    try {
                        JSONObject json = new JSONObject();
                        json.put("send_msg_id", sentMsgId);
                        json.put("get_msg_id", capturedMsgId);
                        json.put("send_msg_time", timestampBefore);
                        json.put("check_msg_time", timestampAfter);

                        // Taken while the main thread is still unresponsive, so it shows where it
                        // is stuck.
                        String stack = getMainThreadStack();
                        if (stack != null) {
                            json.put("data", stack);
                        }

                        json.put("remote_process", 1);
                        json.put("is_anr", 1);
                        reporter.insertCrashLog(json);
                        if (Logger.OooO0o0()) {
                            Logger.OooO0OO("ANRMonitor", json.toString());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Formats one line per frame as class.method(file:line), top of the stack first.
     */
    private String getMainThreadStack() {
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] elements = mainThread.getStackTrace();
        StringBuilder sb = new StringBuilder();

        for (StackTraceElement element : elements) {
            sb.append(element.getClassName())
                    .append(".")
                    .append(element.getMethodName())
                    .append("(")
                    .append(element.getFileName())
                    .append(":")
                    .append(element.getLineNumber())
                    .append(")\n");
        }

        return sb.toString();
    }

    /**
     * Synchronized so concurrent first calls create one instance and one monitor thread; later
     * calls ignore their logReaper.
     */
    public synchronized static AnrWatchdog getInstance(LogReaper logReaper) {
        if (sInstance == null) {
            sInstance = new AnrWatchdog(logReaper);
        }
        return sInstance;
    }

    @Override
    public void handleMsg(Message msg) {
        long now = System.currentTimeMillis();
        // Only what == 1 is the monitor's probe, and its arg1 carries sentMsgId.
        if (msg != null && msg.what == 1) {
            receivedMsgId = msg.arg1;
            receiveTime = now;
        }
        // Outside the first 60 s after the first resume, or before any resume, a disabled
        // AppLogCore monitor stops probing until the next onResume.
        if ((firstResumeTime <= 0L || now - firstResumeTime > 60000L) && !AppLogCore.isAnrMonitorEnabled()) {
            monitoring = false;
            waiting = true;
        }
    }

    public void onPause() {
        monitoring = false;
        pauseTime = System.currentTimeMillis();
    }

    public void onResume() {
        monitoring = true;
        // Notifies under lock to pair with the wait in monitorLoop, and only when the loop is
        // actually parked.
        synchronized (lock) {
            if (waiting) {
                waiting = false;
                lock.notify();
            }
        }

        if (firstResumeTime <= 0L) {
            firstResumeTime = System.currentTimeMillis();
        }

    }
}
