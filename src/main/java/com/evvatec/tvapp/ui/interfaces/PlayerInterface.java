/*
 * Player controls a screen exposes to UI code: rewind and forward key state, a live-window check,
 * seeking, position and buffer queries, play/pause icon toggling and stream switching by index.
 */
package com.evvatec.tvapp.ui.interfaces;

public interface PlayerInterface {

    boolean isRewindPressed();

    boolean isForwardPressed();

    boolean isCurrentWindowDynamic();

    void togglePlayPauseIconVisibility(int key);

    void seekToDefaultPosition();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    int getDayCode();

    void playStreamFromMultiStream(int position);
}
