/*
 * Stores a value in the task under Key, either as a plain variable or, when Field resolves
 * non-empty, as an entry of the map named by Key; failures set the result to -1.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import ltd.crawl.CrawlTask;

import type.StepType;

import logging.Logger;

import org.dom4j.Element;

public class SetUserParamStep extends Step {
	
	public String key;
	
	public String field;
	
	public String value;
	
	@Override
	public synchronized StepResult execute(CrawlTask task) {
		StepResult sr = StepResult.create( this, task);
		try {
			// Key is used as written, without template expansion, unlike Field and Value.
			String key = this.key;
			String field = task.lookupVariable(task.expandTemplate(this.field));
			String value = task.lookupVariable(task.expandTemplate(this.value));
			// TextUtils.isEmpty treats null and "" alike.
			if( TextUtils.isEmpty( field)) {
				task.setVariable(key, value);
			}
			else {
				task.putMapEntry(key, field, value);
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
		key = attr(e, "Key");
		field = attr(e, "Field");
		value = attr(e, "Value");
	}
	
	@Override
	public StepType getType() {
		return StepType.SetUserParam;
	}	
}
