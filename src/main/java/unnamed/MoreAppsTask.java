package unnamed;

import android.content.Context;

/**
 * Posts the encoded request (second parameter) to the more-apps URL (first parameter).
 */
public class MoreAppsTask extends ServerTask {

    public interface Callback {
        void onSuccess(String result);

        void onFailed();

        void onCancelled();
    }

    private final Callback callback;

    public MoreAppsTask(Context context, Callback callback) {
        // With no path, execute(url, body) must pass the URL first, and the body makes the call a
        // POST.
        super(context, null);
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

    @Override
    protected void onCancelled() {
        // A cancelled task runs this instead of onPostExecute, so it reports neither success nor
        // failure.
        callback.onCancelled();
    }
}
