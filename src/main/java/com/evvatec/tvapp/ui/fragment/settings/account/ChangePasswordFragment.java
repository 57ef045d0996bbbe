/*
 * Runs a three-step change-password form for a remote-driven screen, where characters come from an
 * on-screen keyboard rather than the system input method. The current step is never stored in a
 * field: it is whichever focus indicator is visible, always tested in the order current, new,
 * confirm, and every handler branches on that. The left and right action buttons move between the
 * steps through requestFocus, and each forward move is checked first by isAnyFieldEmpty. On the
 * confirm step, matching passwords are sent to the SDK user manager, and its callback either
 * closes the activity or shows a failure dialog.
 */
package com.evvatec.tvapp.ui.fragment.settings.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.User.UserManager;

import java.util.HashMap;

/**
 * Acts as the key listener for the keyboard that setupFragment builds, so every key press arrives
 * in onKeyClick and is appended to or deleted from the field of the active step.
 */
public class ChangePasswordFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {

    /**
     * Step ids passed to requestFocus, whose switch uses the literals 1, 2 and 3, so these values
     * must stay in step with those cases.
     */
    private final int REQUEST_FOCUS_TO_CURRENT_PASSWORD = 1;
    private final int REQUEST_FOCUS_TO_NEW_PASSWORD = 2;
    private final int REQUEST_FOCUS_TO_CONFIRM_PASSWORD = 3;
    private View view;
    private Activity mActivity;
    private RecyclerView qwertyKeyboard;
    private AppCompatImageView currentPasswordFocusIndicator, newPasswordFocusIndicator, confirmPasswordFocusIndicator;
    private TextView inputFieldHint, currentPasswordFieldLabel, currentPasswordField,
            currentPasswordErrorField, newPasswordFieldLabel, newPasswordField, newPasswordErrorField,
            confirmPasswordFieldLabel, confirmPasswordField, confirmPasswordErrorField;
    private AppCompatButton action_left, action_right;
    /**
     * Label colours read once in setupFragment; requestFocus and setupUI paint the active step's
     * label with COLOR_FOCUSED and the other labels with COLOR_NORMAL.
     */
    private int COLOR_FOCUSED, COLOR_NORMAL;
    private LinearLayout show_password_checkbox_container;
    private CheckBox show_password_checkbox;
    /**
     * Font of the current-password field as captured in setupUI, reapplied to all three fields
     * whenever the show-password box toggles so the font stays the same in both modes.
     */
    private Typeface passwordFieldTypeFace;
    private LinearLayout keyboardView;

    public ChangePasswordFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because the button and SDK callbacks later use it to finish the activity and
        // to show toasts.
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return view;
    }

    /**
     * The setup order matters: views must be looked up in setupFragment before setupUI and
     * setupListener touch them, and the key listener is registered before the keyboard is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBasicViews(view);
        setOnKeyClickListener(this);
        setupFragment(view);
        setupUI();
        setupListener();
        ((FragmentHelperActivity) mActivity).hideProgressBar();
    }

    @SuppressLint("StringFormatInvalid")
    private void setupFragment(View view) {
        currentPasswordFocusIndicator = view.findViewById(R.id.currentPasswordFocusIndicator);
        newPasswordFocusIndicator = view.findViewById(R.id.newPasswordFocusIndicator);
        confirmPasswordFocusIndicator = view.findViewById(R.id.confirmPasswordFocusIndicator);
        inputFieldHint = view.findViewById(R.id.inputFieldHint);
        currentPasswordFieldLabel = view.findViewById(R.id.currentPasswordFieldLabel);
        currentPasswordField = view.findViewById(R.id.currentPasswordField);
        currentPasswordErrorField = view.findViewById(R.id.currentPasswordErrorField);
        newPasswordFieldLabel = view.findViewById(R.id.newPasswordFieldLabel);
        newPasswordField = view.findViewById(R.id.newPasswordField);
        newPasswordErrorField = view.findViewById(R.id.newPasswordErrorField);
        confirmPasswordFieldLabel = view.findViewById(R.id.confirmPasswordFieldLabel);
        confirmPasswordField = view.findViewById(R.id.confirmPasswordField);
        confirmPasswordErrorField = view.findViewById(R.id.confirmPasswordErrorField);
        action_left = view.findViewById(R.id.action_left);
        action_right = view.findViewById(R.id.action_right);
        // The label text is formatted with the minimum and maximum password lengths from
        // resources, the same bounds that isAnyFieldEmpty enforces.
        newPasswordFieldLabel.setText(getString(R.string.new_password, getResources().getInteger(R.integer.password_length_min), getResources().getInteger(R.integer.password_length_max)));
        RelativeLayout layout = view.findViewById(R.id.keyboardLayout);
        layout.setBackground(VectorDrawableCompat.create(getResources(), R.drawable.background_keyboard_container, null));
        // Forces the keyboard container's height to a fixed dimension; the layout params object is
        // changed in place rather than set again.
        float height = mActivity.getResources().getDimension(R.dimen.keyboard_background_image_height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = (int) height;
        keyboardView = view.findViewById(R.id.keyboardView);
        // The returned RecyclerView is the keyboard itself; it is only attached to keyboardView
        // later, in setupUI.
        qwertyKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity, this).requestKeyboard(2);
        COLOR_FOCUSED = getResources().getColor(R.color.header_edit_text_color_focused);
        COLOR_NORMAL = getResources().getColor(R.color.header_edit_text_color_normal);
    }

    private void setupUI() {
        keyboardView.addView(qwertyKeyboard);
        // Focus is requested after a short delay, presumably so the keyboard has been added to the
        // layout first; requesting it at once could leave D-pad focus elsewhere.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                qwertyKeyboard.requestFocus();
            }
        }, Constants.DEFAULT_WAIT_300);

        inputFieldHint.setText(getString(R.string.enter_current_password));
        currentPasswordFieldLabel.setTextColor(COLOR_FOCUSED);
        newPasswordFieldLabel.setTextColor(COLOR_NORMAL);
        confirmPasswordFieldLabel.setTextColor(COLOR_NORMAL);
        show_password_checkbox_container = view.findViewById(R.id.show_password_checkbox_container);
        show_password_checkbox = view.findViewById(R.id.show_password_checkbox);
        show_password_checkbox_container.setVisibility(View.VISIBLE);
        // Read before the input types are set just below, so the saved font is the one from the
        // layout.
        passwordFieldTypeFace = currentPasswordField.getTypeface();
        // The fields start masked; the checkbox listener switches between this and the
        // visible-password variation.
        currentPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private void setupListener() {
        currentPasswordField.addTextChangedListener(mTextWatcher);
        newPasswordField.addTextChangedListener(mTextWatcher);
        confirmPasswordField.addTextChangedListener(mTextWatcher);

        action_left.setOnClickListener(actionOnClickListener);
        action_right.setOnClickListener(actionOnClickListener);

        // Toggles masking for all three fields together, whichever step is active, and reapplies
        // the saved typeface after each input type change.
        show_password_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    currentPasswordField.setTypeface(passwordFieldTypeFace);
                    newPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    newPasswordField.setTypeface(passwordFieldTypeFace);
                    confirmPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    confirmPasswordField.setTypeface(passwordFieldTypeFace);
                } else {
                    currentPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    currentPasswordField.setTypeface(passwordFieldTypeFace);
                    newPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    newPasswordField.setTypeface(passwordFieldTypeFace);
                    confirmPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    confirmPasswordField.setTypeface(passwordFieldTypeFace);
                }
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Any edit hides all three error messages, so a shown error lasts only until the next key
        // press. It then repaints the field backgrounds so only the active step's field looks
        // focused.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentPasswordErrorField.setVisibility(View.INVISIBLE);
            newPasswordErrorField.setVisibility(View.INVISIBLE);
            confirmPasswordErrorField.setVisibility(View.INVISIBLE);
            if (currentPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                currentPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);
                newPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
                confirmPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
            } else if (newPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                currentPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
                newPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);
                confirmPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
            } else if (confirmPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                currentPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
                newPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
                confirmPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);
            }
        }
    };

    /**
     * Left goes back one step, or closes the screen from the first step. Right validates the
     * active step and moves forward, or on the last step submits the change.
     */
    private View.OnClickListener actionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_left:
                    if (currentPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                        mActivity.finish();
                    } else if (newPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                        requestFocus(REQUEST_FOCUS_TO_CURRENT_PASSWORD);
                    } else {
                        requestFocus(REQUEST_FOCUS_TO_NEW_PASSWORD);
                        confirmPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
                        confirmPasswordFocusIndicator.setVisibility(View.INVISIBLE);
                        action_right.setText(getString(R.string.action_next));
                    }
                    break;
                case R.id.action_right:
                    // Nothing advances while the active field fails validation; isAnyFieldEmpty
                    // has already shown the matching error by then.
                    if (!isAnyFieldEmpty()) {
                        // The confirm step is tested first because while it is active the
                        // new-password indicator has already been hidden by requestFocus case 3.
                        if (confirmPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                            String newPassword = newPasswordField.getText().toString();
                            // An exact, case-sensitive comparison: "Abc123" and "abc123" do not
                            // match, so the confirm error is shown and nothing is sent.
                            if (newPassword.equals(confirmPasswordField.getText().toString())) {
                                confirmPasswordErrorField.setVisibility(View.INVISIBLE);
                                showProgress(true);
                                OttSDK ottSDK = OttSDK.getInstance();
                                // The account is identified by the logged-in user's email from the
                                // SDK preferences, and the result arrives in
                                // updatePasswordResponseListener.
                                ottSDK.getUserManager().changePassword(ottSDK.getPreferenceManager().getLoggedUser().getEmail(), currentPasswordField.getText().toString(), newPassword, updatePasswordResponseListener);
                            } else {
                                confirmPasswordErrorField.setVisibility(View.VISIBLE);
                            }
                        } else if (currentPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                            requestFocus(REQUEST_FOCUS_TO_NEW_PASSWORD);
                            // Case 2 of requestFocus does not hide the current-step indicator, so
                            // it is hidden here; otherwise later checks would still find the first
                            // step active.
                            currentPasswordFocusIndicator.setVisibility(View.INVISIBLE);
                            currentPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
                            action_left.setText(getString(R.string.action_previous));
                        } else {
                            requestFocus(REQUEST_FOCUS_TO_CONFIRM_PASSWORD);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Validates only the field of the active step and returns true when it fails, after showing
     * that field's error. For the current and new passwords the length must lie within the
     * resource minimum and maximum. For example, with a minimum of 6, a 5-character entry fails. A
     * new password equal to the current one is also rejected. The confirm field only has to be
     * non-empty here; the match check happens on submit. If the step passes, all error messages
     * are hidden.
     */
    private boolean isAnyFieldEmpty() {
        if (currentPasswordFocusIndicator.getVisibility() == View.VISIBLE
                && (currentPasswordField.getText().length() < getResources().getInteger(R.integer.password_length_min)
                || currentPasswordField.getText().length() > getResources().getInteger(R.integer.password_length_max))) {
            currentPasswordErrorField.setVisibility(View.VISIBLE);
            return true;
        } else if (newPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
            if (newPasswordField.getText().length() < getResources().getInteger(R.integer.password_length_min)
                    || newPasswordField.getText().length() > getResources().getInteger(R.integer.password_length_max)) {
                // The new-password error view carries two messages, so its text is set before each
                // time it is shown.
                newPasswordErrorField.setText(getString(R.string.error_valid_password));
                newPasswordErrorField.setVisibility(View.VISIBLE);
                return true;
            } else if (newPasswordField.getText().toString().equals(currentPasswordField.getText().toString())) {
                newPasswordErrorField.setText(getString(R.string.errorNewPasswordShouldNotSame));
                newPasswordErrorField.setVisibility(View.VISIBLE);
                return true;
            }
        } else if (confirmPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
            if (confirmPasswordField.getText().length() < 1) {
                confirmPasswordErrorField.setVisibility(View.VISIBLE);
                return true;
            }
        }
        currentPasswordErrorField.setVisibility(View.INVISIBLE);
        newPasswordErrorField.setVisibility(View.INVISIBLE);
        confirmPasswordErrorField.setVisibility(View.INVISIBLE);
        return false;
    }

    /**
     * Moves the visual focus to the given step by setting the hint, the indicators, the field
     * backgrounds, the button labels and the label colours. Cases 1 and 2 do not clear the
     * indicators of later steps, so the callers that go back or forward hide those themselves.
     */
    @SuppressLint("StringFormatInvalid")
    private void requestFocus(int step) {
        switch (step) {
            case 1:
                inputFieldHint.setText(getString(R.string.enter_current_password));
                currentPasswordFocusIndicator.setVisibility(View.VISIBLE);
                currentPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);
                newPasswordFocusIndicator.setVisibility(View.INVISIBLE);
                newPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
                action_left.setText(getString(R.string.action_cancel));
                currentPasswordFieldLabel.setTextColor(COLOR_FOCUSED);
                newPasswordFieldLabel.setTextColor(COLOR_NORMAL);
                confirmPasswordFieldLabel.setTextColor(COLOR_NORMAL);
                break;

            case 2:
                inputFieldHint.setText(getString(R.string.enter_new_password));
                newPasswordFocusIndicator.setVisibility(View.VISIBLE);
                newPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);
                currentPasswordFieldLabel.setTextColor(COLOR_NORMAL);
                newPasswordFieldLabel.setTextColor(COLOR_FOCUSED);
                confirmPasswordFieldLabel.setTextColor(COLOR_NORMAL);
                break;
            case 3:
                // This second length check guards the move to the confirm step. Below the minimum,
                // a toast naming the minimum appears and the indicators stay where they are.
                if (newPasswordField.length() < getResources().getInteger(R.integer.password_length_min)) {
                    Toast.makeText(mActivity, getString(R.string.errorPasswordLengthField, getResources().getInteger(R.integer.password_length_min)), Toast.LENGTH_SHORT).show();
                } else {
                    inputFieldHint.setText(getString(R.string.enter_your_re_password));
                    confirmPasswordFocusIndicator.setVisibility(View.VISIBLE);
                    confirmPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);
                    newPasswordFocusIndicator.setVisibility(View.INVISIBLE);
                    newPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
                    action_right.setText(getString(R.string.action_save));
                }
                currentPasswordFieldLabel.setTextColor(COLOR_NORMAL);
                newPasswordFieldLabel.setTextColor(COLOR_NORMAL);
                confirmPasswordFieldLabel.setTextColor(COLOR_FOCUSED);
                break;
        }
    }

    /**
     * Dispatches each on-screen key to the field of the active step. The code -5 is the Keyboard
     * class delete key, 32 is the space, and 123123 is ignored. Any other key appends its label.
     */
    @Override
    public void onKeyClick(Keyboard.Key key) {
        switch (key.codes[0]) {
            case -5:
                if (currentPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    deleteCharacter(currentPasswordField);
                } else if (newPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    deleteCharacter(newPasswordField);
                } else if (confirmPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    deleteCharacter(confirmPasswordField);
                }
                break;
            // A space is appended to the current and confirm fields but refused in the new
            // password with a toast, so a new password can never contain a space typed from this
            // keyboard.
            case 32:
                if (currentPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(currentPasswordField, " ");
                } else if (newPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    Toast.makeText(mActivity, getString(R.string.errorSpaceNotAllowedInPassword), Toast.LENGTH_SHORT).show();
                } else if (confirmPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(confirmPasswordField, " ");
                }
                break;
            case 123123:
                break;
            default:
                // If the key has no label, the field gets the text "null" appended, because
                // setText concatenates the label into a String.
                if (currentPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(currentPasswordField, key.label);
                } else if (newPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(newPasswordField, key.label);
                } else if (confirmPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(confirmPasswordField, key.label);
                }
                break;
        }
    }

    /**
     * Appends by rebuilding the whole string, which also fires the text watcher once for each key
     * press.
     */
    @SuppressLint("SetTextI18n")
    private void setText(TextView editText, CharSequence item) {
        String oldVal = editText.getText().toString();
        editText.setText(oldVal + item);
    }

    /**
     * Removes the last character only when there is one: "abc" becomes "ab", and an empty field
     * stays empty without error.
     */
    private void deleteCharacter(TextView editText) {
        String oldVal = editText.getText().toString();
        if (oldVal.length() > 0)
            editText.setText(oldVal.substring(0, oldVal.length() - 1));
    }

    /**
     * Both paths hide the progress shown at submit. On success the server's message is shown as a
     * toast and the screen closes. On failure the screen stays open, so the user can correct and
     * resubmit.
     */
    private final UserManager.UserCallback updatePasswordResponseListener = new UserManager.UserCallback<String>() {
        @Override
        public void onSuccess(String response) {
            showProgress(false);
            Toast.makeText(mActivity, response, Toast.LENGTH_SHORT).show();
            mActivity.finish();
        }

        @Override
        public void onFailure(com.yupptv.ottsdk.model.Error error) {
            showProgress(false);
            // The failure dialog reads its text from the "dialog_key_message" entry, filled with
            // the SDK error's message.
            HashMap data = new HashMap<>();
            data.put("dialog_key_message", error.getMessage());
            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, data, null);
        }
    };
}
