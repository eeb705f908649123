/*
 * Pauses the task's thread for a configured number of seconds.
 */
package ltd.crawl.step;

import org.dom4j.Element;

import ltd.crawl.CrawlTask;

import type.StepType;

public class DelayStep extends Step
{
	public double seconds;

	@Override
	public StepResult execute(CrawlTask task)
	{
		StepResult result = StepResult.create(this, task);
		try
		{
			// Fractional seconds are allowed and truncated to whole milliseconds: 1.5 gives 1500,
			// and 0.0004 gives 0.
			long millis = (long) (seconds * 1000);
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			// An interrupted sleep is reported as status -1 instead of propagating the interrupt.
			result.status = -1;
			result.message = "执行出错:" + DelayStep.class.getSimpleName() + e + seconds;
			result.exception = e;
		}
		return result;
	}

	@Override
	public void loadFromXml(Element element)
	{
		super.loadFromXml(element);
		seconds = Double.parseDouble(element.attribute("Seconds").getValue());
	}

	@Override
	public StepType getType()
	{

		return StepType.Delay;
	}
}
