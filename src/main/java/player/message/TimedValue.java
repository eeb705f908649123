/*
 * Mutable pair of a long timestamp and an integer code, set at construction and changeable
 * afterwards through setters; neither value is validated.
 */
package player.message;

/**
 * 定时消息
 */
public class TimedValue {
    private long timestamp;
    private int code;

    public TimedValue(long timestamp, int code) {
        this.timestamp = timestamp;
        this.code = code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCode() {
        return code;
    }
}
