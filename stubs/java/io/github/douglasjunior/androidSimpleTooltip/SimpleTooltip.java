// Stand-in for a tooltip library: shows a content layout in a PopupWindow beside an anchor view (drawn
// plain: no arrow, overlay or animation).
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Unlike the library, which places the tooltip beside its anchor for every gravity and whose
 * build() throws IllegalArgumentException when no anchor view is set, this stub anchors the
 * tooltip only for Gravity.BOTTOM and builds without checking for an anchor.
 */
public class SimpleTooltip implements PopupWindow.OnDismissListener {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final PopupWindow mPopupWindow;
    private final View mContentView, mAnchorView;
    private final int mGravity;
    private final OnDismissListener mOnDismissListener;

    private SimpleTooltip(Builder builder) {
        mAnchorView = builder.mAnchorView;
        mGravity = builder.mGravity;
        mOnDismissListener = builder.mOnDismissListener;
        mContentView = LayoutInflater.from(builder.mContext).inflate(builder.mLayoutRes, null);
        if (builder.mTextRes != 0) {
            ((TextView) mContentView.findViewById(builder.mTextViewId)).setText(builder.mTextRes);
        }
        if (builder.mDismissOnInsideTouch) {
            mContentView.setOnClickListener(v -> dismiss());
        }
        // Focusable, so the D-pad reaches the content's views.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(builder.mDismissOnOutsideTouch);
        mPopupWindow.setOnDismissListener(this);
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void show() {
        if (mGravity == Gravity.BOTTOM) {
            mPopupWindow.showAsDropDown(mAnchorView);
        } else {
            // Any other gravity goes to PopupWindow.showAtLocation, which positions against the
            // anchor's whole window rather than the anchor, so Gravity.TOP puts the tooltip at the
            // top of the window.
            mPopupWindow.showAtLocation(mAnchorView, mGravity, 0, 0);
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this);
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mAnchorView;
        private int mGravity = Gravity.BOTTOM, mLayoutRes, mTextRes, mTextViewId;
        private boolean mDismissOnOutsideTouch = true, mDismissOnInsideTouch = true;
        private OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder anchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder animationDuration(long duration) {
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            mDismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            mDismissOnInsideTouch = dismiss;
            return this;
        }

        /** The layout to show, a string to put in it (0 keeps the layout's own text) and the id of the TextView that gets it. */
        public Builder contentView(int layoutRes, int textRes, int textViewId) {
            mLayoutRes = layoutRes;
            mTextRes = textRes;
            mTextViewId = textViewId;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
