package ltd.deepblue.eip.http.model.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A task of the user. TaskStatus 1 is in progress, 2 has a reward waiting, 3 is done.
 */
public class UserTaskModel implements MultiItemEntity {
    public String UserTaskId;
    public int Type;
    public String Title;
    public String Description;
    public String Icon;
    public int Points;
    public int TaskStatus;
    /** The points header row of the task list carries the user's points. */
    public MemberPoint Point;
    /** The row's layout in the task list: 1 the points header, 2 first, 3 middle, 4 last task. */
    public transient int itemType;

    public void setPoint(MemberPoint point) {
        Point = point;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
