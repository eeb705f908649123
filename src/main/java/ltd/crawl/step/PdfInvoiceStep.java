/*
 * Builds a PdfInfo record from four resolved task values and queues it on the task when its URL is
 * non-empty. loadFromXml reads the four source expressions from attributes.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import ltd.crawl.CrawlTask;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.PdfInfo;

import logging.Logger;

import org.dom4j.Element;

import type.StepType;

public class PdfInvoiceStep extends Step {
    public String source;
    public String pdfUrl;
    public String orderId;
    public String referer;

    @Override
    public StepResult execute(CrawlTask context) {
        StepResult stepResult = StepResult.create(this, context);
        try {
            String sourceValue = context.resolve(source);
            String pdfUrlValue = context.resolve(pdfUrl);
            String orderIdValue = context.resolve(orderId);
            String refererValue = context.resolve(referer);

            PdfInfo pdfInfo = new PdfInfo();
            pdfInfo.Source = sourceValue;
            pdfInfo.Url = pdfUrlValue;
            pdfInfo.OrderId = orderIdValue;
            // Referer is assigned only when it is non-empty, so an empty value leaves whatever
            // PdfInfo holds by default.
            if (!TextUtils.isEmpty(refererValue))
                pdfInfo.Referer = refererValue;

            Logger.log("PdfInvoiceStep", "OrderId = " + orderIdValue + "  pdfUrl = " + pdfUrlValue);

            // An empty URL is skipped without error: the step still returns its initial result and
            // nothing is queued.
            if(!TextUtils.isEmpty(pdfUrlValue))
                context.addPdfUrl(pdfInfo);
        } catch (Exception e) {
            // Failures mark the step failed and are not passed on, unlike in EmailInvoiceStep.
            stepResult.status = -1;
            stepResult.message = "执行出错:" + PdfInvoiceStep.class.getSimpleName() + e;
            stepResult.exception = e;
            Logger.log("PdfInvoiceStep",e);
        }
        return stepResult;
    }

    @Override
    public void loadFromXml(Element element) {
        super.loadFromXml(element);
        source = attr(element, "Source");
        pdfUrl = attr(element, "PdfUrl");
        orderId = attr(element, "OrderId");
        referer = attr(element, "Referer");
    }

    @Override
    public StepType getType() {
        return StepType.PdfInvoice;
    }
}
