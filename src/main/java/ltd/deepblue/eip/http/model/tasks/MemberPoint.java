package ltd.deepblue.eip.http.model.tasks;

import java.io.Serializable;

/**
 * The user's member points.
 */
public class MemberPoint implements Serializable {
}
