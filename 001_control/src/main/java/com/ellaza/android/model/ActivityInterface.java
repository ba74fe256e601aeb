/*
 * Pages and the app reach the activity through these methods: forward and backward moves through a
 * page history whose entries are keyed by module name and view position, queries on that history,
 * and dialogs, soft input, dialing, network and version checks. Overloads without a module name
 * use the module "app", and a module name is matched by its text. Overloads without flags pass -1.
 * The page and back moves, history queries and helpers are exercised in ActivityControllerTest.
 */
package com.ellaza.android.model;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;

import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

/**
 * What pages and the app call on the activity: page navigation by module name and view position,
 * page state, and the platform helpers. ActivityController implements it.
 */
public interface ActivityInterface {

    /**
     * Pixel sizes read from the display metrics when the activity is created.
     */
    int getScreenWidth();
    int getScreenHeight();
    void pushPage(PageObject pageObj, int forward, FilterObj filter);
    /**
     * Shows the page at once with no animation and returns it; a page already in the cache is
     * reused rather than made again.
     */
    PageObject pushPage(int viewPosition, int flags, FilterObj filter);
    PageObject pushPage(String moduleName, int viewPosition, int flags, FilterObj filter);
    void popCurrentPage();
    /**
     * Shows the page with flags -1, no filter and the push_left_in enter animation.
     */
    void showPage(int viewPosition);
    void showPage(String moduleName, int viewPosition);
    void showPage(int viewPosition, FilterObj filterObj);
    void showPage(String moduleName, int viewPosition, FilterObj filterObj);
    void showPage(int viewPosition, int flags, FilterObj filterObj);
    void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj);
    void showPage(int viewPosition, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation);
    void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation);
    /**
     * With jumpNormalPage the history is first cut back to its topmost main page, so showing 6
     * over app0 app1 app2 leaves app0 app6.
     */
    void showPage(int viewPosition, int flags, FilterObj filterObj, boolean jumpNormalPage);
    void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj, boolean jumpNormalPage);
    void showPage(int viewPosition, int flags, FilterObj filterObj, boolean jumpNormalPage, Animation enterAnimation, Animation exitAnimation);
    void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj, boolean jumpNormalPage, Animation enterAnimation, Animation exitAnimation);
    /**
     * Shows the page below the current one, which enters with push_right_in.
     */
    void showPrevious();
    void showPrevious(FilterObj filterObj);
    /**
     * position is the history index to return to; 0 drops everything above the first page.
     */
    void showPrevious(int position, FilterObj filterObj);
    void showPrevious(int position, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation);
    /**
     * Goes back to the newest history page with that view position; when none matches, the history
     * and shown page stay as they are.
     */
    void showJumpPrevious(int position, int flags, FilterObj filterObj);
    void showJumpPrevious(int position, String moduleName, int flags, FilterObj filterObj);
    void showJumpPrevious(int position, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation);
    void showJumpPrevious(int position, String moduleName, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation);
    /**
     * Like showJumpPrevious, but goes back to the oldest match.
     */
    void showJumpFirstPage(int position, int flags, FilterObj filterObj);
    void showJumpFirstPage(int position, String moduleName, int flags, FilterObj filterObj);
    void showJumpFirstPage(int position, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation);
    void showJumpFirstPage(int position, String moduleName, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation);
    void hideSoftInput(EditText editText);
    void showSoftInput(EditText editText);
    /**
     * Zero-based index of the current page in the history; Back at index 0 ends the activity if
     * canExit allows it.
     */
    int getCurrentPageIndex();
    int getCurrentPagePosition();
    PageObject getCurrentPageObj();
    String getCurrentModuleName();
    /**
     * The history page with that view position, or null when the history has none.
     */
    PageObject getPageObjByPos(int viewPosition);
    PageObject getPageObjByPos(String moduleName, int viewPosition);
    ArrayList<PageObject> getPages();
    void onRelease();
    void startActivityForResult(Intent intent, int requestCode);
    /**
     * Checked when Back is pressed on the first page; the activity finishes only when this is
     * true.
     */
    boolean canExit();
    void finish();
    Location getMyLocation();
    void onLocationChanged(Location location);
    void showAlert(int resId);
    void showAlert(String message);
    /**
     * Back on this dialog cancels the handler's request but leaves the dialog shown. A new
     * progress dialog takes the place of the one shown, and hideProgressDialog closes it.
     */
    void showProgressDialog(MyHttpHandler handler, int resId);
    void showProgressDialog(MyHttpHandler handler, int resId, boolean cancelable);
    void showProgressDialog(MyHttpHandler handler, String title, String message);
    void showProgressDialog(int resId);
    void hideProgressDialog();
    void onNewVersionUpdate(VersionInfo versionInfo);
    /**
     * Falls back to "1.0.0" and 100000 when the package info cannot be read.
     */
    String getVersion();
    int getVersionCode();
    void showDialog(String titleText, String msgText, String posBtnLabel, String negBtnLabel, OnDialogListener listener);
    void showDialog(int iconResId, int titleResId, String titleText, String msgText, String posBtnLabel, String negBtnLabel, OnDialogListener listener);
    void showDialog(int iconResId, int titleResId, String titleText, String msgText, String posBtnLabel, String negBtnLabel, OnDialogListener listener, int id);
    WindowManager getWindowManager();
    void setTitle(View parentView, int titleRes);
    void setTitleCustomView(View parentView, View specialView);
    /**
     * Opens the dialer with a "tel:" URI for the number rather than placing the call.
     */
    void tel(String number);
    void startAitalk();
    void cancelAitalk();
    /**
     * False when there is no active network.
     */
    boolean checkNetworkState();
    void checkBaseDataDownLoad(boolean flag);
    /**
     * Hands the data to the newest history page with that view position, else to a cached one;
     * nothing happens when neither exists.
     */
    void sendToPage(int viewPosition, int flags, Object extraData);
    void sendToPage(String moduleName, int viewPosition, int flags, Object extraData);
    boolean isShowingPage();
}
