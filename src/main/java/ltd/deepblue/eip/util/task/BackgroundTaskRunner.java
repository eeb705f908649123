package ltd.deepblue.eip.util.task;

import ltd.deepblue.eip.utils.db.SyncDataUtils;

/**
 * The background work: brings the local database up to date with the server.
 */
public class BackgroundTaskRunner {
    public static void run() {
        SyncDataUtils.startSyncInBackground();
    }
}
