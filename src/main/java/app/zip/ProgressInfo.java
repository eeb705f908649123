/*
 * Holds mutable progress data for one operation: state, result, total and completed work, elapsed
 * time and an error code. Each is read and written through plain accessors that do no checks.
 */
package app.zip;

public class ProgressInfo {

	private int state;
	private int result;
	/**
	 * -1 in these four fields means not yet set, while state and result start at 0.
	 */
	private long totalWork = -1;
	private long workCompleted = -1;
	private long elapsedTime = -1;
	private int errorCode = -1;

	public void setState(int state){
        this.state = state;
    }

	public long getTotalWork() { return totalWork; }

	public int getErrorCode() { return errorCode; }

	public int getState() { return state; }

	public long getElapsedTime() { return elapsedTime; }

	public long getWorkCompleted() { return workCompleted; }

	public int getResult() { return result; }

	public void setTotalWork(long totalWork) { this.totalWork = totalWork; }

	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

	public void setElapsedTime(long elapsedTime) { this.elapsedTime = elapsedTime; }

	public void setResult(int result) { this.result = result; }

	public void setWorkCompleted(long workCompleted) { this.workCompleted = workCompleted; }
}
