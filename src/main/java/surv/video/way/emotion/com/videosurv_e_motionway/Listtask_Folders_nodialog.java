/*
 * Connects to an FTP server on a background thread, lists the folders of the remote directory in
 * params[3] and publishes them through shared var_ fields. var_.Nomi_Cartelle gets every name one
 * per line. var_.Lista_cartelle_remote gets the names other than "." and "..", trimmed to a date
 * and ordered newest first. onPostExecute saves the text or shows the "Error : " message, then
 * disconnects the static ftp client created in doInBackground.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

class Listtask_Folders_nodialog extends AsyncTask<String, Void, String> {
	private String nomi = "";
	private ProgressDialog prg;
	private Context context;
	public static easyFTP ftp;
	public Listtask_Folders_nodialog(Context context) {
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
					  FTPFile[] elenco = ftp.listDir("/" + params[3]); 
			       var_.Nomi_Cartelle = "";
			        int conta = 0;
			       for (FTPFile file : elenco) { 
			        	if (!file.getName().equals(".") && !file.getName().equals("..")) { 
				       conta ++;
			        	} 
				       }
					var_.Lista_cartelle_remote = new String[conta];
				      conta = 0;
			       for (FTPFile file : elenco) { 
			        	var_.Nomi_Cartelle += file.getName() + "\n";
			        	
			       if (!file.getName().equals(".") && !file.getName().equals("..")) { 
			                  // Keeps each name from its fifth character on, so a name shaped
			                  // XXXXdd-MM-yyyy becomes dd-MM-yyyy, which the comparator below
			                  // parses.
			                  var_.Lista_cartelle_remote[conta] = file.getName().substring(4);
			                 conta ++;
			       }
			        	
			        }
			       ArrayHandle arrayHandle = new ArrayHandle(); 
						// Sorts ascending by the parsed dd-MM-yyyy date; if either name fails to
						// parse, compare returns -1 for that pair.
						Arrays.sort(var_.Lista_cartelle_remote, new Comparator<String>() {
										 private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

											 @Override
											 public int compare(String o1, String o2) {
														       int result = -1;
														       try {
																      result = sdf.parse(o1).compareTo(sdf.parse(o2));
							     				             } catch (ParseException e) {

																   e.printStackTrace();
						    }

						    return result;
			        	      }
						}); 
						// Reverses the sorted array in place through the list view backed by it,
						// leaving the newest date first.
						arrayHandle.reverse(var_.Lista_cartelle_remote);  
		         nomi = var_.Nomi_Cartelle;
		} catch (Exception e) {
			nomi = "Error : " + e.getLocalizedMessage();
			// Marks the shared folder text with "***" when connecting or listing fails.
			var_.Nomi_Cartelle = "***";
		}
		return nomi;
	}

	@Override
	protected void onPostExecute(String str) {
		if (!str.contains("Error :")) {
			 writefile.write(var_.CARTELLE, str, context);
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
