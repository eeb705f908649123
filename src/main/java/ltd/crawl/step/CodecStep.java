/*
 * Applies one text encoding or decoding, chosen by the CodecType attribute, to a task variable and
 * stores the result in another variable. The Input attribute is expanded as a template and used as
 * the name of the variable to read; the Output attribute is expanded to name the variable written.
 * Any failure, including a codecType that was never set, is returned as an ERROR result instead of
 * being thrown.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.dom4j.Element;

import ltd.crawl.CrawlTask;

import type.EncodeMode;
import type.StepType;

public class CodecStep extends Step
{
	public EncodeMode codecType;

	@Override
	public StepResult execute(CrawlTask task)
	{
		StepResult stepResult = StepResult.create(this, task);

		try
		{
			String input = task.lookupVariable(task.expandTemplate(this.input));
			String temp = task.expandTemplate(output);
			try
			{
				switch (codecType)
				{
					case HtmlEncode:
						task.putVariable(temp, TextUtils.htmlEncode(input));
						break;
					case HtmlDecode:
						task.putVariable(temp, StringEscapeUtils.unescapeHtml4(input));
						break;
					case UrlEncode:
						task.putVariable(temp, URLEncoder.encode(input, "utf-8"));
						break;
					case UrlDecode:
						task.putVariable(temp, URLDecoder.decode(input, "utf-8"));
						break;
					// Encodes only the values of a query string. For example, "a=b c&d" splits
					// into [a, b c] and [d]; the first becomes "a=b+c", and the second, lacking
					// exactly two parts, is rejoined unchanged, giving "a=b+c&d". The -1 limit
					// keeps an empty value, so "k=" still counts as two parts.
					case UrlEncodeValue:
						String[] names = input.split("&");
						ArrayList<String[]> pairs = new ArrayList<>();
						for (String name : names)
						{
							String[] sepName = name.split("=", -1);
							pairs.add(sepName);
						}
						StringBuilder args2 = new StringBuilder();
						for (int idx = 0; idx < pairs.size(); ++idx)
						{
							String[] entry = pairs.get(idx);
							if (entry.length == 2)
							{
								args2.append(entry[0]);
								args2.append("=");
								args2.append(URLEncoder.encode(entry[1], "utf-8"));
							}
							else
							{
								args2.append(TextUtils.join("=", entry));
							}
							if (idx < pairs.size() - 1)
							{
								args2.append("&");
							}
						}
						task.putVariable(temp, args2.toString());
						break;
				}
			}
			catch (Exception e)
			{
				stepResult.status = StepResult.StepStatus.ERROR;
				stepResult.message = "执行出错:" + CodecStep.class.getSimpleName() + e;
				stepResult.exception = e;
			}
		}
		catch (Exception e)
		{
			stepResult.status = StepResult.StepStatus.ERROR;
			stepResult.message = "执行出错:" + CodecStep.class.getSimpleName() + e;
			stepResult.exception = e;
		}
		return stepResult;
	}

	@Override
	public void loadFromXml(Element element)
	{
		super.loadFromXml(element);
		codecType = EncodeMode.fromName(attr(element, "CodecType"));
	}

	@Override
	public StepType getType()
	{

		return StepType.Codec;
	}
}
