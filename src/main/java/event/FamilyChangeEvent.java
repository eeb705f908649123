package event;

/**
 * Event: the user has left the family, so the family's screens close.
 */
public class FamilyChangeEvent {
}
