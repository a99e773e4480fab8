package telvolor.browser.privatebrowser.passcode;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import telvolor.browser.privatebrowser.R;

import unnamed.BaseActivity;
import unnamed.SharedPrefs;

/**
 * Asks for the saved passcode. The right one returns to the browser and, like the other screens,
 * stores SHOWLOCK and LOCK_TIME so that the next start re-arms the lock instead of showing it.
 */
public class LockScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        final EditText input = findViewById(R.id.passcode);
        findViewById(R.id.unlock).setOnClickListener(view -> {
            // Exact, case-sensitive match against the stored PASSCODE setting.
            if (input.getText().toString().equals(SharedPrefs.get("PASSCODE", ""))) {
                SharedPrefs.put("SHOWLOCK", false);
                // LOCK_TIME is in epoch milliseconds.
                SharedPrefs.put("LOCK_TIME", System.currentTimeMillis());
                finish();
            } else {
                // A wrong entry is wiped, so the next try starts empty.
                input.setText("");
                Toast.makeText(this, "Wrong passcode", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Back leaves the app locked instead of returning to the browser. */
    @Override
    public void onBackPressed() {
        // true moves the whole task back even when this screen is not the task's root.
        moveTaskToBack(true);
    }
}
