package unnamed;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: opens SharedPrefs and holds the more-apps list that the browser screen shows.
 */
public class BrowserApp extends Application {

    static BrowserApp instance;

    public final List<DudeModel> moreApps = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens SharedPrefs before any screen can call get or put.
        instance = this;
        SharedPrefs.init(this);
    }
}
