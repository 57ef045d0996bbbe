/*
 * Checks how MenuRowAdapter changes a server menu list when it builds its leanback row adapter. A
 * list that already has a pricing entry keeps that one entry with its server text, and a two-entry
 * list ends up with tv_guide and pricing at its end. Each test launches the app first, then builds
 * the adapter with the Robolectric application.
 */
package com.evvatec.tvapp.data.factory;

import static org.junit.Assert.assertEquals;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.AppStart;
import com.google.gson.Gson;
import com.yupptv.ottsdk.model.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MenuRowAdapterTest {

    @Test
    public void aServersPricingEntryStaysOnAndroidTvAndNoSecondOneIsAdded() {
        AppStart.Host.launch(null);
        List<Menu> menus = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{\"code\":\"home\"},"
                + "{\"code\":\"pricing\",\"displayText\":\"Plans\"},{\"code\":\"movies\"},{\"code\":\"settings\"}]", Menu[].class)));
        ArrayObjectAdapter adapter = new MenuRowAdapter(menus, RuntimeEnvironment.getApplication()).createListRowAdapter(false);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            Menu menu = (Menu) adapter.get(i);
            // Only pricing entries are collected, so any other additions don't affect the result.
            if ("pricing".equals(menu.getCode())) {
                texts.add(menu.getDisplayText());
            }
        }
        // Exactly one pricing entry, carrying the server's Plans text.
        assertEquals(Arrays.asList("Plans"), texts);
    }

    @Test
    public void aShortServerListGetsTheTvGuideAndPricingEntriesAtItsEnd() {
        AppStart.Host.launch(null);
        List<Menu> menus = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{\"code\":\"home\"},{\"code\":\"settings\"}]", Menu[].class)));
        new MenuRowAdapter(menus, RuntimeEnvironment.getApplication()).createListRowAdapter(false);
        // The codes are read from the list passed in, not from the adapter, so the adapter must
        // edit the caller's list.
        List<String> codes = new ArrayList<>();
        for (Menu menu : menus) {
            codes.add(menu.getCode());
        }
        // From home and settings, home is gone and tv_guide and pricing follow settings.
        assertEquals(Arrays.asList("settings", "tv_guide", "pricing"), codes);
    }
}
