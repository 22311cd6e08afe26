/*
 * Shows and saves the IP camera streaming settings through writefile: the stream link, whether
 * credentials are used, and the username and password. onCreate fills the views from the stored
 * values. The switch enables or disables the credential fields, the floating button saves and
 * closes the screen, and the test button fills the link with one of four sample addresses.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Random;

public class Settingstreaming extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          setContentView(R.layout.setting_strm);

      final Switch credenz = (Switch) findViewById (R.id.credenziali_sw);

      final EditText link1 = (EditText) findViewById(R.id.link_ipcamera);
      final EditText username_ipcam = (EditText) findViewById(R.id.uusername_ip_camera);
      final EditText password_ip_cam = (EditText) findViewById(R.id.password_ip_camera);

      final TextView text_username_ip_cam = (TextView) findViewById(R.id.textView33);
      final TextView text_password_ip_cam = (TextView) findViewById(R.id.textView34);

      Button Link_Prova = (Button) findViewById (R.id.linkprova);

      FloatingActionButton fab_ip_cam = (FloatingActionButton) findViewById(R.id.fab_ipcam);

      link1.setText(writefile.read("LINK", Settingstreaming.this));
      String cr = writefile.read("CRED", Settingstreaming.this);
      // An empty stored value counts as credentials on. Only "0" turns the switch off and disables
      // the four credential views. Any other value leaves the switch at its layout default with
      // the views enabled.
      if (cr.equals("") || cr.equals("1")){
          credenz.setChecked(true);
      }
      if (cr.equals("0")){
          credenz.setChecked(false);
          username_ipcam.setEnabled(false);
          password_ip_cam.setEnabled(false);
          text_username_ip_cam.setEnabled(false);
          text_password_ip_cam.setEnabled(false);
      }
      username_ipcam.setText(writefile.read("USERNAME", Settingstreaming.this));
      password_ip_cam.setText(writefile.read("PASSW", Settingstreaming.this));

          credenz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                  // Keeps the credential fields and their labels enabled exactly when the switch
                  // is on.
                  if (isChecked) {
                      // The toggle is enabled
                      username_ipcam.setEnabled(true);
                      password_ip_cam.setEnabled(true);
                      text_username_ip_cam.setEnabled(true);
                      text_password_ip_cam.setEnabled(true);
                  } else {
                      // The toggle is disabled
                      username_ipcam.setEnabled(false);
                      password_ip_cam.setEnabled(false);
                      text_username_ip_cam.setEnabled(false);
                      text_password_ip_cam.setEnabled(false);
                  }

              }
          });
      fab_ip_cam.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Nothing is saved when the link is empty, but the screen closes in both cases.
              if (!link1.getText().toString().equals("")) {
                  writefile.write("LINK", link1.getText().toString(), Settingstreaming.this);
                  if (credenz.isChecked()){
                      writefile.write("CRED" , "1" , Settingstreaming.this);
                  } else {
                      writefile.write("CRED" , "0" , Settingstreaming.this);
                  }
                  // The username and password are written whatever the switch state, so turning
                  // credentials off still keeps the stored values.
                  writefile.write("USERNAME", username_ipcam.getText().toString(), Settingstreaming.this);
                  writefile.write("PASSW", password_ip_cam.getText().toString(), Settingstreaming.this);

              }
              finish();
          }
      });


      Link_Prova.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              Random r = new Random();
              // nextInt(4) gives 0 to 3, so i1 ranges over 1 to 4 and each branch below is picked
              // with equal chance.
              int i1 = r.nextInt(4 - 1 + 1) + 1;
              if (i1 == 1) {
                  link1.setText("http://203.0.113.10/-wvhttp-01-/GetOneShot?frame_count=no_limit");
              } else if (i1 == 2) {
                  link1.setText("http://203.0.113.11/mjpg/video.mjpg");
              }else if (i1 == 3) {
                  link1.setText("http://203.0.113.12/mjpg/video.mjpg");
              } else if (i1 == 4) {
                  link1.setText("http://203.0.113.13/axis-cgi/mjpg/video.cgi?resolution=640x480&camera=1");
              }
          }
      });
  }
}
