package event;

/**
 * Event: a print sheet was marked as printed, so the print history reloads.
 */
public class PrintRecordUpdateEvent {
}
