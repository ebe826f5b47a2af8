/*
 * Holds the picked URIs, the activity and a pending result: run names, copies and collects each
 * document in order, then posts one success with all the paths to the UI thread, so run itself can
 * execute on a background thread.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.minedor.vira_app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// Copies picked documents into the app's files folder and answers with the copies' paths.
public final class ImportFilesTask implements Runnable {
    public final List<Uri> uris;
    public final MainActivity activity;
    public final CallResult result;
    public final int kind;

    public ImportFilesTask(List<Uri> uris, MainActivity activity, CallResult result, int kind) {
        this.uris = uris;
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // The URI's last path segment is the fallback name, used when the provider gives no
            // display name or the query fails.
            String name = uri.getLastPathSegment();
            try (Cursor cursor = activity.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
                // A missing cursor, an empty cursor or a null name keeps the fallback, and any
                // error from the query is swallowed with the same effect.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
            } catch (Exception ignored) {}
            // A null name becomes file, and the name is then cleaned by safeFileName; two
            // documents whose cleaned names match are written to the same file, so the later one
            // replaces the earlier.
            final File file = new File(activity.getFilesDir(), PlatformChannelHandler.safeFileName(name == null ? "file" : name));
            try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in chunks of 8192 bytes until read returns -1 at the end of the stream.
                for (int read; (read = in.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, read);
                }
                // A path is added only after its whole copy succeeds; a document that cannot be
                // opened or copied is skipped, so paths can be shorter than uris.
                paths.add(file.getAbsolutePath());
            } catch (Exception ignored) {}
        }
        // A reply is always sent, and it is an empty list when every copy failed.
        activity.runOnUiThread(() -> result.success(paths));
    }
}
