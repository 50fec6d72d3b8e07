/*
 * Stand-in for the phone's text toasts (the host): for an app that targets Android 10 or older
 * a text toast carries its view, a LinearLayout holding the message's TextView, which
 * Robolectric's toasts leave out; Progrmaermain sizes its toast text through that view.
 */
package standin.nfc;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < 30) {
            LinearLayout view = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setText(text);
            view.addView(message);
            toast.setView(view);
        }
        return toast;
    }
}
