// Stand-in for ExoPlayer 2.7's DrmSessionManager: a type only; the stand-in opens no DRM session.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
