/*
 * Exercises the coroutine and display helpers in WidgetUtils under Robolectric, building each
 * input by hand and comparing fields of the result. Every test stands alone, and the only shared
 * piece is assertChannel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.hardware.display.DisplayManagerGlobal;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.RoundedCorner;
import android.view.RoundedCorners;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutineHelpersTest {
    /**
     * Checks capacity always, and the overflow policy only for a BufferedChannel; a plain
     * RendezvousChannel must be expected with null.
     */
    static void assertChannel(RendezvousChannel channel, int capacity, ChannelOverflow overflow) {
        assertEquals(capacity, channel.capacity);
        assertEquals(overflow, channel instanceof BufferedChannel ? ((BufferedChannel) channel).onBufferOverflow : null);
    }

    @Test
    public void createChannelForEachCapacity() {
        // Capacity -2 is expected to become 64 slots with no buffered policy under SUSPEND, but
        // one DROP_LATEST slot otherwise.
        assertChannel(WidgetUtils.createChannel(-2, ChannelOverflow.SUSPEND, 0), 64, null);
        assertChannel(WidgetUtils.createChannel(-2, ChannelOverflow.DROP_LATEST, 0), 1, ChannelOverflow.DROP_LATEST);
        // Capacity -1 is expected to become one DROP_OLDEST slot under SUSPEND, and no channel at
        // all with DROP_LATEST.
        assertChannel(WidgetUtils.createChannel(-1, ChannelOverflow.SUSPEND, 0), 1, ChannelOverflow.DROP_OLDEST);
        assertNull(WidgetUtils.createChannel(-1, ChannelOverflow.DROP_LATEST, 0));
        assertChannel(WidgetUtils.createChannel(0, ChannelOverflow.SUSPEND, 0), 0, null);
        // Zero stays a rendezvous channel under SUSPEND, while a dropping policy forces one slot.
        assertChannel(WidgetUtils.createChannel(0, ChannelOverflow.DROP_OLDEST, 0), 1, ChannelOverflow.DROP_OLDEST);
        assertChannel(WidgetUtils.createChannel(Integer.MAX_VALUE, ChannelOverflow.DROP_OLDEST, 0), Integer.MAX_VALUE, null);
        assertChannel(WidgetUtils.createChannel(10, ChannelOverflow.DROP_OLDEST, 0), 10, ChannelOverflow.DROP_OLDEST);
        // The same capacity and policy with a third argument of 2 are expected to lose the
        // buffered policy.
        assertChannel(WidgetUtils.createChannel(10, ChannelOverflow.DROP_OLDEST, 2), 10, null);
    }

    @Test
    public void findSegmentSkipsRemovedOnesAppendsAndStopsAtTheClosedToken() {
        SegmentSupplier create = (id, previous) -> new Segment((Long) id);
        Segment first = new Segment(0);
        Segment removed = new Segment(1);
        first.next = removed;
        removed.remove();
        assertSame(first, WidgetUtils.findSegment(first, 0, create));
        // Id 1 is the removed segment, so a fresh segment with id 2 is expected to be appended
        // after it.
        Segment appended = WidgetUtils.toSegment(WidgetUtils.findSegment(first, 1, create));
        assertEquals(2, appended.id);
        assertSame(appended, removed.next);

        // Once the closed token follows the last segment, a lookup past it returns the token
        // instead of appending, and toSegment refuses that token.
        appended.next = WidgetUtils.closedToken;
        Object closed = WidgetUtils.findSegment(first, 5, create);
        assertTrue(WidgetUtils.isClosed(closed));
        assertThrows(IllegalStateException.class, () -> WidgetUtils.toSegment(closed));
    }

    @Test
    public void mergeContextsLetsTheNewContextWin() {
        // Key b is in both contexts; the second context's 3 is expected to win while a survives.
        CoroutineContext merged = WidgetUtils.mergeContexts(new CoroutineContext(Map.of("a", 1, "b", 2)), new CoroutineContext(Map.of("b", 3)), true);
        assertEquals(Map.of("a", 1, "b", 3), merged.elements);
        assertTrue(WidgetUtils.mergeContexts(EmptyContext.INSTANCE, EmptyContext.INSTANCE, true).elements.isEmpty());
    }

    @Test
    public void runUndispatchedCompletesOnceWithTheValueOrTheError() {
        // The same ScopeRef is both scope and completion, so its state records the block's
        // outcome.
        ScopeRef scope = new ScopeRef();
        assertEquals("done", WidgetUtils.runUndispatched(scope, scope, (context, coroutine) -> "done"));
        assertEquals("done", scope.state);
        // A scope that has already completed is expected to refuse a second run.
        assertThrows(IllegalStateException.class, () -> WidgetUtils.runUndispatched(scope, scope, (context, coroutine) -> "again"));

        ScopeRef failing = new ScopeRef();
        RuntimeException failure = new UnsupportedOperationException("boom");
        // The block's exception is rethrown as the same object and also stored in the scope as a
        // FailedResult.
        assertSame(failure, assertThrows(RuntimeException.class, () -> WidgetUtils.runUndispatched(failing, null, (context, coroutine) -> {
            throw failure;
        })));
        assertSame(failure, ((FailedResult) failing.state).cause);
        Object suspended = Intrinsics.getCOROUTINE_SUSPENDED();
        assertSame(suspended, WidgetUtils.runUndispatched(new ScopeRef(), null, (context, coroutine) -> suspended));
        assertSame(suspended, WidgetUtils.runUndispatched(new ScopeRef(), null, (context, coroutine) -> ObjectsUtil.completingWaitingChildren));
    }

    @Test
    public void findUndispatchedFrameFindsTheResumeFrameAndSavesTheContext() {
        CoroutineContext dispatched = new CoroutineContext(Map.of(InterceptorKey.KEY, "dispatcher"));
        ResumeFrame frame = new ResumeFrame(null);
        // The frame sits two ContinuationImpl links above inner; the search is expected to climb
        // to it and store the context and value there.
        ContinuationImpl inner = new ContinuationImpl(new ContinuationImpl(frame));
        assertSame(frame, WidgetUtils.findUndispatchedFrame(inner, dispatched, "value"));
        assertSame(dispatched, frame.savedContext);
        assertEquals("value", frame.savedValue);
        // Without an interceptor in the context, or with a BaseContinuation in the chain, no frame
        // is returned.
        assertNull(WidgetUtils.findUndispatchedFrame(inner, EmptyContext.INSTANCE, "value"));
        assertNull(WidgetUtils.findUndispatchedFrame(new ContinuationImpl(new BaseContinuation(frame)), dispatched, "value"));
    }

    @Test
    public void roundedCornerInfoMapsTheDisplaysCorner() {
        DisplayInfo info = new DisplayInfo();
        // Only top-left gets radius 30 and center (30, 30); the one-argument corners are empty,
        // with radius 0.
        info.roundedCorners = new RoundedCorners(new RoundedCorner[] {new RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 30, 30, 30), new RoundedCorner(1), new RoundedCorner(2), new RoundedCorner(3)});
        Display display = new Display(DisplayManagerGlobal.getInstance(), 77, info, (android.view.DisplayAdjustments) null);
        RoundedCornerInfo corner = WidgetUtils.getRoundedCornerInfo(display, RoundedCorner.POSITION_TOP_LEFT);
        assertEquals(0, corner.position);
        assertEquals(30, corner.radius);
        assertEquals(new Point(30, 30), corner.center);
        // The empty bottom-right corner is expected to give null rather than a zero-radius info.
        assertNull(WidgetUtils.getRoundedCornerInfo(display, RoundedCorner.POSITION_BOTTOM_RIGHT));
    }
}
