/*
 * Picks the first node matching XPath from the XML held in Input, runs it through the Xslt
 * stylesheet, and stores the transformed text in the variable named by Output. XPath and Xslt are
 * used as loaded, without template expansion. Only the transform and the store sit inside the try,
 * so only their failures set the result to -1.
 */
package ltd.crawl.step;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import ltd.crawl.CrawlTask;
import ltd.crawl.util.CrawlSelectors;

import type.StepType;

import org.dom4j.Element;

public class XsltTransformStep extends Step  {
	
	public String xpath;
	
	public String xslt;
	
	
	@Override
	public StepResult execute(CrawlTask task) {
		StepResult sr = StepResult.create( this, task);
		String xml = task.lookupVariable(  task.expandTemplate(input));
		String output = task.expandTemplate( this.output);
		// These lines sit outside the try, so an exception here leaves execute instead of
		// becoming code -1.
		String nodeXml = CrawlSelectors.xpathSelectFirst(xml, xpath);	
		// getBytes here and toString on the output use the platform default charset, so non-ASCII
		// text depends on that setting.
		ByteArrayInputStream xsltStream = new ByteArrayInputStream( xslt.getBytes());
		ByteArrayInputStream xmlStream = new ByteArrayInputStream( nodeXml.getBytes());
		StreamSource xsltSource = new StreamSource( xsltStream);
		StreamSource xmlSource = new StreamSource( xmlStream);
		// A new factory is created on every call, so no factory is shared between runs.
		TransformerFactory transFactory = TransformerFactory.newInstance();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StreamResult xmlResult = new StreamResult(baos);
		try {
			Transformer transformer = transFactory.newTransformer( xsltSource);
			transformer.transform( xmlSource, xmlResult);
			task.putVariable(output, baos.toString());
		}
		catch( Exception e) {
			sr.status = -1;
			sr.message = "执行出错:" + e;
			sr.exception = e;
		}		
		finally {			
			CrawlSelectors.closeQuietly( xsltStream);
			CrawlSelectors.closeQuietly( xmlStream);
			CrawlSelectors.closeQuietly( baos);
		}
		return sr;
	}

	@Override
	public void loadFromXml(Element e) {
		super.loadFromXml( e);
		xpath = e.attributeValue("XPath");
		xslt = e.attributeValue("Xslt");
	}
	
	@Override
	public StepType getType() {
		return StepType.XsltTransform;
	}
}
