/*
 * Static state shared across the app: preference keys for file lists, folder lists and speed, plus
 * the latest remote listings, the downloaded image and the LED colour, red by default.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.graphics.Bitmap;
import android.graphics.Color;

public class var_ {
    public static final String FILES = "FILES";
    public static final String CARTELLE = "CARTELLE";
    public static final String VELOCITA = "VELOCITA";

    public static String Nomi_File = "";
    public static String Nomi_Cartelle = "";
    public static String[] Lista_files_remoti = new String[0];
    public static String[] Lista_cartelle_remote = new String[0];
    public static Bitmap Immagine_scaricata;
    public static int Colore_Led = Color.RED;
}
