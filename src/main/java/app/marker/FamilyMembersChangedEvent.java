package app.marker;

/**
 * Event: the family's members changed (someone was invited), so member lists reload.
 */
public class FamilyMembersChangedEvent {
}
