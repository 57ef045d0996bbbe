/*
 * Focus tracking runs through a global focus listener registered while the list is attached. When
 * focus lands in a different item, the listener restores and reports the old item first, then
 * scales, scrolls and reports the new one. Key handling acts on the item that listener stored.
 */
package com.evvatec.tvapp.util;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A RecyclerView for D-pad use. It tracks which item holds focus and reports the change (old item
 * first, then the new one), scales the focused item up when a scale type is set, scrolls by the
 * chosen strategy, turns the centre key on an item into an item click, and can ignore the D-pad
 * for a while.
 */
public class IRecyclerView extends RecyclerView {
    /**
     * FOLLOW keeps RecyclerView's default scrolling. CENTER also smooth-scrolls the focused item
     * to the middle. FIXED turns off the list's own scrolling and calls onReviseFocusFollow
     * instead.
     */
    public static final int SCROLL_FOLLOW = 10;
    public static final int SCROLL_CENTER = 11;
    public static final int SCROLL_FIXED = 12;

    /**
     * Each step adds 5% to the focused item's scale: 0 keeps 1.0, and 2 gives 1.1.
     */
    private int mScaleType;
    private int mScrollStrategy = SCROLL_FOLLOW;
    private boolean mKeyEventEnabled = true;
    private OnItemListener mOnItemListener;
    private View mSelectedView;

    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // findContainingItemView maps a focused descendant to its item view, so moves inside
            // one item change nothing. Focus outside the list gives null, which deselects.
            View item = newFocus == null ? null : findContainingItemView(newFocus);
            if (item == mSelectedView) return;
            if (mSelectedView != null) {
                scaleItem(mSelectedView, 1f);
                if (mOnItemListener != null)
                    mOnItemListener.onItemPreSelected(IRecyclerView.this, mSelectedView, getChildAdapterPosition(mSelectedView));
            }
            mSelectedView = item;
            if (item == null) return;
            int position = getChildAdapterPosition(item);
            scaleItem(item, 1f + 0.05f * mScaleType);
            if (mScrollStrategy == SCROLL_CENTER) {
                // The sum of the item's edges minus the list size, halved, is its offset from
                // centre. Item left 400 and right 600 in a list 1920 wide gives (1000 - 1920) / 2
                // = -460, which brings it to the middle. An axis that cannot scroll gets 0.
                int dx = canScrollHorizontally(1) || canScrollHorizontally(-1) ? (item.getLeft() + item.getRight() - getWidth()) / 2 : 0;
                int dy = canScrollVertically(1) || canScrollVertically(-1) ? (item.getTop() + item.getBottom() - getHeight()) / 2 : 0;
                smoothScrollBy(dx, dy);
            }
            if (mOnItemListener == null) return;
            LayoutManager layoutManager = getLayoutManager();
            // The column is the position modulo the span count and is passed as subposition;
            // layouts that are not grids report 0.
            int column = layoutManager instanceof GridLayoutManager ? position % ((GridLayoutManager) layoutManager).getSpanCount() : 0;
            mOnItemListener.onItemSelected(IRecyclerView.this, item, position, column);
            if (mScrollStrategy == SCROLL_FIXED) mOnItemListener.onReviseFocusFollow(IRecyclerView.this, item, position);
        }
    };

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
    }

    public void setScrollStrategy(int scrollStrategy) {
        mScrollStrategy = scrollStrategy;
    }

    public void setKeyEventEnabled(boolean keyEventEnabled) {
        mKeyEventEnabled = keyEventEnabled;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    private void scaleItem(View item, float scale) {
        item.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so the listener does not outlive the attachment; attaching again
        // adds it back.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
        super.onDetachedFromWindow();
    }

    // With SCROLL_FIXED the list does not scroll itself to a focused item; its owner does.
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return mScrollStrategy != SCROLL_FIXED && super.requestChildRectangleOnScreen(child, rect, immediate);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // While disabled, up, down, left, right and centre, a contiguous run of key codes, are
        // consumed and go nowhere, while other keys pass through.
        if (!mKeyEventEnabled && keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) return true;
        if (mOnItemListener != null && mSelectedView != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            // Both down and up are consumed so the key does not also reach the focused view, and
            // the click is reported once, on release.
            if (event.getAction() == KeyEvent.ACTION_UP)
                mOnItemListener.onItemClick(this, mSelectedView, getChildAdapterPosition(mSelectedView));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnItemListener {
        void onItemPreSelected(IRecyclerView parent, View itemView, int position);

        void onItemSelected(IRecyclerView parent, View itemView, int position, int subposition);

        void onItemClick(IRecyclerView parent, View itemView, int position);

        void onReviseFocusFollow(IRecyclerView parent, View itemView, int position);
    }
}
