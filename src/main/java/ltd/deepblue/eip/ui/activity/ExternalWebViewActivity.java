package ltd.deepblue.eip.ui.activity;

/**
 * Web pages from outside the app (links tapped in the app's pages), shown like
 * ExternalWebViewActivity1; the open one can be closed from the page bridge (closeInstance).
 */
public class ExternalWebViewActivity extends ExternalWebViewActivity1 {
}
