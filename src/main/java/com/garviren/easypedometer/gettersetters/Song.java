/*
 * Describes a song by id, name and path, with a playing flag that starts false and changes only
 * through setIsPlaying.
 */
package com.garviren.easypedometer.gettersetters;

public class Song {
    private int mSongId;
    private String mSongName;
    private String mSongPath;
    private boolean mIsPlaying;

    public Song(int songId, String songName, String songPath) {
        mSongId = songId;
        mSongName = songName;
        mSongPath = songPath;
    }

    /**
     * The no-argument constructor leaves the id at 0, the name and path null, and the flag false,
     * so the setters must fill these before use.
     */
    public Song() {

    }

    public int getSongId() {
        return mSongId;
    }

    public void setSongId(int mSongId) {
        this.mSongId = mSongId;
    }

    public String getSongName() {
        return mSongName;
    }

    public void setSongName(String songName) {
        mSongName = songName;
    }

    public String getSongPath() {
        return mSongPath;
    }

    public void setSongPath(String songPath) {
        mSongPath = songPath;
    }

    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }
}
