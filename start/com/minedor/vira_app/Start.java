/*
 * Runs the app once under Robolectric with native graphics, so the widget's text really renders
 * into a bitmap. Preferences are seeded first, then the widget is placed, then MainActivity is set
 * up, and only after that are the channels and the widget's views read and printed.
 */
package com.minedor.vira_app;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity under Robolectric with one ViraWidget placed, prints the channels
 * it registered and what the widget shows, and writes the widget's text to target/widget.png.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The FlutterSharedPreferences file with flutter.-prefixed keys is where Flutter's
        // shared_preferences plugin stores values; apply updates memory at once, so later reads
        // see them.
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putLong("flutter.w_streak", 12)
                .putString("flutter.w_title", "Fact of the day")
                .putString("flutter.w_fact", "Octopuses have three hearts and blue blood.")
                .apply();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(manager).createWidget(ViraWidget.class, R.layout.vira_widget);

        // setup runs create, start, postCreate, resume and visible, so handlers registered on
        // creation are already in the map.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity registered the channels:");
        // Sorted through a TreeSet so the output does not depend on map order.
        for (String channel : new TreeSet<>(activity.channels.keySet())) {
            System.out.println("  " + channel);
        }

        View widget = shadowOf(manager).getViewFor(widgetId);
        // The casts expect w_text to be an ImageView holding a BitmapDrawable and throw otherwise.
        Bitmap text = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.w_text)).getDrawable()).getBitmap();
        try (FileOutputStream out = new FileOutputStream("target/widget.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            text.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The placed widget shows:");
        System.out.println("  w_text: a " + text.getWidth() + "x" + text.getHeight() + " bitmap of the streak, headline and fact (target/widget.png)");
        // Both INVISIBLE and GONE print hidden.
        System.out.println("  w_happy: " + (widget.findViewById(R.id.w_happy).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("  w_nudge: " + (widget.findViewById(R.id.w_nudge).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("  w_share: \"" + ((TextView) widget.findViewById(R.id.w_share)).getText() + "\" opens MainActivity with the fact");
    }
}
