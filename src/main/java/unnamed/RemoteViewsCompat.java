package unnamed;

import android.util.TypedValue;
import android.widget.RemoteViews;

import com.minedor.vira_app.R;

// Sizes the widget's share button (API 31 and up).
public abstract class RemoteViewsCompat {
    public static void setShareButtonWidth(RemoteViews views, float dp) {
        views.setViewLayoutWidth(R.id.w_share, dp, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setShareButtonHeight(RemoteViews views, float dp) {
        views.setViewLayoutHeight(R.id.w_share, dp, TypedValue.COMPLEX_UNIT_DIP);
    }
}
