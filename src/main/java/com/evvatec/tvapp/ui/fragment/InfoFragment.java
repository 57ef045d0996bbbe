/*
 * Displays a player info overlay with a channel image, a title and a subtitle, plus a close icon
 * that asks the hosting activity to exit the player. The host activity must implement
 * FragmentHost, because onCreate casts it to that type. updateInfo may be called from any thread:
 * it posts the view changes to the UI thread and drops them when the fragment is not added.
 */
package com.evvatec.tvapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.interfaces.FragmentHost;
import com.evvatec.tvapp.util.PlayerUtils;

public class InfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached in onAttach so updateInfo can reach the activity; getValidActivity only hands it out
     * while the fragment is added.
     */
    private Activity mActivity;
    private AppCompatImageView icon_close;
    private ImageView channelIcon;
    private TextView title,subtitle;

    private FragmentHost fragmentHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement FragmentHost.
        fragmentHost = (FragmentHost) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the XML root are not resolved
        // against the container.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.us_fragment_info, null);

        icon_close = (AppCompatImageView) view.findViewById(R.id.icon_close);
        channelIcon =  (ImageView) view.findViewById(R.id.channel_icon);
        title = (TextView) view.findViewById(R.id.program_title);
        subtitle = (TextView) view.findViewById(R.id.program_subtitle);

        icon_close.setOnClickListener(this);
        // Shows the hover drawable while the close icon holds focus, as under D-pad navigation,
        // and the plain one otherwise.
        icon_close.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus){
                    icon_close.setImageResource(R.drawable.us_ic_close_hover);
                }else{
                    icon_close.setImageResource(R.drawable.us_ic_close);
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {

        if (view == icon_close){
            fragmentHost.exitPlayer();
        }
    }

    /**
     * The item is handed to PlayerUtils to derive the image, show name and subtitle. onCreateView
     * must already have run so the views exist; runOnUiThread runs the block at once when already
     * on the UI thread.
     */
    public void updateInfo(final Object item){
        final Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Glide.with(activity)
                            .load(PlayerUtils.getChannelImage(item))
                            .into(channelIcon);
                    title.setText(PlayerUtils.getPlayerShowName(item));
                    subtitle.setText(PlayerUtils.getPlayerSubtitle(item));

                }
            });
        }
    }

    /**
     * Returns null once the fragment is detached or not yet added, which makes updateInfo skip the
     * update.
     */
    private Activity getValidActivity() {
        if (mActivity != null && isAdded()) {
            return mActivity;
        }
        return null;
    }
}
