/*
 * Schedules crawl tasks built from a TaskConfig, keeping at most three running at once and queuing
 * the rest. startTask creates the task, posts a startCrawl state on the EventBus, and runs it on a
 * single-thread executor chosen by a platform key, so tasks submitted under one key run one after
 * another. Every task that ends, normally or by cancellation, must come back through
 * onTaskFinished. That method moves the task to the finished list, promotes one waiting task and,
 * when a round ends, posts a finished progress event. Per-task states live in InvoiceCrawlHelper's
 * shared state map, which CrawlResultStep also writes and updateProgress averages.
 */
package ltd.crawl;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import logging.Logger;

import ltd.crawl.util.CrawlCacheFiles;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.helper.CrawlLoginTaskManager;
import ltd.deepblue.eip.helper.InvoiceCrawlHelper;
import ltd.deepblue.eip.http.response.UserItem;
import ltd.deepblue.eip.utils.user.UserSession;

import callback2.TaskEventListener;

import model.CrawlProgressEvent;
import model.SignedKey;
import model.TaskCrawlState;
import model.TaskConfig;

import type.CrawlProcessState;
import type.CrawlStatus;

public class TaskManager
{
	/**
	 * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
	 * class initialization guarantees it is created once.
	 */
	private static class InstanceHolder
	{
		private static final TaskManager INSTANCE = new TaskManager();
	}

	public static TaskManager getInstance()
	{
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Limit on the size of runningTasks; startTask and onTaskFinished check it before starting a
	 * task, and otherwise the task waits in waitingTasks.
	 */
	private final static int MAX_CONCURRENT = 3;
	private final ConcurrentLinkedQueue<CrawlTask> waitingTasks = new ConcurrentLinkedQueue<>();
	private final ExecutorService executor = Executors.newFixedThreadPool(MAX_CONCURRENT);
	/**
	 * One single-thread executor per platform key, created on demand and kept for reuse, so tasks
	 * submitted under the same key run one after another.
	 */
	private final Map<String, ExecutorService> singleExecutors = new HashMap<>();
	private final CopyOnWriteArrayList<CrawlTask> runningTasks = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<CrawlTask> finishedTasks = new CopyOnWriteArrayList<>();
	private final List<TaskEventListener> listeners = new ArrayList<>();

	/**
	 * Counts all three collections, so finished tasks keep counting until clearTasks empties them.
	 */
	public int getTaskCount()
	{
		return runningTasks.size() + waitingTasks.size() + finishedTasks.size();
	}

	public void addListener(TaskEventListener listener)
	{
		if (listener != null)
		{
			listeners.add(listener);
		}
	}

	/**
	 * Builds a task from config, then ignores, starts or queues it. Duplicate detection relies on
	 * CrawlTask equality against running and waiting tasks, and a duplicate is only logged. When a
	 * slot is free, the task's state is reset to startCrawl with progress 0 and posted before
	 * execution, then stored in the shared map. With three tasks running, the task is queued and
	 * its platform executor is created ahead of time.
	 */
	public synchronized void startTask(TaskConfig config)
	{
		Logger.d("TaskManager", GsonUtils.toJson(config));
		// When timeout equals 2, the current user's LastDays is put into the parameters as GetDays
		// before the task is created, so the value travels in createTask's params.
		if (config.timeout == 2)
		{
			UserItem userItem = UserSession.getInstance().getUserInfo();
			config.params.put("GetDays", userItem.LastDays);
		}

		AppLogConfig appLogConfig = new AppLogConfig(config.name);
		// An empty source falls back to the title, which is also the executor key below.
		if (TextUtils.isEmpty(config.source))
		{
			config.source = config.title;
		}
		CrawlTask task = appLogConfig.createTask(config.title, config.source, config.params, config.owner);

		task.setListeners(listeners);
		task.setNotifyEnabled(config.enabled);
		task.setResultKey(config.path);

		//说明已经在抓取里面了
		if (runningTasks.contains(task) || waitingTasks.contains(task))
		{
			//msg:在抓取队列
			Logger.d("====", "已经在抓取了别点了");
		}
		else if (runningTasks.size() < MAX_CONCURRENT)
		{
			TaskCrawlState crawlTaskState = InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().get(task.resultKey);

			if (crawlTaskState == null)
			{
				crawlTaskState = new TaskCrawlState();
			}

			crawlTaskState.setStatus(CrawlStatus.startCrawl);
			crawlTaskState.setName(task.session.userName);
			crawlTaskState.setCode(task.resultKey);
			crawlTaskState.setNotifyEnabled(task.notifyEnabled);

			//不管是重新发起还是新建任务 重置为0
			crawlTaskState.setProgress(0);

			EventBus.getDefault().post(crawlTaskState);


			ExecutorService singleExecutor;
			//一个平台一个线程
			if (singleExecutors.containsKey(config.title))
			{
				singleExecutor = singleExecutors.get(config.title);
			}
			else
			{
				singleExecutor = Executors.newSingleThreadExecutor();
				singleExecutors.put(config.title, singleExecutor);
			}
			singleExecutor.execute(task);

			runningTasks.add(task);
			//内存里保存一份
			InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().put(task.resultKey, crawlTaskState);
		}
		else
		{
			if (!singleExecutors.containsKey(config.title))
			{
				singleExecutors.put(config.title, Executors.newSingleThreadExecutor());
			}
			waitingTasks.add(task);
			//msg:进入等待队列
		}
	}

	/**
	 * Searches only running tasks, so a queued task with the same userName and payload stays in
	 * waitingTasks. The first match is cancelled via cancel(true) and then finished here, which
	 * can promote a waiting task.
	 */
	public synchronized void cancelTask(String userName, String payload)
	{
		if (TextUtils.isEmpty(userName) || payload.isEmpty())
		{
			return;
		}
		CrawlTask temp = null;
		for (CrawlTask item : runningTasks)
		{
			CrawlTask match = item.matchTask(userName, payload);
			if (match != null)
			{
				temp = item;
				break;
			}
		}
		if (temp != null)
		{
			temp.cancel(true);
			onTaskFinished(temp);
		}
	}

	/**
	 * Waiting tasks are cleared first so the onTaskFinished calls below have nothing to promote.
	 * The loop walks a snapshot of the copy-on-write list, so the removals done by onTaskFinished
	 * do not disturb it.
	 */
	public synchronized void cancelAll()
	{
		waitingTasks.clear();
		for (CrawlTask task : runningTasks)
		{
			task.cancel(true);
			onTaskFinished(task);
		}
	}

	/**
	 * Stops any running crawl for the key before deleting its cache file. For one specific
	 * userName, a second file is deleted whose name comes from setting payload to the userName.
	 * This overwrites signedKey.payload in the caller's object.
	 */
	public synchronized void deleteCache(SignedKey signedKey)
	{
		if (signedKey == null)
		{
			return;
		}
		cancelTask(signedKey.userName, signedKey.payload);
		File f = CrawlCacheFiles.getCrawlCacheFile(signedKey);
		Logger.d("TaskManager", "deleteCache fileName = " + f.getName());
		if (f.exists())
		{
			f.delete();
		}
		if ("滴滴".equals(signedKey.userName))
		{
			signedKey.payload = signedKey.userName;
			f = CrawlCacheFiles.getCrawlCacheFile(signedKey);
			if (f.exists())
			{
				f.delete();
			}
		}
	}

	/**
	 * Empties all three lists without cancelling running tasks or touching the per-platform
	 * executors.
	 */
	public void clearTasks()
	{
		runningTasks.clear();
		waitingTasks.clear();
		finishedTasks.clear();
	}


	/**
	 * Returns isRunning of the first running task that matches the key, or false when none
	 * matches; queued tasks count as not crawling.
	 */
	public boolean isCrawling(SignedKey signedKey)
	{
		boolean critical = false;
		for (CrawlTask temp : runningTasks)
		{
			CrawlTask q = temp.matchTask(signedKey.userName, signedKey.payload);
			if (q != null)
			{
				critical = temp.isRunning();
				break;
			}
		}
		return critical;
	}

	/**
	 * Averages progress over every state in the shared map using integer division: states at 100,
	 * 50 and 0 give 150 / 3 = 50. Nothing is posted when the map is empty, which also avoids
	 * dividing by zero.
	 */
	public void updateProgress()
	{

		HashMap<String, TaskCrawlState> crawlTaskStateMap = InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap();
		if (crawlTaskStateMap.size() > 0)
		{
			int allProgress = 0;
			for (Map.Entry<String, TaskCrawlState> stringTaskCrawlStateEntry : crawlTaskStateMap.entrySet())
			{
				allProgress += stringTaskCrawlStateEntry.getValue().getProgress();
			}

			//更新进度百分比 用于通知界面
			int temp = allProgress / crawlTaskStateMap.size();
			CrawlProgressEvent result = new CrawlProgressEvent();
			result.setProgress(temp);
			EventBus.getDefault().post(result);

			InvoiceCrawlHelper.Companion companion = InvoiceCrawlHelper.Companion;
			companion.getInstance().setAllCrawlTaskProgress(temp);
			companion.getInstance().setCrawlProcessState(CrawlProcessState.crawlProcessCrawling);
		}

	}

	/**
	 * Keeps runningTasks accurate so the slot check can let a waiting task start. Only tasks with
	 * notifyEnabled false take part in the end-of-round check. That check also counts the tasks
	 * held by CrawlLoginTaskManager.
	 */
	public synchronized void onTaskFinished(CrawlTask task)
	{
		if (task == null)
		{
			return;
		}
		Logger.d("TaskManager", runningTasks.size());
		runningTasks.remove(task);
		finishedTasks.add(task);

		if (waitingTasks.size() > 0 && runningTasks.size() < MAX_CONCURRENT) // 如果还有更多等待的用户，填补一个空缺
		{
			CrawlTask next = waitingTasks.poll();
			if (next != null && runningTasks.size() < MAX_CONCURRENT)
			{
				TaskCrawlState crawlTaskState = InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().get(next.resultKey);
				if (crawlTaskState == null)
				{
					crawlTaskState = new TaskCrawlState();
				}

				crawlTaskState.setStatus(CrawlStatus.startCrawl);
				crawlTaskState.setNotifyEnabled(next.notifyEnabled);
				crawlTaskState.setName(next.session.userName);
				crawlTaskState.setCode(next.resultKey);
				crawlTaskState.setProgress(0);

				Logger.d("事件观察", crawlTaskState.getName() + "发送startCrawl");
				EventBus.getDefault().post(crawlTaskState);
				ExecutorService singleExecutor;

				// The executor is looked up by the task's platform field, while startTask keys by
				// config.title.
				if (singleExecutors.containsKey(next.platform))
				{
					singleExecutor = singleExecutors.get(next.platform);
				}
				else
				{
					singleExecutor = Executors.newSingleThreadExecutor();
					singleExecutors.put(next.platform, singleExecutor);
				}
				singleExecutor.execute(next);
				runningTasks.add(next);
				//内存里保存一份
				InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().put(next.resultKey, crawlTaskState);
			}
		}

		//msg:抓取结束
		if (!task.notifyEnabled)
		{
			//一轮抓取都结束了，就关闭通知  异步刷新的不算
			if (waitingTasks.size() + runningTasks.size() + CrawlLoginTaskManager.getInstance().getTasks().size() == 0)
			{
				//msg:抓取结束
				CrawlProgressEvent result = new CrawlProgressEvent();
				result.setFinished(true);
				EventBus.getDefault().post(result);
				InvoiceCrawlHelper.Companion.getInstance().setCrawlProcessState(CrawlProcessState.crawlProcessEnd);
			}
			else
			{
				InvoiceCrawlHelper.Companion.getInstance().setCrawlProcessState(CrawlProcessState.crawlProcessCrawling);
			}
		}
		Logger.d("TaskManager", runningTasks.size());
	}

	public void removeListener(TaskEventListener listener)
	{
		if (listener != null)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Turns off notification for every running and queued task. Their results then update overall
	 * progress in CrawlResultStep, and their completion takes part in the end-of-round check.
	 */
	public synchronized void resetFlags()
	{
		for (CrawlTask temp : runningTasks)
		{
			temp.notifyEnabled = false;
		}
		for (CrawlTask temp : waitingTasks)
		{
			temp.notifyEnabled = false;
		}
	}

	private TaskManager()
	{

	}
}
