/*
 * Shows the proxy list in two row kinds chosen by getItemViewType: an item titled "ads" becomes a
 * NativeAdsLayout row, and any other item an item_proxy row. Server rows read SharedPrefs on each
 * bind to decide the lock icon and the in-use mark, so a change there shows once the list is
 * rebound. A tap reports the current adapter position to the ProxyClickListener.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gudamuic.bananaone.widget.medium.NativeAdsLayout;

import java.util.List;

import telvolor.browser.privatebrowser.R;

/**
 * Rows of the server list: an ad for each "ads" item; else the flag, the title, a lock while the
 * server is locked and not unlocked, and a mark on the server in use.
 */
public class ProxyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final List<ProxyItem> proxies;
    private ProxyClickListener proxyClickListener;

    public ProxyAdapter(Activity activity, List<ProxyItem> proxies) {
        this.activity = activity;
        this.proxies = proxies;
    }

    public void setProxyClickListener(ProxyClickListener proxyClickListener) {
        this.proxyClickListener = proxyClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the ad row and 0 a server row; a null title counts as a server row.
        return "ads".equals(proxies.get(position).getTitle()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type decides the row view, so ad rows and server rows are never recycled into
        // each other.
        View view = viewType == 1 ? new NativeAdsLayout(activity, null)
                : LayoutInflater.from(activity).inflate(R.layout.item_proxy, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final View view = holder.itemView;
        if (view instanceof NativeAdsLayout) {
            ((NativeAdsLayout) view).setAdsListener(new AdsListener() {
                @Override
                public void onAdLoaded() {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailed() {
                    view.setVisibility(View.GONE);
                }
            });
            return;
        }
        ProxyItem proxy = proxies.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(proxy.getTitle());
        ImageView flag = view.findViewById(R.id.flag);
        // A flag URL of "" shows the globe icon; otherwise Glide loads the URL with the USA icon
        // as placeholder.
        if (proxy.getFlag().isEmpty()) {
            flag.setImageResource(R.drawable.ic_google_earth_grey600_36dp);
        } else {
            Glide.with(activity).load(proxy.getFlag()).placeholder(R.drawable.ic_usa).into(flag);
        }
        // A server with lock 1 shows the lock until the "unlock" flag is set, and lock 0 never
        // shows it; for example, lock 1 with unlock false is locked.
        boolean locked = proxy.getLock() == 1 && !(Boolean) SharedPrefs.get("unlock", false);
        view.findViewById(R.id.lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        // A row is in use only when both host and port match the stored "useProxyHost" and
        // "useProxyPort"; INVISIBLE rather than GONE keeps the row's layout the same either way.
        boolean inUse = proxy.getHost().equals(SharedPrefs.get("useProxyHost", ""))
                && proxy.getPort() == (Integer) SharedPrefs.get("useProxyPort", 0);
        view.findViewById(R.id.selected).setVisibility(inUse ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(v -> proxyClickListener.onProxyClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return proxies.size();
    }
}
