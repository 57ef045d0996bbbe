/*
 * Draws a divider drawable under each RecyclerView child: the constructor loads it once from a
 * resource id, and every onDraw call reuses that one instance, moving its bounds to each child in
 * turn.
 */
package com.evvatec.tvapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {

  private Drawable mDivider;

  public CustomItemDecoration(Context context, int divider) {
      mDivider = ContextCompat.getDrawable(context, divider);
  }

  // Draws the divider below each visible child, spanning the padded width.
  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // ItemDecoration.onDraw paints before the children, and no item offsets are reserved here,
      // so the divider shows only where no neighbouring view covers this strip.
      int top = child.getBottom() + params.bottomMargin;
      // Drawable.getIntrinsicHeight returns -1 when the drawable has no fixed height, leaving
      // bottom above top, and that divider then draws nothing.
      int bottom = top + mDivider.getIntrinsicHeight();

      mDivider.setBounds(left, top, right, bottom);
      mDivider.draw(c);
    }
  }
}
