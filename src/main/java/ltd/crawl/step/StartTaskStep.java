package ltd.crawl.step;

import ltd.crawl.CrawlTask;

import type.StepType;

import org.dom4j.Element;

public class StartTaskStep extends Step {

	@Override
	public StepResult execute2(CrawlTask task) {
		// Returns null rather than a StepResult, so callers must accept null here.
		return null;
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
