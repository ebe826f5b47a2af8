package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

public abstract class FontLoader {
    public static Typeface loadFont(Context context, int id, TypedValue value, int style, Object callback, boolean fromLayout) {
        return ResourcesCompat.getFont(context, id, value, style, (ResourcesCompat.FontCallback) callback);
    }
}
