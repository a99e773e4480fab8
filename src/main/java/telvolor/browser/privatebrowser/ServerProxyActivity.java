/*
 * Lists proxy servers from the JSON stored under "datas", with a fixed "No Proxy" entry first and
 * "ads" placeholder rows mixed in, and applies the one tapped. An entry whose lock is 0, or any
 * entry once "unlock" is true, is chosen on tap. Its host, port and flag are stored in SharedPrefs
 * with proxyChoice 3, and ProxySetter is called. A non-empty host then sets useProxy and shows
 * ProxyDialog; the empty "No Proxy" host clears useProxy and closes the screen. Locked entries
 * instead open a dialog offering a video through adHelper.
 */
package telvolor.browser.privatebrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import gudamuic.bananaone.widget.medium.NativeAdsLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsListener;
import unnamed.BaseActivity;
import unnamed.SharedPrefs;
import unnamed.ProxySetter;
import unnamed.ProxyDialog;
import unnamed.ProxyClickListener;
import unnamed.ProxyAdapter;
import unnamed.ProxyItem;

public class ServerProxyActivity extends BaseActivity {

    /**
     * Click positions index straight into this list, so it includes the placeholder rows at the
     * same positions the adapter shows.
     */
    public List<ProxyItem> proxies;
    public RecyclerView proxyList;
    ProxyClickListener proxyClickListener;
    ProxyAdapter proxyAdapter;
    ProxyDialog proxyDialog;
    NativeAdsLayout adsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_proxy);

        adsLayout = findViewById(R.id.myNativeAdsLayout);

        // The native ad area is shown when an ad loads and hidden when loading fails.
        adsLayout.setAdsListener(new AdsListener() {

            @Override
            public void onAdLoaded() {

                adsLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailed() {
                adsLayout.setVisibility(View.GONE);

            }
        });
        this.proxyClickListener = new ProxyClickListener() {
            @Override
            public void onProxyClick(int position) {
                // Placeholder rows carry the same empty host and lock 0 as "No Proxy", so a click
                // delivered for one takes the same branch.
                ProxyItem proxy = proxies.get(position);
                if (proxy != null) {

                    Boolean unlocked = (Boolean) SharedPrefs.get("unlock", false);
                    int lock = proxy.getLock();
                    if (lock == 0 || unlocked) {

                        // proxyChoice 3 is written for every chosen entry, "No Proxy" included.
                        SharedPrefs.put("proxyChoice", 3);
                        SharedPrefs.put("currentProxyHost", proxy.getHost());
                        SharedPrefs.put("currentProxyPort", proxy.getPort());
                        SharedPrefs.put("currentProxyFlag", proxy.getFlag());

                        // Called before useProxy is decided, so "No Proxy" also reaches
                        // ProxySetter, with an empty host and port 0.
                        ProxySetter.setProxy(ServerProxyActivity.this, proxy.getHost(), proxy.getPort());

                        // Example: an empty host stores useProxy false and finishes; any non-empty
                        // host stores true and shows ProxyDialog while the screen stays open.
                        if (proxy.getHost().length() > 0) {
                            SharedPrefs.put("useProxy", true);
                        proxyDialog = new ProxyDialog(ServerProxyActivity.this);
                        proxyDialog.show();
                        proxyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                        } else {
                            SharedPrefs.put("useProxy", false);
                            finish();
                        }
                    } else {

                        // This branch never stores the proxy. The entry has to be tapped again
                        // after "unlock" turns true.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(getString(R.string.title_unlock_video));
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                getString(R.string.watch_video),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // When no video is loaded, a toast is shown instead. The
                                        // prompt is cancelled either way.
                                        if (adHelper.isVideoLoaded()) {
                                            adHelper.showVideo();


                                        } else {
                                            Toast.makeText(ServerProxyActivity.this, getString(R.string.cannot_load_Video), Toast.LENGTH_SHORT).show();
                                        }

                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(
                                getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            }
        };
        setTitle("Proxy Server");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        this.proxyList = findViewById(R.id.dialog_list);
        // Built once in onCreate. onResume only rebinds rows and does not reload this list.
        this.proxies = loadProxies();

        proxyAdapter = new ProxyAdapter(this, proxies);
        proxyAdapter.setProxyClickListener(this.proxyClickListener);
        this.proxyList.setLayoutManager(new LinearLayoutManager(this));
        this.proxyList.setAdapter(proxyAdapter);

    }
    @Override
    public void onResume() {
        super.onResume();
        if (proxyAdapter != null)
            proxyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Unlike the game screens, back here finishes at once with no interstitial.
        SharedPrefs.put("SHOWLOCK",false);
        SharedPrefs.put("LOCK_TIME",System.currentTimeMillis());
            finish();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes directly and skips the SHOWLOCK/LOCK_TIME writes in
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always starts with "No Proxy" at index 0 and then appends the entries from the "data_apps"
     * array. An empty stored string skips parsing entirely, and on a JSONException the rows added
     * so far are kept.
     */
    public List<ProxyItem> loadProxies() {
        List<ProxyItem> apps = new ArrayList<>();
        ProxyItem proxyItem = new ProxyItem();
        proxyItem.setFlag("");
        proxyItem.setHost("");
        proxyItem.setPort(0);
        proxyItem.setLock(0);
        proxyItem.setTitle("No Proxy");
        apps.add(proxyItem);
        String data = (String) SharedPrefs.get("datas", "");
        if (data.length() > 0) {
            try {
                JSONObject obj = new JSONObject(data);
                JSONArray jarray = obj.getJSONArray("data_apps");
                // Example: 12 JSON entries give No Proxy, e0 to e4, ads, e5 to e9, ads, e10 and
                // e11, which makes 15 rows in all.
                for (int i = 0; i < jarray.length(); i++) {
                    // every fifth entry is preceded by an ad placeholder
                    if (i % 5 == 0 && i != 0) {
                        ProxyItem proxyItemads = new ProxyItem();
                        proxyItemads.setFlag("");
                        proxyItemads.setHost("");
                        proxyItemads.setPort(0);
                        proxyItemads.setLock(0);
                        proxyItemads.setTitle("ads");
                        apps.add(proxyItemads);
                    }
                    JSONObject object = jarray.getJSONObject(i);
                    ProxyItem app = new ProxyItem();
                    app.setFlag(object.getString("flag"));
                    app.setHost(object.getString("h"));
                    app.setPort(object.getInt("p"));
                    app.setLock(object.getInt("lock"));
                    app.setTitle(object.getString("title"));
                    apps.add(app);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return apps;
    }

}
