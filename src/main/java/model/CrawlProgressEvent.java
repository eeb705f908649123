package model;

/**
 * Overall progress of a collection round (0..100), posted on EventBus; finished marks its end.
 */
public class CrawlProgressEvent {
    private int progress;
    private boolean finished;

    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; }

    public boolean isFinished() { return finished; }

    public void setFinished(boolean finished) { this.finished = finished; }
}
