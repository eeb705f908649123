package ltd.deepblue.eip.http.model.tasks;

import java.io.Serializable;

/**
 * The user's member points.
 */
public class MemberPoint implements Serializable {
    public int Point;
    /** 0 copper, 1 silver, 2 gold, 3 diamond, 4 crown. */
    public int MemberLevel;
}
