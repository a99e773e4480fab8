/*
 * Sends a GET of "/config" to the server; the reply text or a failure is passed to the Callback
 * given at construction, on the main thread once the task ends.
 */
package unnamed;

import android.content.Context;

/**
 * Fetches the app's config from the server.
 */
public class ConfigTask extends ServerTask {

    public interface Callback {
        void onSuccess(String result);

        void onFailed();
    }

    private final Callback callback;

    public ConfigTask(Context context, Callback callback, String tag) {
        super(context, "/config");
        this.callback = callback;
    }

    @Override
    void onSuccess(String result) {
        callback.onSuccess(result);
    }

    @Override
    void onFailed() {
        callback.onFailed();
    }
}
