/*
 * Base for crawl steps: it loads the common attributes from an XML element, and subclasses add
 * their own attributes and execution.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import java.util.UUID;

import org.dom4j.Element;

import ltd.crawl.CrawlTask;

import type.StepType;

public abstract class Step
{
	public String input;
	public String output;
	public String beginLog;
	public String endLog;

	public void loadFromXml(Element element)
	{
		input = attr(element, "Input");
		output = attr(element, "Output");
		if (TextUtils.isEmpty(output))
		{
			output = UUID.randomUUID().toString();
		}
		beginLog = attr(element, "BeginLog");
		endLog = attr(element, "EndLog");
	}

	/**
	 * A missing attribute reads as an empty string instead of null.
	 */
	String attr(Element element, String attrName)
	{
		return element.attributeValue(attrName, "");
	}

	public abstract StepResult execute(CrawlTask token);

	public abstract StepType getType();
}
