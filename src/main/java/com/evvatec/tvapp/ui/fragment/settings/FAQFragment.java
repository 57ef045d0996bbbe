/*
 * Shows an FAQ page from the Faq object stored in the SDK's preference manager: a title, an
 * optional link line, then every question and answer. Each Content of each Query becomes two
 * styled TextViews appended in order to one vertical layout. When no Faq is stored, the link line
 * is made visible and shows a not-found string instead.
 */
package com.evvatec.tvapp.ui.fragment.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.model.StaticContent.Content;
import com.yupptv.ottsdk.model.StaticContent.Faq;
import com.yupptv.ottsdk.model.StaticContent.Query;

public class FAQFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        initFragment(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void initFragment(View view) {

        TextView tvheading = view.findViewById(R.id.fragment_heading);
        TextView tvLinkHeading = view.findViewById(R.id.faq_link_header);
        TextView tvFAQlink = view.findViewById(R.id.faq_link);
        LinearLayout linearLayout = view.findViewById(R.id.faq_ll);
        // Nothing is filled when the fragment is not attached, since getContext would be needed
        // below.
        if (isAdded()) {
            Faq faqs = OttSDK.getInstance().getPreferenceManager().getFaq();
            if (faqs != null) {
                if (!faqs.getMainTitle().isEmpty()) {
                    tvheading.setText(faqs.getMainTitle());
                }
                // The link header is made visible only when a link string is present; otherwise
                // its layout visibility is kept.
                if (!faqs.getLink().isEmpty()) {
                    tvLinkHeading.setVisibility(View.VISIBLE);
                    tvFAQlink.setText(faqs.getLink());
                }
                for (Query query : faqs.getQueries()) {
                    for (Content content : query.getContent()){
                        // Questions and answers differ only in the style wrapped around the
                        // context used to create them.
                        TextView textView = new TextView(new ContextThemeWrapper(getContext(), R.style.faq_question));
                        textView.setText(content.getQuestion());

                        TextView textView1 = new TextView(new ContextThemeWrapper(getContext(), R.style.faq_ans));
                        textView1.setText(content.getAnswer());

                        // Adding the question before its answer keeps each pair adjacent and in
                        // source order.
                        linearLayout.addView(textView);
                        linearLayout.addView(textView1);
                    }
                }
            } else {
                // The link area is reused to show the not-found message.
                tvLinkHeading.setVisibility(View.VISIBLE);
                tvFAQlink.setText(getContext().getResources().getString(R.string.no_faq_found));
            }
        }
    }
}
