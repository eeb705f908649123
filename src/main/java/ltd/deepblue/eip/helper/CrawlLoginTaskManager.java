/*
 * Queues crawl login tasks and starts them one at a time. addTask posts a waiting TaskCrawlState
 * on EventBus, stores it in InvoiceCrawlHelper's state map, puts the task in both lists and
 * submits processQueue to a single-thread executor. processQueue takes the next task once the
 * current one has left allTasks, and startLogin starts it on the UI thread and posts a loggingIn
 * state. Callers end a task with removeTask. When allTasks becomes empty, running turns false,
 * which ends the loop, and for non-manual tasks the overall crawl process state is updated.
 */
package ltd.deepblue.eip.helper;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ltd.crawl.TaskManager;
import ltd.deepblue.eip.utils.ThreadUtils;

import logging.Logger;

import model.TaskCrawlState;
import model.CrawlProgressEvent;

import type.CrawlProcessState;
import type.CrawlStatus;

import org.greenrobot.eventbus.EventBus;

public class CrawlLoginTaskManager {

    /**
     * pendingTasks holds tasks not yet started. allTasks holds every added task until it is
     * removed, including the running one, and membership in allTasks is what marks a task as still
     * in progress.
     */
    private final ConcurrentLinkedQueue<CrawlLoginTask> pendingTasks = new ConcurrentLinkedQueue<>();
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Static and volatile so the executor thread's loop sees the writes made by addTask and
     * removeTask on other threads.
     */
    static volatile boolean running = true;
    private CopyOnWriteArrayList<CrawlLoginTask> allTasks = new CopyOnWriteArrayList<>();

    /**
     * Written on the executor thread in processQueue and read on the UI thread in startLogin; it
     * is null until the first poll.
     */
    CrawlLoginTask currentTask;

    private void startLogin() {
        currentTask.start();
        TaskCrawlState state = new TaskCrawlState();
        state.setStatus(CrawlStatus.loggingIn);
        state.setName(currentTask.getPlatform());
        state.setCode(currentTask.getCode());
        state.setSingleTask(currentTask.isManual());
        EventBus.getDefault().post(state);
        // The map is keyed by task code, so this loggingIn state replaces the waiting state that
        // addTask stored for the same code.
        InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().put(currentTask.getCode(),state);

        Logger.d("CrawlLoginTaskManager ", "singleThreadExecutor thread = " + Thread.currentThread().getId());
    }

    private void submitNext() {
        executor.execute(this::processQueue);
    }

    public static CrawlLoginTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CrawlLoginTaskManager() {}

    private static class InstanceHolder {
        private static final CrawlLoginTaskManager INSTANCE = new CrawlLoginTaskManager();
    }

    // Spins until the current task is no longer tracked, then starts the next queued one on the UI thread
    private void processQueue() {
        while (running) {
            // While currentTask is null, contains(null) is false, so the first queued task starts
            // at once. After that, each task holds back the next one until removeTask drops it
            // from allTasks.
            if (!allTasks.contains(currentTask) && !pendingTasks.isEmpty()) {
                currentTask = pendingTasks.poll();
                ThreadUtils.runOnUiThread(this::startLogin);
            }
        }
    }

    /**
     * Both the instance monitor and the pendingTasks monitor are held. Setting running back to
     * true lets a new loop run after an earlier removeTask emptied the list and stopped the
     * previous one.
     */
    public synchronized void addTask(CrawlLoginTask task) {
        synchronized (pendingTasks) {
            TaskCrawlState state = new TaskCrawlState();
            state.setStatus(CrawlStatus.loginWaitting);
            state.setName(task.getPlatform());
            state.setSingleTask(task.isManual());
            state.setCode(task.getCode());
            EventBus.getDefault().post(state);
            InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().put(task.getCode(),state);
            if (!task.isManual()) {
                InvoiceCrawlHelper.Companion.getInstance().setCrawlProcessState(CrawlProcessState.crawlProcessCrawling);
            }
            pendingTasks.add(task);
            allTasks.add(task);
            running = true;
            // Every call submits another processQueue run. The single-thread executor runs them in
            // order, so a new run begins only after the earlier loop has returned.
            submitNext();
        }
    }

    /**
     * Leaves running and currentTask untouched. A loop that is still running then finds the
     * current task untracked but nothing pending.
     */
    public synchronized void clearTasks() {
        pendingTasks.clear();
        allTasks.clear();
    }


    /**
     * True while the last started task is still tracked, so not once removeTask or clearTasks
     * has dropped it.
     */
    public synchronized boolean isLoggingIn() {
        Logger.d("CrawlLoginTaskManager", allTasks.size());
        return currentTask != null && allTasks.contains(currentTask);
    }

    /**
     * Example with two non-manual tasks: the first removal leaves one task, so nothing else
     * changes. The second removal empties the list and clears running. If TaskManager still
     * reports 3 tasks, the state stays crawling. If it reports 0, the state becomes end and
     * progress 100 is posted and stored.
     */
    public synchronized void removeTask(CrawlLoginTask task) {
        if (task == null) return;
        Logger.d("CrawlLoginTaskManager", allTasks.size());
        allTasks.remove(task);
        if (allTasks.isEmpty()) {
            running = false;
            if (!task.isManual()) {
                if (TaskManager.getInstance().getTaskCount() > 0) {
                    InvoiceCrawlHelper.Companion.getInstance().setCrawlProcessState(CrawlProcessState.crawlProcessCrawling);
                } else {
                    InvoiceCrawlHelper.Companion.getInstance().setCrawlProcessState(CrawlProcessState.crawlProcessEnd);
                    CrawlProgressEvent taskProgress = new CrawlProgressEvent();
                    taskProgress.setProgress(100);
                    EventBus.getDefault().post(taskProgress);
                    InvoiceCrawlHelper.Companion.getInstance().setAllCrawlTaskProgress(100);
                }
            }
        }
        Logger.d("CrawlLoginTaskManager remove", allTasks.size());
    }

    /**
     * A task that sits in both lists has cancel called twice. Neither list is cleared here.
     */
    public synchronized void cancelAll() {
        for (CrawlLoginTask task : pendingTasks) {
            task.cancel(false);
        }
        for (CrawlLoginTask task : allTasks) {
            task.cancel(false);
        }
    }


    public CopyOnWriteArrayList<CrawlLoginTask> getTasks() {
        return allTasks;
    }

    /**
     * Replaces the list reference itself. processQueue reads the field on each pass, so it picks
     * up the new list.
     */
    public void setTasks(CopyOnWriteArrayList<CrawlLoginTask> allTasks) {
        this.allTasks = allTasks;
    }
}
