// Stand-in for ExoPlayer 2.7's DefaultAllocator: allocates nothing, as nothing is buffered.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
