package message;

/**
 * Event wrapper: payload's class tells what happened (a Token: the invoice lists must reload; a
 * CodeConstants: a follow-up action by its state code).
 */
public class InvoiceDetailEvent {
    public Object payload;
}
