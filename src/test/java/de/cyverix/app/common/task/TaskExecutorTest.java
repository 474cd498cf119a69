/*
 * A Robolectric test of the threads TaskExecutor uses. executor() builds an anonymous subclass
 * whose work records its thread and returns "done", while the result callback records its own
 * thread and the result in lists shared by the test. Idling the main looper delivers the results
 * posted to it.
 */
package de.cyverix.app.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    private final List<Thread> workThreads = new ArrayList<>();
    private final List<Thread> resultThreads = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    private TaskExecutor<String> executor() {
        // The lambda is the result callback passed to the constructor, and startExecution is the
        // work.
        return new TaskExecutor<String>(result -> {
            resultThreads.add(Thread.currentThread());
            results.add(result);
        }) {
            @Override
            public String startExecution() {
                workThreads.add(Thread.currentThread());
                return "done";
            }
        };
    }

    @Test
    public void workRunsOffTheMainThreadAndTheResultArrivesOnIt() throws InterruptedException {
        Thread main = Looper.getMainLooper().getThread();

        // Called from the main thread, executeSync must run the work on some other thread. Idling
        // the looper then delivers the result.
        executor().executeSync();
        shadowOf(Looper.getMainLooper()).idle();

        // When execute() is called from a plain thread, the work runs on that very thread. join
        // makes sure the result is posted before the looper is idled.
        Thread worker = new Thread(() -> executor().execute());
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(main, workThreads.get(0));
        assertSame(worker, workThreads.get(1));
        // Both results arrive, and each one on the main thread, whichever thread did the work.
        assertEquals(2, results.size());
        assertSame(main, resultThreads.get(0));
        assertSame(main, resultThreads.get(1));
    }
}
