package ltd.deepblue.eip.utils.db;

/**
 * A database was used before it was opened.
 */
public class DbException extends RuntimeException {
    public DbException() {
        super("database not opened");
    }
}
