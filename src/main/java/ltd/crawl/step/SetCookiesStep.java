/*
 * Adds or removes cookies in the task's cookie store for a URL, choosing by whether Expression
 * evaluates true, and mirrors the store as JSON into the cookies variable; failures set the result
 * to -1.
 */
package ltd.crawl.step;

import ltd.crawl.CrawlTask;
import ltd.crawl.util.CrawlSelectors;

import type.StepType;

import logging.Logger;

import org.dom4j.Element;

public class SetCookiesStep extends Step {

	public String cookie;
	
	public String url;
	
	public String expression;
	
	@Override
	public synchronized StepResult execute(CrawlTask task) {
		StepResult sr = StepResult.create( this, task);
		try {
			boolean cond = CrawlSelectors.isSelectedTrue(task, expression);
			// Cookie and Url are template-expanded and then looked up, while Expression is passed
			// raw to the selector.
			String target = task.lookupVariable(task.expandTemplate(this.cookie));
			String url = task.lookupVariable(task.expandTemplate(this.url));
			// True adds the cookies to the store and false removes them. Both refresh "cookies" so
			// later templates see the current store.
			if (cond) {
				task.getCookieStore().addCookies(url, target);
				task.variables.put("cookies", task.getCookieStore().toJson());
			}
			else {
				task.getCookieStore().removeCookies(url, target);
				task.variables.put("cookies", task.getCookieStore().toJson());
			}
		} 
		catch (Exception e) {
			sr.status = -1;
			sr.message = "执行出错:" + e;
			sr.exception = e;
			Logger.error("Exception",e);
		}
		return sr;
	}

	@Override
	public void loadFromXml(Element e) {
		super.loadFromXml(e);
		cookie = attr(e, "Cookie");
		url = attr(e, "Url");
		expression = attr(e, "Expression");
	}
	
	@Override
	public StepType getType() {
		return StepType.SetCookies;
	}	
}
