/*
 * Receives task lifecycle events, each identified by a SignedKey. Start, pause, cancel and finish
 * pass only the key, while error, progress and result also pass a StepResult, a ScoreStats or a
 * String.
 */
package callback2;

import ltd.crawl.step.StepResult;

import model.ScoreStats;
import model.SignedKey;

/**
 * 任务事件监听器
 */
public interface TaskEventListener {
    void onStart(SignedKey result);

    void onPause(SignedKey result);

    void onError(SignedKey taskInfo, StepResult result);

    void onProgress(SignedKey taskInfo, ScoreStats result);

    void onResult(SignedKey taskInfo, String result);

    void onCancel(SignedKey result);

    void onFinish(SignedKey result);
}
