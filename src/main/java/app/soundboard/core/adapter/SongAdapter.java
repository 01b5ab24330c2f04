/*
 * Feeds a RecyclerView from the songs list plus one extra rate row, choosing the row's layout by
 * position. Binding sets fresh click listeners on each bind and forwards every tap to the
 * ItemClickListener, which is the same object as the context. The set-as-sound control first opens
 * a list dialog and turns the chosen index into a RingtoneManager type before calling the
 * listener.
 */
package app.soundboard.core.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solvano.zekimurensesleri.R;

import app.soundboard.core.model.Song;

import java.util.ArrayList;

/**
 * One row per song, in list order, with its title and its play, share and set-as-sound controls,
 * then one last row that invites the user to rate the app. The context is also the listener.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {
    /**
     * View types returned by getItemViewType: any position inside the songs list is a song row and
     * the one past its end is the rate row.
     */
    private static final int TYPE_SONG = 0;
    private static final int TYPE_RATE = 1;
    // In the order of the choices in R.array.sound_types.
    public static final int[] SOUND_TYPES = {
            RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};

    public Context context;
    public ArrayList<Song> songs;
    /**
     * Obtained by casting the context in the constructor, so the context must implement
     * ItemClickListener or construction throws ClassCastException.
     */
    public ItemClickListener listener;

    public interface ItemClickListener {
        void onPlayClick(Song song);

        void onShareClick(Song song);

        void onRingtoneClick(Song song, int type);

        void rateApp();
    }

    public SongAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;
        this.songs = songs;
        this.listener = (ItemClickListener) context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 61 songs, positions 0 to 60 are songs and position 61 is the rate row.
        return position < songs.size() ? TYPE_SONG : TYPE_RATE;
    }

    @Override
    public int getItemCount() {
        // The extra row is the rate row, so an empty songs list still shows that row.
        return songs.size() + 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SONG ? R.layout.song_item : R.layout.rate_item;
        // The parent is passed so the row gets its layout params, and false leaves attaching to
        // RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Returning here keeps songs.get from being called with position equal to songs.size(),
        // which would be out of range.
        if (getItemViewType(position) == TYPE_RATE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.rateApp();
                }
            });
            return;
        }
        // Final so the anonymous listeners capture this row's song; setting the listeners again on
        // every bind keeps a recycled holder from acting on its previous song.
        final Song song = songs.get(position);
        holder.name.setText(song.getName());
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClick(song);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(song);
            }
        });
        holder.ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and nothing keeps a reference to it after
                // show.
                new AlertDialog.Builder(context)
                        .setItems(R.array.sound_types, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped index in R.array.sound_types, so 1 gives
                                // TYPE_NOTIFICATION; that array must keep SOUND_TYPES' order and
                                // have at most three items, or this index goes out of bounds.
                                listener.onRingtoneClick(song, SOUND_TYPES[which]);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Looks up the four controls once, when the row is created, so binding only sets text and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public View play;
        public View share;
        public View ringtone;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            play = itemView.findViewById(R.id.play);
            share = itemView.findViewById(R.id.share);
            ringtone = itemView.findViewById(R.id.ringtone);
        }
    }
}
