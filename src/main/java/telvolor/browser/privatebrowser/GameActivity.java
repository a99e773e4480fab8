/*
 * Shows a three-column grid of games fetched as JSON and opens PlayGameActivity for the one
 * tapped. onCreate shows the progress bar and starts fetchGames. The fetch callback saves the raw
 * JSON under "data_game" and its header_log value under "header_game" in SharedPrefs. loadGames
 * then rebuilds the list from that saved text, so the save has to come first. The games field is
 * replaced by the loaded list, and the click listener indexes into that same list, so it must stay
 * the list the adapter was built with.
 */
package telvolor.browser.privatebrowser;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdHelper;
import unnamed.BaseActivity;
import unnamed.GameAdapter;
import unnamed.GameItem;
import unnamed.JsonFetchTask;
import unnamed.SharedPrefs;

public class GameActivity extends BaseActivity implements View.OnClickListener {
    ImageButton backButton;
    private ProgressBar progressBar;
    /**
     * Replaced as a whole in onSuccess. Click positions are looked up here, so this must be the
     * list the current adapter holds.
     */
    List<GameItem> games;
    public RecyclerView gameList;
    GameAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        backButton = findViewById(R.id.imageButtonBack);
        progressBar = findViewById(R.id.myProgressBar);
        progressBar.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        this.games = new ArrayList<>();
        gameList = findViewById(R.id.game_list);
        layoutManager = new GridLayoutManager(this, 3);
        gameList.setLayoutManager(layoutManager);
        fetchGames();

    }

    /**
     * Parses the JSON stored under "data_game" into GameItems, rewrites "header_game" as it goes,
     * and returns the items in reverse JSON order. One JSONException ends the whole parse, and
     * items added before it are kept. If nothing is stored yet, the empty default fails to parse
     * and an empty list comes back. Example: list_game [A, B, C] gives [C, B, A]; if B lacks
     * "rotate", only A is added and [A] is returned.
     */
    public List<GameItem> loadGames() {
        List<GameItem> apps = new ArrayList<>();
        String data = (String) SharedPrefs.get("data_game", "");

        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
            JSONObject dataApps = obj.getJSONObject("data_apps");

            if (dataApps != null) {
                JSONArray jarray = dataApps.getJSONArray("list_game");
                SharedPrefs.put("header_game", dataApps.getString("header_log"));

                for (int i = 0; i < jarray.length(); i++) {

                    JSONObject object = jarray.getJSONObject(i);

                    if (object != null) {
                        GameItem app = new GameItem();
                        app.setTitle(object.getString("title"));
                        app.setUrl(object.getString("url_play"));
                        app.setIcon(object.getString("icon"));
                        app.setRotate(object.getInt("rotate"));

                        apps.add(app);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.reverse(apps);
        return apps;
    }

    /**
     * Runs JsonFetchTask on the thread-pool executor so it does not queue behind other AsyncTasks.
     * Every outcome hides the progress bar: success, a parse error, any other exception, or
     * onFailure.
     */
    private void fetchGames() {
        new JsonFetchTask(this, new JsonFetchTask.FetchCallback() {
            @Override
            public void onSuccess(String jsonString) {
                progressBar.setVisibility(View.GONE);
                try {

                    JSONObject object = new JSONObject(jsonString);

                    // Saved before loadGames because loadGames reads only from SharedPrefs, never
                    // from jsonString. If "data_apps" is missing, the next line throws after this
                    // save and no adapter is set, so the grid stays empty.
                    SharedPrefs.put("data_game", jsonString);
                    JSONObject jsonObject= object.getJSONObject("data_apps");
                    SharedPrefs.put("header_game", jsonObject.getString("header_log"));

                    games = loadGames();

                    adapter = new GameAdapter(GameActivity.this, games);
                    adapter.setGameClickListener(new GameAdapter.GameClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Position refers to the reversed list, which is the order the adapter
                            // shows.
                            GameItem game = games.get(position);
                            // The same SHOWLOCK/LOCK_TIME pair is also written by the back
                            // handlers of PlayGameActivity and ServerProxyActivity.
                            SharedPrefs.put("SHOWLOCK",false);
                            SharedPrefs.put("LOCK_TIME", System.currentTimeMillis());
                            if (game != null) {
                                Intent i = new Intent(GameActivity.this, PlayGameActivity.class);
                                i.putExtra("url_home", game.getUrl());
                                i.putExtra("title", game.getTitle());
                                i.putExtra("rotate", game.getRotate());
                                startActivity(i);
                            }
                        }
                    });

                    gameList.setAdapter(adapter);

                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }catch(Exception e){
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
            }
        },"test").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                // The screen is left only once the interstitial's close callback fires, whatever
                // its result.
                adHelper.showInterstitial(new AdHelper.CloseCallback() {
                    @Override
                    public void onClosed(boolean result) {
                        onBackPressed();
                    }
                });
                break;
            default:
                break;
        }
    }
}
