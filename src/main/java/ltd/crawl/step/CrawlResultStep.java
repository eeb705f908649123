/*
 * Records a finished crawl's result text: it notifies the task's listeners, parses the text into
 * invoice items, merges them into InvoiceCrawlHelper's result list under the task's resultKey, and
 * posts a crawlEnd state at progress 100. Results whose key matches an email account's provider
 * code are parsed as a JSON array; all others are parsed as a CrawlResultInfo object. Tasks with
 * notifyEnabled false also refresh overall progress through TaskManager.
 */
package ltd.crawl.step;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import logging.Logger;

import ltd.crawl.CrawlTask;
import ltd.crawl.TaskManager;

import ltd.deepblue.eip.helper.InvoiceCrawlHelper;
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao;
import ltd.deepblue.eip.http.model.crawl.CrawlResultInfo;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.invoice.CrawlResultInvoiceItem;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

import callback2.TaskEventListener;

import model.TaskCrawlState;

import type.CrawlStatus;
import type.StepType;

public class CrawlResultStep extends Step
{
	@Override
	public StepResult execute(CrawlTask task)
	{
		StepResult result = StepResult.create(this, task);
		// The resolved input is the raw result text; it is passed to listeners, parsed, and stored
		// unchanged as the state's result text.
		String pathAndQuery = task.resolve(input);

		Logger.d("CrawlResultStep", "ExecuteStepResult  = " + result);

		List<TaskEventListener> listeners = task.listeners;
		if (listeners != null)
		{
			for (TaskEventListener listener : listeners)
			{
				listener.onResult(task.session, pathAndQuery);
			}
		}

		boolean has = false;
		int size = 0;
		// Reuses the state TaskManager stored when the task started, so fields set there survive;
		// a new state is made only when none exists.
		TaskCrawlState crawlTaskState = InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().get(task.resultKey);
		if (crawlTaskState == null)
		{
			crawlTaskState = new TaskCrawlState();
		}

		crawlTaskState.setStatus(CrawlStatus.crawlEnd);
		crawlTaskState.setName(task.session.userName);
		crawlTaskState.setCode(task.resultKey);
		crawlTaskState.setNotifyEnabled(task.notifyEnabled);

		//通过crawlTask抓取到的发票
		List<CrawlResultInvoiceItem> crawlResultInvoiceList = new ArrayList<>();


		List<InvoiceEmailAccount> invoiceEmailAccounts = InvoiceEmailAccountDao.getAll();
		//按邮箱账户匹配抓取结果
		for (InvoiceEmailAccount invoiceEmailAccount : invoiceEmailAccounts)
		{
			// Only the first account whose provider code equals resultKey is handled, because of
			// the break below. Background sync starts before parsing, even if the result turns out
			// empty.
			if (invoiceEmailAccount.InvoiceEmailProvider.Code.equals(task.resultKey))
			{
				crawlResultInvoiceList = new ArrayList<>();
				SyncDataUtils.startSyncInBackground();

				Logger.d("taskcallBack", "Result  = " + result);

				try
				{
					// A parse failure leaves an empty list, so the step still ends with count 0
					// instead of an error.
					crawlResultInvoiceList = GsonUtils.jsonArrayToList(pathAndQuery, CrawlResultInvoiceItem.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Logger.d("taskcallBack", "Exception  = " + e.getMessage());
					crawlResultInvoiceList = new ArrayList<>();

				}
				ArrayList<HashMap<String, List<CrawlResultInvoiceItem>>> crawlResultLists = InvoiceCrawlHelper.Companion.getInstance().getCrawlResultList();
				boolean exists = false;
				// Every map in the list that holds the key is updated, not just the first.
				for (int i = 0; i < crawlResultLists.size(); i++)
				{
					HashMap<String, List<CrawlResultInvoiceItem>> stringListHashMap = crawlResultLists.get(i);

					//找到key 替换
					if (stringListHashMap.containsKey(task.resultKey))
					{
						if (task.notifyEnabled)
						{
							//异步刷新的key直接覆盖更新
							stringListHashMap.put(task.resultKey, crawlResultInvoiceList);
						}
						else
						{
							// Without notification, results accumulate: a stored list of 2 items
							// plus 3 new ones gives 5, whereas with notification the stored list
							// would be replaced by the 3.
							List<CrawlResultInvoiceItem> temp = stringListHashMap.get(task.resultKey);
							if (temp == null)
							{
								temp = new ArrayList<>();
								stringListHashMap.put(task.resultKey, temp);
							}
							if (!crawlResultInvoiceList.isEmpty())
							{
								temp.addAll(crawlResultInvoiceList);
							}
						}
						exists = true;
					}
				}
				//没找到key 添加
				if (!exists)
				{
					HashMap<String, List<CrawlResultInvoiceItem>> stringListHashMap = new HashMap<>();
					stringListHashMap.put(task.resultKey, crawlResultInvoiceList);
					InvoiceCrawlHelper.Companion.getInstance().getCrawlResultList().add(stringListHashMap);
				}

				size = crawlResultInvoiceList.size();

				has = true;
				break;
			}
		}

		if (!has)//没有找到对应的邮箱
		{
			CrawlResultInfo crawlResultInfo = new CrawlResultInfo();
			List<CrawlResultInvoiceItem> invoiceList;

			try
			{
				// Here the text is an object wrapping the invoice list; a parse failure leaves the
				// list empty.
				crawlResultInfo = GsonUtils.fromJson(pathAndQuery, CrawlResultInfo.class);
				invoiceList = crawlResultInfo.getInvoiceList();

			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.d("taskcallBack", "Exception = " + e.getMessage());
				invoiceList = new ArrayList<>();

			}

			ArrayList<HashMap<String, List<CrawlResultInvoiceItem>>> crawlResultLists = InvoiceCrawlHelper.Companion.getInstance().getCrawlResultList();
			boolean exists = false;
			for (int i = 0; i < crawlResultLists.size(); i++)
			{
				HashMap<String, List<CrawlResultInvoiceItem>> stringListHashMap = crawlResultLists.get(i);
				//找到key 覆盖
				if (stringListHashMap.containsKey(task.resultKey))
				{
					// In this branch the list is always replaced, whatever notifyEnabled is, and
					// sync starts only when items were found.
					stringListHashMap.put(task.resultKey, invoiceList);

					if (!invoiceList.isEmpty())
					{
						SyncDataUtils.startSyncInBackground();
					}

					exists = true;
				}
			}

			//没找到key 添加
			if (!exists)
			{
				HashMap<String, List<CrawlResultInvoiceItem>> stringListHashMap = new HashMap<>();
				stringListHashMap.put(task.resultKey, invoiceList);

				if (!invoiceList.isEmpty())
				{
					SyncDataUtils.startSyncInBackground();
				}

				InvoiceCrawlHelper.Companion.getInstance().getCrawlResultList().add(stringListHashMap);

			}
			size = invoiceList.size();
		}


		// Count is the size of the list parsed on this run, not the merged total.
		crawlTaskState.setCount(size);
		crawlTaskState.setResultText(pathAndQuery);
		crawlTaskState.setProgress(100);

		EventBus.getDefault().post(crawlTaskState);
		// Stored before updateProgress runs, so the average below includes this task's 100.
		InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().put(task.resultKey, crawlTaskState);

		//不是异步刷新需要去主界面更新进度
		if (!task.notifyEnabled)
		{
			TaskManager.getInstance().updateProgress();
		}
		Logger.d("CrawlResultStep", "crawlResult  = " + pathAndQuery);
		return result;
	}

	@Override
	public StepType getType()
	{

		return StepType.CrawlResult;
	}
}
