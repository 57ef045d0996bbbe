package com.evvatec.tvapp.ui.fragment.player.exoplayer;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * The adaptive track selection used on SCOPE devices. The player stand-in maps no tracks, so there
 * is nothing to adapt and its factory takes the bandwidth meter only as the library's does.
 */
public class CustomAdaptiveTrackSelection extends AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
