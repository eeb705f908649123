/*
 * Tracks the progress of one operation. Worker code reports work through updateWorkDone, while
 * other code reads it or sets the pause and cancel flags. reset clears the counters, file name and
 * result. fail and finishTask each call it, then set a result and return state to ready. Only
 * paused is volatile, so only the wait loop in updateWorkDone is guaranteed to see another thread
 * change it.
 */
package app.zip.progress;

import app.zip.common.ZipException;

public class ProgressMonitor {

	private int state;
	private int result;
	private int percentDone;
	private int fileIndex;
	private long totalWork;
	private long workDone;
	private String fileName;
	private volatile boolean paused;
	private boolean cancelAllTasks;
	private Throwable exception;

	public static final int OPERATION_NONE = 0;
	public static final int OPERATION_ADD = 1;
	public static final int OPERATION_EXTRACT = 1;
	public static final int OPERATION_MERGE = 2;
	public static final int OPERATION_REMOVE = 3;

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ERROR = 2;
	public static final int RESULT_CANCELLED = 3;

	public static final int STATE_READY = 0;
	public static final int STATE_BUSY = 1;
	public static final int STATE_FINISHED = 4;
	public static final int UNSET = -1;
	
	/**
	 * A new monitor starts with result -1 from reset, state 0 (STATE_READY), no exception and both
	 * flags off.
	 */
	public ProgressMonitor() {
		reset();
		percentDone = 0;
	}
	
	public int getState() {
		return state;
	}

	/**
	 * Only sets the flag, and nothing in this class clears it again, since reset and clearState
	 * both leave it alone.
	 */
	public void cancelAll() {
		this.cancelAllTasks = true;
	}

	/**
	 * The throwable is stored after reset, which does not touch it, so getException still returns
	 * it.
	 */
	public void fail(Throwable exception) throws ZipException {
		reset();
		result = RESULT_ERROR;
		state = STATE_READY;
		this.exception = exception;
	}

	public void finishTask() throws ZipException {
		reset();
		result = RESULT_SUCCESS;
		state = STATE_READY;
	}

	/**
	 * Unlike fail and finishTask, this also drops any stored exception. The result stays at -1
	 * from reset.
	 */
	public void clearState() {
		reset();
		this.exception = null;
		state = 0;
	}

	public Throwable getException() {
		return exception;
	}

	public int getResult() {
		return result;
	}

	public String getFileName() {
		return fileName;
	}

	public int getPercentDone() {
		return percentDone;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public long getTotalWork() {
		return totalWork;
	}

	public long getWorkDone() {
		return workDone;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isCancelAllTasks() {
		return this.cancelAllTasks;
	}
	
	//partially reset the progress values; state, exception and the pause and cancel flags are kept
	public void reset() {
		this.result = -1;
		this.fileIndex = 0;
		this.fileName = null;
		this.totalWork = 0;
		this.workDone = 0;
		this.percentDone = 0;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	//adds to the work done, updates the percentage and blocks while paused
	public void updateWorkDone(long workDoneDelta) {
		// A totalWork of 0 or less leaves percentDone unchanged and avoids division by zero. With
		// totalWork 200 and workDone 150, percentDone is 15000/200 = 75. Work past the total is
		// capped at 100.
		workDone = workDone + workDoneDelta;
		if(totalWork > 0) {
			percentDone = (int)((workDone * 100)/totalWork);
			if(percentDone > 100) {
				percentDone = 100;
			}
		}
		// Blocks the calling thread in 150 ms sleeps until another thread calls setPaused(false).
		// An interrupt is swallowed and the wait goes on.
		while(paused ==true) {
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
            }
        }
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setPercentDone(int percentDone) {
		this.percentDone = percentDone;
	}

	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}

	public void setTotalWork(long totalWork) {
		this.totalWork = totalWork;
	}
}
