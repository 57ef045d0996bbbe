// Stand-in for ExoPlayer 2.7's MappingTrackSelector: nothing is decoded, so no track is ever mapped.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector {
    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0, RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;

        private MappedTrackInfo() {
        }

        public int getTrackTypeRendererSupport(int trackType) {
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }
}
