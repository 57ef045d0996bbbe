/*
 * Shared base for fragments that show a progress spinner and an error panel with a retry button,
 * and that turn hardware key presses into keyboard key clicks. Subclasses call initBasicViews on
 * their inflated layout first, which caches the views in fields. The show and hide methods then
 * post visibility and text changes to the host activity's UI thread, and they do nothing once the
 * fragment has no activity. Pressing retry links the two panels: the error panel hides and the
 * spinner shows before the optional callback runs. onKeyDown hands keys to the listener set by
 * setOnKeyClickListener, and processKey picks the key's label.
 */
package com.evvatec.tvapp.ui.fragment;

import android.inputmethodservice.Keyboard;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.yupptv.keyboard.KeyboardHelper;

/**
 * Base fragment class for common implementation related to fragments
 */
public class BaseFragment extends Fragment {
    /**
     * Public so subclasses can reach the bar directly; it stays null until initBasicViews runs, or
     * if the layout lacks the id.
     */
    public ProgressBar mProgressBar;
    private Button action_try_again;
    private FrameLayout progressBarLayout;
    private RelativeLayout errorLayout;
    private TextView progressInLineStatus, errorTitle, errorSubT;
    /**
     * Receives the key clicks that onKeyDown builds; while it is null, key presses are dropped.
     */
    private KeyboardHelper.OnKeyClickListener mOnKeyClickListener;

    /**
     * Must run on a view whose layout holds these ids before any show method is called. A missing
     * id leaves its field null. The visibility updates check for null, but the title, subtitle and
     * retry updates in showBaseErrorLayout need those views to exist.
     */
    public void initBasicViews(View view) {
        progressBarLayout = view.findViewById(R.id.progressBarLayout);
        mProgressBar = view.findViewById(R.id.progressBar);
        progressInLineStatus = view.findViewById(R.id.progressInLineStatus);
        errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
        errorTitle = (TextView) view.findViewById(R.id.errortitle);
        errorSubT = (TextView) view.findViewById(R.id.errorsubtitle);
        action_try_again = (Button) view.findViewById(R.id.action_try_again);
    }

    /**
     * Turns a key event into the text its key should show. Branches are tested in order and the
     * first match wins: shifted digit, slash, equals, apostrophe and semicolon keys map to
     * symbols, and volume up maps to plus. Any other key falls back to the event's display label.
     * For example, Shift with KEYCODE_9 gives "(", and KEYCODE_A without caps lock gives the label
     * "A", lowercased to "a".
     */
    private String processKey(KeyEvent keyEvent) {
        String text;
        int key = keyEvent.getKeyCode();
        if (key == KeyEvent.KEYCODE_1 && keyEvent.isShiftPressed()) {
            text = "!";
        } else if (key == KeyEvent.KEYCODE_ALT_LEFT && keyEvent.isShiftPressed()) {
            text = "";
        } else if (key == KeyEvent.KEYCODE_2 && keyEvent.isShiftPressed()) {
            text = "@";
        } else if (key == KeyEvent.KEYCODE_3 && keyEvent.isShiftPressed()) {
            text = "#";
        } else if (key == KeyEvent.KEYCODE_5 && keyEvent.isShiftPressed()) {
            text = "%";
        } else if (key == KeyEvent.KEYCODE_1 && keyEvent.isShiftPressed()) {
            text = "?";
        } else if (key == KeyEvent.KEYCODE_4 && keyEvent.isShiftPressed()) {
            text = "$";
        } else if (key == KeyEvent.KEYCODE_7 && keyEvent.isShiftPressed()) {
            text = "&";
        } else if (key == KeyEvent.KEYCODE_8 && keyEvent.isShiftPressed()) {
            text = "*";
        } else if (key == KeyEvent.KEYCODE_0 && keyEvent.isShiftPressed()) {
            text = ")";
        } else if (key == KeyEvent.KEYCODE_9 && keyEvent.isShiftPressed()) {
            text = "(";
        } else if (key == KeyEvent.KEYCODE_SLASH && keyEvent.isShiftPressed()) {
            text = "?";
        } else if (key == KeyEvent.KEYCODE_VOLUME_UP || (key == KeyEvent.KEYCODE_EQUALS && keyEvent.isShiftPressed())) {
            text = "+";
        } else if (key == KeyEvent.KEYCODE_APOSTROPHE && keyEvent.isShiftPressed()) {
            text = "\"";
        } else if (key == KeyEvent.KEYCODE_SEMICOLON && keyEvent.isShiftPressed()) {
            text = ":";
        } else {
            // getDisplayLabel gives the printed character, uppercase for letters, so letters need
            // the case fix below; only caps lock decides the case here, not shift.
            text = String.valueOf(keyEvent.getDisplayLabel());
            if (key >= KeyEvent.KEYCODE_A && key <= KeyEvent.KEYCODE_Z && !keyEvent.isCapsLockOn()){
                text = text.toLowerCase();
            }
        }

        return text;
    }

    public void setOnKeyClickListener(KeyboardHelper.OnKeyClickListener onKeyClickListener){
        mOnKeyClickListener = onKeyClickListener;
    }

    /**
     * Forwards only digits, letters, delete and a few punctuation and space keys, and only when a
     * listener is set. Each key becomes a Keyboard.Key carrying a code and label, so listeners
     * written for the on-screen keyboard handle physical keys the same way.
     */
    public void onKeyDown(final KeyEvent keyEvent) {
        int key = keyEvent.getKeyCode();
        if ("".equalsIgnoreCase("moraandroidtv") || "".equalsIgnoreCase("morafiretv")) {
            if ((key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) || (key >= KeyEvent.KEYCODE_A && key <= KeyEvent.KEYCODE_Z)
                    || key == KeyEvent.KEYCODE_PERIOD || key == KeyEvent.KEYCODE_DEL || key == KeyEvent.KEYCODE_EQUALS || key == KeyEvent.KEYCODE_SLASH
                    || key == KeyEvent.KEYCODE_MINUS || key == KeyEvent.KEYCODE_APOSTROPHE || key == KeyEvent.KEYCODE_SEMICOLON || key == KeyEvent.KEYCODE_SPACE) {
                if (mOnKeyClickListener != null) {
                    // The keyboard is loaded from the qwerty XML because Row and Key need a parent
                    // keyboard to be constructed.
                    Keyboard keyboard = new Keyboard(getActivity(), R.xml.keyboard_qwerty);
                    Keyboard.Row row = new Keyboard.Row(keyboard);
                    Keyboard.Key key1 = new Keyboard.Key(row);
                    // Delete becomes the Keyboard delete code, so listeners treat it like the
                    // on-screen backspace; D gets a fixed code, and every other key keeps its
                    // KeyEvent code.
                    if (key == KeyEvent.KEYCODE_DEL) {
                        key1.codes = new int[]{Keyboard.KEYCODE_DELETE};
                    } else if (key == KeyEvent.KEYCODE_D) {
                        key1.codes = new int[]{100};
                    } else {
                        key1.codes = new int[]{key};
                    }
                    key1.label = processKey(keyEvent);
                    mOnKeyClickListener.onKeyClick(key1);
                }
            }
        }
    }

    /**
     * Shows or hides the error panel with the given texts and sets a new retry listener on every
     * call, so the latest callback replaces any earlier one. Focus moves to retry so a remote's
     * center key can press it at once.
     */
    public void showBaseErrorLayout(final boolean show, final String title, final String subTitle, final ErrorCallback mErrorCallback) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (errorLayout != null)
                        errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                    errorTitle.setText(title);
                    errorSubT.setText(subTitle);
                    action_try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The error panel is hidden and the spinner shown before the callback
                            // runs, so the screen already reads as loading while the retry work
                            // starts.
                            showErrorView(false);
                            showProgress(true);
                            if (mErrorCallback != null)
                                mErrorCallback.onRetryClicked();
                        }
                    });
                    action_try_again.requestFocus();
                }
            });
        }
    }

    /**
     * Toggles the spinner only. It resets the layout background to transparent and clears any
     * status text left by the two-argument overload.
     */
    public void showProgress(final boolean show) {
        if (getActivity() != null) {
            if (progressBarLayout != null) {
                progressBarLayout.setBackgroundColor(getResources().getColor(R.color.us_transparent));
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    if (progressInLineStatus != null) progressInLineStatus.setText("");
                }
            });
        }
    }

    /**
     * Variant that also shows a status line. When the status view exists, the layout background
     * switches from transparent to the progress background color, so the text sits on a solid
     * backdrop.
     */
    public void showProgress(final String progressInLineStatusText, final boolean show) {
        if (getActivity() != null) {
            if (progressBarLayout != null) {
                progressBarLayout.setBackgroundColor(getResources().getColor(R.color.us_transparent));
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    if (progressInLineStatus != null) {
                        progressInLineStatus.setText(progressInLineStatusText);
                        progressBarLayout.setBackgroundColor(getResources().getColor(R.color.us_progress_bar_layout_background));
                    }
                }
            });
        }
    }

    /**
     * Unlike hideErrorView, this can also show the panel. Both post to the UI thread and do
     * nothing when the fragment is detached or the panel was never found.
     */
    public void showErrorView(final boolean show) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (errorLayout != null)
                        errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void hideErrorView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errorLayout != null)
                        errorLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
