package listener;

public interface LongListener {
    /**
     * 参数是长整形数据的监听器
     * @param value 长整形数据
     */
    void onLong(long value);
}
