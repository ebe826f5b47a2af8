/*
 * Collects static helpers used across the app: coroutine channel and segment-list plumbing, byte,
 * hex and hash utilities, tagged logging, file helpers, and the home-screen widget renderer.
 * Widget refresh starts in updateAllWidgets, which calls buildWidgetViews for each placed widget
 * and then scheduleNextFact, whose alarm later broadcasts back to the widget receiver.
 * buildWidgetViews reads stored values, binary-searches a text scale by repeatedly calling
 * buildTextLayouts (which builds each block through buildLayout), and draws the chosen layouts
 * into a bitmap. The closedToken field is shared state: findSegment returns it, and toSegment and
 * isClosed test for it by identity.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Build;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import com.minedor.vira_app.MainActivity;
import com.minedor.vira_app.R;
import com.minedor.vira_app.ViraWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.Continuation;

public abstract class WidgetUtils {
  public static final Object lock = new Object();
  /**
   * Marker compared by reference, never by content, in findSegment, toSegment and isClosed.
   */
  public static final Symbol closedToken = new Symbol("CLOSED", 15);
  public static final byte[] padCodeA = {(byte) '0', (byte) '1', (byte) '5', 0};
  public static final byte[] padCodeB = {(byte) '0', (byte) '1', (byte) '0', 0};
  public static final byte[] padCodeC = {(byte) '0', (byte) '0', (byte) '9', 0};
  public static final byte[] padCodeD = {(byte) '0', (byte) '0', (byte) '5', 0};
  public static final byte[] padCodeE = {(byte) '0', (byte) '0', (byte) '1', 0};
  public static final byte[] padCodeF = {(byte) '0', (byte) '0', (byte) '1', 0};
  public static final byte[] padCodeG = {(byte) '0', (byte) '0', (byte) '2', 0};
  public static final Sentinel sharedInstance = new Sentinel();
  /**
   * One-element array that holds the same object as sharedInstance.
   */
  public static final Sentinel[] sharedInstances = {sharedInstance};

  public static boolean isLeadByte(byte b) {
    // Returns true for every signed byte from -64 to 127 and false for -128 to -65.
    return b > -65;
  }

  public static RendezvousChannel createChannel(int capacity, ChannelOverflow onBufferOverflow, int defaultMask) {
    // When bit 2 of defaultMask is set, the given overflow strategy is ignored and SUSPEND is used.
    if ((defaultMask & 2) != 0) {
      onBufferOverflow = ChannelOverflow.SUSPEND;
    }

    // The special capacities -2, -1, 0 and Integer.MAX_VALUE each get their own branch; any other
    // value is a plain buffer size. Example: capacity 0 with DROP_OLDEST gives a BufferedChannel
    // of size 1, while capacity 0 with SUSPEND gives a RendezvousChannel(0).
    if (capacity != -2) {
      if (capacity != -1) {
        if (capacity != 0) {
          if (capacity != Integer.MAX_VALUE) {
            return onBufferOverflow == ChannelOverflow.SUSPEND ? new RendezvousChannel(capacity) : new BufferedChannel(capacity, onBufferOverflow);
          } else {
            return new RendezvousChannel(Integer.MAX_VALUE);
          }
        } else {
          return onBufferOverflow == ChannelOverflow.SUSPEND ? new RendezvousChannel(0) : new BufferedChannel(1, onBufferOverflow);
        }
      } else if (onBufferOverflow == ChannelOverflow.SUSPEND) {
        // Per the failure message below, -1 is the conflated case: with SUSPEND it becomes a
        // one-slot channel that drops the oldest element, and any other strategy is reported as an
        // error and yields null.
        return new BufferedChannel(1, ChannelOverflow.DROP_OLDEST);
      } else {
        Logger.fail("CONFLATED capacity cannot be used with non-default onBufferOverflow");
        return null;
      }
    } else {
      if (onBufferOverflow == ChannelOverflow.SUSPEND) {
        // Capacity -2 takes its size from DefaultBufferSize.capacity when suspending, or falls
        // back to one slot with the requested overflow strategy.
        return new RendezvousChannel(DefaultBufferSize.capacity);
      } else {
        return new BufferedChannel(1, onBufferOverflow);
      }
    }
  }

  public static int coerceInRange(int value, int minimumValue, int maximumValue) {
    // An inverted range is rejected before clamping. Example: coerceInRange(2000, 120, 1400)
    // returns 1400, and coerceInRange(50, 120, 1400) returns 120.
    if (minimumValue > maximumValue) {
      throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
    } else if (value < minimumValue) {
      return minimumValue;
    } else {
      if (value <= maximumValue) {
        return value;
      } else {
        return maximumValue;
      }
    }
  }

  public static void logDebug(String tag, String message, Object obj) {
    tag = buildLogTag(tag);
    // The loggable check comes before String.format, so the formatting cost is skipped whenever
    // the tag is not enabled for DEBUG.
    if (Log.isLoggable(tag, Log.DEBUG)) {
      Log.d(tag, String.format(message, obj));
    }
  }

  /**
   * Doubles a 16-byte block in GF(2^128), as done for CMAC subkey generation.
   */
  public static byte[] doubleBlock(byte[] value) {
    if (value.length != 16) {
      Logger.fail("value must be a block.");
      return null;
    } else {
      byte[] result = new byte[16];

      // Each output byte is its input byte shifted left one bit, with the top bit of the following
      // byte carried into bit 0. The last byte has no follower and is handled after the loop.
      for(int i = 0; i < 16; ++i) {
        result[i] = (byte) (value[i] << 1 & 254);
        if (i < 15) {
          result[i] = (byte) (result[i] | (value[i + 1] >> 7) & 1);
        }
      }

      result[15] = (byte) ((value[0] >> 7 & -121) ^ result[15]);
      return result;
    }
  }

  public static byte[] hexToBytes(String str) {
    // Odd-length input is reported and yields null. Example: "0aff" gives two bytes, 10 and -1.
    if (str.length() % 2 == 0) {
      byte[] result = new byte[str.length() / 2];

      for(int i = 0; i < result.length; ++i) {
        int high = Character.digit(str.charAt(i * 2), 16);
        int low = Character.digit(str.charAt(i * 2 + 1), 16);
        // Character.digit returns -1 for a non-hex character. The whole result is then dropped to
        // null and the loop stops at that pair.
        if (high != -1 && low != -1) {
          result[i] = (byte)(high * 16 + low & 255);
        } else {
          Logger.fail("input is not hexadecimal");
          result = null;
          break;
        }
      }

      return result;
    } else {
      Logger.fail("Expected a string of even length");
      return null;
    }
  }

  /**
   * Deletes the contents of a directory tree, or a single file. Directories themselves are kept.
   */
  public static boolean deleteRecursively(File file) {
    if (file.isDirectory()) {
      File[] children = file.listFiles();
      if (children == null) {
        return false;
      }
      boolean success = true;
      for (File child : children) {
        // The recursive call comes first, so every sibling is still attempted after an earlier
        // failure; success only records whether all of them worked.
        success = deleteRecursively(child) && success;
      }
      return success;
    }
    return file.delete();
  }

  public static float dpToPx(Context context, float dp) {
    // Uses density, not scaledDensity, so results ignore the user's font-size setting.
    return dp * context.getResources().getDisplayMetrics().density;
  }

  public static void logError(String tag, String message, Exception e) {
    tag = buildLogTag(tag);
    if (Log.isLoggable(tag, Log.ERROR)) {
      Log.e(tag, message, e);
    }
  }

  public static String bytesToHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length * 2);

    for (byte b : bytes) {
      // Masking with 255 turns the signed byte into 0..255 before splitting it into nibbles.
      // Example: byte -1 becomes 255, which prints as "ff".
      int value = b & 255;
      sb.append("0123456789abcdef".charAt(value / 16));
      sb.append("0123456789abcdef".charAt(value % 16));
    }

    return sb.toString();
  }

  public static boolean safeEquals(Object a, Object b) {
    boolean equal = true;
    // The same reference, including two nulls, counts as equal. A null first argument against a
    // non-null second is unequal; otherwise a.equals(b) decides.
    if (a != b) {
      boolean objectsEqual;
      if (a == null) {
        objectsEqual = false;
      } else {
        objectsEqual = a.equals(b);
      }

      if (!objectsEqual) {
        equal = false;
      }
    }

    return equal;
  }

  /**
   * Walks the segment list until a live segment with at least the given id is reached,
   * appending new segments as needed. Returns the closed token if the list was closed.
   */
  public static final Object findSegment(Segment segment, long id, SegmentSupplier createNewSegment) {
    // Keeps advancing while the current segment's id is below the target or the segment is marked
    // removed, so the result is the first live segment whose id is at least id.
    while (segment.id < id || segment.isRemoved()) {
      AtomicReferenceFieldUpdater updater = SegmentLink.nextUpdater;
      Object next = updater.get(segment);
      Symbol closed = closedToken;
      if (next == closed) {
        return closed;
      }

      Segment nextSegment = (Segment) next;
      linked: {
        // At the end of the list a candidate successor with id + 1 is created, and the
        // compare-and-set publishes it only if the next link is still null.
        if (nextSegment == null) {
          nextSegment = (Segment) createNewSegment.invoke(segment.id + 1L, segment);
          do {
            if (updater.compareAndSet(segment, null, nextSegment)) {
              // Once the link succeeds, a segment that had already been marked removed gets
              // remove() called again now that it has a successor.
              if (segment.isRemoved()) {
                segment.remove();
              }
              break linked;
            }
          } while (updater.get(segment) == null);
          // Another thread linked a segment first; retry from the same one
          continue;
        }
      }
      segment = nextSegment;
    }

    return segment;
  }

  public static final CoroutineContext mergeContexts(CoroutineContext original, CoroutineContext context, boolean isNewCoroutine) {
    Object appended = context;
    Boolean initial = Boolean.FALSE;
    // Each side is folded with ContextOp(2) from FALSE to a single flag. When both flags are false
    // the contexts are combined with a plain plus.
    boolean left = (Boolean) original.fold(initial, new ContextOp(2));
    boolean right = (Boolean) context.fold(initial, new ContextOp(2));
    if (!left && !right) {
      return original.plus(context);
    } else {
      ContextOp copier = new ContextOp(3);
      EmptyContext empty = EmptyContext.INSTANCE;
      // Otherwise the original is rebuilt by folding with ContextOp(3) from the empty context. The
      // added context is folded with ContextOp(4) only when its own flag is set, and is appended
      // unchanged when it is not.
      return ((CoroutineContext) original.fold(empty, copier))
              .plus((CoroutineContext) (right ? context.fold(empty, new ContextOp(4)) : appended));
    }
  }

  public static RoundedCornerInfo getRoundedCornerInfo(Display display, int position) {
    // Returns null below API 31, and also when the display reports no rounded corner at that
    // position.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      RoundedCorner corner = display.getRoundedCorner(position);
      if (corner != null) {
        int pos;
        // Platform positions 0 to 3 are carried over unchanged; any other value is reported and
        // yields null.
        switch (corner.getPosition()) {
          case 0:
            pos = 0;
            break;
          case 1:
            pos = 1;
            break;
          case 2:
            pos = 2;
            break;
          case 3:
            pos = 3;
            break;
          default:
            Logger.fail(StringFormat.concat("Invalid position: ", corner.getPosition()));
            return null;
        }
        return new RoundedCornerInfo(pos, corner.getRadius(), corner.getCenter());
      }
    }
    return null;
  }

  public static final Segment toSegment(Object value) {
    // A closed marker here is reported through Assertions.error instead of being cast, so callers
    // should test isClosed before converting.
    if (value == closedToken) {
      String message = "Does not contain segment";
      Assertions.error(message);
      return null;
    } else {
      return (Segment) value;
    }
  }

  // Log tags are limited to 23 characters before API 26
  public static String buildLogTag(String suffix) {
    // Example: the suffix "WidgetRendering" gives a 24-character tag, which is cut to 23
    // characters before API 26 and kept whole from API 26 on.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? ("TRuntime."+suffix).length()>23 ? ("TRuntime."+suffix).substring(0, 23) : ("TRuntime."+suffix)  : "TRuntime."+suffix;
  }

  public static final boolean isClosed(Object value) {
    return value == closedToken;
  }

  public static void updateAllWidgets(Context context) {
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    ComponentName cn = new ComponentName(context, ViraWidget.class);
    int[] ids = manager.getAppWidgetIds(cn);
    // Every placed instance of the widget gets a freshly built view tree; nothing is reused
    // between ids.
    for (int id : ids) {
      manager.updateAppWidget(id, buildWidgetViews(context, manager, id));
    }
    // With no placed widgets no alarm is armed, so the fact rotation stops until a widget exists
    // and this runs again.
    if (ids.length == 0) return;

    // Schedule the next fact rotation
    scheduleNextFact(context);
  }

  /**
   * Schedules the next fact broadcast to the widget after a random delay of 15 to 45 minutes.
   */
  public static void scheduleNextFact(Context context) {
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // nextInt(31) yields 0 to 30. Example: a draw of 5 gives 20 minutes, which is 1,200,000 ms.
    long minutes = 15 + RandomHolder.instance.random().nextInt(31); // 15..45
    long delayMs = minutes * 60_000L;

    long triggerAt = SystemClock.elapsedRealtime() + delayMs;

    Intent it = new Intent(context, ViraWidget.class).setAction("com.minedor.vira_app.NEXT_FACT");
    // A fixed request code with FLAG_UPDATE_CURRENT produces an equal PendingIntent on every call,
    // so AlarmManager replaces the previously armed alarm rather than stacking a new one.
    PendingIntent pi = PendingIntent.getBroadcast(
            context,
            7,
            it,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
    );

    // Inexact + doze-friendly (no exact permission needed)
    am.set(AlarmManager.ELAPSED_REALTIME, triggerAt, pi);
  }

  public final static Object runUndispatched(ScopeRef coroutine, ScopeRef newContext, SegmentSupplier block) {
    try {
      Object result;
      try {
        // The block runs directly on the calling thread. Any exception it throws is wrapped as a
        // failed result so it goes through the same completion path as a normal return.
        result = block.invoke(newContext, coroutine);
      } catch (Throwable e) {
        result = new FailedResult(e, false);
      }

      Object outcome;
      if (result == Intrinsics.getCOROUTINE_SUSPENDED()) {
        outcome = Intrinsics.getCOROUTINE_SUSPENDED();
      } else {
        // makeCompletingOnce can report that children are still running; that is surfaced as the
        // suspended marker. A failed final state rethrows its cause, and any other state is
        // unboxed to the value.
        Object state = coroutine.makeCompletingOnce(result);
        if (state == ObjectsUtil.completingWaitingChildren) {
          outcome = Intrinsics.getCOROUTINE_SUSPENDED();
        } else {
          if (state instanceof FailedResult) {
            throw ((FailedResult) state).cause;
          }
          outcome = ObjectsUtil.unboxState(state);
        }
      }
      return outcome;
    } catch (Throwable thrown) {
      // rethrow passes checked throwables through without wrapping them.
      throw rethrow(thrown);
    }
  }

  public static final ArrayList<StaticLayout> buildTextLayouts(String streakText, Typeface regular, boolean isRtl, String headlineNoShout, String factStyled, Typeface bold, int innerW, float density, Context context, float s) {
    Layout.Alignment streakAlign;
    // In right-to-left mode the streak line is aligned to the opposite edge; the other lines keep
    // normal alignment.
    if (isRtl) {
      streakAlign = Layout.Alignment.ALIGN_OPPOSITE;
    } else {
      streakAlign = Layout.Alignment.ALIGN_NORMAL;
    }

    // The streak and headline sizes stop growing past scales 1.3 and 1.25. Example: at s = 2 the
    // streak is 16.9, the headline 14.375 and the fact 30.
    StaticLayout streakLayout = buildLayout(innerW, density, context, streakText, regular, 13F * Math.min(s, 1.3F), Color.parseColor("#FFFF8A4C"), 1, streakAlign);
    StaticLayout headlineLayout = buildLayout(innerW, density, context, headlineNoShout, regular, 11.5F * Math.min(s, 1.25F), Color.parseColor("#D9FFFFFF"), 2, Layout.Alignment.ALIGN_NORMAL);
    StaticLayout factLayout = null;
    // An empty fact produces no fact layout, so the result then holds only two layouts.
    if (factStyled.length() != 0) {
      String styledFact = factStyled;
      // Scans for the first right-to-left character. The quote restyling runs at most once and
      // only when such a character exists; the break below ends the scan after that first hit.
      for (int index = 0; index < factStyled.length(); index++) {
        byte directionality = Character.getDirectionality(factStyled.charAt(index));
        if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
          continue;
        }
        // Right-to-left text: restyle quoted passages
        Pattern quotePattern = Pattern.compile("([«“\"„])([^»”\"“]{1,40})([»”\"“])");
        QuoteStyler quoteStyler = new QuoteStyler(4);
        Matcher matcher = quotePattern.matcher(factStyled);
        MatchResultWrapper match = null;
        if (matcher.find(0)) {
          match = new MatchResultWrapper(matcher, factStyled);
        }
        if (match != null) {
          int length = factStyled.length();
          StringBuilder builder = new StringBuilder(length);
          int position = 0;
          // Copies the text before each match, then the styler's replacement, and then moves past
          // the match. makeRange(start, end).first is start and last + 1 is end.
          do {
            Matcher current = match.matcher;
            builder.append(factStyled, position, makeRange(current.start(), current.end()).first);
            builder.append((CharSequence) quoteStyler.invoke(match));
            position = makeRange(current.start(), current.end()).last + 1;
            match = match.next();
          } while (position < length && match != null);
          // The text after the last match is appended unchanged.
          if (position < length) {
            builder.append(factStyled, position, length);
          }
          styledFact = builder.toString();
        }
        break;
      }

      SpannableString spannable = new SpannableString(styledFact);
      HighlightRegex highlightRegex = new HighlightRegex();
      SpanSource source = new SpanSource(1, highlightRegex, styledFact);
      SpanPredicate predicate = SpanPredicate.INSTANCE;
      FilteredSequence sequence = new FilteredSequence(source, predicate, 0);
      FilteredIterator iterator = new FilteredIterator(sequence);
      // Highlight the first group of every match
      while (iterator.hasNext()) {
        // Group 1 of each highlight match receives a foreground colour, a translucent background
        // and bold style, all exclusive at both ends.
        GroupMatch group = ((MatchResultWrapper) iterator.next()).groups.get(1);
        IntProgression range = group.range;
        int start = range.first;
        int end = range.last + 1;
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFA06B")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#2EFF5A1F")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // Only the fact scales without a cap, at 15 * s over up to four lines.
      factLayout = buildLayout(innerW, density, context, spannable, bold, s * 15.0F, Color.WHITE, 4, Layout.Alignment.ALIGN_NORMAL);
    }

    StaticLayout[] staticLayouts = {streakLayout, headlineLayout, factLayout};
    ArrayList<StaticLayout> result = new ArrayList<>();
    // Drops the absent fact layout, so callers only ever see non-null layouts in streak, headline,
    // fact order.
    for (StaticLayout layout : staticLayouts) {
      if (layout != null) {
        result.add(layout);
      }
    }

    return result;
  }

  public static final StaticLayout buildLayout(int width, float density, Context context, CharSequence text, Typeface typeface, float sizeDp, int color, int maxLines, Layout.Alignment align) {
    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(typeface);
    // The size is multiplied by the density the caller passes in; buildWidgetViews passes
    // scaledDensity, so the user's font scale applies.
    paint.setTextSize(sizeDp * density);
    paint.setColor(color);
    paint.setShadowLayer(dpToPx(context, 2.0F), 0.0F, dpToPx(context, 1.0F), Color.argb(110, 0, 0, 0));
    // With a line cap and end ellipsizing, text that does not fit is truncated rather than
    // overflowing. buildWidgetViews detects this through getEllipsisCount to reject a scale.
    return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(align).setLineSpacing(0.0F, 1.12F).setMaxLines(maxLines).setEllipsize(TextUtils.TruncateAt.END).build();
  }

  public static IntProgression makeRange(int start, int endExclusive) {
    // Converts an exclusive end to an inclusive last. Example: (3, 7) gives 3..6. An end of
    // Integer.MIN_VALUE would underflow, so it yields the empty progression.
    if (endExclusive <= Integer.MIN_VALUE) {
      return IntProgression.EMPTY;
    } else {
      return new IntProgression(start, endExclusive - 1, 1);
    }
  }

  public static final ResumeFrame findUndispatchedFrame(Continuation continuation, CoroutineContext currentContext, Object result) {
    ResumeFrame frame = null;
    // The search runs only for a ContinuationImpl whose context has an interceptor; in every other
    // case the result is null.
    if (continuation instanceof ContinuationImpl && currentContext.get(InterceptorKey.KEY) != null) {
      ContinuationImpl current = (ContinuationImpl) continuation;

      // Walks caller frames, stopping at a BaseContinuation, at the end of the chain, or at the
      // first ResumeFrame. The starting continuation itself is never tested as a ResumeFrame.
      while (!(current instanceof BaseContinuation)) {
        current = current.callerFrame();
        if (current == null) {
          break;
        }

        if (current instanceof ResumeFrame) {
          frame = (ResumeFrame) current;
          break;
        }
      }

      if (frame != null) {
        // The found frame records the current context and result.
        frame.saveThreadContext(currentContext, result);
      }
      return frame;
    }

    return frame;
  }

  public static RemoteViews buildWidgetViews(Context context, AppWidgetManager manager, int appWidgetId) {
    SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    long streak = 0L;
    // Any exception while reading the streak, such as a ClassCastException when the stored value
    // is not a long, leaves it at 0.
    try {
      streak = prefs.getLong("flutter.w_streak", 0L);
    } catch (Exception ignored) {}
    boolean done = prefs.getBoolean("flutter.w_done", false);
    Character firstLetter = null;
    String title = prefs.getString("flutter.w_title", null);
    String headlineNoShout = title == null ? "VIRA" : title;
    String storedFact = prefs.getString("flutter.w_fact", null);
    String fact = storedFact == null ? "" : storedFact;

    BaseBundle options = manager.getAppWidgetOptions(appWidgetId);
    int minW = options.getInt("appWidgetMinWidth", 250);
    // Missing or non-positive sizes fall back to 250 by 110 dp.
    if (minW <= 0) {
      minW = 250;
    }
    int maxH = options.getInt("appWidgetMaxHeight", 110);
    if (maxH <= 0) {
      maxH = 110;
    }

    // Scales with the widget size, clamped to 24..46 dp
    float shareSize = Math.min(maxH, minW / 3) * 0.28F;
    if (shareSize < 24.0F) {
      shareSize = 24.0F;
    } else if (shareSize > 46.0F) {
      shareSize = 46.0F;
    }

    // Example: minW 250 and maxH 110 give min(110, 83) * 0.28 = 23.24, clamped to 24. innerW is
    // then (250 - 24 - 24 - 6) * 0.68 - 8 = 125 and innerH is 86.
    int innerW = (int) ((minW - 24 - shareSize - 6.0F) * 0.68F - 8.0F);
    int innerH = maxH - 24;
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.vira_widget);
    // Pixel sizes are clamped so the bitmap is at least 120 by 60 and at most 1400 by 900.
    int pxWidth = coerceInRange((int) dpToPx(context, innerW), 120, 1400);
    int pxHeight = coerceInRange((int) dpToPx(context, innerH), 60, 900);

    Typeface boldFont;
    try {
      // A restricted context or a failed font load gives null, and the fact then falls back to the
      // system bold face.
      boldFont = context.isRestricted() ? null
              : ResourcesCompat.getFont(context, R.font.pelak_bold, new TypedValue(), 0, null);
    } catch (Exception e) {
      boldFont = null;
    }
    Typeface factTf = boldFont == null ? Typeface.DEFAULT_BOLD : boldFont;

    Typeface mediumFont;
    try {
      mediumFont = context.isRestricted() ? null
              : ResourcesCompat.getFont(context, R.font.pelak_medium, new TypedValue(), 0, null);
    } catch (Exception e) {
      mediumFont = null;
    }

    float density = context.getResources().getDisplayMetrics().scaledDensity;
    int gap = (int) dpToPx(context, 5.0F);

    // Text direction is taken from the first letter of the headline. A headline with no letters is
    // treated as left-to-right.
    for (int index = 0; index < headlineNoShout.length(); index++) {
      char ch = headlineNoShout.charAt(index);
      if (Character.isLetter(ch)) {
        firstLetter = ch;
        break;
      }
    }
    boolean isRtl = false;
    if (firstLetter != null) {
      byte directionality = Character.getDirectionality(firstLetter.charValue());
      isRtl = directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }
    // The headline takes the bundled face before the Arabic check below can reassign factTf, so a
    // right-to-left headline keeps that face even when the fact has no Arabic-script letters.
    Typeface headlineTf = isRtl ? factTf : Typeface.DEFAULT_BOLD;

    // The bundled font is only used for the fact when it contains Arabic-script letters
    boolean hasArabic = false;
    for (int index = 0; index < fact.length(); index++) {
      if (Character.getDirectionality(fact.charAt(index)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
        hasArabic = true;
        break;
      }
    }
    if (!hasArabic) {
      factTf = Typeface.DEFAULT_BOLD;
    }

    String streakText;
    if (isRtl) {
      String streakStr = String.valueOf(streak);
      ArrayList<Character> digits = new ArrayList<>(streakStr.length());
      for (int index = 0; index < streakStr.length(); index++) {
        char ch = streakStr.charAt(index);
        // Shift ASCII digits to Extended Arabic-Indic digits
        if ('0' <= ch && ch < ':') {
          // Example: '0' (48) becomes 1776, and '5' (53) becomes 1781.
          ch = (char) (ch + 1728);
        }
        digits.add(ch);
      }
      streakText = "\ud83d\udd25 ".concat(FunctionsKt.joinToString(digits, "", null, null, null, 62));
    } else {
      streakText = "\ud83d\udd25 " + streak;
    }

    // Binary search for the largest text scale whose layouts fit without ellipsizing
    float lo = 0.6F;
    float hi = 2.4F;
    // Nine halvings of the 0.6 to 2.4 range leave a final interval of about 0.0035. The first
    // probe is 1.5.
    for (int step = 0; step < 9; step++) {
      float mid = (lo + hi) / 2.0F;
      ArrayList<StaticLayout> layouts = buildTextLayouts(streakText, headlineTf, isRtl, headlineNoShout, fact, factTf, pxWidth, density, context, mid);
      int sumH = 0;
      for (StaticLayout layout : layouts) {
        sumH += layout.getHeight();
      }
      // Adds one gap between each pair of consecutive layouts: two gaps for three layouts and one
      // for two.
      sumH += (layouts.size() - 1) * gap;

      boolean bad = false;
      for (StaticLayout layout : layouts) {
        int lineCount = layout.getLineCount();
        for (int line = 0; line < lineCount; line++) {
          if (layout.getEllipsisCount(line) > 0) {
            bad = true;
            break;
          }
        }
        if (bad) {
          break;
        }
      }

      // A scale fits only if the total height is within the bitmap and no line was ellipsized. lo
      // only rises on a fit, so when nothing fits the widget is drawn at 0.6.
      if (sumH <= pxHeight && !bad) {
        lo = mid;
      } else {
        hi = mid;
      }
    }

    // The layouts are rebuilt at the best fitting scale, because the last probe may have been one
    // that did not fit.
    ArrayList<StaticLayout> layouts = buildTextLayouts(streakText, headlineTf, isRtl, headlineNoShout, fact, factTf, pxWidth, density, context, lo);
    int heightPx = 0;
    for (StaticLayout layout : layouts) {
      heightPx += layout.getHeight();
    }
    heightPx += (layouts.size() - 1) * gap;

    Bitmap bmp = Bitmap.createBitmap(pxWidth, pxHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    // Centres the block vertically. Overflowing content starts at the top, and whatever extends
    // past the bottom is clipped by the bitmap.
    float y = (pxHeight - heightPx) / 2.0F;
    if (y < 0.0F) {
      y = 0.0F;
    }
    for (StaticLayout layout : layouts) {
      canvas.save();
      canvas.translate(0.0F, y);
      layout.draw(canvas);
      canvas.restore();
      y += layout.getHeight() + gap;
    }

    views.setImageViewBitmap(R.id.w_text, bmp);
    // Exactly one of the two views is shown.
    views.setViewVisibility(R.id.w_happy, done ? View.VISIBLE : View.GONE);
    views.setViewVisibility(R.id.w_nudge, !done ? View.VISIBLE : View.GONE);
    Intent openIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The two activity PendingIntents use different request codes (0 and 11). Intent equality
    // ignores extras, so with a shared code the share intent would overwrite the open intent.
    views.setOnClickPendingIntent(R.id.w_root, PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    Intent shareIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("vira_open", "fact").putExtra("vira_fact", fact);
    views.setOnClickPendingIntent(R.id.w_share, PendingIntent.getActivity(context, 11, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      views.setViewLayoutWidth(R.id.w_share, shareSize, TypedValue.COMPLEX_UNIT_DIP);
      views.setViewLayoutHeight(R.id.w_share, shareSize, TypedValue.COMPLEX_UNIT_DIP);
      // Example: a 24 dp button gets 5.28 dp of padding, which is 10 px at density 2.
      int padding = (int) (shareSize * 0.22F * context.getResources().getDisplayMetrics().density);
      views.setViewPadding(R.id.w_share, padding, padding, padding, padding);
    }

    return views;
  }

  public static void writeBytes(File file, byte[] array) throws IOException {
    FileOutputStream stream = new FileOutputStream(file);
    try {
      stream.write(array);
    } catch (Throwable e) {
      try {
        // On a failed write the stream is closed with the original exception passed along, and
        // that exception is rethrown. On success the stream is closed after the try.
        throw e;
      } finally {
        Closeables.closeFinally(stream, e);
      }
    }
    stream.close();
  }

  // MurmurHash3 mixing step for a single 32-bit block
  public static int murmurMix(int hash) {
    // Multiplies, rotates left by 15 bits, then multiplies again. The casts back to int keep
    // 32-bit wraparound arithmetic.
    long rotated = Integer.rotateLeft((int) (hash * -862048943L), 15);
    return (int)(461845907L * rotated);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to the type parameter is erased at runtime, so any throwable, checked or not,
    // propagates unchanged. The method never returns normally, which lets callers write throw
    // rethrow(e).
    throw (T) thrown;
  }
}
