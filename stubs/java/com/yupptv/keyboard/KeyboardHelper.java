// Stand-in for the vendor's on-screen keyboard helper: builds a keyboard as a RecyclerView of keys and
// hands each pressed key (its codes and label) to the listener.
package com.yupptv.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.Keyboard;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardHelper {

    public interface OnKeyClickListener {
        void onKeyClick(Keyboard.Key key);
    }

    private static final int[] FOCUSED = {android.R.attr.state_focused};

    private final Context mContext;
    private final OnKeyClickListener mListener;
    private final int mTextColor, mTextFocusedColor, mKeyColor, mKeyFocusedColor;
    private final Keyboard.Row mRow = new Keyboard.Row(null);

    public KeyboardHelper(Context context, OnKeyClickListener listener, int textColor, int textFocusedColor,
                          int keyColor, int keyFocusedColor) {
        mContext = context;
        mListener = listener;
        mTextColor = textColor;
        mTextFocusedColor = textFocusedColor;
        mKeyColor = keyColor;
        mKeyFocusedColor = keyFocusedColor;
    }

    /** Type 1 is numeric, 2 qwerty (with shift and e-mail keys), 7 search (with clear). */
    public RecyclerView requestKeyboard(int type) {
        final List<Keyboard.Key> keys = new ArrayList<>();
        int columns;
        if (type == 1) {
            columns = 3;
            addChars(keys, "1234567890");
            addKey(keys, Keyboard.KEYCODE_DELETE, "del", 2);
        } else if (type == 7) {
            columns = 6;
            addChars(keys, "abcdefghijklmnopqrstuvwxyz1234567890");
            addKey(keys, 32, "space", 2);
            addKey(keys, Keyboard.KEYCODE_DELETE, "del", 2);
            addKey(keys, 123124, "clear", 2);
        } else {
            columns = 10;
            addChars(keys, "1234567890qwertyuiopasdfghjkl@");
            addKey(keys, Keyboard.KEYCODE_SHIFT, "shift", 1);
            addChars(keys, "zxcvbnm.-_");
            addKey(keys, 54321, ".com", 1);
            addKey(keys, 54320, ".edu", 1);
            addKey(keys, 32, "space", 5);
            addKey(keys, Keyboard.KEYCODE_DELETE, "del", 2);
        }
        final RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return keys.get(position).width;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Without change animations a shift relabels the keys in place and the focus stays put.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(createKeyView()) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(keys.get(position).label);
                holder.itemView.setOnClickListener(v -> {
                    Keyboard.Key key = keys.get(holder.getAdapterPosition());
                    if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                        shift(keys);
                        notifyItemRangeChanged(0, keys.size());
                    }
                    mListener.onKeyClick(key);
                });
            }

            @Override
            public int getItemCount() {
                return keys.size();
            }
        });
        return recyclerView;
    }

    private View createKeyView() {
        TextView view = new TextView(mContext);
        int margin = dp(2);
        GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(36));
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(new ColorStateList(new int[][]{FOCUSED, {}}, new int[]{mTextFocusedColor, mTextColor}));
        StateListDrawable background = new StateListDrawable();
        background.addState(FOCUSED, new ColorDrawable(mKeyFocusedColor));
        background.addState(new int[0], new ColorDrawable(mKeyColor));
        view.setBackground(background);
        view.setFocusable(true);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }

    private void addChars(List<Keyboard.Key> keys, String chars) {
        for (char c : chars.toCharArray()) addKey(keys, c, String.valueOf(c), 1);
    }

    /** The key's width is its number of grid columns. */
    private void addKey(List<Keyboard.Key> keys, int code, String label, int columns) {
        Keyboard.Key key = new Keyboard.Key(mRow);
        key.codes = new int[]{code};
        key.label = label;
        key.width = columns;
        keys.add(key);
    }

    private static void shift(List<Keyboard.Key> keys) {
        for (Keyboard.Key key : keys) {
            char c = key.label.charAt(0);
            if (key.label.length() == 1 && Character.isLetter(c)) {
                c = Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c);
                key.label = String.valueOf(c);
                key.codes = new int[]{c};
            }
        }
    }
}
