/*
 * Builds a contact page from the contact data stored in the SDK's preference manager: a heading, a
 * subheading and two side-by-side tables. onCreateView inflates the layout and fills it at once
 * through initFragment, so the data must already be stored when the view is created. The first
 * contact-detail group fills the left title and table and the second fills the right; any further
 * groups are looped over but produce no views. When no contact data is stored, only the subheading
 * changes, to a fallback message.
 */
package com.evvatec.tvapp.ui.fragment.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.model.StaticContent.ContactDetail;
import com.yupptv.ottsdk.model.StaticContent.ContactUs;
import com.yupptv.ottsdk.model.StaticContent.Text;

public class ContactUsFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        initFragment(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void initFragment(View view) {

        TextView tvHeading = view.findViewById(R.id.fragment_heading);
        TextView tvSubHeading = view.findViewById(R.id.fragment_sub_heading);
        TextView tvContactDetailTitleLeft = view.findViewById(R.id.contact_detail_title_left);
        TextView tvContactDetailTitleRight = view.findViewById(R.id.contact_detail_title_right);
        TableLayout rtL = view.findViewById(R.id.table_layout_left);
        TableLayout rtR = view.findViewById(R.id.table_layout_right);

        // Filling is skipped when the fragment is not attached, leaving every view with its layout
        // defaults.
        if (isAdded()) {
            ContactUs contactUs = OttSDK.getInstance().getPreferenceManager().getContactUs();
            if (contactUs != null) {
                // An empty title leaves the heading's layout text in place rather than blanking
                // it.
                if (!contactUs.getMainTitle().isEmpty()) {
                    tvHeading.setText(contactUs.getMainTitle());
                }
                if (!contactUs.getSubTitle().isEmpty()) {
                    tvSubHeading.setText(contactUs.getSubTitle());
                }
                // Only indexes 0 and 1 match a branch below; with three groups, the third is
                // visited but ignored.
                for (int i = 0; i < contactUs.getContactDetails().size(); i++) {
                    //add item's here
                    if (i == 0) {
                        // The left column title is replaced only by a non-empty group title.
                        if (!contactUs.getContactDetails().get(i).getTitle().isEmpty()) {
                            tvContactDetailTitleLeft.setText(contactUs.getContactDetails().get(i).getTitle());
                        }
                        for (int k = 0; k < contactUs.getContactDetails().get(i).getText().size(); k++) {
                            // A fresh row is inflated for every text entry; with a null parent its
                            // XML layout parameters are dropped and addView applies the table's
                            // own defaults.
                            LayoutInflater mInflater = LayoutInflater.from(getActivity());
                            View view1 = mInflater.inflate(R.layout.layout_table_row_contact_us, null);
                            TextView tvLeft = view1.findViewById(R.id.left_text);
                            TextView tvRight = view1.findViewById(R.id.right_text);
                            // Each text entry becomes one row, with the country name in the left
                            // cell and the contact value in the right.
                            tvLeft.setText(contactUs.getContactDetails().get(i).getText().get(k).getCountryName());
                            tvRight.setText(contactUs.getContactDetails().get(i).getText().get(k).getContact());
                            rtL.addView(view1);
                        }
                    }

                    // The second group mirrors the first, but writes to the right-hand title and
                    // table.
                    if (i == 1) {
                        if (!contactUs.getContactDetails().get(i).getTitle().isEmpty()) {
                            tvContactDetailTitleRight.setText(contactUs.getContactDetails().get(i).getTitle());
                        }
                        for (int k = 0; k < contactUs.getContactDetails().get(i).getText().size(); k++) {
                            LayoutInflater mInflater = LayoutInflater.from(getActivity());
                            View view1 = mInflater.inflate(R.layout.layout_table_row_contact_us, null);
                            TextView tvLeft = view1.findViewById(R.id.left_text);
                            TextView tvRight = view1.findViewById(R.id.right_text);
                            tvLeft.setText(contactUs.getContactDetails().get(i).getText().get(k).getCountryName());
                            tvRight.setText(contactUs.getContactDetails().get(i).getText().get(k).getContact());
                            rtR.addView(view1);
                        }
                    }
                }
            } else {
                // With no stored data the tables stay empty and only the subheading reports it.
                tvSubHeading.setText("No Details found");
            }
        }
    }
}
