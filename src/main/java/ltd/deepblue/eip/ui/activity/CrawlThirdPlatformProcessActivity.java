/*
 * Shows the live progress of a crawl of one third-party platform and moves to the result screen
 * when data arrives. The screen registers itself with the TaskManager singleton in initView and
 * unregisters in onDestroy. Task callbacks are posted to the UI thread: onProgress drives a
 * five-step indicator, onResult parses the JSON and navigates, and onFinish starts a background
 * sync and closes the screen. For the Didi platform a 20-second timer treats silence as a failed
 * login; a start or progress callback, or onStop, cancels it.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ltd.crawl.TaskManager;
import ltd.crawl.step.StepResult;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityCrawlThirdPlatformProcessBinding;
import ltd.deepblue.eip.http.model.crawl.CrawlResultInfo;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;
import ltd.deepblue.eip.http.model.invoice.CrawlResultInvoiceItem;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.glide.ImageLoader;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import app.invoice.model.InvoiceSection;
import logging.Logger;

import callback2.TaskEventListener;

import model.ScoreStats;
import model.SignedKey;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @desc: 第三方平台爬取中
 */

@Route(path = "/App/Invoice/CrawlThirdPlatformProcessActivity")
public class CrawlThirdPlatformProcessActivity extends DataBindingActivity<ActivityCrawlThirdPlatformProcessBinding> implements TaskEventListener {

    /**
     * Key the injector reads this screen's platform under.
     */
    public static final String CRAWL_COMMON_KEY = "mCrawlCommon";

    /**
     * Filled by ARouter in injectRouteParams. It stays null when no serialization service is
     * available, so every use is null-checked.
     */
    @Autowired
    CrawlCommon mCrawlCommon;
    /**
     * Timeout timer, created only for the Didi platform and otherwise left null, which is why
     * cancelTimer checks for null.
     */
    private Timer timer;
    /**
     * Step labels taken from the first matching progress event. While the list is empty the labels
     * have not been filled yet; once filled, they are never reloaded.
     */
    private List<String> progressTexts=new ArrayList<>();

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // ARouter finds the generated injector for this class and fills mCrawlCommon from the
        // intent.
        ARouter.getInstance().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crawl_third_platform_process;
    }

    @Override
    public void initView() {
        // Registration is paired with removeListener in onDestroy, so the TaskManager stops
        // calling back into this screen once it is destroyed.
        TaskManager.getInstance().addListener(this);
        if (mCrawlCommon != null) {
            topBar.setTitle(mCrawlCommon.Name);
            ImageLoader.load(binding.ivLogo, mCrawlCommon.LargeLogo);
            binding.tvPlatformName.setText(mCrawlCommon.Name);
        }
        binding.ivStatus.setBackgroundResource(R.drawable.ic_loading_crawl);
        //开始动画
        ThreadUtils.startLoadingAnimation(binding.ivStatus);

        // Only the Didi crawl gets the timeout; other platforms get no timer here.
        if (mCrawlCommon != null && mCrawlCommon.Code.equals("Didi")){
            //运行定时器
            startTimeoutTimer();
        }

    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        TaskManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground cancels the timeout so it cannot fire and finish a hidden screen;
        // the timer is not restarted on return.
        cancelTimer();
    }

    /**
     * @desc: 处理爬虫结果
     * @param result 爬虫结果 result json
     */
    private void handleTaskResult(String result) {
        Logger.d("taskcallBack", "result = " + result);
        // If parsing throws, an error is shown and the result screen is not opened.
        CrawlResultInfo crawlInfo = new CrawlResultInfo();

        //解析json
        try {
            crawlInfo = GsonUtils.fromJson(result, CrawlResultInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("taskcallBack", "Exception = " + e.getMessage());
            toastHelper.show("抓取错误！");
            return;
        }
        // Navigation needs a platform; when mCrawlCommon is null the parsed result is only logged.
        if (mCrawlCommon != null) {
            List<InvoiceSection> sections = new ArrayList<>();
            if (crawlInfo != null && crawlInfo.getInvoiceList() != null) {
                // Each invoice item becomes one InvoiceSection, and the count passed along equals
                // the list size: three items give mCount 3, and a null result or null list gives
                // an empty list and mCount 0.
                for (CrawlResultInvoiceItem item : crawlInfo.getInvoiceList()) sections.add(new InvoiceSection(item));
            }
            ARouter.getInstance().build("/App/CrawlResultActivity")
                    .withObject("mCrawlResultList", sections)
                    .withInt("mCount", sections.size())
                    .navigation(getContext(), new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            // The screen closes only after the result screen arrives, so Back from
                            // there skips this progress screen.
                            finish();
                        }
                    });

        }
    }


    /**
     * @desc: 更新进度信息
     * @param progressInfo 进度信息
     */
    private void updateProgress(ScoreStats progressInfo,SignedKey taskInfo) {
        // Any progress shows the task is alive, so the timeout is cancelled before anything else,
        // even when mCrawlCommon is null.
        cancelTimer();
        Logger.d("taskcallBack", "progressInfo = " + GsonUtils.toJson(progressInfo));

        if (mCrawlCommon == null) {
            return;
        }

        //设置背景图片
        binding.ivStatus.clearAnimation();
        binding.ivStatus.setBackgroundResource(R.drawable.ic_complete);

        // Labels are set only for this platform's task and only once. An empty tag list returns
        // before the rank switch, so that event changes no step.
        if (taskInfo.userName.equals(mCrawlCommon.Name) && progressTexts.size() == 0) {
            //依次加载文本
            progressTexts=progressInfo.getTagList();
            if(progressTexts.size() == 0){
                return;
            }
            // The count picks how many label rows to fill, from 2 to 5; any other count leaves the
            // labels as they are.
            switch (progressInfo.getCount()) {
                case 2:
                    binding.tvStep1.setText(progressTexts.get(0));
                    binding.tvStep2.setText(progressTexts.get(1));
                    break;
                case 3:
                    binding.tvStep1.setText(progressTexts.get(0));
                    binding.tvStep2.setText(progressTexts.get(1));
                    binding.tvStep3.setText(progressTexts.get(2));
                    break;
                case 4:
                    binding.tvStep1.setText(progressTexts.get(0));
                    binding.tvStep2.setText(progressTexts.get(1));
                    binding.tvStep3.setText(progressTexts.get(2));
                    binding.tvStep4.setText(progressTexts.get(3));
                    break;
                case 5:
                    binding.tvStep1.setText(progressTexts.get(0));
                    binding.tvStep2.setText(progressTexts.get(1));
                    binding.tvStep3.setText(progressTexts.get(2));
                    binding.tvStep4.setText(progressTexts.get(3));
                    binding.tvStep5.setText(progressTexts.get(4));
                    break;
            }
        }
        // Rank n marks step n as running (loading animation, step name, text color) and step n-1
        // as complete. For example, rank 3 turns ivStep2 to ic_complete, starts the spinner on
        // ivStep3 and shows the name in tvStep3. Rank 6 only completes step 5, and ranks outside 1
        // to 6 change nothing.
        switch (progressInfo.getRank()) {
            case 1:
                binding.ivStep1.setBackgroundResource(R.drawable.ic_loading_crawl);
                ThreadUtils.startLoadingAnimation(binding.ivStep1);
                binding.tvStep1.setText(progressInfo.getName());
                binding.tvStep1.setTextColor(getResources().getColor(R.color.eip_text_color_3));
                break;
            case 2:
                binding.ivStep1.clearAnimation();
                binding.ivStep1.setVisibility(View.VISIBLE);
                binding.ivStep1.setBackgroundResource(R.drawable.ic_complete);

                binding.ivStep2.setBackgroundResource(R.drawable.ic_loading_crawl);
                binding.ivStep2.setVisibility(View.VISIBLE);
                ThreadUtils.startLoadingAnimation(binding.ivStep2);
                binding.tvStep2.setText(progressInfo.getName());
                binding.tvStep2.setTextColor(getResources().getColor(R.color.eip_text_color_3));
                break;
            case 3:
                binding.ivStep2.clearAnimation();
                binding.ivStep2.setBackgroundResource(R.drawable.ic_complete);

                binding.ivStep3.setBackgroundResource(R.drawable.ic_loading_crawl);
                binding.ivStep3.setVisibility(View.VISIBLE);
                ThreadUtils.startLoadingAnimation(binding.ivStep3);
                binding.tvStep3.setText(progressInfo.getName());
                binding.tvStep3.setTextColor(getResources().getColor(R.color.eip_text_color_3));
                break;
            case 4:
                binding.ivStep3.clearAnimation();
                binding.ivStep3.setVisibility(View.VISIBLE);
                binding.ivStep3.setBackgroundResource(R.drawable.ic_complete);

                binding.ivStep4.setBackgroundResource(R.drawable.ic_loading_crawl);
                binding.ivStep4.setVisibility(View.VISIBLE);
                ThreadUtils.startLoadingAnimation(binding.ivStep4);
                binding.tvStep4.setText(progressInfo.getName());
                binding.tvStep4.setTextColor(getResources().getColor(R.color.eip_text_color_3));
                break;
            case 5:
                binding.ivStep4.clearAnimation();
                binding.ivStep4.setBackgroundResource(R.drawable.ic_complete);

                binding.ivStep5.setBackgroundResource(R.drawable.ic_loading_crawl);
                binding.ivStep5.setVisibility(View.VISIBLE);
                ThreadUtils.startLoadingAnimation(binding.ivStep5);
                binding.tvStep5.setText(progressInfo.getName());
                binding.tvStep5.setTextColor(getResources().getColor(R.color.eip_text_color_3));
                break;
            case 6:
                binding.ivStep5.clearAnimation();
                binding.ivStep5.setBackgroundResource(R.drawable.ic_complete);
                break;
        }
    }

    private void clearCacheAndFinish() {
        // Called from onFinish: starts the background data sync first, then closes the screen.
        SyncDataUtils.startSyncInBackground();
        finish();
    }

    /**
     * 任务开始
     */
    private void onTaskStarted() {
        // A started task means the platform responded, so the Didi timeout no longer applies.
        cancelTimer();
    }

    /**
     * 定时器，用来判断 是否任务超时,如果接口一直没有回调，则验证账号失败
     */
    private void startTimeoutTimer() {
        timer = new Timer();
        // The task runs on the Timer's own thread, so the view work is handed to the UI thread;
        // the delay is 20 * 1000 = 20000 ms.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(this::showLoginFailed);
            }

            private void showLoginFailed() {
                toastHelper.show("验证账号失败，请稍后重试！");
                binding.ivStatus.clearAnimation();
                binding.ivStatus.setBackgroundResource(R.drawable.ic_delete);
                //任务失败，返回上一页
                finish();
            }
        }, 20 * 1000);
    }
    /**
     * 取消timer 当有回调的时候
     */
    private void cancelTimer() {
        if (timer != null) {
            // Timer.cancel discards the scheduled timeout. The field is not cleared, so later
            // calls simply cancel the same timer again.
            timer.cancel();
        }
    }
    @Override
    public void onError(SignedKey taskInfo, StepResult result) {
        // Only errors that carry an exception are shown; the screen stays open and the timer is
        // not cancelled.
        if(result!=null && result.exception!=null){
            Logger.d("taskcallBack", result.exception.getMessage());
            toastHelper.show("抓取错误！");
        }
    }

    @Override
    public void onProgress(SignedKey taskInfo, ScoreStats progressInfo) {
        // Progress updates touch views, so they are applied on the UI thread.
        runOnUiThread(() -> updateProgress(progressInfo,taskInfo));
    }

    /**
     * These are TaskEventListener callbacks taking a SignedKey, not the Activity lifecycle
     * methods; pausing or cancelling a task leaves the screen unchanged.
     */
    @Override
    public void onPause(SignedKey taskInfo) {
    }

    @Override
    public void onCancel(SignedKey taskInfo) {
    }

    @Override
    public void onResult(SignedKey taskInfo, String result) {
        runOnUiThread(() -> handleTaskResult(result));
    }

    @Override
    public void onStart(SignedKey taskInfo) {
        Logger.d("taskcallBack", "start taskInfo = " + GsonUtils.toJson(taskInfo));
        runOnUiThread(this::onTaskStarted);
    }

    @Override
    public void onFinish(SignedKey taskInfo) {
        Logger.d("taskcallBack", "end taskInfo = " + taskInfo.toString());
        runOnUiThread(this::clearCacheAndFinish);
    }

}
