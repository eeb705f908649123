/*
 * Runs one crawl as an ordered list of Step objects over a shared variable map and cookie jar,
 * then sends the emails, PDF URLs and PDF streams the steps collected to the invoice API. run
 * notifies listeners, calls executeAll (main steps, a final flush of the three pending queues,
 * then the final steps), notifies again and reports to TaskManager. Steps read variables through
 * expandTemplate, lookupVariable and resolve, and write them through putVariable, setVariable and
 * putMapEntry; the last two also persist through taskStore. Steps queue results with addEmail,
 * addPdfUrl and addPdfStream, which submit a batch once a queue holds three items. Cancellation is
 * a flag that runSteps checks before each step.
 */
package ltd.crawl;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.schedulers.Schedulers;

import ltd.crawl.step.Step;
import ltd.crawl.step.StepResult;
import ltd.crawl.util.CrawlSelectors;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.crawl.util.MemoryCookieJar;
import ltd.deepblue.eip.helper.InvoiceCrawlHelper;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.model.StreamInfo;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailInfo;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.PdfInfo;
import ltd.deepblue.eip.http.request.invoiceemail.CreateInvoiceByEmailsRequest;
import ltd.deepblue.eip.http.request.pdfinvoice.CreateInvoiceByPdfUrlsRequest;
import ltd.deepblue.eip.http.requestmodel.CreateInvoiceByPdfStreamsRequest;
import ltd.deepblue.eip.http.requestmodel.CreateInvoiceByPdfStreamsResponse;
import ltd.deepblue.eip.http.response.invoiceemail.CreateInvoiceByEmailsResponse;
import ltd.deepblue.eip.http.response.pdfInvoice.CreateInvoiceByPdfUrlsResponse;
import ltd.deepblue.eip.utils.user.UserSession;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import callback2.TaskEventListener;

import logging.Logger;

import model.TaskCrawlState;
import model.SignedKey;

import type.CrawlStatus;

import api.InvoiceApi2;

public class CrawlTask implements RunnableFuture {

    /**
     * Batch threshold for addEmail, addPdfUrl and addPdfStream: with 3, adding the third distinct
     * item to a queue submits the whole queue.
     */
    private final int batchSize = 3;
    /**
     * Filled by steps and drained by the submit methods; Vector synchronizes each single call, not
     * the check-then-add sequences in the add methods.
     */
    public volatile List<InvoiceEmailInfo> pendingEmails = new Vector<>();
    public volatile List<PdfInfo> pendingPdfUrls = new Vector<>();
    public volatile List<StreamInfo> pendingPdfStreams = new Vector<>();
    /**
     * The constructor replaces this map with the caller's map and seeds taskId, eipApi, userId,
     * cookies, platform, eipToken and Email into it, so templates in steps can reference those
     * names.
     */
    public HashMap<String, String> variables = new HashMap<>();
    /**
     * runSteps moves currentStep here before assigning the next step, so a step with empty input
     * can inherit this step's output.
     */
    public Step previousStep;
    public Step currentStep;
    /**
     * Built from platform and userId; passed to every listener callback and to
     * taskStore.saveVariable.
     */
    public SignedKey session;
    public String platform;
    public String userId;
    public AppLogConfig taskStore;
    public List<TaskEventListener> listeners;
    public String taskId;
    private MemoryCookieJar cookieStore = new MemoryCookieJar();
    /**
     * Volatile so a cancel from another thread is seen by the runSteps loop at its next step
     * boundary.
     */
    private volatile Boolean cancelled = false;
    /**
     * Captures the initial false, so running starts false; run sets it true and nothing resets it.
     */
    private final Boolean defaultCancelled = cancelled;
    private Boolean running = defaultCancelled;
    /**
     * Copied into each end-state event; when false, runSteps also asks TaskManager to update
     * progress.
     */
    public Boolean notifyEnabled = true;

    /**
     * Key under which runSteps stores the end-state event in InvoiceCrawlHelper's state map.
     */
    public String resultKey;

    public String getResultKey() {
        return resultKey;
    }

    public void setResultKey(String v){
        resultKey = v;
    }

    public void setListeners(List<TaskEventListener> v){
        listeners = v;
    }

    public Boolean getNotifyEnabled() {
        return notifyEnabled;
    }


    public void setNotifyEnabled(Boolean notifyEnabled){
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * The caller's variable map is assigned, not copied, so the seeded entries also appear in the
     * caller's map. Cookies are serialized into "cookies" once here, so later cookie changes do
     * not update that variable. Email is the session user id, "@", and the host of the API base
     * URL.
     */
    public CrawlTask(String platform, String userId, HashMap<String, String> _vars,
                     MemoryCookieJar _cookies, AppLogConfig _taskStore) {
        this.platform = platform;
        this.userId = userId;
        taskStore = _taskStore;
        variables = _vars;
        cookieStore = _cookies;
        session = new SignedKey(platform, userId);
        // A fresh random id per task, so two tasks for the same platform and user differ here even
        // though equals treats them as equal.
        this.taskId = CrawlSelectors.randomUuid();
        variables.put("taskId", this.taskId);
        variables.put("eipApi", buildApiBase());
        variables.put("userId", this.userId);
        variables.put("cookies", this.cookieStore.toJson());
        variables.put("platform", this.platform);
        variables.put("eipToken", UserSession.getInstance().getToken());
        variables.put("Email", UserSession.getInstance().getUserId() + "@" + apiHost());
    }

    /**
     * Returns at once when the flag already has the requested value. Setting true flushes pending
     * emails, then calls onCancel on each listener; passing false afterwards clears the flag with
     * no listener call. The return value is the new flag, not whether a cancellation took effect.
     */
    @Override
    public boolean cancel(boolean b) {
        if (cancelled == b) {
            return b;
        }
        cancelled = b;
        if (b == true) {
            // Only the email queue is flushed here; PDF URL and stream queues are left as they
            // are.
            submitEmails();
            if (listeners != null)
                for (TaskEventListener listener : listeners) {
                    listener.onCancel(session);
                }
        }
        return cancelled;
    }

    /**
     * Tasks with the same userId and platform are equal whatever their taskId; anything else falls
     * back to identity. A null userId or platform on the other task makes the equals call throw.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CrawlTask) {
            CrawlTask task = (CrawlTask) o;
            if (task.userId.equals(this.userId)
                    && task.platform.equals(this.platform)) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * onFinish is reached even after a step error or a cancel, because runSteps reports those as
     * results instead of throwing.
     */
    @Override
    public void run() {
        if (listeners != null)
            for (TaskEventListener listener : listeners) {
                listener.onStart(session);
            }
        running = true;
        executeAll();

        if (listeners != null)
            for (TaskEventListener listener : listeners) {
                listener.onFinish(session);
            }
        Logger.d("=====CrawlTask", "结束");

        // TaskManager is told last, after every listener has heard onFinish.
        TaskManager.getInstance().onTaskFinished(this);
    }

    /**
     * The StepResult of the main steps is discarded, so the queues are flushed and the final steps
     * are attempted even after an error or stop. After a cancel, the final runSteps call returns
     * CANCELLED before running any step.
     */
    private void executeAll() {
        runSteps(taskStore.getSteps());
        // Uses submitEmailsAsync, which clears the queue right after subscribing and does not
        // requeue on failure.
        submitEmailsAsync();
        submitPdfUrlsWithLog();
        submitPdfStreamsWithLog();
        runSteps(taskStore.getFinalSteps());
    }

    /**
     * Called by addPdfUrl when the batch is full. Both the response and any error are ignored, and
     * the queue is cleared after an 80 ms pause whatever the outcome.
     */
    private void submitPdfUrls() {
        if (pendingPdfUrls.size() == 0)
            return;

        CreateInvoiceByPdfUrlsRequest request = new CreateInvoiceByPdfUrlsRequest();
        request.Cookies = this.getCookieStore().toJson();
        request.TaskId = this.getTaskId();
        request.Urls.addAll(pendingPdfUrls);
        // InvoiceProperty is set to 2 only while the user session reports syncing; otherwise the
        // request keeps its default.
        if (UserSession.getInstance().isSyncing())
            request.InvoiceProperty = 2;

        InvoiceApi2.getInstance()
                .createInvoiceByPdfUrls(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<CreateInvoiceByPdfUrlsResponse>() {
                    @Override
                    public void accept(CreateInvoiceByPdfUrlsResponse createInvoiceResponse) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        // subscribe returns immediately because the request runs on the io scheduler; the calling
        // thread then pauses 80 ms before clearing.
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        pendingPdfUrls.clear();
    }

    /**
     * Same flow as submitPdfUrls, except no cookies are attached to the request.
     */
    private void submitPdfStreams() {
        if (pendingPdfStreams.size() == 0)
            return;

        CreateInvoiceByPdfStreamsRequest request = new CreateInvoiceByPdfStreamsRequest();
        request.Streams.addAll(pendingPdfStreams);
        request.TaskId = this.getTaskId();
        if (UserSession.getInstance().isSyncing())
            request.InvoiceProperty = 2;
        InvoiceApi2.getInstance()
                .createInvoiceByPdfStreams(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<CreateInvoiceByPdfStreamsResponse>() {
                    @Override
                    public void accept(CreateInvoiceByPdfStreamsResponse r) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        pendingPdfStreams.clear();
    }

    /**
     * getPort yields -1 when the base URL names no port, so the result is scheme "://" host, with
     * ":port" added only for an explicit port; path and query of the base URL are dropped.
     */
    private String buildApiBase() {
        Uri apiUrl = Uri.parse(ApiClientManager.getInstance().getBaseUrl());
        int port = apiUrl.getPort();
        if (port <= 0) {
            return apiUrl.getScheme() + "://" + apiUrl.getHost();
        }
        return apiUrl.getScheme() + "://" + apiUrl.getHost() + ":" + port;
    }

    /**
     * Host part only; the constructor uses it as the domain of the Email variable.
     */
    private String apiHost() {
        Uri uri = Uri.parse(ApiClientManager.getInstance().getBaseUrl());
        return uri.getHost();
    }


    /**
     * contains relies on InvoiceEmailInfo.equals; on a match the new attachments are appended to
     * every queued entry equal to it instead of queueing a duplicate. Example: two distinct emails
     * queued, a third distinct one makes the size 3 and submitEmails sends all three.
     */
    public void addEmail(InvoiceEmailInfo email) {
        if (pendingEmails.contains(email)) {
            for (InvoiceEmailInfo r : pendingEmails) {
                if (r.equals(email)) {
                    r.Attachments.addAll(email.Attachments);
                }
            }
        } else {
            pendingEmails.add(email);
        }
        if (pendingEmails.size() >= batchSize) {
            submitEmails();
        }
    }

    /**
     * A duplicate (by PdfInfo.equals) is dropped silently; the third distinct URL triggers
     * submitPdfUrls, which empties the queue.
     */
    public void addPdfUrl(PdfInfo info) {
        if (pendingPdfUrls.contains(info) == false) {
            pendingPdfUrls.add(info);
        }
        if (pendingPdfUrls.size() >= batchSize) {
            submitPdfUrls();
        }
    }

    /**
     * Same rule as addPdfUrl, using StreamInfo.equals and submitPdfStreams.
     */
    public void addPdfStream(StreamInfo info) {
        if (pendingPdfStreams.contains(info) == false) {
            pendingPdfStreams.add(info);
        }
        if (pendingPdfStreams.size() >= batchSize) {
            submitPdfStreams();
        }
    }


    /**
     * Returns CANCELLED if the flag is set before a step, the failing StepResult for the first
     * step that does not succeed, or a success result carrying the last current step.
     */
    public StepResult runSteps(List<Step> currentSteps) {
        for (Step s : currentSteps) {
            // Checked only between steps, so a step already executing finishes before the cancel
            // is seen.
            if (cancelled) {
                return new StepResult(StepResult.StepStatus.CANCELLED, "任务取消", currentStep, this);
            }
            // currentStep is a field, so across calls it carries over: the first final step with
            // empty input inherits the output of the last main step. The assignment changes the
            // Step's input permanently.
            previousStep = currentStep;
            currentStep = s;
            if (TextUtils.isEmpty(s.input)) {
                if (previousStep != null)
                    currentStep.input = previousStep.output;
            }
            // resolve already applies lookupVariable, and the outer call applies it again, so the
            // log text is dereferenced through variables up to twice.
            if (TextUtils.isEmpty(s.beginLog) == false)
                Logger.i("CrawlTask", s.getType().toString() + ":" + lookupVariable(resolve(s.beginLog)));

            StepResult r = null;
            try {
                // Any exception from a step becomes an ERROR result that keeps the exception, so
                // one failing step ends this list without breaking the caller.
                r = s.execute(this);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("=====CrawlTask", "执行出错" + e.getMessage());
                r = new StepResult(StepResult.StepStatus.ERROR, e.getMessage(), s, this);
                r.exception = e;
            }
            // On success endLog goes through resolve; on failure through expandTemplate plus one
            // lookupVariable.
            if (TextUtils.isEmpty(s.endLog) == false) {
                if (r.isSuccess()) {
                    Logger.i("CrawlTask", s.getType().toString() + ":" + lookupVariable(resolve(s.endLog)));
                } else {
                    Logger.i("CrawlTask", s.getType().toString() + ":" + String.format("执行失败: %d %s %s", r.status, r.message, lookupVariable(expandTemplate(s.endLog))));
                }
            }
            if (r.isSuccess()) {
                continue;
            }
            // STOPPED with at least one of the email or PDF URL queues empty reports "[]" through
            // onResult; every other failure goes to onError. Example: STOPPED with 2 pending
            // emails and 0 pending URLs takes this branch; STOPPED with both queues non-empty
            // takes the else branch.
            if (r.status == StepResult.StepStatus.STOPPED
                    && (pendingEmails.size() == 0 || pendingPdfUrls.size() == 0)) {
                if (listeners != null)
                    for (TaskEventListener listener : listeners) {
                        listener.onResult(session, "[]");
                    }
                // Both branches post the same crawlEnd event (progress 0 of 100) on EventBus and
                // store it under resultKey; only the listener call differs.
                TaskCrawlState messageEvent = new TaskCrawlState();
                messageEvent.setStatus(CrawlStatus.crawlEnd);
                messageEvent.setName(session.userName);
                messageEvent.setNotifyEnabled(notifyEnabled);
                messageEvent.setProgress(0);
                messageEvent.setMax(100);
                EventBus.getDefault().post(messageEvent);
                InvoiceCrawlHelper instance = InvoiceCrawlHelper.Companion.getInstance();
                instance.getTaskCrawlStateMap().put(resultKey, messageEvent);
                if (!notifyEnabled)
                    TaskManager.getInstance().updateProgress();
            } else {
                if (listeners != null)
                    for (TaskEventListener listener : listeners) {
                        listener.onError(session, r);
                    }
                TaskCrawlState messageEvent = new TaskCrawlState();
                messageEvent.setStatus(CrawlStatus.crawlEnd);
                messageEvent.setName(session.userName);
                messageEvent.setNotifyEnabled(notifyEnabled);
                messageEvent.setProgress(0);
                messageEvent.setMax(100);
                EventBus.getDefault().post(messageEvent);
                InvoiceCrawlHelper instance = InvoiceCrawlHelper.Companion.getInstance();
                instance.getTaskCrawlStateMap().put(resultKey, messageEvent);
                if (!notifyEnabled)
                    TaskManager.getInstance().updateProgress();
            }
            return r;
        }

        // Reached when every step succeeded or the list was empty; with an empty list currentStep
        // is whatever an earlier call left, possibly null.
        StepResult r = StepResult.success(currentStep, this);

        return r;
    }

    // Replaces {name} and {key$jsonPath} placeholders with variable values
    public String expandTemplate(String rawString) {
        // A null template is returned as null.
        if (rawString == null)
            return null;
        // Matches a brace pair with no braces inside; matching runs over the original string, so
        // substituted values are not rescanned.
        Pattern pattern = Pattern.compile("\\{(?<name>[^\\{\\}]*)\\}");
        Matcher matcher = pattern.matcher(rawString);
        String r = rawString;
        while (matcher.find()) {
            String name = matcher.group("name");
            // "{resp$.data.id}" splits into key "resp" and path "$.data.id", evaluated by
            // jsonPathFirst on the JSON in variable resp; a null result becomes "", an exception
            // leaves the placeholder. With zero or more than one "$" in the name the placeholder
            // stays as is.
            if(name.contains("$")){
                String[] sp = name.split("\\$");
                if (sp.length==2){
                    String key = sp[0];
                    name = "$" + sp[1];
                    if(variables.containsKey(key)){
                        String json = variables.get(key);
                        try {
                            String v = CrawlSelectors.jsonPathFirst(json, name);
                            r = r.replace(matcher.group(), v!=null?v:"");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                continue;
            }
            // String.replace swaps every occurrence at once, so repeated "{random}" placeholders
            // share one value, and a variable named random is then never used.
            if (name.equals("random")) {
                r = r.replace(matcher.group(), String.valueOf(Math.random()));
            }
            // Unknown names leave the placeholder unchanged.
            if (variables.containsKey(name)) {
                r = r.replace(matcher.group(), variables.get(name));
            }
        }
        return r;
    }

    // Returns the value of the variable named by val, or val itself
    public String lookupVariable(String val) {
        // Null or empty input comes back unchanged. Only an exact, unbraced name matches, e.g.
        // "userId" yields the user id, and only one level is followed.
        if (TextUtils.isEmpty(val))
            return val;
        if (variables.containsKey(val))
            return variables.get(val);
        return val;
    }

    /**
     * Expands placeholders first, then treats the whole result as a possible variable name; e.g.
     * "{platform}Token" becomes a platform-specific name whose value is returned if that variable
     * exists.
     */
    public String resolve(String rawString) {
        String v = expandTemplate(rawString);
        v = lookupVariable(v);
        return v;
    }

    public void logResult(String message) {
        Logger.d("OnCrawlResult", message);
    }

    /**
     * Memory only: unlike setVariable it is not persisted, and empty values are stored as given.
     */
    public void putVariable(String key, String v) {
        variables.put(key, v);
    }

    /**
     * The variable holds a JSON object. putMapEntry("headers","a","1") on an absent key stores
     * {"a":"1"}; then putMapEntry("headers","a","") removes "a", and the now empty map removes the
     * variable and persists null.
     */
    public void putMapEntry(String mapKey, String key, String v) {
        Map map;
        if (variables.containsKey(mapKey)) {
            map = GsonUtils.fromJsonMap(variables.get(mapKey));
        } else
            map = new HashMap();
        if (TextUtils.isEmpty(v))
            map.remove(key);
        else
            map.put(key, v);
        if (map.size() > 0) {
            String jsonMap = GsonUtils.mapToJson(map);
            variables.put(mapKey, jsonMap);
            taskStore.saveVariable(session, mapKey, jsonMap);
        } else {
            variables.remove(mapKey);
            taskStore.saveVariable(session, mapKey, null);
        }
    }

    /**
     * An empty or null value removes the key, yet the original value is still handed to
     * saveVariable.
     */
    public void setVariable(String key, String v) {
        if (TextUtils.isEmpty(v))
            variables.remove(key);
        else
            variables.put(key, v);
        taskStore.saveVariable(session, key, v);
    }

    /**
     * Sent emails are removed from the queue before the call, so emails queued while the request
     * runs stay pending. On failure the error callback puts the sent emails back, and the next
     * submitEmails call sends them again.
     */
    public synchronized void submitEmails() {
        if (pendingEmails.size() == 0)
            return;

        CreateInvoiceByEmailsRequest request = new CreateInvoiceByEmailsRequest();
        request.Cookies = this.getCookieStore().toJson();
        request.TaskId = this.getTaskId();
        request.Emails.addAll(pendingEmails);
        pendingEmails.removeAll(request.Emails);
        if (UserSession.getInstance().isSyncing())
            request.InvoiceProperty = 2;
        InvoiceApi2.getInstance()
                .createInvoiceByEmails(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<CreateInvoiceByEmailsResponse>() {
                    @Override
                    public void accept(CreateInvoiceByEmailsResponse createInvoiceResponse) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Logger.i("CrawlTask", "CreateInvoiceByEmails 失败: " + throwable.getMessage());
                        // Queued again, so the next submit sends them once more.
                        pendingEmails.addAll(request.Emails);
                    }
                });
        // No clear follows, because the sent emails were already removed before the call.
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this task or null; a null platform or userId argument makes it throw.
     */
    public CrawlTask matchTask(String platform, String userId) {
        if (userId.equals(this.userId) && platform.equals(this.platform)) {
            return this;
        }
        return null;
    }

    public Step getCurrentStep() {
        return currentStep;
    }

    public MemoryCookieJar getCookieStore() {
        return cookieStore;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * True from the moment run starts, even after run has returned.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Same request as submitPdfUrls plus a debug log; this one is synchronized, and executeAll
     * calls it for the final flush.
     */
    public synchronized void submitPdfUrlsWithLog() {
        if (pendingPdfUrls.size() == 0)
            return;

        CreateInvoiceByPdfUrlsRequest request = new CreateInvoiceByPdfUrlsRequest();
        request.Cookies = this.getCookieStore().toJson();
        request.TaskId = this.getTaskId();
        request.Urls.addAll(pendingPdfUrls);
        if (UserSession.getInstance().isSyncing())
            request.InvoiceProperty = 2;

        InvoiceApi2.getInstance()
                .createInvoiceByPdfUrls(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<CreateInvoiceByPdfUrlsResponse>() {
                    @Override
                    public void accept(CreateInvoiceByPdfUrlsResponse createInvoiceResponse) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        Logger.d("DownLoadStep", "CreateInvoiceByPdfUrls " );
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        pendingPdfUrls.clear();
    }

    // Submits on the current scheduler and does not pause afterwards
    public synchronized void submitEmailsAsync() {
        // Errors are ignored and the queue is cleared right after subscribing, so unlike
        // submitEmails a failed batch is not retried.
        if (pendingEmails.size() == 0)
            return;

        CreateInvoiceByEmailsRequest request = new CreateInvoiceByEmailsRequest();
        request.Cookies = this.getCookieStore().toJson();
        request.TaskId = this.getTaskId();
        request.Emails.addAll(pendingEmails);
        if (UserSession.getInstance().isSyncing())
            request.InvoiceProperty = 2;
        InvoiceApi2.getInstance()
                .createInvoiceByEmails(request)
                .subscribe(new Consumer<CreateInvoiceByEmailsResponse>() {
                    @Override
                    public void accept(CreateInvoiceByEmailsResponse createInvoiceResponse) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        pendingEmails.clear();
    }

    /**
     * Same request as submitPdfStreams plus a debug log and synchronization; executeAll calls it
     * for the final flush.
     */
    public synchronized void submitPdfStreamsWithLog() {
        if (pendingPdfStreams.size() == 0)
            return;

        CreateInvoiceByPdfStreamsRequest request = new CreateInvoiceByPdfStreamsRequest();
        request.TaskId = this.getTaskId();
        request.Streams.addAll(pendingPdfStreams);
        if (UserSession.getInstance().isSyncing())
            request.InvoiceProperty = 2;
        InvoiceApi2.getInstance()
                .createInvoiceByPdfStreams(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<CreateInvoiceByPdfStreamsResponse>() {
                    @Override
                    public void accept(CreateInvoiceByPdfStreamsResponse r) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        Logger.d("DownLoadStep", "CreateInvoiceByPdfStreams");
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        pendingPdfStreams.clear();
    }

    /**
     * Both get overloads return the task itself at once without waiting; the timeout is ignored.
     */
    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this;
    }

    @Override
    public Object get(long l, @NonNull TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this;
    }

    /**
     * Always false even after run returns; completion is signalled through onFinish and
     * TaskManager.onTaskFinished instead.
     */
    @Override
    public boolean isDone() {
        return false;
    }
}
