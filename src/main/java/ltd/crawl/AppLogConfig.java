package ltd.crawl;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import logging.Logger;

import ltd.crawl.step.CodecStep;
import ltd.crawl.step.CrawlResultStep;
import ltd.crawl.step.DataLoopStep;
import ltd.crawl.step.DelayStep;
import ltd.crawl.step.DownloadStep;
import ltd.crawl.step.EipTransformStep;
import ltd.crawl.step.EmailInvoiceStep;
import ltd.crawl.step.JavascriptStep;
import ltd.crawl.step.LogStep;
import ltd.crawl.step.LoopStep;
import ltd.crawl.step.PdfInvoiceStep;
import ltd.crawl.step.ProgressStep;
import ltd.crawl.step.SetCookiesStep;
import ltd.crawl.step.SetUserParamStep;
import ltd.crawl.step.StartTaskStep;
import ltd.crawl.step.Step;
import ltd.crawl.step.StreamInvoiceStep;
import ltd.crawl.step.XmlToJsonStep;
import ltd.crawl.step.XsltTransformStep;
import ltd.crawl.util.CrawlCacheFiles;
import ltd.crawl.util.MemoryCookieJar;
import ltd.deepblue.eip.utils.GsonUtils;

import model.SignedKey;

/**
 * A task script: the XML of steps a platform's crawl runs. The root element holds &lt;Steps&gt;
 * (run first) and &lt;FinalSteps&gt; (run after them, whatever they returned); a root without
 * either holds the steps directly. Each step is an element named after its StepType (a Loop may
 * also be written &lt;Loop&gt;), configured by its attributes. Variables a script saves
 * (SetUserParam) are kept per platform and account in the crawl cache file and come back in the
 * next task of that account.
 */
public class AppLogConfig {
    private final List<Step> steps = new ArrayList<>();
    private final List<Step> finalSteps = new ArrayList<>();

    public AppLogConfig(String xml) {
        try {
            Document document = DocumentHelper.parseText(xml);
            Element root = document.getRootElement();
            Element main = root.element("Steps");
            Element last = root.element("FinalSteps");
            if (main == null && last == null) {
                StepParser.parseSteps(root, steps);
            } else {
                if (main != null)
                    StepParser.parseSteps(main, steps);
                if (last != null)
                    StepParser.parseSteps(last, finalSteps);
            }
        } catch (Exception e) {
            // A script that does not parse gives a task without steps.
            Logger.e("AppLogConfig", "任务脚本解析出错:" + e);
        }
    }

    public List<Step> getSteps() {
        return steps;
    }

    public List<Step> getFinalSteps() {
        return finalSteps;
    }

    /**
     * Variables: the ones saved for this platform and account, then the caller's params over them.
     */
    public CrawlTask createTask(String platform, String userId, Map<String, Object> params, MemoryCookieJar cookies) {
        HashMap<String, String> vars = new HashMap<>(loadVariables(new SignedKey(platform, userId)));
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null)
                    vars.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new CrawlTask(platform, userId, vars, cookies != null ? cookies : new MemoryCookieJar(), this);
    }

    private static Map<String, String> loadVariables(SignedKey key) {
        File file = CrawlCacheFiles.getCrawlCacheFile(key);
        if (file.exists()) {
            Map<String, String> map = GsonUtils.fromJsonMap(CrawlCacheFiles.readFile(file));
            if (map != null)
                return map;
        }
        return new HashMap<>();
    }

    /**
     * An empty value removes the variable from the saved ones.
     */
    public synchronized void saveVariable(SignedKey key, String name, String value) {
        Map<String, String> map = loadVariables(key);
        if (TextUtils.isEmpty(value))
            map.remove(name);
        else
            map.put(name, value);
        CrawlCacheFiles.writeFile(CrawlCacheFiles.getCrawlCacheFile(key), GsonUtils.mapToJson(map));
    }

    public static class StepParser {
        /**
         * Builds a step for each child element of parent, in order, and adds it to steps. An
         * element whose name is no step type is skipped.
         */
        public static void parseSteps(Element parent, List<Step> steps) {
            for (Element element : parent.elements()) {
                Step step = createStep(element.getName());
                if (step == null) {
                    Logger.e("AppLogConfig", "未知步骤:" + element.getName());
                    continue;
                }
                step.loadFromXml(element);
                steps.add(step);
            }
        }

        static Step createStep(String name) {
            switch (name) {
                case "Download":
                    return new DownloadStep();
                case "EipTransform":
                    return new EipTransformStep();
                case "XsltTransform":
                    return new XsltTransformStep();
                case "XmlToJson":
                    return new XmlToJsonStep();
                case "Codec":
                    return new CodecStep();
                case "Javascript":
                    return new JavascriptStep();
                case "Loop":
                case "Condition":
                    return new LoopStep();
                case "DataLoop":
                    return new DataLoopStep();
                case "Delay":
                    return new DelayStep();
                case "SetCookies":
                    return new SetCookiesStep();
                case "SetUserParam":
                    return new SetUserParamStep();
                case "Progress":
                    return new ProgressStep();
                case "Log":
                    return new LogStep();
                case "CrawlResult":
                    return new CrawlResultStep();
                case "StartTask":
                    return new StartTaskStep();
                case "EmailInvoice":
                    return new EmailInvoiceStep();
                case "PdfInvoice":
                    return new PdfInvoiceStep();
                case "StreamInvoice":
                    return new StreamInvoiceStep();
                default:
                    return null;
            }
        }
    }
}
