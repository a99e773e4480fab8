/*
 * Sends a GET of "/servers.json" to the server; the reply text reaches Callback.onSuccess and a
 * failure reaches Callback.onFailed, both on the main thread once the task ends.
 */
package unnamed;

import android.content.Context;

/**
 * Fetches the list of proxy servers from the server.
 */
public class ServerListTask extends ServerTask {

    public interface Callback {
        void onSuccess(String result);

        void onFailed();
    }

    private final Callback callback;

    public ServerListTask(Context context, Callback callback, String tag) {
        super(context, "/servers.json");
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
