package com.ellaza.android.control;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.PageObject;

/**
 * The app's one Activity. It makes the ActivityController with the screen size, shows the pages in
 * its page container starting with page 0 of the module "app", follows its own lifecycle on the
 * pages, sends Back to the previous page and hands location updates to the current page. An app
 * extends it and says which page a module and view position is.
 */
public abstract class BaseActivity extends Activity implements LocationListener {

    private ActivityController controller;
    private FrameLayout pageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageContainer = new FrameLayout(this);
        setContentView(pageContainer);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        controller = new ActivityController(this, metrics.widthPixels, metrics.heightPixels);
        controller.pushPage(0, -1, null);
    }

    /**
     * Makes the page of that module and view position.
     */
    protected abstract BasePage createPage(String moduleName, int viewPosition);

    public ActivityController getController() {
        return controller;
    }

    /**
     * Puts the view of page to in the place of from's, each with its animation.
     */
    void showPageView(PageObject from, PageObject to, Animation enterAnimation, Animation exitAnimation) {
        if (from != null && exitAnimation != null) {
            from.getPage().getView().startAnimation(exitAnimation);
        }
        pageContainer.removeAllViews();
        View view = to.getPage().getView();
        pageContainer.addView(view);
        if (enterAnimation != null) {
            view.startAnimation(enterAnimation);
        }
    }

    /**
     * The last known GPS location, or null when there is none or it may not be read.
     */
    public Location getMyLocation() {
        try {
            return locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        controller.onLocationChanged(location);
    }

    private LocationManager locationManager() {
        return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.resumeCurrentPage();
        try {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } catch (SecurityException e) {
            // Without the location permission the pages get no updates.
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.pauseAllPages();
        locationManager().removeUpdates(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.restartAllPages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onRelease();
    }

    /**
     * Back shows the previous page; at the first page it finishes the activity when canExit
     * allows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controller.getCurrentPageIndex() > 0) {
                controller.showPrevious();
            } else if (controller.canExit()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
