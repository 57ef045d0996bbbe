/*
 * Contract a hosting screen offers its fragments: passing key events to the superclass handlers,
 * opening a detail screen for an item with its metadata and ad response, and resizing, closing or
 * querying the player.
 */
package com.evvatec.tvapp.ui.interfaces;

import android.view.KeyEvent;

import com.yupptv.ottsdk.model.ads.AdUrlResponse;

public interface FragmentHost {

    boolean callSuperOnKeyDown(int keyCode, KeyEvent keyEvent);

    boolean callSuperOnKeyUp(int keyCode, KeyEvent keyEvent);

    void goToDetail(Object row, String contentURN, String type, String itemTitle,String itemDescription,String itemSynopsis,String itemDuration, AdUrlResponse adUrlResponse);

    void exitPlayer();

    void minimizePlayer();

    void maximisePlayer();

    void onVideoCollapse();

    int getPlayerState();

    int getPlayerCurrentState();
}
