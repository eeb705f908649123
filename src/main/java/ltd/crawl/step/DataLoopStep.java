/*
 * Runs a list of child steps once for each element of a JSON array held in the step's input. Each
 * pass exposes the element, its 1-based position and the array length as task variables.
 * loadFromXml reads the variable names, the loop condition and the nested Steps. execute walks the
 * array until the condition fails, a child result says to stop, or the elements run out.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ltd.crawl.CrawlTask;
import ltd.crawl.util.CrawlSelectors;

import org.dom4j.Element;
import org.json.JSONArray;

import type.StepType;

public class DataLoopStep extends Step {

    public List<Step> steps = new ArrayList<>();
    public String expression;
    public String dataName;
    public String indexName;
    public String countName;
    public Boolean enabled;
    public int offset;

    @Override
    public StepResult execute(CrawlTask context) {
        StepResult stepResult = StepResult.create(this, context);
        try {
            String inputArrayStr = context.resolve(input);
            JSONArray array = new JSONArray(inputArrayStr);
            // The count is stored before any iteration, so an empty array still sets it to "0" and
            // runs no child steps.
            if (!TextUtils.isEmpty(countName)) {
                context.putVariable(context.expandTemplate(countName), String.valueOf(array.length()));
            }

            for (int i = 0; i < array.length(); i++) {
                // The condition is checked before each element, so a false result at index 0 skips
                // the body entirely.
                if(!CrawlSelectors.isSelectedTrue(context, expression)){
                    break;
                }
                String data = array.getString(i);
                // The variable names are expanded again on every pass rather than once before the
                // loop.
                String varName = context.expandTemplate(dataName);
                if (!TextUtils.isEmpty(varName)) {
                    context.putVariable(varName, data);
                }

                varName = context.expandTemplate(indexName);
                if (!TextUtils.isEmpty(varName)) {
                    // Positions are stored 1-based: the first element gets "1", the third gets
                    // "3".
                    context.putVariable(varName, String.valueOf(i + 1));
                }
                StepResult result = context.runSteps(steps);
                // A stopping child result replaces this loop's own result and ends the loop at
                // once.
                if (!result.shouldContinue()) {
                    stepResult = result;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            stepResult.status = StepResult.StepStatus.ERROR;
        }


        return stepResult;
    }

    @Override
    public void loadFromXml(Element element) {
        super.loadFromXml(element);
        dataName = attr(element, "DataName");
        indexName = attr(element, "IndexName");
        countName = attr(element, "CountName");
        expression = attr(element, "Expression");

        Element subSteps = element.element("Steps");
        if (subSteps != null)
            ltd.crawl.AppLogConfig.StepParser.parseSteps(subSteps, this.steps);
    }

    @Override
    public StepType getType() {
        return StepType.DataLoop;
    }
}
