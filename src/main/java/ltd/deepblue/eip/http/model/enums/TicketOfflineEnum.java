/*
 * Holds the JSON field names of the offline-sync answer as constants. Parsing code can then read
 * keys such as Datas, UpdatedAt and ActionType by name instead of repeating literals.
 */
package ltd.deepblue.eip.http.model.enums;

/**
 * Field names of the offline-sync answer (TicketOffline/GetTimespanDatas).
 */
public class TicketOfflineEnum {
    public static final String FieldNameResCodeType = "ResCodeType";
    public static final String FieldNameConfigData = "ConfigData";
    public static final String FieldNameDatas = "Datas";
    public static final String FieldNameUpdatedAt = "UpdatedAt";
    public static final String FieldNameId = "Id";
    public static final String FieldNameActionType = "ActionType";
    public static final String FieldNameData = "Data";
}
