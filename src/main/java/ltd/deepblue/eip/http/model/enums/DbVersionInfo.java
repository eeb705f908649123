package ltd.deepblue.eip.http.model.enums;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One step of the local database schema: its version and the SQL that brings the database to it.
 */
public class DbVersionInfo implements Serializable {
    public int DbVersion;
    public List<String> Sqls = new ArrayList<>();
}
