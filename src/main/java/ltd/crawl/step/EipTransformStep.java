/*
 * Turns a JSON or HTML input into a JSON array of rows, one row per item and one column per
 * configured field. Each column is extracted with a JsonPath, regex, CSS or XPath selector.
 * loadFromXml reads the input type, merge mode, selector type and the Field list. execute resolves
 * the input, builds the rows for the matching input type and passes them to mergeOutput, which
 * appends to an existing array variable or replaces it. context is set at the start of execute and
 * mergeOutput writes through it, so mergeOutput only works after execute has set it.
 */
package ltd.crawl.step;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ltd.crawl.CrawlTask;
import ltd.crawl.util.CrawlSelectors;
import ltd.deepblue.eip.utils.GsonUtils;

import model.NameValue;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;


import type.ContentType;
import type.MergeMode;
import type.SelectorType;
import type.StepType;



public class EipTransformStep extends Step {
    public ContentType inputType;
    /**
     * Each entry pairs a column name with a selector expression taken from a Field element's text.
     */
    public List<NameValue> fields = new ArrayList<>();
    public MergeMode outputType;
    public SelectorType selectorType;
    private CrawlTask context;

    /**
     * In Merge mode with an existing variable, rows are appended: existing [a] plus new [b, c]
     * gives [a, b, c]. The existing value must parse as a JSON array, or the cast throws and
     * execute reports Error. Any other mode, or no existing variable, replaces the value.
     */
    private void mergeOutput(JSONArray output) {
        // The output name is template-expanded before the existence check, so merging targets the
        // expanded name.
        String outputName = context.expandTemplate(this.output);
        if (outputType == MergeMode.Merge && context.variables.containsKey(outputName)) {
            JSONArray list = (JSONArray) JsonPath.parse(context.lookupVariable(outputName)).read("$");
            list.addAll(output);
            context.putVariable(outputName, list.toJSONString());
        } else {
            context.putVariable(outputName, output.toJSONString());
        }
    }

    @Override
    public StepResult execute(CrawlTask task) {
        context = task;
        StepResult stepResult = StepResult.create(this, task);
        try {
            String input = task.resolve(this.input);

            switch (inputType) {
                case Json:
                    //Json数据过滤，需先把所有的firstX的元素转换成array，然后按JsonPath或正则获取
                    DocumentContext json = JsonPath.parse(input);
                    Object read = json.read("$");

                    JSONArray firstXArray;
                    // A single JSON object becomes a one-row array; any other non-array result,
                    // such as a number or string, gives no rows and stores an empty array.
                    if (read instanceof java.util.Map) {
                        firstXArray = new JSONArray();
                        firstXArray.add(read);
                    } else {
                        if (read instanceof JSONArray) {
                            firstXArray = (JSONArray) read;
                        } else {
                            firstXArray = new JSONArray();
                        }

                    }

                    JSONArray output = new JSONArray();
                    for (int y = 0; y < firstXArray.size(); y++) {
                        JSONObject row = new JSONObject();
                        // Css and XPath selectors match no case for JSON input, so such a field is
                        // left out of the row.
                        for (NameValue field : fields) {
                            switch (selectorType) {
                                case JsonPath:
                                    // Each row is serialized again with Gson, and only the first
                                    // JsonPath match is kept.
                                    String element = CrawlSelectors.jsonPathFirst(GsonUtils.toJson(firstXArray.get(y)), field.value);
                                    row.appendField(field.name, element);
                                    break;
                                case Regex:
                                    // The regex runs on the row's toString text, not on a Gson
                                    // serialization.
                                    String json2 = firstXArray.get(y).toString();
                                    Matcher matcher = Pattern.compile(field.value).matcher(json2);

                                    String extractMatch = CrawlSelectors.extractMatch(matcher);
                                    row.appendField(field.name, extractMatch);
                                    break;
                            }
                        }
                        output.add(row);
                    }
                    mergeOutput(output);

                    break;
                case Html:
                    //Html数据过滤，按body的子元素逐个用CSS、XPath或正则获取
                    Element htmlDocument = Jsoup.parse(input).body();
                    JSONArray output2 = new JSONArray();

                    Iterator<Element> iterator = htmlDocument.children().iterator();
                    while (iterator.hasNext()) {
                        Element emailContent = iterator.next();
                        JSONObject row = new JSONObject();

                        for (NameValue field : fields) {
                            switch (selectorType) {
                                case JsonPath:
                                    // JsonPath is rejected as soon as the first row reaches its
                                    // first field, before mergeOutput, so the output variable is
                                    // untouched; with no child elements or no fields this line is
                                    // never reached and an empty array is stored.
                                    stepResult.status = -5;
                                    stepResult.message = "Html输入类型不持JsonPath选择器";
                                    return stepResult;
                                case Regex:
                                    Matcher matcher = Pattern.compile(field.value).matcher(emailContent.html());
                                    String extractMatch2 = CrawlSelectors.extractMatch(matcher);
                                    row.appendField(field.name, extractMatch2);
                                    break;
                                case Css:
                                    // Each child's HTML is parsed again as its own document; the
                                    // first match's inner HTML is used, or an empty string when
                                    // nothing matches.
                                    Element headerElement = Jsoup.parse(emailContent.html()).selectFirst(field.value);
                                    String emailHeader = "";
                                    if (headerElement != null) {
                                        emailHeader = headerElement.html();
                                    }
                                    row.appendField(field.name, emailHeader);
                                    break;
                                case XPath:
                                    String xpathElement = CrawlSelectors.xpathSelectFirst(emailContent.html(), field.value);
                                    row.appendField(field.name, xpathElement);
                                    break;
                            }
                        }
                        output2.add(row);
                    }
                    mergeOutput(output2);
                    break;


                // Any other input type stores no output and leaves the initial status as it is.
                default:
                    break;
            }

        } catch (Exception e) {
            stepResult.status = StepResult.StepStatus.ERROR;
            stepResult.message = "执行出错:" + EipTransformStep.class.getSimpleName() + e;
            stepResult.exception = e;
            e.printStackTrace();
        }

        return stepResult;
    }

    @Override
    public void loadFromXml(org.dom4j.Element element) {
        super.loadFromXml(element);

        try {
            // If InputType is missing, the exception is swallowed and inputType stays null, which
            // makes the switch in execute throw and report Error.
            inputType = ContentType.fromName(element.attribute("InputType").getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        outputType = MergeMode.fromName(element.attributeValue("OutputType"));
        selectorType = SelectorType.fromName(element.attributeValue("SelectorType"));

        List<org.dom4j.Element> fieldElements = element.elements("Field");
        for (org.dom4j.Element fieldElem : fieldElements) {
            NameValue item = new NameValue();
            item.value = fieldElem.getData().toString();
            item.name = fieldElem.attributeValue("Name");
            fields.add(item);
        }
    }

    @Override
    public StepType getType() {
        return StepType.EipTransform;
    }
}
