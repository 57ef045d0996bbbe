/*
 * Builds the page in code: it inflates a layout, then adds a styled title and text TextView for
 * each index shared by two string arrays.
 */
package com.evvatec.tvapp.ui.fragment.settings;

import android.content.res.Resources;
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

/**
 * Static settings page listing the ways to watch: each entry is a title from ways_to_watch_titles
 * with the text at the same index in ways_to_watch_texts.
 */
public class WaysToWatchFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ways_to_watch, container, false);
        LinearLayout linearLayout = view.findViewById(R.id.ways_to_watch_ll);
        Resources resources = getResources();
        String[] titles = resources.getStringArray(R.array.ways_to_watch_titles);
        String[] texts = resources.getStringArray(R.array.ways_to_watch_texts);
        // Stops at the shorter array, so an unmatched entry is dropped; 5 titles and 4 texts give
        // 4 pairs.
        for (int i = 0; i < titles.length && i < texts.length; i++) {
            // Wrapping the context with a style lets a TextView built in code take its default
            // look from faq_question, and from faq_ans below.
            TextView title = new TextView(new ContextThemeWrapper(getContext(), R.style.faq_question));
            title.setText(titles[i]);
            TextView text = new TextView(new ContextThemeWrapper(getContext(), R.style.faq_ans));
            text.setText(texts[i]);
            // Adding title then text keeps each pair next to each other in order.
            linearLayout.addView(title);
            linearLayout.addView(text);
        }
        return view;
    }
}
