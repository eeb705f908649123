/*
 * Repeats a nested list of steps while a selector expression holds, with a cap on the number of
 * rounds.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import ltd.crawl.AppLogConfig;
import ltd.crawl.CrawlTask;

import ltd.crawl.util.CrawlSelectors;

import type.StepType;

public class LoopStep extends Step
{
	private String expression;
	private int maxLoopCount = 1000;
	private final List<Step> steps = new ArrayList<>();

	@Override
	public StepResult execute(CrawlTask task)
	{
		StepResult result = StepResult.create(this, task);
		try
		{
			// The counter rises before the cap check, so with the default cap of 1000 the body
			// runs at most 1000 times. The 1001st true condition ends the loop with a message and
			// leaves the status unchanged.
			int cnt = 0;
			while (CrawlSelectors.isSelectedTrue(task, expression))
			{
				cnt = cnt + 1;
				if (maxLoopCount < cnt)
				{
					result.message = "达到最大循环次数";
					break;
				}

				StepResult stepResult = task.runSteps(steps);
				// A nested result that says not to continue replaces this step's result, passing
				// an error or stop up to the caller.
				if (!stepResult.shouldContinue())
				{
					result = stepResult;
					break;
				}
			}
		}
		catch (Exception e)
		{
			result.status = StepResult.StepStatus.ERROR;
			result.message = "执行出错:" + LoopStep.class.getSimpleName() + e;
			result.exception = e;
		}
		return result;
	}

	@Override
	public void loadFromXml(Element element)
	{
		super.loadFromXml(element);
		expression = element.attributeValue("Expression");
		String maxLoopCount = element.attributeValue("MaxLoopCount");
		if (!TextUtils.isEmpty(maxLoopCount))
		{
			this.maxLoopCount = Integer.parseInt(maxLoopCount);
		}
		// Nested steps come from the Steps child element; without that element the loop body is
		// empty.
		Element sub = element.element("Steps");
		if (sub != null)
		{
			AppLogConfig.StepParser.parseSteps(sub, steps);
		}
	}

	@Override
	public StepType getType()
	{

		return StepType.Condition;
	}
}
