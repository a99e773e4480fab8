package unnamed;

import android.content.Context;

/**
 * Fetches the list of games from the server.
 */
public class JsonFetchTask extends ServerTask {

    public interface FetchCallback {
        void onSuccess(String jsonString);

        void onFailure();
    }

    private final FetchCallback callback;

    public JsonFetchTask(Context context, FetchCallback callback, String tag) {
        // GET of server_url + "/games.json".
        super(context, "/games.json");
        this.callback = callback;
    }

    @Override
    void onSuccess(String result) {
        callback.onSuccess(result);
    }

    @Override
    void onFailed() {
        // ServerTask's onFailed is reported here as onFailure.
        callback.onFailure();
    }
}
