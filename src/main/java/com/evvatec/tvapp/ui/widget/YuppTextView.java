/*
 * A TextView that loads its typeface from an asset path and sets its compound drawables, both read
 * from the MyTextView attributes. The constructors pass their attributes to init. The one built
 * from a Context alone passes null, so it keeps the default typeface and gets no drawables.
 */
package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evvatec.tvapp.R;

public class YuppTextView extends AppCompatTextView {

    public YuppTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public YuppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YuppTextView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Everything happens only when attrs is non-null; the TypedArray is recycled at the end.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            String customFont = a.getString(R.styleable.MyTextView_customLatoFont);

            // customLatoFont is an asset path. Without it, the path stored in
            // R.string.lato_regular is used. createFromAsset throws if the asset cannot be found,
            // and a new Typeface is created on every construction.
            if (customFont != null) {
                Typeface customFontTF = Typeface.createFromAsset(getContext().getAssets(), customFont);
                setTypeface(customFontTF);
            } else {
                Typeface customFontTF = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.lato_regular));
                setTypeface(customFontTF);
            }

            Drawable drawableLeft = null, drawableRight = null, drawableBottom = null, drawableTop = null;
            // Attribute values default to null drawables, or to -1 as the marker for an absent
            // resource ID; only a real resource ID is resolved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableLeft = a.getDrawable(R.styleable.MyTextView_compatDrawableLeft);
                drawableRight = a.getDrawable(R.styleable.MyTextView_compatDrawableRight);
                drawableBottom = a.getDrawable(R.styleable.MyTextView_compatDrawableBottom);
                drawableTop = a.getDrawable(R.styleable.MyTextView_compatDrawableTop);
            } else {
                // pre-Lollipop: resolve the drawables through AppCompatResources
                int drawableLeftId = a.getResourceId(R.styleable.MyTextView_compatDrawableLeft, -1);
                int drawableRightId = a.getResourceId(R.styleable.MyTextView_compatDrawableRight, -1);
                int drawableBottomId = a.getResourceId(R.styleable.MyTextView_compatDrawableBottom, -1);
                int drawableTopId = a.getResourceId(R.styleable.MyTextView_compatDrawableTop, -1);
                drawableLeft = (drawableLeftId != -1 ? AppCompatResources.getDrawable(context, drawableLeftId) : null);
                drawableRight = (drawableRightId != -1 ? AppCompatResources.getDrawable(context, drawableRightId) : null);
                drawableBottom = (drawableBottomId != -1 ? AppCompatResources.getDrawable(context, drawableBottomId) : null);
                drawableTop = (drawableTopId != -1 ? AppCompatResources.getDrawable(context, drawableTopId) : null);
            }
            // The arguments run left, top, right, bottom, an order that differs from the variable
            // declarations above. Each drawable gets its intrinsic size as its bounds.
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            a.recycle();
        }
    }
}
