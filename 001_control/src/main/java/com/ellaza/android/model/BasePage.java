package com.ellaza.android.model;

import android.location.Location;
import android.view.View;

/**
 * One page: its view and its view position in its module. The page manager calls the hooks below
 * as the page is shown, left, sent data and destroyed; a page overrides the ones it needs.
 */
public class BasePage {

    private final int myViewPosition;
    private final View view;

    public BasePage(int myViewPosition, View view) {
        this.myViewPosition = myViewPosition;
        this.view = view;
    }

    public int getMyViewPosition() {
        return myViewPosition;
    }

    public View getView() {
        return view;
    }

    /**
     * True when the page is not to be kept in the cache: it is destroyed once it leaves the
     * history.
     */
    public boolean destoryFlag() {
        return false;
    }

    /**
     * True for a page that a jump to a normal page goes back to.
     */
    public boolean isMainPage() {
        return false;
    }

    public void setFilterObj(int flags, FilterObj filterObj) {
    }

    public void viewWillAppear(int flags) {
    }

    public void viewDidAppear(int flags) {
    }

    /**
     * Data that sendToPage hands to this page.
     */
    public void onReceiveData(int flags, Object extraData) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onLocationChanged(Location location) {
    }
}
