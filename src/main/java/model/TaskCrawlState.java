package model;

import type.CrawlStatus;

/**
 * Crawl state of one platform, keyed by its code (the task's resultKey), posted on EventBus on
 * every change.
 */
public class TaskCrawlState {
    private CrawlStatus status;
    // Platform name, the SignedKey's userName
    private String name;
    // Platform code, the task's resultKey
    private String code;
    // Invoices found by the finished crawl
    private int count;
    // 0..100
    private int progress;
    private int max = 100;
    private boolean notifyEnabled;
    private String resultText;
    // Started from one platform's own button rather than a whole round
    private boolean singleTask;
    private boolean autoCrawl;

    public CrawlStatus getStatus() { return status; }

    public void setStatus(CrawlStatus status) { this.status = status; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; }

    public int getMax() { return max; }

    public void setMax(int max) { this.max = max; }

    public boolean isNotifyEnabled() { return notifyEnabled; }

    public void setNotifyEnabled(boolean notifyEnabled) { this.notifyEnabled = notifyEnabled; }

    public String getResultText() { return resultText; }

    public void setResultText(String resultText) { this.resultText = resultText; }

    public boolean isSingleTask() { return singleTask; }

    public void setSingleTask(boolean singleTask) { this.singleTask = singleTask; }

    public boolean getAutoCrawl() { return autoCrawl; }

    public void setAutoCrawl(boolean autoCrawl) { this.autoCrawl = autoCrawl; }
}
