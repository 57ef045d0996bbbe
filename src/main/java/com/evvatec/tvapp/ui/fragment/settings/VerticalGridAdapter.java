/*
 * Shows the rows of a settings screen in a RecyclerView. The constructor picks an ordered array of
 * row ids from the ScreenType, and for PROFILE also from the build flavor or the SDK's OTP
 * setting. getItemCount returns that array's length, and onBindViewHolder fills each row by its id
 * from Build, BuildConfig and the logged-in user held by OttSDK. onCreateViewHolder picks one of
 * two holder classes from the screen type alone. Each holder forwards a row click to its action
 * button, which reports itself and its adapter position to the listener given to
 * setOnButtonClickListener; focus changes recolor the row.
 */
package com.evvatec.tvapp.ui.fragment.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.BuildConfig;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.data.listener.OnButtonClickListener;
import com.evvatec.tvapp.enums.ScreenType;
import com.yupptv.ottsdk.OttSDK;

import java.util.List;

public class VerticalGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row ids kept in gridItemListLabelArray and switched on in onBindViewHolder; 7 is not
     * assigned, and a row is bound only if the constructor put its id into the array.
     */
    private static final int DEVICE_NAME = 0, TOKEN = 1, EMAIL = 2, PASSWORD = 3, MOBILE_NO = 4, CARD = 5, BALANCE_REFUND = 6, BOXID = 8,VERSION = 9,FIRST_NAME = 10,LAST_NAME=11,REDEEM_VOUCHER=12;


    /**
     * Action codes stored as the action button's tag; since the click listener receives the button
     * itself, a caller can read getTag() to tell which action a row offers.
     */
    private static final int ACTION_DELINK_DEVICE = 116, ACTION_REDEEM_TO_CARD = 115;
    public static final int ACTION_EDIT_CARD_DETAILS = 114, ACTION_CHANGE_MOBILE = 113, ACTION_CHANGE_PASSWORD = 112,ACTION_REDEEM_VOUCHER = 122,ACTION_VERIFY_MOBILE = 121;

    private Context mContext;
    /**
     * Decides in onCreateViewHolder which layout and holder class every row gets, and in
     * onBindViewHolder whether device rows get the delink tag.
     */
    private ScreenType mType;
    /**
     * One row id per adapter position, in display order; starts empty, so a screen type the
     * constructor does not handle gives zero items.
     */
    private int[] gridItemListLabelArray = {};

    /**
     * Stays null until setOnButtonClickListener is called; both holders check for null before
     * reporting a click, so clicks before then do nothing.
     */
    private OnButtonClickListener onButtonClickListener;

    public VerticalGridAdapter(Context context, ScreenType screenType) {
        // Delegates with a null list; rows come only from the screen type, not from any list.
        this(context, screenType, null);
    }

    public VerticalGridAdapter(Context context, ScreenType screenType, List gridItemList) {
        this.mContext = context;
        this.mType = screenType;
        // These case labels are ScreenType constants, not the int row ids with the same names:
        // case BALANCE_REFUND here matches ScreenType.BALANCE_REFUND and then stores the int id
        // BALANCE_REFUND (6).
        switch (screenType) {
            case PROFILE:
                // PROFILE uses the six-row layout with a mobile row when the build flavor is one
                // of the listed ones or when the SDK's app configuration reports OTP support as
                // the string "true" (case ignored); a null OTP value falls back to the five-row
                // layout.
                if(BuildConfig.FLAVOR.equalsIgnoreCase("teleupbrazilandroidtv") || BuildConfig.FLAVOR.equalsIgnoreCase("teleupbrazilfiretv") ||
                        BuildConfig.FLAVOR.equalsIgnoreCase("viewlistandroidtv")|| BuildConfig.FLAVOR.equalsIgnoreCase("viewlistfiretv")||
                        BuildConfig.FLAVOR.equalsIgnoreCase("moraandroidtv")|| BuildConfig.FLAVOR.equalsIgnoreCase("morafiretv")||
                        BuildConfig.FLAVOR.equalsIgnoreCase("lynktelecomandroidtv")|| BuildConfig.FLAVOR.equalsIgnoreCase("lynktelecomfiretv")||
                        BuildConfig.FLAVOR.equalsIgnoreCase("ustvnowandroidtv")|| BuildConfig.FLAVOR.equalsIgnoreCase("ustvnowfiretv")
                        || (OttSDK.getInstance().getApplicationManager().getAppConfigurations().getIsOTPSupported() != null &&
                        OttSDK.getInstance().getApplicationManager().getAppConfigurations().getIsOTPSupported().equalsIgnoreCase("true")))
                {
                    // Example: with this order, position 3 binds EMAIL and position 4 binds
                    // MOBILE_NO.
                    gridItemListLabelArray = new int[]{DEVICE_NAME, BOXID, VERSION, EMAIL,MOBILE_NO,PASSWORD };
                }
                else
                {
                    // Without OTP there is no mobile row, and position 3 binds BOXID instead of
                    // EMAIL.
                    gridItemListLabelArray = new int[]{DEVICE_NAME, EMAIL, PASSWORD, BOXID, VERSION };
                }
                break;
            case BILLING_INFORMATION:
                gridItemListLabelArray = new int[]{CARD};
                break;
            case BALANCE_REFUND:
                gridItemListLabelArray = new int[]{BALANCE_REFUND};
                break;
            case REDEEM_VOUCHER:
                gridItemListLabelArray = new int[]{REDEEM_VOUCHER};
                break;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at construction; nothing in this adapter changes the array later.
        return gridItemListLabelArray.length;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Glide.clear cancels image loads tied to the detached view before the disk caches are
        // wiped.
        super.onDetachedFromRecyclerView(recyclerView);
        try {
            Glide.clear(recyclerView);
            // Glide's clearDiskCache must run off the main thread, so each clear is started on its
            // own new thread; an exception thrown while starting is caught and ignored so
            // detaching continues.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(recyclerView.getContext()).clearDiskCache();
                }
            }).start();
        } catch (Exception ex) {
        }

        // Clears the cache again through the adapter's own context, separately from the
        // RecyclerView's context used above.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(mContext).clearDiskCache();
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only account holders carry row data; device holders only get a tag, and only on the
        // delink screen.
        if (holder instanceof AccountDetailsViewHolder) {
            AccountDetailsViewHolder accountDetailsViewHolder = (AccountDetailsViewHolder) holder;
            // Holders are recycled, so every visibility, padding and focus change a case below may
            // make is reset first; without this, a row collapsed for an empty email would stay
            // hidden when its holder is reused for another row.
            accountDetailsViewHolder.account_details_value.setVisibility(View.VISIBLE);
            accountDetailsViewHolder.account_details_label.setVisibility(View.VISIBLE);
            accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.VISIBLE);
            // Restores the root padding captured when the holder was created, undoing the negative
            // top padding that collapsed rows set.
            accountDetailsViewHolder.root_view_relative_layout.setPadding(accountDetailsViewHolder.root_view_padding[0],
                    accountDetailsViewHolder.root_view_padding[1], accountDetailsViewHolder.root_view_padding[2],
                    accountDetailsViewHolder.root_view_padding[3]);
            accountDetailsViewHolder.icon_password.setVisibility(View.GONE);
            accountDetailsViewHolder.action_button_text.setVisibility(View.VISIBLE);
            // Focusable by default so rows with an action button can be selected; read-only cases
            // turn it off again.
            accountDetailsViewHolder.itemView.setFocusable(true);
            Resources resources = mContext.getResources();
            // Maps the position to a row id through the array built in the constructor, e.g.
            // position 0 is always DEVICE_NAME on PROFILE.
            switch (gridItemListLabelArray[position]) {
                case DEVICE_NAME:
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.device_name));
                    // Build.MODEL is the device's model name as reported by the platform.
                    accountDetailsViewHolder.account_details_value.setText(Build.MODEL);
                    accountDetailsViewHolder.action_button_text.setVisibility(View.GONE);
                    accountDetailsViewHolder.account_details_value.setVisibility(View.VISIBLE);
                    accountDetailsViewHolder.account_details_label.setVisibility(View.VISIBLE);
                    // Read-only row: no action button and not focusable, so focus skips over it.
                    accountDetailsViewHolder.itemView.setFocusable(false);
                    break;
                case TOKEN:
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.device_token));
                    accountDetailsViewHolder.action_button_text.setVisibility(View.GONE);
                    // falls through to the first name row
                case FIRST_NAME:
                    // A null or empty first name collapses the row: root layout GONE plus a top
                    // padding of -15 pixels pulls the next row up; the reset at the top of this
                    // method undoes both on reuse.
                    String fName = OttSDK.getInstance().getPreferenceManager().getLoggedUser().getFirstName();
                    if (fName != null&&!fName.equalsIgnoreCase("")){
                        accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.first_name));
                        accountDetailsViewHolder.account_details_label.setVisibility(View.VISIBLE);
                        accountDetailsViewHolder.account_details_value.setText(fName);
                        accountDetailsViewHolder.account_details_value.setVisibility(View.VISIBLE);
                        accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.VISIBLE);
                    }else{
                        accountDetailsViewHolder.account_details_label.setVisibility(View.GONE);
                        accountDetailsViewHolder.account_details_value.setVisibility(View.GONE);
                        accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.GONE);
                        accountDetailsViewHolder.root_view_relative_layout.setPadding(0,-15,0,0);
                    }
                    accountDetailsViewHolder.action_button_text.setVisibility(View.GONE);
                    accountDetailsViewHolder.itemView.setFocusable(false);
                    break;
                case LAST_NAME:
                    // Same collapse rule as the first name: a null or empty last name hides label,
                    // value and root layout and sets a -15 pixel top padding.
                    String lname = OttSDK.getInstance().getPreferenceManager().getLoggedUser().getLastName();
                    if(lname != null&&!lname.equalsIgnoreCase("")){
                        accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.last_name));
                        accountDetailsViewHolder.account_details_label.setVisibility(View.VISIBLE);
                        accountDetailsViewHolder.account_details_value.setText(lname);
                        accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.VISIBLE);
                        accountDetailsViewHolder.account_details_value.setVisibility(View.VISIBLE);
                    }else{
                        accountDetailsViewHolder.account_details_label.setVisibility(View.GONE);
                        accountDetailsViewHolder.account_details_value.setVisibility(View.GONE);
                        accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.GONE);
                        accountDetailsViewHolder.root_view_relative_layout.setPadding(0,-15,0,0);
                    }
                    accountDetailsViewHolder.action_button_text.setVisibility(View.GONE);
                    accountDetailsViewHolder.itemView.setFocusable(false);
                    break;
                case VERSION:
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.version_id));
                    accountDetailsViewHolder.account_details_label.setVisibility(View.VISIBLE);
                    // Shows the app's versionName from BuildConfig.
                    accountDetailsViewHolder.account_details_value.setText(BuildConfig.VERSION_NAME);
                    accountDetailsViewHolder.account_details_value.setVisibility(View.VISIBLE);
                    accountDetailsViewHolder.action_button_text.setVisibility(View.GONE);
                    // When the item view is not visible, gives it equal padding from
                    // margin_default_12_5 on all four sides and shows the root layout; otherwise
                    // only makes sure the root layout is visible.
                    if(accountDetailsViewHolder.itemView.getVisibility() != View.VISIBLE){
                        int paddingH = (int) resources.getDimension(R.dimen.margin_default_12_5);
                        int paddingV = (int) resources.getDimension(R.dimen.margin_default_12_5);
                        accountDetailsViewHolder.itemView.setPadding(paddingH,paddingV,paddingH,paddingV);
                        accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.VISIBLE);
                    }else if(accountDetailsViewHolder.root_view_relative_layout.getVisibility() != View.VISIBLE){
                        accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.VISIBLE);
                    }
                    accountDetailsViewHolder.itemView.setFocusable(false);
                    break;
                case BOXID:
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.boxid));
                    accountDetailsViewHolder.account_details_label.setVisibility(View.VISIBLE);
                    // The value is the device unique id held by the SDK's preference manager.
                    accountDetailsViewHolder.account_details_value.setText(OttSDK.getInstance().getPreferenceManager().getDeviceUniqueId());
                    accountDetailsViewHolder.account_details_value.setVisibility(View.VISIBLE);
                    accountDetailsViewHolder.action_button_text.setVisibility(View.GONE);
                    accountDetailsViewHolder.itemView.setFocusable(false);
                    break;
                case EMAIL:
                    String email = OttSDK.getInstance().getPreferenceManager().getLoggedUser().getEmail();
                    // In the non-empty branch label and value visibility come from the reset at
                    // the top of this method; an empty email collapses the row the same way as an
                    // empty first name.
                    if (email != null&&!email.equalsIgnoreCase("")){
                        accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.emailFieldHint));
                        accountDetailsViewHolder.account_details_value.setText(email);
                        accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.VISIBLE);
                    }else{
                        accountDetailsViewHolder.account_details_label.setVisibility(View.GONE);
                        accountDetailsViewHolder.account_details_value.setVisibility(View.GONE);
                        accountDetailsViewHolder.root_view_relative_layout.setVisibility(View.GONE);
                        accountDetailsViewHolder.root_view_relative_layout.setPadding(0,-15,0,0);
                    }
                    accountDetailsViewHolder.action_button_text.setVisibility(View.GONE);
                    accountDetailsViewHolder.itemView.setFocusable(false);
                    break;
                case PASSWORD:
                    // Password row keeps the focusable state from the reset, so it can be selected
                    // and its click reaches the listener with ACTION_CHANGE_PASSWORD.
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.passwordFieldHint));
                    accountDetailsViewHolder.account_details_value.setVisibility(View.GONE);
                    accountDetailsViewHolder.account_details_label.setVisibility(View.VISIBLE);
                    accountDetailsViewHolder.icon_password.setVisibility(View.VISIBLE);
                    accountDetailsViewHolder.action_button_text.setText(mContext.getString(R.string.change_password));
                    // When the item view is not visible, padding from margin_default_14_5 is
                    // applied on all sides before the view is made visible just below.
                    if(accountDetailsViewHolder.itemView.getVisibility() != View.VISIBLE){
                        int paddingH = (int) resources.getDimension(R.dimen.margin_default_14_5);
                        int paddingV = (int) resources.getDimension(R.dimen.margin_default_14_5);
                        accountDetailsViewHolder.itemView.setPadding(paddingH,paddingV,paddingH,paddingV);
                    }
                    accountDetailsViewHolder.itemView.setVisibility(View.VISIBLE);
                    // The tag is what identifies this action to whoever handles onButtonClicked.
                    accountDetailsViewHolder.action_button_text.setTag(ACTION_CHANGE_PASSWORD);
                    accountDetailsViewHolder.action_button_text.setVisibility(View.VISIBLE);
                    break;
                case MOBILE_NO:
                    // The label is set before the check, so a row without a number still shows the
                    // mobile label with no value.
                    String  mNumber = OttSDK.getInstance().getPreferenceManager().getLoggedUser().getPhoneNumber();
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.mobile_no));
                    // Value, label and padding are updated only when a non-empty number exists;
                    // otherwise the value is hidden.
                    if(mNumber != null && !mNumber.isEmpty()){
                        accountDetailsViewHolder.account_details_value.setText(mNumber);
                        accountDetailsViewHolder.account_details_label.setVisibility(View.VISIBLE);
                        accountDetailsViewHolder.account_details_value.setVisibility(View.VISIBLE);
                        // Same padding rule as the password row: margin_default_14_5 on all sides
                        // only when the item view was not visible.
                        if(accountDetailsViewHolder.itemView.getVisibility() != View.VISIBLE){
                            int paddingH = (int) resources.getDimension(R.dimen.margin_default_14_5);
                            int paddingV = (int) resources.getDimension(R.dimen.margin_default_14_5);
                            accountDetailsViewHolder.itemView.setPadding(paddingH,paddingV,paddingH,paddingV);
                        }
                        accountDetailsViewHolder.itemView.setVisibility(View.VISIBLE);
                    }else{
                        accountDetailsViewHolder.account_details_value.setVisibility(View.GONE);
                    }

                    // Mobile row is read-only on this screen: no action button and not focusable.
                    accountDetailsViewHolder.action_button_text.setVisibility(View.GONE);
                    accountDetailsViewHolder.itemView.setFocusable(false);

                    break;
                case CARD:
                    // Billing row shows the card icon in place of a value; it stays focusable from
                    // the reset so its edit button can be reached.
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.card));
                    accountDetailsViewHolder.account_details_value.setVisibility(View.GONE);
                    accountDetailsViewHolder.icon_password.setVisibility(View.VISIBLE);
                    accountDetailsViewHolder.icon_password.setImageResource(R.drawable.ic_card);
                    accountDetailsViewHolder.action_button_text.setText(mContext.getString(R.string.edit_card_details));
                    accountDetailsViewHolder.action_button_text.setTag(ACTION_EDIT_CARD_DETAILS);
                    break;
                case REDEEM_VOUCHER:
                    // Voucher row shows a prompt as its value and no icon; clicking reports
                    // ACTION_REDEEM_VOUCHER.
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.voucher));
                    accountDetailsViewHolder.account_details_value.setText(mContext.getString(R.string.do_you_have_a_code));
                    accountDetailsViewHolder.icon_password.setVisibility(View.GONE);
                    accountDetailsViewHolder.action_button_text.setText(mContext.getString(R.string.enter_your_code));
                    accountDetailsViewHolder.action_button_text.setTag(ACTION_REDEEM_VOUCHER);
                    break;
                case BALANCE_REFUND:
                    // Refund row reuses the card icon and reports ACTION_REDEEM_TO_CARD when
                    // clicked.
                    accountDetailsViewHolder.account_details_label.setText(mContext.getString(R.string.total_balance_refund));
                    accountDetailsViewHolder.account_details_value.setVisibility(View.GONE);
                    accountDetailsViewHolder.icon_password.setVisibility(View.VISIBLE);
                    accountDetailsViewHolder.icon_password.setImageResource(R.drawable.ic_card);
                    accountDetailsViewHolder.action_button_text.setText(mContext.getString(R.string.redeem_to_card));
                    accountDetailsViewHolder.action_button_text.setTag(ACTION_REDEEM_TO_CARD);
                    break;
            }
        } else if (holder instanceof DeviceDetailsViewHolder) {
            // Device rows get only the delink tag here; their name and id text views are not
            // filled by this method.
            if (mType == ScreenType.DELINK_DEVICE_SIGNIN) {
                ((DeviceDetailsViewHolder) holder).deviceSignOutButton.setTag(ACTION_DELINK_DEVICE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The holder class depends on the screen type only, not on viewType: these four types get
        // account rows, every other type gets device rows.
        if (mType == ScreenType.PROFILE || mType == ScreenType.BILLING_INFORMATION || mType == ScreenType.REDEEM_VOUCHER|| mType == ScreenType.BALANCE_REFUND) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.settings_account_vertical_grid_item, parent, false);
            return new AccountDetailsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.us_settings_devices_vertical_grid_item, parent, false);
            return new DeviceDetailsViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns RecyclerView's default view type of 0 for every position, so all rows in one
        // adapter share one holder class.
        return super.getItemViewType(position);
    }

    /**
     * Holds one device row with a name, an id and a sign-out button; the button's tag is set in
     * onBindViewHolder.
     */
    private final class DeviceDetailsViewHolder extends RecyclerView.ViewHolder {

        private final TextView deviceName;
        private final TextView boxId;
        private final AppCompatButton deviceSignOutButton;

        private DeviceDetailsViewHolder(View view) {
            super(view);
            deviceName = (TextView) view.findViewById(R.id.device_name);
            boxId = (TextView) view.findViewById(R.id.box_id);
            deviceSignOutButton = (AppCompatButton) view.findViewById(R.id.action_device_sign_out);
            // The focus listener field is already assigned here, because Java runs field
            // initializers before the constructor body after super().
            view.setOnFocusChangeListener(focusChangeListener);
            // Selecting the row has the same effect as clicking its sign-out button.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceSignOutButton.performClick();
                }
            });
            deviceSignOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the click arrives
                    // while the row is being removed or rebound.
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onButtonClicked(deviceSignOutButton, getAdapterPosition());
                    }
                }
            });

            // Makes the whole row focusable so it can receive focus and the recoloring below.
            view.setFocusable(true);
        }

        /**
         * Focused rows get white text and the focused button background; unfocused rows return to
         * the gray colors and the normal background.
         */
        private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deviceName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    boxId.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    deviceSignOutButton.setBackground(VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_menu_action_button_focused, null));
                    deviceSignOutButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    deviceName.setTextColor(ContextCompat.getColor(mContext, R.color.us_dim_gray4));
                    boxId.setTextColor(ContextCompat.getColor(mContext, R.color.us_dim_gray4));
                    deviceSignOutButton.setBackground(VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_menu_action_button_normal, null));
                    deviceSignOutButton.setTextColor(ContextCompat.getColor(mContext, R.color.us_ash_gray));
                }
            }
        };
    }

    /**
     * Holds one account row: label, value, optional icon and an action button whose text and tag
     * are set per row in onBindViewHolder.
     */
    private final class AccountDetailsViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon_password;
        private final AppCompatButton action_button_text;
        private final RelativeLayout root_view_relative_layout;
        private final TextView account_details_label;
        private final TextView account_details_value;
        /**
         * Left, top, right, bottom padding of the root layout as inflated, kept so
         * onBindViewHolder can restore it after collapsing a row.
         */
        private final int[] root_view_padding;
        private final int settings_text_color_focused,settings_text_color,
                action_button_text_color_focused, action_button_text_color;
        private final Drawable bg_action_button_normal,bg_action_button_focused;
        /**
         * Same object as the inherited itemView; this field shadows it inside the holder.
         */
        private View itemView;
        private AccountDetailsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Colors and button backgrounds are resolved once per holder so focus changes only
            // swap cached values.
            settings_text_color_focused = ContextCompat.getColor(mContext, R.color.settings_text_color_focused);
            settings_text_color = ContextCompat.getColor(mContext, R.color.settings_text_color);
            action_button_text_color_focused = ContextCompat.getColor(mContext, R.color.action_button_text_color_focused);
            action_button_text_color = ContextCompat.getColor(mContext, R.color.action_button_text_color);
            bg_action_button_normal = ContextCompat.getDrawable(mContext, R.drawable.bg_action_button_normal);
            bg_action_button_focused = ContextCompat.getDrawable(mContext, R.drawable.bg_action_button_focused);
            root_view_relative_layout = (RelativeLayout) itemView.findViewById(R.id.root_view_relative_layout);
            // Captured right after inflation, before any bind has changed the padding.
            root_view_padding = new int[]{root_view_relative_layout.getPaddingLeft(), root_view_relative_layout.getPaddingTop(),
                    root_view_relative_layout.getPaddingRight(), root_view_relative_layout.getPaddingBottom()};
            icon_password = (ImageView) itemView.findViewById(R.id.icon_password);
            account_details_label = (TextView) itemView.findViewById(R.id.account_details_label);
            account_details_value = (TextView) itemView.findViewById(R.id.account_details_value);
            // Default icon for the password row; card and refund rows replace it through
            // setImageResource.
            icon_password.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.ic_password, null));
            action_button_text = (AppCompatButton) itemView.findViewById(R.id.action_item_account_details);
            // Starts in the unfocused look so a new row matches the focus listener's unfocused
            // branch.
            action_button_text.setTextColor(action_button_text_color);
            action_button_text.setBackgroundDrawable(bg_action_button_normal);
            itemView.setOnFocusChangeListener(focusChangeListener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the row clicks its action button, which then reports to the
                    // listener.
                    action_button_text.performClick();
                }
            });
            action_button_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onButtonClicked(action_button_text, getAdapterPosition());
                    }
                }
            });

            itemView.setFocusable(true);
        }

        /**
         * Swaps label, value, icon tint and button look between focused and normal colors; the
         * icon is tinted even when it is hidden.
         */
        private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    account_details_label.setTextColor(settings_text_color_focused);
                    account_details_value.setTextColor(settings_text_color_focused);
                    icon_password.setColorFilter(settings_text_color_focused);
                    action_button_text.setTextColor(action_button_text_color_focused);
                    action_button_text.setBackgroundDrawable(bg_action_button_focused);
                } else {
                    account_details_label.setTextColor(settings_text_color);
                    account_details_value.setTextColor(settings_text_color);
                    icon_password.setColorFilter(settings_text_color);
                    action_button_text.setTextColor(action_button_text_color);
                    action_button_text.setBackgroundDrawable(bg_action_button_normal);
                }
            }
        };
    }
}
