// Stand-in for the styled toast library the app calls as SnackbarHelper (no registry reachable
// here serves it). It shows a plain Android Toast of the message; the type and the icon flag are
// accepted but do not change how the toast looks.
package custom.message.lib.core;

import android.content.Context;
import android.widget.Toast;

public final class SnackbarHelper {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_INFO = 4;

    private SnackbarHelper() {
    }

    /**
     * Returns a Toast of the message; the caller calls show() on it.
     *
     * @param duration 0 for a short toast, 1 for a long one
     */
    public static Toast makeText(Context context, CharSequence message, int duration, int type, boolean androidIcon) {
        return Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
