package surv.video.way.emotion.com.videosurv_e_motionway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FtpJobsTest {
    private FakeFtpServer ftpServer;
    private UnixFakeFileSystem fs;
    private MainActivity activity;

    @Before
    public void startServer() {
        fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/cam"));
        for (String day : new String[] {"Date15-12-2026", "Date17-12-2026", "Date16-12-2026"}) {
            fs.add(new DirectoryEntry("/cam/" + day));
        }
        fs.add(new FileEntry("/cam/Date17-12-2026/foto1.jpg", "1"));
        fs.add(new FileEntry("/cam/Date17-12-2026/foto2.jpg", "2"));
        ftpServer = new FakeFtpServer();
        ftpServer.setServerControlPort(21);
        ftpServer.addUserAccount(new UserAccount("utente", "segreta", "/"));
        ftpServer.setFileSystem(fs);
        ftpServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fill(R.id.server, "127.0.0.1");
        fill(R.id.utente, "utente");
        fill(R.id.password, "segreta");
        fill(R.id.cartella, "cam");
    }

    @After
    public void stopServer() {
        ftpServer.stop();
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongPasswordToastsAnErrorAndSavesNothing() {
        fill(R.id.password, "sbagliata");
        click(R.id.cartelle);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error :"));
        assertEquals("", writefile.read(var_.CARTELLE, activity));
        click(R.id.files);
        assertEquals("", writefile.read(var_.FILES, activity));
    }

    @Test
    public void listsDateFoldersNewestFirstAndTheFilesOfOne() {
        click(R.id.cartelle);
        assertArrayEquals(new String[] {"17-12-2026", "16-12-2026", "15-12-2026"}, var_.Lista_cartelle_remote);
        assertEquals(new HashSet<>(Arrays.asList("Date15-12-2026", "Date16-12-2026", "Date17-12-2026")),
                new HashSet<>(Arrays.asList(writefile.read(var_.CARTELLE, activity).split("\n"))));

        fill(R.id.cartella, "cam/Date17-12-2026");
        click(R.id.files);
        assertEquals(new HashSet<>(Arrays.asList("foto1.jpg", "foto2.jpg")), new HashSet<>(Arrays.asList(var_.Lista_files_remoti)));
        assertEquals(new HashSet<>(Arrays.asList("foto1.jpg", "foto2.jpg")),
                new HashSet<>(Arrays.asList(writefile.read(var_.FILES, activity).split("\n"))));
    }

    @Test
    public void attivazioneUploadsTheActivationFileWithAProgressDialog() throws Exception {
        File local = new File(Environment.getExternalStorageDirectory(), "Emotion-Way/activation.txt");
        local.getParentFile().mkdirs();
        byte[] content = "codice 42\n\u00e8\u0001".getBytes("UTF-8");
        Files.write(local.toPath(), content);
        activity.findViewById(R.id.attivazione).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        FileEntry uploaded = (FileEntry) fs.getEntry("/cam/activation");
        assertArrayEquals(content, uploaded.createInputStream().readAllBytes());
    }
}
