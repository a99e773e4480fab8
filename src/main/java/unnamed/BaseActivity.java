package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: the activity as a context, and the ad helper.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and adHelper are null until this onCreate runs, and a new AdHelper is made on
        // each onCreate.
        context = this;
        adHelper = new AdHelper();
    }
}
