/*
 * Plays a list of Song entries one after another through a MediaPlayer and keeps an ongoing
 * notification up while it plays. Callers reach the running instance either through the binder
 * returned by onBind or through the static backgroundService set in onCreate. They then call
 * playMusic with the list, a start index and the adapter that shows the list. playMusic releases
 * any earlier player, marks the chosen song as playing and wires listeners that advance through
 * the list, while stopMusic and onDestroy release the player and clear the notification. The
 * notification is posted and cancelled under the same id, so cancelNotification removes what
 * showNotification posted.
 */
package com.garviren.easypedometer.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.garviren.easypedometer.MainActivity;
import com.garviren.easypedometer.R;
import com.garviren.easypedometer.adapters.SongAdapter;
import com.garviren.easypedometer.gettersetters.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundSoundService extends Service{
	
	MediaPlayer player;
	/**
	 * Set in onCreate to the live instance so code that does not bind can still call into the
	 * service.
	 */
	public static BackgroundSoundService backgroundService;
	private NotificationManager mNM;
	
	public static final String ACTION_SONG_FRAG = "song_frag";

	
	public class soundBinder extends Binder {
		public BackgroundSoundService getService() { 
			return BackgroundSoundService.this;
		}
	}
	
	// constant
	public static final int NOTIFICATION_ID = 30;


	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new soundBinder();
	private static final String TAG = null;
	private String mAudioPath;
	/**
	 * Index of the song in play; onPrepared raises it by one, so once playback starts it points
	 * one past the current song, which is why the completion handler reads songsPlayed-1.
	 */
	int songsPlayed = 0;
	List<Song> songs = new ArrayList<Song>();

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	public IBinder onUnBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		backgroundService = this;
		
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
	}

	public void onStop() {
		
	}

	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		
		// player is null until the first playMusic call and after stopMusic, so this guard keeps
		// destruction from failing when nothing was played.
		if(player != null){
			player.stop();
			player.release();
		}
		
		stopForeground(true);
		cancelNotification();
	}

	@Override
	public void onLowMemory() {
		
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; the intent itself
        // is not read.
        return START_STICKY;
    }

	/**
     * Show a notification while music is playing.
     */
    private void showNotification() {
        CharSequence text = getText(R.string.app_name);

        // The PendingIntent to launch our activity if the user selects this notification
        Intent pedometerIntent = new Intent();
        pedometerIntent.setAction(ACTION_SONG_FRAG);
        
        Context context = getApplicationContext();
        pedometerIntent.setComponent(new ComponentName(context, MainActivity.class));
        pedometerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and CLEAR_TOP finishes any
        // activities above an existing MainActivity so that it comes to the front.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,pedometerIntent, PendingIntent.FLAG_ONE_SHOT);

        // Set the info for the views that show in the notification panel.
        Notification notification = new Notification.Builder(context)
                .setContentIntent(contentIntent)
				.setContentText(getString(R.string.notification_music_subtitle))
                .setContentTitle(text)
                .setSmallIcon(R.drawable.ic_media_icon)
                .setWhen(System.currentTimeMillis())
                .build();	
        
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away, so it goes only
        // through cancelNotification.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;

        // Send the notification.
        mNM.notify(R.drawable.ic_media_icon, notification);
    }

	/**
	 * url is only stored for getPath; the file actually played is taken from songs at index
	 * songPlay, which must lie inside the list or get throws.
	 */
	public void playMusic(String url, final List<Song> songs, int songPlay, final SongAdapter adapter) {
		mAudioPath = url;
		// Releasing the earlier player first keeps a single MediaPlayer alive; this also cancels
		// the notification, which is posted again at the end.
		stopMusic(); 
		
		songsPlayed = songPlay;
		
		player = new MediaPlayer();
		String songPath = songs.get(songsPlayed).getSongPath();
		songs.get(songsPlayed).setIsPlaying(true);
		adapter.notifyDataSetChanged();
		try {
			player.setDataSource(songPath);
			// prepare runs synchronously and throws IOException when the path cannot be read; the
			// catch blocks below only print the trace, so the method still goes on to post the
			// notification.
			player.prepare();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.i("song_num", "song " + songsPlayed);
					songsPlayed++;
					mp.start();
				}
			});
			
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					
					// Example with three songs started at index 2: onPrepared makes songsPlayed 3,
					// so on completion 3 >= 3 clears song 2's flag, resets the index to 0 and
					// stops; started at index 0, it would instead move on to index 1.
					if(songsPlayed>=songs.size()){
						songs.get(songsPlayed-1).setIsPlaying(false);
						adapter.notifyDataSetChanged();
						songsPlayed = 0;
						stopMusic();
						cancelNotification();
					}
					else{
						songs.get(songsPlayed-1).setIsPlaying(false);
						// Calling playMusic again releases this finished player and builds a new
						// one for the next index.
						playMusic(songs.get(songsPlayed).getSongPath(), songs, songsPlayed, adapter);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		showNotification();
	}

	
	public void stopMusic(){
		// The player is stopped while it is playing and released either way. The notification is
		// cancelled either way.
		if(player != null){
			if(player.isPlaying()){
				player.stop();
			}
			player.release();
			player = null;
		}
		cancelNotification();
	}


	/**
	 * The null check makes this return false instead of throwing before any song starts and after
	 * stopMusic.
	 */
	public boolean isSongPlaying() {
		return player != null && player.isPlaying();}


	public String getPath() {
		return mAudioPath;
	}

	public void cancelNotification(){
		mNM.cancel(R.drawable.ic_media_icon);
	}
}
