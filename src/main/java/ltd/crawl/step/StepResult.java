package ltd.crawl.step;

import ltd.crawl.CrawlTask;

/**
 * Outcome of one step: a status code (StepStatus), a message and the exception that caused a
 * failure, with the step and the task it ran in.
 */
public class StepResult {
    public static class StepStatus {
        public final static int SUCCESS = 0;
        public final static int ERROR = -1;
        public final static int TIMEOUT = -2;
        // The script asked to stop (for example nothing left to fetch)
        public final static int STOPPED = -3;
        public final static int CANCELLED = -4;
    }

    public int status;
    public String message;
    public Exception exception;
    public Step step;
    public CrawlTask task;

    public StepResult(int status, String message, Step step, CrawlTask task) {
        this.status = status;
        this.message = message;
        this.step = step;
        this.task = task;
    }

    public static StepResult create(Step step, CrawlTask task) {
        return new StepResult(StepStatus.SUCCESS, "", step, task);
    }

    public static StepResult success(Step step, CrawlTask task) {
        return create(step, task);
    }

    public boolean isSuccess() {
        return status == StepStatus.SUCCESS;
    }

    public boolean shouldContinue() {
        return isSuccess();
    }

    @Override
    public String toString() {
        return "StepResult{status=" + status + ", message=" + message + ", exception=" + exception + "}";
    }
}
