/*
 * Unit tests of ProgressMonitor's counting of work done and of its result after a finish or a
 * failure.
 */
package app.zip.progress;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressMonitorTest {

    @Test
    public void percentFollowsTheWorkDoneAndStopsAtAHundred() {
        ProgressMonitor monitor = new ProgressMonitor();
        monitor.setTotalWork(200);
        // Work done adds up: 50 of 200 gives 25 percent. Adding 300 more makes 350, which is past
        // the total, so the percent is capped at 100.
        monitor.updateWorkDone(50);
        assertEquals(25, monitor.getPercentDone());
        monitor.updateWorkDone(300);
        assertEquals(100, monitor.getPercentDone());
        assertEquals(350, monitor.getWorkDone());
    }

    @Test
    public void aFinishedTaskReportsSuccessAndAFailedOneReportsItsError() throws Exception {
        ProgressMonitor monitor = new ProgressMonitor();
        monitor.finishTask();
        assertEquals(ProgressMonitor.RESULT_SUCCESS, monitor.getResult());
        // A failure after a finish replaces the success with an error and leaves the state at
        // ready.
        monitor.fail(new Exception("disk full"));
        assertEquals(ProgressMonitor.RESULT_ERROR, monitor.getResult());
        assertEquals(ProgressMonitor.STATE_READY, monitor.getState());
    }
}
