// Stand-in for ExoPlayer 2.7's MediaSource: the stand-in player reads only a source's URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
