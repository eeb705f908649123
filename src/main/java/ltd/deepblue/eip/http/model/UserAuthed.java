package ltd.deepblue.eip.http.model;

import java.io.Serializable;

/**
 * A third-party account bound to the user.
 */
public class UserAuthed implements Serializable {
}
