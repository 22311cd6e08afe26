/*
 * Uploads the local file Emotion-Way/activation.txt from external storage to the remote name
 * "activation" in the directory given by params[3], after connecting with params[0..2]. A progress
 * dialog is shown on the UI thread before the work and dismissed afterwards, whether or not the
 * upload succeeded, because every exception is swallowed and the result is always null.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Listtask_uploadFile1 extends AsyncTask<String, Void, String> {
	private ProgressDialog prg;
	private Context context;
	public static easyFTP ftp;

	public Listtask_uploadFile1(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		prg = new ProgressDialog(context);
		prg.setMessage(context.getString(R.string.cancella_dati));
		prg.show();
	} 

	@Override
	protected String doInBackground(String... params) {
		try {
			ftp = new easyFTP();
			ftp .connect(params[0], params[1], params[2]);
			ftp.setWorkingDirectory(params[3]);


			File sdcard = Environment.getExternalStorageDirectory();
			Log.d("Path", sdcard.getAbsolutePath() + "/Emotion-Way/activation.txt");
			ftp.uploadFile(sdcard.getAbsolutePath() + "/Emotion-Way/activation.txt", "activation");
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(String str) {
	prg.dismiss();
	}
}
