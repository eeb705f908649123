/*
 * Passes a Log step through: execute only returns the result that StepResult.create builds for it.
 */
package ltd.crawl.step;

import ltd.crawl.CrawlTask;

import type.StepType;

public class LogStep  extends Step {

	@Override
	public StepResult execute(CrawlTask task) {
		return StepResult.create( this, task);
	}
	
	@Override
	public StepType getType() {
		return StepType.Log;
	}
}
