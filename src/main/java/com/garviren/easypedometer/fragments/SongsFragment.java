/*
 * Manages a song library kept in the database: it lists the songs, plays or stops them through the
 * shared BackgroundSoundService, adds songs picked in a system chooser, and deletes a song on long
 * press after confirmation. The songs list is shared by the adapter, the tap handler and the add
 * and delete paths. Each song's isPlaying flag decides which row shows as playing. These flags are
 * rebuilt from the service's current path each time the view is created. The service reference is
 * copied in onCreate; while it is null, tapping a row plays nothing. A banner ad hides itself when
 * loading fails.
 */
package com.garviren.easypedometer.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easypedometer.R;
import com.garviren.easypedometer.adapters.SongAdapter;
import com.garviren.easypedometer.databases.DatabaseHandler;
import com.garviren.easypedometer.gettersetters.Song;
import com.garviren.easypedometer.services.BackgroundSoundService;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult when opening the audio picker.
     */
    public static final int REQUEST_AUDIO_CODE = 1;
    /**
     * Static and so shared by every instance; copied from BackgroundSoundService.backgroundService
     * in onCreate, and null while that field is unset.
     */
    public static BackgroundSoundService backgroundSoundService;
    ListView lvSongLibrary;
    TextView tv_empty;
    Button btnAddSongs;
    DatabaseHandler databaseHandler;
    SongAdapter adapter;
    List<Song> songs = new ArrayList<>();
    /**
     * Id of the song being deleted, set inside the delayed delete task.
     */
    int id;
    private AdView adView;
    /**
     * A tap toggles the row: a row marked playing stops the service and loses its flag. Otherwise
     * playback starts with the whole list, the position and the adapter, all flags are cleared and
     * only the tapped row is marked. For example, with row 2 playing, tapping row 4 clears row 2
     * and marks row 4.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (backgroundSoundService != null) {

                String path = songs.get(position).getSongPath();
                if (songs.get(position).isPlaying()) {
                    backgroundSoundService.stopMusic();
                    songs.get(position).setIsPlaying(false);
                } else {
                    backgroundSoundService.playMusic(path, songs, position, adapter);
                    // This must run before the flag is set on the next line, or the reset would
                    // clear the new flag as well.
                    resetAllMediaViews();
                    songs.get(position).setIsPlaying(true);
                }
            }
            // Runs even without a service, so the rows always redraw from the current flags.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        databaseHandler = new DatabaseHandler(getActivity());
        backgroundSoundService = BackgroundSoundService.backgroundService;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.text_Album));

        View view = inflater.inflate(R.layout.layout_song_library, container, false);

        lvSongLibrary = (ListView) view.findViewById(R.id.lvSongLibrary);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        btnAddSongs = (Button) view.findViewById(R.id.btnAddSongs);

        songs = databaseHandler.getAllSongs();

        // Restores the playing marker after the view is rebuilt: every song whose path equals the
        // service's current path is flagged.
        if (backgroundSoundService != null && backgroundSoundService.isSongPlaying()) {
            String path = backgroundSoundService.getPath();
            for (int i = 0; i < songs.size(); i++) {
                if (path.equals(songs.get(i).getSongPath())) {
                    songs.get(i).setIsPlaying(true);
                }
            }
        }

        // The list and the empty label are shown in turn, so exactly one of them is visible.
        if (songs.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            lvSongLibrary.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            lvSongLibrary.setVisibility(View.VISIBLE);
        }

        adapter = new SongAdapter(getActivity(), R.layout.layout_song_row, songs);
        lvSongLibrary.setAdapter(adapter);
        lvSongLibrary.setOnItemClickListener(onItemClickListener);

        lvSongLibrary.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long rowId) {

                // Asks for confirmation first; "no" just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.msg_delete));
                builder.setNegativeButton(getString(R.string.no), null);
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Playback stops only when the song being deleted is the one playing,
                        // compared by path.
                        if (backgroundSoundService != null && backgroundSoundService.isSongPlaying()) {
                            String path = backgroundSoundService.getPath();

                            if (songs.get(position).getSongPath().equals(path)) {
                                backgroundSoundService.stopMusic();
                            }
                        }

                        // The list is reloaded before the delay; when the task runs, the position
                        // is looked up in that reloaded list to find the id to delete.
                        songs = databaseHandler.getAllSongs();
                        Handler handler = new Handler();
                        // The Handler is bound to the thread running this click callback; the
                        // delete and the list refresh run 2000 ms after "yes".
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                id = songs.get(position).getSongId();
                                databaseHandler.deleteSong(id);
                                songs = databaseHandler.getAllSongs();

                                Log.i("songs_size", songs.size() + "" + "ID: " + id);
                                // The screen may have been left during the delay; the song is deleted all the same.
                                if (!isAdded()) {
                                    return;
                                }

                                // A new adapter over the reloaded list keeps the rows matching the
                                // database.
                                adapter = new SongAdapter(getActivity(), R.layout.layout_song_row, songs);
                                lvSongLibrary.setAdapter(adapter);

                                Toast.makeText(getActivity(), getString(R.string.msg_delete_success), Toast.LENGTH_SHORT).show();
                            }
                        }, 2000);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                return true;
            }
        });

        // The fragment itself receives the button's clicks through onClick.
        btnAddSongs.setOnClickListener(this);

        adView = (AdView) view.findViewById(R.id.adView);
        // Builds the request with registered test devices, so those devices receive test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.testdevice))
                .build();

        // The ad view is hidden on failure and shown on success, so no empty ad space is left in
        // the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adView.loadAd(adRequest);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.btnAddSongs:

                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Audio"), REQUEST_AUDIO_CODE);
                break;
        }
    }

    public void resetAllMediaViews() {
        // Clears the flag on every song but does not notify the adapter; the caller redraws.
        for (int i = 0; i < songs.size(); i++) {
            songs.get(i).setIsPlaying(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    /* Get the path of selected audio file */
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only when the picker returned an Intent; path[0] becomes the song's path and
        // path[1] its display name.
        if (data != null) {
            Uri uri = data.getData();
            String path[] = getPathStr(uri);
            Song song = new Song();
            song.setSongPath(path[0]);
            song.setSongName(path[1]);
            databaseHandler.addSong(song);

            // The new song is placed at the end of the list, where the reload from the database puts it.
            this.songs.add(song);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns two strings: [0] is the full path and [1] is the text after the last '/'. For
     * example, "/music/a.mp3" gives [0] "/music/a.mp3" and [1] "a.mp3". With no '/', lastIndexOf
     * gives -1 and substring(0) returns the whole string.
     */
    private String[] getPathStr(Uri path) {

        String[] returnPath = new String[2];

        Cursor cursor = getActivity().getContentResolver().query(path, null, null, null, null);
        if (cursor == null) {

            // Without a cursor, the path component of the Uri is used as is.
            String result = path.getPath();
            int cut = result.lastIndexOf("/");
            returnPath[0] = result;
            returnPath[1] = result.substring(cut + 1);
        } else {

            cursor.moveToFirst();
            // Reads the DATA column of the first row as the file path; without one, the path part
            // of the Uri is used, as with no cursor.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String result = idx < 0 || cursor.isNull(idx) ? path.getPath() : cursor.getString(idx);
            // The cursor is closed once the value has been copied into a String, so the string
            // work below does not depend on it.
            cursor.close();
            int cut = result.lastIndexOf("/");
            returnPath[0] = result;
            returnPath[1] = result.substring(cut + 1);
        }
        return returnPath;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visibility is recomputed from the current list on every resume, because the add and
        // delete paths change the list without updating these views.
        if (songs.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            lvSongLibrary.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            lvSongLibrary.setVisibility(View.VISIBLE);
        }
    }
}
