/*
 * Logs the action of each broadcast it receives under the tag "Schermo"; Service1 registers it for
 * screen on and screen off.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class receiver_screen extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Schermo", intent.getAction());
    }
}
