// Stand-in for the Toasty library (es.dmoral.toasty, published on JitPack only, not on the registry):
// the members the app calls, each returning a plain android.widget.Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    /**
     * Unlike Toasty, which gives its error toast an icon and a red background, no styling is
     * applied.
     */
    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
