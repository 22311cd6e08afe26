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
	private FTPFile[] ListName1;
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
			ListName1 = ftp.listFile("/" + params[3]); 
	        var_.Nomi_File = "";
	        Integer conta = 0;
	        for (FTPFile files : ListName1) { 
	        	if (!files.getName().toString().equals(".") && !files.getName().toString().equals("..")) {	        		
	        		conta++;
	        	}
	        }
			var_.Lista_files_remoti = new String[conta];
			conta = 0;
	        for (FTPFile files : ListName1) { 
	        	var_.Nomi_File += files.getName().toString() + "\n"; 
	        	if (!files.getName().toString().equals(".") && !files.getName().toString().equals("..")) {
	        		var_.Lista_files_remoti[conta] = files.getName().toString();
	        		conta++;
	        	} 
	        }
	        ArrayHandle Array = new ArrayHandle(); 
			Array.reverse(var_.Lista_files_remoti);  
	         nomi = new String(var_.Nomi_File);
		} catch (Exception e) {
			nomi = "Error : " + e.getLocalizedMessage();
		}
		return nomi;
	}

	@Override
	protected void onPostExecute(String str) {
		if (!str.contains("Error :")) {
			 writefile.write(var_.FILES, str, context);
			ftp.disconnect();
		} else {
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
			ftp.disconnect();
		}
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
