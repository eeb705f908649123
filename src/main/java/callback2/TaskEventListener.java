package callback2;

import ltd.crawl.step.StepResult;

import model.ScoreStats;
import model.SignedKey;

/**
 * 任务事件监听器
 */
public interface TaskEventListener {
    /**
     * Every callback receives the task's SignedKey so listeners can tell concurrent tasks apart.
     */
    void onStart(SignedKey result);

    void onPause(SignedKey result);

    void onStepDone(SignedKey taskInfo, StepResult result);

    void onScoreUpdate(SignedKey taskInfo, ScoreStats result);

    void onLog(SignedKey taskInfo, String log);

    void onCancel(SignedKey result);
}
