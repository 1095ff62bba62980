/*
 * Fills each row of a list with one song, showing its name and a play or pause icon that follows
 * whether it is playing. getView inflates the row layout given to the constructor only when no
 * recycled view is offered. It keeps the name text and the icon in a ViewHolder stored as the
 * view's tag, then reads the song at that position from the list passed to the constructor.
 */
package com.garviren.easypedometer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviren.easypedometer.R;
import com.garviren.easypedometer.gettersetters.Song;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends ArrayAdapter<Song> {
    List<Song> _data = new ArrayList<Song>();
    int row;
    Context _context;
    LayoutInflater inflater;

    public SongAdapter(Context context, int textViewResourceId,
                       List<Song> objects) {
        super(context, textViewResourceId, objects);
        _data = objects;
        row = textViewResourceId;
        _context = context;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(row, parent, false);
            holder.tvSongName = (TextView) convertView
                    .findViewById(R.id.tvSongName);


            holder.ivMediaPlayPause = (ImageView) convertView
                    .findViewById(R.id.ivMediaPlayPause);


            // The tag lets later calls for a recycled row reuse this holder instead of looking the
            // views up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Song song = _data.get(position);
        holder.tvSongName.setText(song.getSongName());
        // Both branches set an icon, so a recycled row never keeps the icon of the song it showed
        // before.
        if (song.isPlaying()) {
            holder.ivMediaPlayPause.setImageResource(R.drawable.ic_media_pasue);
        } else {
            holder.ivMediaPlayPause.setImageResource(R.drawable.ic_media_play);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView tvSongName;
        public ImageView ivMediaPlayPause;
    }
}
