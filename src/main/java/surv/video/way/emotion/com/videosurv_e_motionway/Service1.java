/*
 * Runs a background service that polls a web server for a change in a marker file and posts an
 * intrusion notification with a downloaded picture. onStartCommand schedules one TimerTask. Each
 * run counts a five-second tick and polls only when the count reaches tempo_di_attesa_secondix5.
 * That wait shrinks as consecutive changes are seen and returns to its base value after five
 * unchanged polls. Carica_velocita maps the stored speed setting to these tick counts. All state
 * lives in static fields, and the screen receiver lives from onCreate to onDestroy.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class Service1 extends Service {
    public static File testDirectory = null;
    public static Thread thread;
    public static File testDirectory1 = null;
    public static Boolean avvia = true;
    public static BroadcastReceiver mReceiver;
    /**
     * line_new is the first line of the freshly downloaded marker file; line_old is the line
     * cached from the previous download, and a difference between them means a new intrusion.
     */
    public static String line_new = "";
    public static String line_old = "";
    public static String line_bannati = "";
    public static String vitt1 = "";
    public static String vitt2 = "";
    public static boolean audio = true;
    public static boolean vibra = false;
    public static String file_new = "currentimage.img";
    /**
     * contatore_diversi counts consecutive changed polls, contatore_uguali consecutive unchanged
     * ones, and contasecondiX5 counts five-second timer ticks since the last poll.
     */
    public static int contatore_diversi = 0, contatore_uguali = 0, contasecondiX5 = 0;
    /**
     * Ticks to wait between polls; it starts at 10, which is 50 seconds, and is then overwritten
     * from the Velocita fields.
     */
    public static Integer tempo_di_attesa_secondix5 = 10;
    /**
     * Both are loaded lazily from writefile and then cached; while carica_cutot is empty, no
     * polling happens.
     */
    public static String carica_cutot = "", server_http = "";
    public static Timer timer;
    public static TimerTask tt;
    public static String Path_servizi;
    /**
     * Poll intervals in five-second ticks: the base interval, then the interval after the first,
     * the second, and the third or later consecutive change.
     */
    public static int Velocita_aggiornamento, Velocita_aggiornamento1, Velocita_aggiornamento2, Velocita_aggiornamento3;

    @Override
    public IBinder onBind(final Intent intent) {
        Log.i("Service", "Avviato");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {

            // Registers receiver_screen for screen on and off broadcasts; any failure is ignored,
            // so the service still starts and loads the speeds.
            final IntentFilter theFilter = new IntentFilter();
            /** System Defined Broadcast */
            theFilter.addAction(Intent.ACTION_SCREEN_ON);
            theFilter.addAction(Intent.ACTION_SCREEN_OFF);

            mReceiver = new receiver_screen();
            registerReceiver(mReceiver, theFilter);
        } catch (Exception e) {
        }
        Carica_velocita();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Cancels the previous timer so a repeated start leaves only one polling task.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        tt = new TimerTask() {

            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    testDirectory = new File(Environment.getExternalStorageDirectory() + "/Emotion-Way");
                    contasecondiX5++;
                    Log.d("Velocità agg", String.valueOf(Velocita_aggiornamento));
                    // While there is no change streak, the wait follows the base speed, so a new
                    // value loaded by Carica_velocita applies from the next tick.
                    if (contatore_diversi == 0) {
                        tempo_di_attesa_secondix5 = Velocita_aggiornamento;
                    }
                    if (carica_cutot.equals("")) {
                        carica_cutot = writefile.read("CUTOT", Service1.this);
                    }
                    if (server_http.equals("")) {
                        server_http = "http://" + writefile.read("Fold", Service1.this);
                    }
                    if (!carica_cutot.equals("")) {
                        // Polls only every tempo_di_attesa_secondix5 ticks; with a base of 10 that
                        // is once every 50 seconds.
                        if (contasecondiX5 >= tempo_di_attesa_secondix5) {
                            Carica_velocita();
                            contasecondiX5 = 0;
                            Log.d("Service", "Avviato");
                            try {
                                // Caches the line from the previous download before the file is
                                // overwritten below.
                                if (new File(testDirectory + "/" + file_new).exists()) {
                                    BufferedReader br = new BufferedReader(new FileReader(testDirectory + "/" + file_new));
                                    line_old = br.readLine();
                                    br.close();
                                }
                            } catch (Exception e) {

                            }
                            try {
                                Path_servizi = server_http + "/E-MotionWay" + carica_cutot;
                                URL url = new URL(Path_servizi + "/" + file_new);
                                URLConnection conexion = url.openConnection();
                                conexion.connect(); // this will be useful so that you can show a tipical 0-100%
                                // progress bar
                                int lenghtOfFile = conexion.getContentLength();

                                InputStream is = url.openStream();
                                if (!testDirectory.exists()) {
                                    testDirectory.mkdir();
                                }
                                // Overwrites the same local file that line_old was read from, so
                                // the next poll compares against this download.
                                FileOutputStream fos = new FileOutputStream(testDirectory + "/" + file_new);
                                byte data[] = new byte[1024];
                                long total = 0;
                                int count;
                                while ((count = is.read(data)) != -1) {
                                    total += count;
                                    int progress = (int) total * 100 / lenghtOfFile;
                                    fos.write(data, 0, count);
                                }
                                is.close();
                                fos.close();

                                if (new File(Service1.testDirectory + "/" + Service1.file_new).exists()) {
                                    BufferedReader br = new BufferedReader(new FileReader(Service1.testDirectory + "/" + Service1.file_new));
                                    line_new = br.readLine();
                                    br.close();
                                }
                            } catch (IOException e) {
                                Log.e("ERROR DOWNLOADING", "Unable to download" + e.toString());
                            }
                            try {
                                // When no local file existed before the first download, line_old
                                // is still empty and no comparison is made; that poll only seeds
                                // the cache.
                                if (!Service1.line_old.equals("") && !Service1.line_new.equals("")) {

                                    if (!Service1.line_old.equals(Service1.line_new)) {
                                        Log.d("Nuova Intrusione:", "SI");
                                        contatore_diversi++;
                                        contatore_uguali = 0;
                                        // Each further consecutive change shortens the wait: with
                                        // speed setting "0" the intervals go 10, 7, 4, then 3
                                        // ticks, that is 50, 35, 20 and 15 seconds.
                                        if (contatore_diversi == 1) {
                                            tempo_di_attesa_secondix5 = Velocita_aggiornamento1;
                                        }
                                        if (contatore_diversi == 2) {
                                            tempo_di_attesa_secondix5 = Velocita_aggiornamento2;
                                        }
                                        if (contatore_diversi >= 3) {
                                            tempo_di_attesa_secondix5 = Velocita_aggiornamento3;
                                        }

                                        String appname = getString(R.string.app_name);
                                        String messaggio = getString(R.string.Nuova_intrusione);

                                        // raccolgo la data per comporre la cartella dalla quale scaricare la foto
                                        String data_da_file = Service1.line_new.substring(8, 18);
                                        // Characters 8 to 17 of the line are read as yyyy?MM?dd;
                                        // for example, a slice "yyyy-MM-dd" is reordered to
                                        // dd-MM-yyyy to name the Photos/Date folder that holds the
                                        // picture.
                                        String anno = data_da_file.substring(0, 4);
                                        String mese = data_da_file.substring(5, 7);

                                        String giorno = data_da_file.substring(8, 10);

                                        String data_completa = giorno + "-" + mese + "-" + anno;

                                        String stringa_immagine = Service1.server_http + "/E-MotionWay" + Service1.carica_cutot + "/Photos/Date" + data_completa + "/" + Service1.line_new;
                                         Log.d("Stringa" , stringa_immagine );
                                        // The picture is stored in the shared var_ field because
                                        // showNotification reads it from there; it is null when
                                        // the download fails.
                                        var_.Immagine_scaricata = getBitmapFromURL(stringa_immagine);
                                        Thread.sleep(1500);
                                        showNotification(appname, messaggio, R.drawable.mini_icona, true, Path_servizi);
                                    } else {

                                        //nessuna nuova intrusione
                                        Log.d("Nuova Intrusione:", "NO");
                                        contatore_uguali++;
                                        // Five unchanged polls in a row end the streak and restore
                                        // the base interval.
                                        if (contatore_uguali >= 5) {
                                            contatore_diversi = 0;
                                            contatore_uguali = 0;
                                            tempo_di_attesa_secondix5 = Velocita_aggiornamento;
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                Log.e("Service", "Intrusion check failed: " + e.toString());
                            }
                        }
                    }
                } else {
                    // Without a network, the wait is pinned to the base value and a toast is shown
                    // when the tick count equals three times that value, for example after 30
                    // ticks (150 seconds) for a base of 10.
                    contasecondiX5++;
                    Log.d("Vel. No Net", String.valueOf(Velocita_aggiornamento));
                    tempo_di_attesa_secondix5 = Velocita_aggiornamento;
                    if (contasecondiX5 == (tempo_di_attesa_secondix5 * 3)) {
                        contasecondiX5 = 0;
                        // The toast is posted to the main looper because the TimerTask runs on the
                        // timer's own thread.
                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(Service1.this, Service1.this.getString(R.string.app_name) + " - " + Service1.this.getString(R.string.Connessione_assente_title), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        };
        // The first run comes after 1 ms, then one every 5000 ms; these five-second ticks are the
        // unit of every Velocita value.
        timer.schedule(tt, 1, 5000);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stops polling and releases the receiver registered in onCreate.
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Reads the notification preferences, where "1" turns audio or vibration on and any other
     * value turns it off; if reading throws, audio defaults to on and vibration to off.
     */
    private void controlla_impostazione_audio() {
        try {
            String val_pref_vibra = writefile.read("notifica_vibra", Service1.this);
            String val_aud = writefile.read("notifica_audio", Service1.this);
            if (val_aud.equals("1")) {
                audio = true;
            } else {
                audio = false;
            }
            if (val_pref_vibra.equals("1")) {
                vibra = true;
            } else {
                vibra = false;
            }
        } catch (Exception e) {
            audio = true;
            vibra = false;
        }
    }

    /**
     * Builds a big-picture notification from var_.Immagine_scaricata that opens MainActivity with
     * its parent stack; it is posted only on API 16 and later. The fixed id 458 makes each new
     * alert replace the previous one. The vibra parameter, not the static field, decides the
     * three-second vibration, which runs on any API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification(String notificationTitle, String notificationMessage, int icona, boolean vibra, String Path) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        Notification.Builder mBuilder = new Notification.Builder(Service1.this)
                .setAutoCancel(true)
                .setLights(var_.Colore_Led, 300, 300)
                .setContentTitle(notificationTitle)
                .setSmallIcon(R.drawable.mini_icona)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentText(getString(R.string.Nuova_intrusione));

        Notification.BigPictureStyle bigPicStyle = new Notification.BigPictureStyle();

        bigPicStyle.bigPicture(var_.Immagine_scaricata);
        bigPicStyle.setBigContentTitle(getString(R.string.Nuova_intrusione));

        mBuilder.setStyle(bigPicStyle);
        Intent resultIntent = new Intent(Service1.this, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Service1.this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int NOTIFICATION_ID = 458;
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
      }

        if (vibra) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(3000);
        }
    }

    /**
     * Downloads and decodes an image over HTTP; returns null on an IOException, or whatever
     * BitmapFactory returns for data it cannot decode.
     */
    public Bitmap getBitmapFromURL(final String strURL) {
        Bitmap bitMap = null;
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitMap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            bitMap = null;
            e.printStackTrace();
        }
        return bitMap;
    }


    /**
     * True only when an active network exists and reports itself as connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Maps the stored speed "0" or empty, "1" and "2" to tick counts of 10/7/4/3, 7/5/3/2 and
     * 5/3/2/2; any other value leaves the fields unchanged, which means zero before any value has
     * matched.
     */
    private void Carica_velocita() {
        String valore_vel = writefile.read(var_.VELOCITA, Service1.this);
        if (valore_vel.equals("0") || valore_vel.equals("")) {
            Velocita_aggiornamento = 10;
            Velocita_aggiornamento1 = 7;
            Velocita_aggiornamento2 = 4;
            Velocita_aggiornamento3 = 3;
        }
        if (valore_vel.equals("1")) {
            Velocita_aggiornamento = 7;
            Velocita_aggiornamento1 = 5;
            Velocita_aggiornamento2 = 3;
            Velocita_aggiornamento3 = 2;
        }
        if (valore_vel.equals("2")) {
            Velocita_aggiornamento = 5;
            Velocita_aggiornamento1 = 3;
            Velocita_aggiornamento2 = 2;
            Velocita_aggiornamento3 = 2;
        }

    }
}
