package ltd.crawl.step;

import ltd.crawl.CrawlTask;

import type.StepType;

import org.dom4j.Element;

public class StartTaskStep extends Step {

	@Override
	public StepResult execute(CrawlTask task) {
		// Starts nothing: the step only passes, so a script that names it runs on.
		return StepResult.create(this, task);
	}

	@Override
	public void loadFromXml(Element e) {
		super.loadFromXml( e);
	}
	
	@Override
	public StepType getType() {
		return StepType.StartTask;
	}
}
