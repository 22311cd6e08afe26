/*
 * Drives Service1 against a local HTTP server that serves byte bodies by path and counts requests,
 * so polls, notifications and network handling can be checked tick by tick. start() cancels the
 * service's own timer, and ticks(n) calls Service1.tt.run n times directly, which makes the timing
 * deterministic. Service1's static counters and lines outlive any one service instance, so they
 * are reset before each test.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Service1Test {
    /**
     * This is the path prefix the service polls under; the 42 matches the CUTOT code written in
     * setup.
     */
    private static final String BASE = "/E-MotionWay42/";
    private HttpServer server;
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * The maps are concurrent because the HTTP handler runs on a server thread while the test
     * reads them.
     */
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, and Fold is then set to the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            byte[] body = served.get(path);
            // A missing path gets 404 with length -1, which sends no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        writefile.write("Fold", "127.0.0.1:" + server.getAddress().getPort(), app);
        writefile.write("CUTOT", "42", app);
        Service1.carica_cutot = "";
        Service1.server_http = "";
        Service1.line_new = "";
        Service1.line_old = "";
        Service1.contatore_diversi = 0;
        Service1.contatore_uguali = 0;
        Service1.contasecondiX5 = 0;
        // Removes any copy of file_new left under Emotion-Way by an earlier test.
        new File(Environment.getExternalStorageDirectory() + "/Emotion-Way/" + Service1.file_new).delete();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Service1 start() throws InterruptedException {
        Service1 service = Robolectric.buildService(Service1.class).create().startCommand(0, 1).get();
        // With the timer cancelled, only ticks() advances the service. Zeroing contasecondiX5
        // after the pause makes every test count ticks from zero.
        Service1.timer.cancel();
        Thread.sleep(200);
        Service1.contasecondiX5 = 0;
        return service;
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Service1.tt.run();
        }
    }

    private int polls() { // each poll asks twice: connect() for the length, then openStream()
        return requests.getOrDefault(BASE + Service1.file_new, 0) / 2;
    }

    @Test
    public void newIntrusionIsNotifiedAndPollingSpeedsUp() throws Exception {
        // The first answer only sets the baseline line. The image is served in the Photos folder
        // named after the day in the later capture's name.
        served.put(BASE + Service1.file_new, "Capture_2026-12-16_235900.jpg\n".getBytes());
        served.put(BASE + "Photos/Date17-12-2026/Capture_2026-12-17_101500.jpg",
                Files.readAllBytes(Paths.get("src/main/res/drawable/mini_icona.png")));
        Service1 service = start();
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            // The service must register receiver_screen for both screen on and screen off.
            screenReceiver |= r instanceof receiver_screen && w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON)
                    && w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenReceiver);
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // With no speed saved the base wait is 10 ticks: 9 ticks give no poll, and the tenth gives
        // the first.
        ticks(9);
        assertEquals(0, polls());
        ticks(1);
        assertEquals(1, polls());
        assertEquals("Capture_2026-12-16_235900.jpg", Service1.line_new);
        // The first line read only becomes line_new and raises no notification.
        assertNull(shadowOf(nm).getNotification(458));

        served.put(BASE + Service1.file_new, "Capture_2026-12-17_101500.jpg\n".getBytes());
        // A different line on the next poll raises notification 458, downloads the image into
        // var_.Immagine_scaricata and vibrates for 3000 ms.
        ticks(10);
        Notification notification = shadowOf(nm).getNotification(458);
        assertNotNull(notification);
        assertEquals(service.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(var_.Immagine_scaricata);
        assertEquals(3000, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        nm.cancelAll();
        // After an intrusion, the next poll comes after Velocita_aggiornamento1 ticks instead of
        // the base wait, and an unchanged line then raises no new notification.
        ticks(Service1.Velocita_aggiornamento1 - 1);
        assertEquals(2, polls());
        ticks(1);
        assertEquals(3, polls());
        assertNull(shadowOf(nm).getNotification(458));
    }

    @Test
    public void speedSettingSetsTheBaseWaitAndNoNetworkToastsAfterThreeTimesIt() throws Exception {
        // With speed "2" the first poll comes on tick 5 instead of tick 10.
        writefile.write(var_.VELOCITA, "2", RuntimeEnvironment.getApplication());
        Service1 service = start();
        ticks(4);
        assertEquals(0, polls());
        ticks(1);
        assertEquals(1, polls());

        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without a network, the 14 ticks after the poll show no toast, and the 15th, three times
        // the base wait of 5, shows the no-connection toast. Idling the main looper lets a posted
        // toast appear.
        ticks(14);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        ticks(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service.getString(R.string.app_name) + " - " + service.getString(R.string.Connessione_assente_title),
                ShadowToast.getTextOfLatestToast());

        ticks(6); // the network returns once the counter has passed the base wait
        shadowOf(cm).setActiveNetworkInfo(network);
        ticks(1);
        // Once the network is back, a single tick is enough for the second poll.
        assertEquals(2, polls());
    }

    @Test
    public void aNewStartReplacesTheTimerAndDestroyReleasesTimerAndReceiver() {
        ServiceController<Service1> controller = Robolectric.buildService(Service1.class).create().startCommand(0, 1);
        Timer first = Service1.timer;
        // A second start must cancel the first timer before replacing it, and destroy must cancel
        // the current one and unregister mReceiver.
        controller.startCommand(0, 2);
        assertCancelled(first);
        controller.destroy();
        assertCancelled(Service1.timer);
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotSame(Service1.mReceiver, w.getBroadcastReceiver());
        }
    }

    private static void assertCancelled(Timer timer) {
        // Scheduling on a cancelled java.util.Timer throws IllegalStateException. The 60 s delay
        // keeps the no-op task from running if the timer is still live.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }
}
