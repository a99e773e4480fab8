package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;

import telvolor.browser.privatebrowser.R;

/**
 * A call to the app's server off the main thread, straight and not through the browsing proxy:
 * a GET, or a POST of the second parameter. A server that can't be reached, an error status or an
 * empty reply is a failure.
 */
abstract class ServerTask extends AsyncTask<String, Void, String> {

    private final String url;

    /** The path on the server named by server_url, or null for a URL given as the first parameter. */
    ServerTask(Context context, String path) {
        // For example, path "/config" gives server_url + "/config"; a null path leaves the URL to
        // params[0].
        url = path == null ? null : context.getString(R.string.server_url) + path;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(url != null ? url : params[0]).openConnection(Proxy.NO_PROXY);
            if (params.length > 1) {
                // Enabling output turns the request into a POST of params[1] as UTF-8.
                connection.setDoOutput(true);
                connection.getOutputStream().write(params[1].getBytes("UTF-8"));
            }
            // Any status other than 200 counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // \A reads the whole body as one token; an empty body throws NoSuchElementException
            // and so fails.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException | NoSuchElementException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // null stands for every failure, so onSuccess never gets null.
        if (result == null) {
            onFailed();
        } else {
            onSuccess(result);
        }
    }

    abstract void onSuccess(String result);

    abstract void onFailed();
}
