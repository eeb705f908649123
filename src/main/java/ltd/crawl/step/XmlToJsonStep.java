package ltd.crawl.step;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import ltd.crawl.CrawlTask;

import type.StepType;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Turns the XML in Input into JSON in Output: an element with neither attributes nor children
 * becomes its text; otherwise an object of "@attribute" values, child elements by name (an array
 * when a name repeats) and "#text" for its own text.
 */
public class XmlToJsonStep extends Step {

	@Override
	public StepResult execute(CrawlTask task) {
		StepResult sr = StepResult.create(this, task);
		try {
			Element root = DocumentHelper.parseText(task.resolve(input)).getRootElement();
			JsonObject json = new JsonObject();
			json.add(root.getName(), toJson(root));
			task.putVariable(task.expandTemplate(output), json.toString());
		} catch (Exception e) {
			sr.status = -1;
			sr.message = "执行出错:" + XmlToJsonStep.class.getSimpleName() + e;
			sr.exception = e;
		}
		return sr;
	}

	private static JsonElement toJson(Element element) {
		if (element.attributeCount() == 0 && element.elements().isEmpty()) {
			return new JsonPrimitive(element.getText());
		}
		JsonObject object = new JsonObject();
		for (Attribute attribute : element.attributes()) {
			object.addProperty("@" + attribute.getName(), attribute.getValue());
		}
		for (Element child : element.elements()) {
			if (object.has(child.getName())) {
				continue;
			}
			java.util.List<Element> named = element.elements(child.getName());
			if (named.size() == 1) {
				object.add(child.getName(), toJson(child));
			} else {
				JsonArray array = new JsonArray();
				for (Element item : named) {
					array.add(toJson(item));
				}
				object.add(child.getName(), array);
			}
		}
		if (!element.getTextTrim().isEmpty()) {
			object.addProperty("#text", element.getTextTrim());
		}
		return object;
	}

	@Override
	public void loadFromXml(Element e) {
		super.loadFromXml( e);
	}
	
	@Override
	public StepType getType() {
		return StepType.XmlToJson;
	}
}
