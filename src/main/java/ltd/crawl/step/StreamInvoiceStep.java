/*
 * Builds a StreamInfo from resolved step attributes, with the task's user id as recipient. It
 * queues the StreamInfo on the task through addPdfStream when the PDF stream value is non-empty.
 * Any exception while resolving or queuing sets the result to -1.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import java.util.Date;

import ltd.crawl.CrawlTask;
import ltd.deepblue.eip.http.model.StreamInfo;
import ltd.deepblue.eip.utils.DateUtils;

import type.StepType;

import logging.Logger;

import org.dom4j.Element;

public class StreamInvoiceStep extends Step {

	public String source;
	
	public String subject;
	
	public String pdfStream;
	
	public String orderId;
	
	public String sender;
	
	public String sendTime;
	
	public String fileName;
	
	public String reserved;
	
	@Override
	public StepResult execute(CrawlTask task) {
		StepResult sr = StepResult.create( this, task); 
		try {
			String source = task.resolve(this.source);
			String pdfStream = task.resolve(this.pdfStream);
			String orderId = task.resolve(this.orderId);
			String subject = task.resolve(this.subject);
			String sender = task.resolve(this.sender);
			String sendTime = task.resolve(this.sendTime);
			String fileName = task.resolve(this.fileName);
			StreamInfo info = new StreamInfo();
			info.Source = source;
			info.Stream = pdfStream;
			info.OrderId = orderId;
			info.Subject = subject;
			info.From = sender;
			// The recipient always comes from the task, not from an attribute.
			info.To = task.userId;
			info.SendTime = sendTime;
			info.FileName = fileName;
			Logger.error("StreamInvoiceStep", "OrderId = "+orderId +"  StreamInfo.Stream = "+pdfStream);
			// An empty or null stream skips the add but does not set the status to -1.
			if(!TextUtils.isEmpty(pdfStream)) {
				task.addPdfStream(info);
			}
		} catch (Exception e) {
			sr.status = -1;
			sr.message = "执行出错:" + StreamInvoiceStep.class.getSimpleName() + e;
			sr.exception = e;
			Logger.error("StreamInvoiceStep",e);
		}
		return sr;
	}
	
	@Override
	public void loadFromXml(Element e) {
		super.loadFromXml( e);
		source = attr(e, "Source");
		pdfStream = attr(e, "PdfStream");
		orderId = attr(e, "OrderId");	
		subject = attr(e, "Subject");
		sender = attr(e, "Sender");
		// The Time default is formatted when the XML loads, not when the step runs, so every run
		// without a Time attribute reuses that load-time date.
		sendTime =e.attributeValue("Time", DateUtils.formatDate(new Date()));
		fileName =attr(e, "FileName");
	}
	
	@Override
	public StepType getType() {
		return StepType.StreamInvoice;
	}	
}
