/*
 * Binds each Tone to a tone_item row and wires its buttons: Play toggles one preview player shared
 * by all rows, while Share and the three set buttons pass the tone's resource id and name to the
 * single ToneFileManager built in the constructor. Preview state lives in mediaPlayer and
 * playingPosition. play sets both and redraws its own row, and stopPlaying clears both and redraws
 * every row. A row's Play or Stop label is chosen at bind time by comparing its position with
 * playingPosition.
 */
package com.quarorio.iringtone.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarorio.iringtone.R;
import com.quarorio.iringtone.ToneFileManager;
import com.quarorio.iringtone.model.Tone;

import java.util.List;

/**
 * Rows of a tone list. Each row previews its tone, shares it, or sets it as ringtone, alarm or
 * notification through ToneFileManager. Only one preview plays at a time.
 */
public class ToneAdapter extends RecyclerView.Adapter<ToneAdapter.ToneHolder> {
    Context context;
    List<Tone> tones;
    ToneFileManager toneFileManager;
    /**
     * The one preview player for the whole list; it is null when nothing plays and is released
     * before a new one is created.
     */
    MediaPlayer mediaPlayer;
    /**
     * Adapter position of the row whose preview is playing, or NO_POSITION when none is;
     * onBindViewHolder reads it to pick the button label.
     */
    int playingPosition = RecyclerView.NO_POSITION;

    public ToneAdapter(Context context, List<Tone> tones) {
        this.context = context;
        this.tones = tones;
        this.toneFileManager = new ToneFileManager(context);
    }

    @Override
    public ToneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tone_item, parent, false);
        return new ToneHolder(view);
    }

    @Override
    public void onBindViewHolder(final ToneHolder holder, int position) {
        final Tone tone = tones.get(position);
        holder.toneName.setText(tone.getName());
        holder.playBtn.setText(position == playingPosition ? "Stop" : "Play");

        holder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at click time because the position bound earlier can
                // be stale after rows change; it shadows the outer parameter.
                int position = holder.getAdapterPosition();
                // This must be captured before stopPlaying resets playingPosition. Example: if row
                // 2 is playing, a click on row 2 only stops it, while a click on row 5 stops row
                // 2's player and then plays row 5.
                boolean wasPlaying = position == playingPosition;
                stopPlaying();
                if (!wasPlaying) {
                    play(tone, position);
                }
            }
        });
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toneFileManager.shareTone(tone.getResId(), tone.getName());
            }
        });
        holder.ringtoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toneFileManager.setAsSystemTone(tone.getResId(), tone.getName(), "ringtone");
            }
        });
        holder.alarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toneFileManager.setAsSystemTone(tone.getResId(), tone.getName(), "alarm");
            }
        });
        holder.notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toneFileManager.setAsSystemTone(tone.getResId(), tone.getName(), "notification");
            }
        });
    }

    private void play(Tone tone, int position) {
        // MediaPlayer.create returns null when the resource can't be prepared. The early return
        // then leaves playingPosition at NO_POSITION, as the preceding stopPlaying set it.
        mediaPlayer = MediaPlayer.create(context, tone.getResId());
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a tone finishes on its own it goes through the same reset as a Stop click,
                // so the row falls back to Play.
                stopPlaying();
            }
        });
        mediaPlayer.start();
        playingPosition = position;
        // Only this row needs a redraw here, because stopPlaying has already refreshed the others.
        notifyItemChanged(position);
    }

    /**
     * Releases the preview player, if any, and redraws the rows so that each shows Play.
     */
    public void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPosition = RecyclerView.NO_POSITION;
        // Every row is redrawn because the position of the row that was playing is no longer known
        // after the reset.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tones.size();
    }

    static class ToneHolder extends RecyclerView.ViewHolder {
        TextView toneName;
        Button playBtn, shareBtn, ringtoneBtn, alarmBtn, notificationBtn;

        ToneHolder(View itemView) {
            super(itemView);
            toneName = (TextView) itemView.findViewById(R.id.toneName);
            playBtn = (Button) itemView.findViewById(R.id.playBtn);
            shareBtn = (Button) itemView.findViewById(R.id.shareBtn);
            ringtoneBtn = (Button) itemView.findViewById(R.id.ringtoneBtn);
            alarmBtn = (Button) itemView.findViewById(R.id.alarmBtn);
            notificationBtn = (Button) itemView.findViewById(R.id.notificationBtn);
        }
    }
}
