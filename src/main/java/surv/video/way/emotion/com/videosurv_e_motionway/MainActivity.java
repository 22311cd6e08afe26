/*
 * Main screen that loads the saved server address and code into their fields, and on "avvia"
 * stores them back and starts Service1. "streaming" opens Settingstreaming. Each of the three
 * other buttons starts an async task with four string arguments: the server, user, password and
 * folder texts, read at the moment of the click. Only server and code persist between runs,
 * through writefile under the keys "Fold" and "CUTOT". The user, password and folder fields start
 * empty every time the screen is created.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);

      final EditText server = (EditText) findViewById(R.id.server);
      final EditText codice = (EditText) findViewById(R.id.codice);
      final EditText utente = (EditText) findViewById(R.id.utente);
      final EditText password = (EditText) findViewById(R.id.password);
      final EditText cartella = (EditText) findViewById(R.id.cartella);

      Button avvia = (Button) findViewById(R.id.avvia);
      Button streaming = (Button) findViewById(R.id.streaming);
      Button cartelle = (Button) findViewById(R.id.cartelle);
      Button files = (Button) findViewById(R.id.files);
      Button attivazione = (Button) findViewById(R.id.attivazione);

      // writefile.read returns an empty string for a key never saved, so on first launch both
      // fields start blank.
      server.setText(writefile.read("Fold", MainActivity.this));
      codice.setText(writefile.read("CUTOT", MainActivity.this));

      avvia.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Both values are committed before startService, so they are already stored when the
              // service starts.
              writefile.write("Fold", server.getText().toString(), MainActivity.this);
              writefile.write("CUTOT", codice.getText().toString(), MainActivity.this);
              startService(new Intent(MainActivity.this, Service1.class));
          }
      });

      streaming.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              startActivity(new Intent(MainActivity.this, Settingstreaming.class));
          }
      });

      cartelle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // A new task is built on every click, and the texts are passed in the order server,
              // user, password, folder.
              new Listtask_Folders_nodialog(MainActivity.this).execute(server.getText().toString(),
                      utente.getText().toString(), password.getText().toString(), cartella.getText().toString());
          }
      });

      files.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              new Listtask_Files_nodialog(MainActivity.this).execute(server.getText().toString(),
                      utente.getText().toString(), password.getText().toString(), cartella.getText().toString());
          }
      });

      attivazione.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              new Listtask_uploadFile1(MainActivity.this).execute(server.getText().toString(),
                      utente.getText().toString(), password.getText().toString(), cartella.getText().toString());
          }
      });
  }
}
