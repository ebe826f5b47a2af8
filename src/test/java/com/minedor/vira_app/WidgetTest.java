/*
 * Drives the app widget through Robolectric's shadow AppWidgetManager with native graphics, so its
 * text is actually drawn into a bitmap. Tests seed "flutter." preferences, create the widget, and
 * then check the pixels, the click intents, the next-fact alarm and the texts laid out. The
 * LayoutRecorder shadow sees every StaticLayout.Builder.obtain call, so the order of its records
 * tells streak, headline and fact apart. Its static lists are shared by all tests and must be
 * cleared before each one.
 */
package com.minedor.vira_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetTest.LayoutRecorder.class)
public class WidgetTest {
    /** Records each text laid out and its size, then lays it out as usual. */
    @Implements(StaticLayout.Builder.class)
    public static class LayoutRecorder {
        /**
         * Static, so records from earlier tests would remain unless cleared in clearRecords; texts
         * and sizes grow in step, one entry per layout.
         */
        static final List<CharSequence> texts = new ArrayList<>();
        static final List<Float> sizes = new ArrayList<>();

        @Implementation
        protected static StaticLayout.Builder obtain(CharSequence text, int start, int end, TextPaint paint, int width) {
            texts.add(text);
            sizes.add(paint.getTextSize());
            // The @Direct reflector calls the real obtain instead of this shadow, so recording
            // does not recurse and layout proceeds as usual.
            return reflector(BuilderReflector.class).obtain(text, start, end, paint, width);
        }

        @ForType(StaticLayout.Builder.class)
        interface BuilderReflector {
            @Static @Direct
            StaticLayout.Builder obtain(CharSequence text, int start, int end, TextPaint paint, int width);
        }
    }

    final Context context = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    final SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", 0);
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void clearRecords() {
        LayoutRecorder.texts.clear();
        LayoutRecorder.sizes.clear();
    }

    /**
     * Writes streak, title and fact before creating the widget, because creation runs the first
     * update that reads them.
     */
    int place(long streak, String title, String fact) {
        prefs.edit().putLong("flutter.w_streak", streak).putString("flutter.w_title", title).putString("flutter.w_fact", fact).commit();
        return shadowOf(manager).createWidget(ViraWidget.class, R.layout.vira_widget);
    }

    Bitmap text(int id) {
        // The widget draws its text into a bitmap on the ImageView w_text, so the tests read
        // pixels rather than a TextView.
        return ((BitmapDrawable) ((ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.w_text)).getDrawable()).getBitmap();
    }

    static int inkedPixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The top byte of an ARGB pixel is its alpha; the unsigned shift keeps it at 0 to
                // 255 even for pixels whose int value is negative.
                if (bitmap.getPixel(x, y) >>> 24 != 0) count++;
            }
        }
        return count;
    }

    Intent clicked(int id, int viewId) {
        shadowOf(manager).getViewFor(id).findViewById(viewId).performClick();
        // Clicking fires the view's pending intent; the next started activity is taken from the
        // application's queue and removed from it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    Intent nextFactAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The next-fact alarm is recognised by its action string alone, whatever component it
            // targets.
            if ("com.minedor.vira_app.NEXT_FACT".equals(intent.getAction())) return intent;
        }
        return null;
    }

    /** The last three texts laid out: streak, headline and fact at the chosen scale. */
    CharSequence lastLaidOut(int fromEnd) {
        // fromEnd counts back from the latest record: 1 is the last text laid out, 3 the third
        // from last.
        return LayoutRecorder.texts.get(LayoutRecorder.texts.size() - fromEnd);
    }

    @Test
    public void placedWidgetShowsStreakHeadlineFactAndOpensTheApp() {
        // With the done flag set the happy view shows and the nudge hides.
        prefs.edit().putBoolean("flutter.w_done", true).commit();
        int id = place(12, "Fact of the day", "Octopuses have three hearts.");

        // More than 200 pixels with non-zero alpha shows that text was really drawn, not an empty
        // bitmap.
        assertTrue(inkedPixels(text(id)) > 200);
        assertEquals("\ud83d\udd25 12", lastLaidOut(3).toString());
        assertEquals("Fact of the day", lastLaidOut(2).toString());
        assertEquals("Octopuses have three hearts.", lastLaidOut(1).toString());
        View view = shadowOf(manager).getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.w_happy).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.w_nudge).getVisibility());
        // Lays the view out at 250 by 110 so the share button's text layout exists and can be
        // checked to fit on one line inside its padding.
        view.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(110, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 250, 110);
        TextView button = view.findViewById(R.id.w_share);
        assertEquals(1, button.getLayout().getLineCount());
        assertTrue(button.getLayout().getLineWidth(0) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());

        // A click on the root opens MainActivity with no vira_open extra, while the share button
        // adds "fact" and the fact text.
        Intent open = clicked(id, R.id.w_root);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertNull(open.getStringExtra("vira_open"));
        Intent share = clicked(id, R.id.w_share);
        assertEquals(MainActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("fact", share.getStringExtra("vira_open"));
        assertEquals("Octopuses have three hearts.", share.getStringExtra("vira_fact"));
        // Placing a widget must also schedule the next-fact alarm.
        assertNotNull(nextFactAlarm());
    }

    @Test
    public void notDoneShowsTheNudge() {
        int id = place(0, "Title", "Fact");
        View view = shadowOf(manager).getViewFor(id);
        assertEquals(View.GONE, view.findViewById(R.id.w_happy).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.w_nudge).getVisibility());
    }

    @Test
    public void nextFactPicksAnotherFactAndTitleAndRedraws() {
        int id = place(3, "Old title", "Old fact");
        prefs.edit().putString("flutter.w_facts", "[\"Old fact\",\"New fact\"]").putString("flutter.w_lines", "[\"Old title\",\"New title\"]").commit();
        // Clears the alarm made at placement, so peekNextScheduledAlarm below returns the one
        // scheduled by this broadcast.
        alarms.getScheduledAlarms().clear();

        new ViraWidget().onReceive(context, new Intent(context, ViraWidget.class).setAction("com.minedor.vira_app.NEXT_FACT"));

        assertEquals("New fact", prefs.getString("flutter.w_fact", null));
        assertEquals("New title", prefs.getString("flutter.w_title", null));
        assertEquals("New fact", lastLaidOut(1).toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time is on the elapsed-realtime clock; the expected delay lies between 15
        // and 45 minutes.
        long minutes = (alarm.triggerAtTime - android.os.SystemClock.elapsedRealtime()) / 60_000L;
        assertTrue(minutes >= 15 && minutes <= 45);
        assertNotNull(nextFactAlarm());
    }

    @Test
    public void nextFactLeavesAListOfFewerThanTwoAlone() {
        place(3, "Title", "Only fact");
        // With a list of fewer than two facts the broadcast changes neither the fact nor the
        // title.
        prefs.edit().putString("flutter.w_facts", "[\"Another fact\"]").commit();
        new ViraWidget().onReceive(context, new Intent(context, ViraWidget.class).setAction("com.minedor.vira_app.NEXT_FACT"));
        assertEquals("Only fact", prefs.getString("flutter.w_fact", null));
        assertEquals("Title", prefs.getString("flutter.w_title", null));
    }

    @Test
    public void newOptionsRedrawAtTheNewSize() {
        int id = place(1, "Title", "Fact");
        // With no size options the text bitmap is 125 pixels wide.
        assertEquals(125, text(id).getWidth());
        Bundle options = new Bundle();
        options.putInt("appWidgetMinWidth", 400);
        options.putInt("appWidgetMaxHeight", 200);
        manager.updateAppWidgetOptions(id, options);
        new ViraWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        // A minimum width of 400 and a maximum height of 200 give a 218 by 176 bitmap.
        assertEquals(218, text(id).getWidth());
        assertEquals(176, text(id).getHeight());
    }

    @Test
    public void badOptionsFallBackToTheDefaults() {
        int id = place(1, "Title", "Fact");
        Bundle options = new Bundle();
        options.putInt("appWidgetMinWidth", 0);
        options.putInt("appWidgetMaxHeight", -20);
        manager.updateAppWidgetOptions(id, options);
        new ViraWidget().onAppWidgetOptionsChanged(context, manager, id, options);
        // A zero width and a negative height are ignored, leaving the default 125 by 86.
        assertEquals(125, text(id).getWidth());
        assertEquals(86, text(id).getHeight());
    }

    @Test
    public void lastWidgetRemovedCancelsTheNextFact() {
        place(1, "Title", "Fact");
        assertNotNull(nextFactAlarm());
        // The disabled broadcast, sent when the last widget goes, must cancel the next-fact alarm.
        new ViraWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(nextFactAlarm());
    }

    @Test
    public void rtlHeadlineShowsTheStreakInPersianDigits() {
        place(1290, "دانستنی روز", "Fact");
        // A right-to-left title turns the streak 1290 into Persian digits after the same prefix as
        // the left-to-right case.
        assertEquals("\ud83d\udd25 \u06f1\u06f2\u06f9\u06f0", lastLaidOut(3).toString());
    }

    @Test
    public void rtlFactQuotesBecomeGuillemetsAndAreHighlighted() {
        place(1, "دانستنی", "او گفت \"سلام\" و رفت");
        CharSequence fact = lastLaidOut(1);
        // In the result, « sits at index 7 and » at 12, so the span from 8 to 12 colours the
        // quoted word without its guillemets.
        assertEquals("او گفت «سلام» و رفت", fact.toString());
        ForegroundColorSpan[] spans = ((Spanned) fact).getSpans(0, fact.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(8, ((Spanned) fact).getSpanStart(spans[0]));
        assertEquals(12, ((Spanned) fact).getSpanEnd(spans[0]));

        clearRecords();
        place(1, "Title", "He said \"hello\" today");
        assertEquals("He said \"hello\" today", lastLaidOut(1).toString());
        // Left-to-right text keeps its straight quotes and gets no colour span.
        assertEquals(0, ((Spanned) lastLaidOut(1)).getSpans(0, 5, ForegroundColorSpan.class).length);
    }

    @Test
    public void longFactGetsASmallerScaleThanAShortOne() {
        place(1, "Title", "Short.");
        // The last recorded size belongs to the fact, the last text laid out.
        float shortSize = LayoutRecorder.sizes.get(LayoutRecorder.sizes.size() - 1);
        clearRecords();
        place(1, "Title", "A much longer fact that needs several lines in this small widget to be read in full.");
        float longSize = LayoutRecorder.sizes.get(LayoutRecorder.sizes.size() - 1);
        assertTrue(longSize + " < " + shortSize, longSize < shortSize);
    }
}
