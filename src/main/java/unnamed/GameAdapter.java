/*
 * Binds a list of GameItem to grid cells inflated from item_game, with Glide loading each icon
 * over a placeholder. A tap reports the cell's current adapter position to the listener set by
 * setGameClickListener, and the caller maps that position back to its own list.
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

import java.util.List;

import telvolor.browser.privatebrowser.R;

/**
 * Cells of the game grid: the game's icon and title; a tap reports the position.
 */
public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface GameClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final List<GameItem> games;
    private GameClickListener gameClickListener;

    public GameAdapter(Activity activity, List<GameItem> games) {
        this.activity = activity;
        // The caller's list is kept as given, so changes made to it show once the caller notifies
        // the adapter.
        this.games = games;
    }

    public void setGameClickListener(GameClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract; the views are looked
        // up again on each bind.
        return new RecyclerView.ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_game, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        GameItem game = games.get(position);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(game.getTitle());
        Glide.with(activity).load(game.getIcon()).placeholder(R.drawable.ic_google_earth_grey600_36dp)
                .into((ImageView) holder.itemView.findViewById(R.id.icon));
        // The position is read at tap time rather than captured at bind time, so it stays right
        // after items move; the listener is also read at tap time, so it may be set after binding.
        holder.itemView.setOnClickListener(v -> gameClickListener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
