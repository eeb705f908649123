/*
 * Reads progress figures from script variables and packs them into a ScoreStats. When the finished
 * count does not exceed the total, it reports that ScoreStats to the task's listeners and updates
 * a shared crawl-state map keyed by the task's result key. The updated TaskCrawlState is posted on
 * the default EventBus. TaskManager is asked to update progress only when the task's notifyEnabled
 * flag is off. Any parse or lookup failure sets the result to -1 instead of throwing.
 */
package ltd.crawl.step;

import java.util.List;

import callback2.TaskEventListener;

import model.ScoreStats;
import model.TaskCrawlState;

import type.CrawlStatus;
import type.StepType;

import ltd.crawl.CrawlTask;
import ltd.crawl.TaskManager;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.helper.InvoiceCrawlHelper;

import logging.Logger;

import org.dom4j.Element;
import org.greenrobot.eventbus.EventBus;

public class ProgressStep extends Step {
    private String progressEnd;
	private String totalWork;
	private String phase;
	private String finished;

    private String begin;

    private String description;

    private String currentPhase;
    private String totalPhase;

	@Override
	public StepResult execute(CrawlTask task) {
		StepResult sr = StepResult.create(this, task);
		try {
			String phase = task.lookupVariable(task.expandTemplate(this.phase));
		    // Double.parseDouble throws on text that is not a number, and on null, and the catch
		    // turns that into status -1; the Finished default of "0" parses to 0.0.
		    double value = Double.parseDouble( task.lookupVariable(task.expandTemplate(this.finished)));
		    double total = Double.parseDouble( task.lookupVariable(task.expandTemplate(this.totalWork)));
		    double begin = Double.parseDouble( task.lookupVariable(task.expandTemplate(this.begin)));
		    double end = Double.parseDouble( task.lookupVariable(task.expandTemplate(this.progressEnd)));
		    String tags =  task.lookupVariable(task.expandTemplate(this.description));
		    String tag =  task.lookupVariable(task.expandTemplate(this.currentPhase));
		    String taglist =  task.lookupVariable(task.expandTemplate(this.totalPhase));
		    // Begin feeds the start value, End the current value, Finished the min value and
		    // TotalWork the max value; the three text fields go to tags, rank and count.
		    ScoreStats scoreStats = new  ScoreStats();
		    scoreStats.setStartValue(begin);
			scoreStats.setCurrentValue(end);
			scoreStats.setName(phase);
			scoreStats.setMinValue(value);
			scoreStats.setMaxValue(total);
			scoreStats.setTags(tags);
			scoreStats.setRank(tag);
			scoreStats.setCount(taglist);

			List<TaskEventListener> listeners = task.listeners;
            // With the defaults Finished 0 and TotalWork 0 this holds, so progress is reported;
            // Finished 11 against TotalWork 10 skips all reporting.
            if(value <= total) {
                if (listeners != null) {
                    for (TaskEventListener listener : listeners) {
                        listener.onProgress(task.session, scoreStats);
                    }
                }

                InvoiceCrawlHelper.Companion companion = InvoiceCrawlHelper.Companion;
                // An existing state for this result key is updated in place; a new one is stored
                // only by the put below.
                TaskCrawlState tcs = companion.getInstance().getTaskCrawlStateMap().get(task.resultKey) ;
                if(tcs == null){
                    tcs =  new TaskCrawlState();
                }
                tcs.setStatus(CrawlStatus.crawling);
                tcs.setName(task.session.userName);
                tcs.setCode(task.resultKey);
                // The cast truncates, so a progress of 0.456 becomes 45.
                tcs.setProgress((int)(scoreStats.getProgress()*100));
                Logger.info("====", GsonUtils.toJson(scoreStats));
                Logger.info("====", task.session.userName+"当前进度： "+scoreStats.getProgress());

                tcs.setNotifyEnabled(task.notifyEnabled);
                EventBus.getDefault().post(tcs);

                companion.getInstance().getTaskCrawlStateMap().put(task.resultKey ,tcs);
                if(!task.notifyEnabled){
//                    关闭同步通知时，才进行进度的回调
                    TaskManager.getInstance().updateProgress();
                }
			}
       		Logger.error("dsa", GsonUtils.toJson(scoreStats));
		} catch (Exception e) {
			sr.status = -1;
			sr.message = "ProgressStep执行出错:" + e;
			sr.exception = e;
		 	Logger.error( getType().toString(), "ProgressStep执行出错:" + e);
		}
		return sr;
	}

	@Override
	public void loadFromXml(Element e) {
		super.loadFromXml(e);
		phase = attr(e, "Phase");
		totalWork = e.attributeValue("TotalWork","0");
		finished = e.attributeValue("Finished","0");
		begin = e.attributeValue("Begin","0.0");
		progressEnd = e.attributeValue("End","1.0");
		description = e.attributeValue("Description","");
        currentPhase = e.attributeValue("CurrentPhase","1");
        totalPhase = e.attributeValue("TotalPhase","0");
	}
	
	@Override
	public StepType getType() {
		return StepType.Progress;
	}
}
