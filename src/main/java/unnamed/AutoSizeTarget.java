/*
 * A plain TextView subclass that only adds the single-context constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

public class AutoSizeTarget extends TextView {
    public AutoSizeTarget(Context context) {
        super(context);
    }
}
