/*
 * Evaluates a templated script in a fresh Duktape engine and stores the result as text in the
 * variable named by the expanded output. loadFromXml takes the script from the element's text.
 */
package ltd.crawl.step;

import com.squareup.duktape.Duktape;

import logging.Logger;

import ltd.crawl.CrawlTask;

import org.dom4j.Element;

import type.StepType;

public class JavascriptStep extends Step {

    public String script;

    @Override
    public StepResult execute(CrawlTask context) {
        StepResult stepResult = StepResult.create(this, context);
        String name = context.expandTemplate(this.output);
        String js = context.expandTemplate(script);

        Logger.log("JavascriptStep", "Output  name = " + this.output);
        Logger.log("JavascriptStep", "Output  value = " + name);
        Logger.log("JavascriptStep", "js  = " + js);
        // The engine is created for each call and closed by try-with-resources, even when
        // evaluation throws.
        try (Duktape duktape = Duktape.create()) {
            Object value = duktape.evaluate(js);
            String str = value.toString();
            Logger.log("JavascriptStep", "evaluate js result = " + str);
            // 整数结果去掉小数部分
            if (value.getClass() == (java.lang.Double.class)) {
                Double dblValue = (Double) value;
                long longValue = dblValue.longValue();
                if (dblValue == longValue) {
                    str = Long.valueOf(longValue).toString();
                }
            }
            context.putVariable(name, str);
        } catch (Exception e) {
            // A null result makes toString throw, so it is reported here in the same way as a
            // script error.
            stepResult.status = -1;
            stepResult.message = "js执行出错:" + e + js;
            stepResult.exception = e;
            Logger.log(this.getType().toString(), "js执行出错:" + e + js);
        }

        return stepResult;
    }

    @Override
    public void loadFromXml(Element element) {
        super.loadFromXml(element);
        this.script = element.getText();
    }

    @Override
    public StepType getType() {
        return StepType.Javascript;
    }
}
