/*
 * Small checks under Robolectric: cancellation exception equality, size normalization, posting to
 * the main looper, value creation, and how ResultHandler turns a kotlin.Result into a list reply
 * on a ListCallback.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.Map;

import kotlin.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OthersTest {
    @Test
    public void cancellationsCompareByMessageJobAndCause() {
        JobHandle job = new JobHandle() {};
        Throwable cause = new RuntimeException();
        // Equality needs message, cause and job all to match, a null cause included, and equal
        // values share a hash code.
        JobCancellationException a = new JobCancellationException("stop", cause, job);
        assertEquals(a, new JobCancellationException("stop", cause, job));
        assertEquals(a.hashCode(), new JobCancellationException("stop", cause, job).hashCode());
        assertNotEquals(a, new JobCancellationException("stop", cause, new JobHandle() {}));
        assertNotEquals(a, new JobCancellationException("stop", null, job));
        assertNotEquals(a, new JobCancellationException("halt", cause, job));
        FlowOwner owner = new FlowOwner() {};
        FlowAbortException abort = new FlowAbortException(owner);
        assertSame(owner, abort.owner);
        // The abort is expected to carry an empty stack trace.
        assertEquals(0, abort.getStackTrace().length);
    }

    @Test
    public void sizesAreSortedAndDeduplicated() {
        // Non-positive sizes are dropped, duplicates merged and the rest sorted: {5, 0, 3, 5, -1}
        // gives {3, 5}.
        assertArrayEquals(new int[] {3, 5}, AutoSizeHelper.normalizeSizes(new int[] {5, 0, 3, 5, -1}));
        int[] clean = {2, 1};
        // An array with nothing to drop comes back as the same object, sorted in place, so the
        // caller's array changes too.
        assertSame(clean, AutoSizeHelper.normalizeSizes(clean));
        assertArrayEquals(new int[] {1, 2}, clean);
    }

    @Test
    public void executorRunsTasksOnTheMainLooper() {
        Thread[] ranOn = new Thread[1];
        new MainHandlerExecutor().execute(() -> ranOn[0] = Thread.currentThread());
        // execute only posts the task; idling the main looper runs it before the thread is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }

    @Test
    public void valueFactoryMakesLargeIdsOrDefaults() {
        // Argument 0 is checked over 100 calls to give an Integer of at least 65536; argument 1
        // gives a DefaultValue.
        for (int i = 0; i < 100; i++) assertTrue((Integer) new ValueFactory(0).create() >= 65536);
        assertTrue(new ValueFactory(1).create() instanceof DefaultValue);
    }

    @Test
    public void resultHandlerRepliesWithTheValueOrTheError() {
        ListCallback callback = new ListCallback("m", Map.of());
        new ResultHandler(callback, 0).resumeWith(Result.success(List.of(1, 2)));
        assertEquals(List.of(1, 2), callback.reply);
        // A null success value is expected to reply with an empty list instead of null.
        new ResultHandler(callback, 1).resumeWith(Result.success(null));
        assertEquals(List.of(), callback.reply);
        // An ApiException replies with its first and third constructor arguments and a null; the
        // middle one is left out.
        new ResultHandler(callback, 2).resumeWith(Result.failure(new ApiException("denied", "no", "details")));
        assertEquals(java.util.Arrays.asList("denied", "details", null), callback.reply);
        // Any other error replies with its simple class name, its toString, and a text starting
        // with its cause and stack trace.
        new ResultHandler(callback, 0).resumeWith(Result.failure(new IllegalStateException("broken")));
        assertEquals("IllegalStateException", callback.reply.get(0));
        assertEquals("java.lang.IllegalStateException: broken", callback.reply.get(1));
        assertTrue(((String) callback.reply.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: broken"));
    }
}
