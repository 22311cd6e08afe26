/*
 * Connects to an FTP server on a background thread, lists a remote directory and publishes the
 * entries through shared var_ fields. doInBackground takes the connection values in params[0..2]
 * and the directory in params[3]. It returns the listing text, or an "Error : " message if any
 * step throws. onPostExecute either saves that text or shows the error, then disconnects the
 * static ftp client created in doInBackground.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

class Listtask_Files_nodialog extends AsyncTask<String, Void, String> {
	private String nomi = "";
	private ProgressDialog prg;
	private Context context;
	private FTPFile[] elenco;
	public static easyFTP ftp;
	public Listtask_Files_nodialog(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute(); 
	} 
 
	@Override
	protected String doInBackground(String... params) {
		try {
			ftp = new easyFTP();   
			ftp.connect(params[0], params[1], params[2]);
			ftp.setWorkingDirectory(params[3]); 
			elenco = ftp.listFile("/" + params[3]); 
	        var_.Nomi_File = "";
	        // Counts the entries first so the array is sized exactly to the names other than "."
	        // and "..".
	        int conta = 0;
	        for (FTPFile file : elenco) { 
	        	if (!file.getName().equals(".") && !file.getName().equals("..")) {	        		
	        		conta++;
	        	}
	        }
			var_.Lista_files_remoti = new String[conta];
			conta = 0;
	        for (FTPFile file : elenco) { 
	        	// Unlike the array, the text keeps the "." and ".." lines, one name per line.
	        	var_.Nomi_File += file.getName() + "\n"; 
	        	if (!file.getName().equals(".") && !file.getName().equals("..")) {
	        		var_.Lista_files_remoti[conta] = file.getName();
	        		conta++;
	        	} 
	        }
	        ArrayHandle arrayHandle = new ArrayHandle(); 
			// Arrays.asList is backed by the array, so this reverses var_.Lista_files_remoti in
			// place; the returned copy is discarded.
			arrayHandle.reverse(var_.Lista_files_remoti);  
	         nomi = var_.Nomi_File;
		} catch (Exception e) {
			nomi = "Error : " + e.getLocalizedMessage();
		}
		return nomi;
	}

	@Override
	protected void onPostExecute(String str) {
		if (!str.contains("Error :")) {
			 writefile.write(var_.FILES, str, context);
		} else {
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
		}
		ftp.disconnect();
	}
public class ArrayHandle
{
  
    public  Object[] reverse(Object[] reverse_array)
    {
        List <Object>l = Arrays.asList(reverse_array);
        Collections.reverse(l);
        return l.toArray();
    }
}
	
}
