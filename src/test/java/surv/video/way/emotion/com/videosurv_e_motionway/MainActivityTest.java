/*
 * Checks that the main screen shows values saved earlier, that "avvia" saves the edited values and
 * starts Service1, and that "streaming" opens Settingstreaming.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithSavedServerThenAvviaStartsServiceAndStreamingOpensSettings() {
        // Values are saved before the activity is built because onCreate reads them only once.
        writefile.write("Fold", "192.0.2.1:8080", RuntimeEnvironment.getApplication());
        writefile.write("CUTOT", "77", RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText server = activity.findViewById(R.id.server);
        EditText codice = activity.findViewById(R.id.codice);
        assertEquals("192.0.2.1:8080", server.getText().toString());
        assertEquals("77", codice.getText().toString());

        // New text replaces the loaded values, so the saved ones can only match afterwards if the
        // click wrote them.
        server.setText("127.0.0.1:9000");
        codice.setText("12");
        activity.findViewById(R.id.avvia).performClick();
        assertEquals("127.0.0.1:9000", writefile.read("Fold", activity));
        assertEquals("12", writefile.read("CUTOT", activity));
        // Robolectric records started services and activities instead of running them, so the test
        // inspects the queued intents.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(Service1.class.getName(), service.getComponent().getClassName());

        activity.findViewById(R.id.streaming).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settingstreaming.class.getName(), settings.getComponent().getClassName());
    }
}
