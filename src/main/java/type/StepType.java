/*
 * Twenty step kinds with no lookup by name, and reordering the constants changes their ordinal
 * values.
 */
package type;

public enum StepType {
    Download,
    Filter,
    XsltTransform,
    EipTransform,
    XmlToJson,
    EmailInvoice,
    Javascript,
    DataLoop,
    Condition,
    StartTask,
    Delay,
    Codec,
    SetUserParam,
    Progress,
    Log,
    CrawlResult,
    PdfInvoice,
    SetCookies,
    FileDownloader,
    StreamInvoice,

    ;
}
