package ltd.deepblue.eip.http.model.tasks;

/**
 * A task of the user. TaskStatus 1 is in progress, 2 has a reward waiting, 3 is done.
 */
public class UserTaskModel {
    public String UserTaskId;
    public int Type;
    public String Title;
    public String Description;
    public String Icon;
    public int Points;
    public int TaskStatus;
}
