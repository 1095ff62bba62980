/*
 * Drives the songs screen through its picker, list and delete dialog and checks the music service,
 * its notification and the database. addSong registers a fake media length for each path and then
 * adds it through pick, which answers the audio picker as the platform would. Playback advances
 * with the main looper's clock, so a 3000 ms song ends after idleFor(3000). The delete test shows
 * that deleting waits about two seconds and still completes after the screen is left.
 */
package com.garviren.easypedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import com.garviren.easypedometer.databases.DatabaseHandler;
import com.garviren.easypedometer.gettersetters.Song;
import com.garviren.easypedometer.services.BackgroundSoundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    BackgroundSoundService service;
    View view;
    ListView list;

    /** Starts the app with the music service created, as Android does after startService. */
    void openSongs() {
        // Built without an intent, unlike MainActivityTest.launch; the controller is kept so pick
        // can pause and resume the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The assertions read playback state from this service instance.
        service = Robolectric.buildService(BackgroundSoundService.class).create().get();
        view = MainActivityTest.open(activity, R.id.menu_songs).getView();
        list = (ListView) view.findViewById(R.id.lvSongLibrary);
    }

    void addSong(String path) {
        // ShadowMediaPlayer plays only data sources it has media info for; MediaInfo(3000, 0)
        // gives a length of 3000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A file Uri whose path names the file, so the song's name is its last path segment, e.g.
        // one.mp3.
        pick(Uri.parse("file://" + path));
    }

    /** Taps Add songs and answers the audio picker with the Uri, as the host does. */
    void pick(Uri uri) {
        view.findViewById(R.id.btnAddSongs).performClick();
        // The screen starts a chooser; the actual request is the intent it wraps under
        // EXTRA_INTENT.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent request = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("audio/*", request.getType());
        // Pausing before the result and resuming after mirrors the activity being covered by the
        // picker and shown again.
        controller.pause();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        controller.resume();
    }

    String songName(int position) {
        // Reads the Song objects behind the list rather than row views.
        return ((Song) list.getAdapter().getItem(position)).getSongName();
    }

    @Test
    public void addedSongsArePlayedInOrderInTheBackground() {
        openSongs();
        // The empty text shows while no song has been added.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_empty).getVisibility());
        addSong("/sdcard/Music/one.mp3");
        addSong("/sdcard/Music/two.mp3");
        assertEquals(View.GONE, view.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("one.mp3", songName(0));
        assertEquals("two.mp3", songName(1));

        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on, so players.get(0) is the
        // one for the first song.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // Tapping row 0 plays one.mp3 through the service and marks that Song as playing.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isSongPlaying());
        assertEquals("/sdcard/Music/one.mp3", service.getPath());
        assertTrue(((Song) list.getAdapter().getItem(0)).isPlaying());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(R.drawable.ic_media_icon);
        // The notification is ongoing while a song plays, and its content intent reopens
        // MainActivity with ACTION_SONG_FRAG, which onCreate turns into the songs screen.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BackgroundSoundService.ACTION_SONG_FRAG, opens.getAction());
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // After 3000 ms one.mp3 ends, the service moves on to two.mp3, the playing mark moves to
        // row 1, and the first player ends in the END state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(service.isSongPlaying());
        assertEquals("/sdcard/Music/two.mp3", service.getPath());
        assertFalse(((Song) list.getAdapter().getItem(0)).isPlaying());
        assertTrue(((Song) list.getAdapter().getItem(1)).isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // When the last song ends nothing follows: playback stops and the notification is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(service.isSongPlaying());
        assertFalse(((Song) list.getAdapter().getItem(1)).isPlaying());
        assertNull(shadowOf(notifications).getNotification(R.drawable.ic_media_icon));

        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isSongPlaying());
        // Tapping the row that is playing stops it at once, with no looper idle needed.
        list.performItemClick(null, 1, 1);
        assertFalse(service.isSongPlaying());
    }

    @Test
    public void longPressRightAfterAddingDeletesThePressedSong() {
        openSongs();
        addSong("/sdcard/Music/one.mp3");
        addSong("/sdcard/Music/two.mp3");
        // The top row is pressed; only the row below it may stay.
        String other = songName(1);

        // The long-press listener is called directly with position 0 and a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Cancelling the first dialog leaves both songs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming does not delete at once: at 1900 ms both rows remain, and the next 200 ms
        // cross the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(2, new DatabaseHandler(activity).getAllSongs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        List<Song> left = new DatabaseHandler(activity).getAllSongs();
        assertEquals(1, left.size());
        // The stored, listed and only remaining song is the one that was row 1, and a success
        // toast is shown.
        assertEquals(other, left.get(0).getSongName());
        assertEquals(other, songName(0));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());

        // Leaving the screen during the delay still deletes the song.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back leaves the songs screen before the delay ends; the delete still runs.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(0, new DatabaseHandler(activity).getAllSongs().size());
    }

    /** A document provider that, like many, has no file path column. */
    public static class NoPathProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores its arguments and always returns one row with only DISPLAY_NAME, so no file
            // path can be read from it.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"three.mp3"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void songPickedWithoutAFilePathIsAddedUnderItsUriPath() {
        // Registers the provider under the authority "docs", which the picked content Uri names.
        Robolectric.setupContentProvider(NoPathProvider.class, "docs");
        openSongs();
        pick(Uri.parse("content://docs/document/7"));
        // The name is the Uri's last path segment, "7", not the provider's display name
        // "three.mp3", and the stored path is the Uri's path.
        assertEquals("7", songName(0));
        assertEquals("/document/7", new DatabaseHandler(activity).getAllSongs().get(0).getSongPath());
    }
}
