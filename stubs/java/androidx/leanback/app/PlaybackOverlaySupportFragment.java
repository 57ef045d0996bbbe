// Stand-in for leanback's PlaybackOverlaySupportFragment (gone from leanback 1.0.0): hands on to PlaybackSupportFragment.
package androidx.leanback.app;

public class PlaybackOverlaySupportFragment extends PlaybackSupportFragment {
    public RowsSupportFragment getRowsSupportFragment() {
        return mRowsSupportFragment;
    }
}
