/*
 * Checks Settingstreaming. On open, the screen shows the saved link, credentials and switch state,
 * and the switch enables or disables the credential fields. The sample-link button fills one of
 * four addresses, and the floating button closes the screen, saving only when a link is present.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingstreamingTest {

    @Test
    public void showsSavedValuesAndSwitchTogglesCredentialFields() {
        writefile.write("LINK", "http://cam/video", RuntimeEnvironment.getApplication());
        // A CRED value of "0" opens the screen with the switch off.
        writefile.write("CRED", "0", RuntimeEnvironment.getApplication());
        writefile.write("USERNAME", "mario", RuntimeEnvironment.getApplication());
        writefile.write("PASSW", "segreta", RuntimeEnvironment.getApplication());
        Settingstreaming activity = Robolectric.buildActivity(Settingstreaming.class).setup().get();
        Switch credenz = activity.findViewById(R.id.credenziali_sw);
        assertEquals("http://cam/video", ((EditText) activity.findViewById(R.id.link_ipcamera)).getText().toString());
        assertEquals("mario", ((EditText) activity.findViewById(R.id.uusername_ip_camera)).getText().toString());
        assertEquals("segreta", ((EditText) activity.findViewById(R.id.password_ip_camera)).getText().toString());
        assertFalse(credenz.isChecked());

        int[] credentialViews = {R.id.uusername_ip_camera, R.id.password_ip_camera, R.id.textView33, R.id.textView34};
        // Turning the switch on and then off makes the change listener fire for the off state,
        // since setting an already unchecked switch to unchecked reports no change.
        credenz.setChecked(true);
        credenz.setChecked(false);
        for (int id : credentialViews) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        credenz.setChecked(true);
        for (int id : credentialViews) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void linkProvaFillsASampleAndFabSavesOnlyWithALink() {
        Settingstreaming activity = Robolectric.buildActivity(Settingstreaming.class).setup().get();
        // With nothing saved, the switch starts on.
        assertTrue(((Switch) activity.findViewById(R.id.credenziali_sw)).isChecked());
        // An empty link still closes the screen but saves nothing, so CRED reads back as the empty
        // default.
        activity.findViewById(R.id.fab_ipcam).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", writefile.read("CRED", activity));

        activity = Robolectric.buildActivity(Settingstreaming.class).setup().get();
        EditText link = activity.findViewById(R.id.link_ipcamera);
        activity.findViewById(R.id.linkprova).performClick();
        String sample = link.getText().toString();
        // The sample is one of four fixed addresses, so the test accepts any of them.
        assertTrue(sample, Arrays.asList("http://203.0.113.10/-wvhttp-01-/GetOneShot?frame_count=no_limit",
                "http://203.0.113.11/mjpg/video.mjpg", "http://203.0.113.12/mjpg/video.mjpg",
                "http://203.0.113.13/axis-cgi/mjpg/video.cgi?resolution=640x480&camera=1").contains(sample));
        ((Switch) activity.findViewById(R.id.credenziali_sw)).setChecked(false);
        ((EditText) activity.findViewById(R.id.uusername_ip_camera)).setText("admin");
        ((EditText) activity.findViewById(R.id.password_ip_camera)).setText("1234");
        // Username and password are saved even with the switch off and their fields disabled, and
        // CRED is stored as "0" for off.
        activity.findViewById(R.id.fab_ipcam).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(sample, writefile.read("LINK", activity));
        assertEquals("0", writefile.read("CRED", activity));
        assertEquals("admin", writefile.read("USERNAME", activity));
        assertEquals("1234", writefile.read("PASSW", activity));
    }
}
