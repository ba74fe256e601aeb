/*
 * Implements the activity-facing interface by handing page navigation to a PageManager built from
 * the hosting activity, and by wrapping platform services such as the input method, connectivity,
 * package info, toasts, dialing and progress dialogs. Overloads fill in defaults and funnel into a
 * few calls. An omitted module name becomes "app" and omitted flags or positions become -1.
 * Forward moves use the push_left animations and backward moves use the push_right ones. Page
 * queries and lifecycle forwarding read the ModulePageStack that the PageManager exposes, so the
 * current page seen here is that stack's current entry. One ProgressDialog reference is held at a
 * time and is replaced on each show.
 */
package com.ellaza.android.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

public class ActivityController implements ActivityInterface {

    /**
     * Supplies system services, resources and package data, and starts intents on the controller's
     * behalf.
     */
    private BaseActivity activity;
    /**
     * Most recently created progress dialog. It is replaced on each show and only dismissed by
     * hideProgressDialog; nothing in this class sets it back to null.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Owns the page stack; the push, show, pop, jump and sendToPage methods here all forward to
     * it.
     */
    private PageManager pageManager;
    
    /**
     * Stored as passed to the constructor with no setter, so they keep the size known at
     * construction time.
     */
    private int screenWidth, screenHeight;
    
    /**
     * The PageManager is created from the same activity here, so it exists before any navigation
     * call can reach it.
     */
    public ActivityController(BaseActivity activity, int screenWidth, int screenHeight) {
        this.activity = activity;
        pageManager = new PageManager(activity);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
    
    @Override
    public int getScreenWidth() {
        return screenWidth;
    }
    
    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    
    @Override
    public void pushPage(PageObject pageObj, int forward, FilterObj filter) {
        pageManager.pushPage(pageObj, forward, filter);
    }
    
    /**
     * Without a module name the page goes into the "app" module, and whatever PageObject the
     * manager returns is passed back.
     */
    @Override
    public PageObject pushPage(int viewPosition, int flags, FilterObj filter) {
        return pageManager.pushModulePage("app", viewPosition, flags, filter);
    }
    
    @Override
    public PageObject pushPage(String moduleName, int viewPosition, int flags, FilterObj filter) {
        return pageManager.pushModulePage(moduleName, viewPosition, flags, filter);
    }
    
    @Override
    public void popCurrentPage() {
        pageManager.popCurrentPage();
    }
    
    /**
     * Shortest form: module "app" and no filter, which the next overloads turn into flags -1 and
     * the push_left animations.
     */
    @Override
    public void showPage(int viewPosition) {
        showPage("app", viewPosition, null);
    }
    
    @Override
    public void showPage(String moduleName, int viewPosition) {
        showPage(moduleName, viewPosition, null);
    }

    @Override
    public void showPage(int viewPosition, FilterObj filterObj) {
        // The -1 flags value is passed through unchanged to PageManager.showPage.
        showPage(viewPosition, "app", -1, filterObj);
    }
    
    @Override
    public void showPage(String moduleName, int viewPosition, FilterObj filterObj) {
        showPage(viewPosition, moduleName, -1, filterObj);
    }
    
    @Override
    public void showPage(int viewPosition, int flags, FilterObj filterObj) {
        showPage(viewPosition, "app", flags, filterObj, MAnimation.push_left_in, MAnimation.push_left_out);
    }
    
    @Override
    public void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj) {
        showPage(viewPosition, moduleName, flags, filterObj, MAnimation.push_left_in, MAnimation.push_left_out);
    }
    
    @Override
    public void showPage(int viewPosition, int flags, FilterObj filterObj,
            Animation enterAnimation, Animation exitAnimation) {
        // Overloads that take no jumpNormalPage argument pass false here.
        showPage(viewPosition, "app", flags, filterObj, enterAnimation, exitAnimation, false);
    }
    
    @Override
    public void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj,
            Animation enterAnimation, Animation exitAnimation) {
        showPage(viewPosition, moduleName, flags, filterObj, enterAnimation, exitAnimation, false);
    }
    
    @Override
    public void showPage(int viewPosition, int flags, FilterObj filterObj, boolean jumpNormalPage) {
        showPage(viewPosition, "app", flags, filterObj, MAnimation.push_left_in, MAnimation.push_left_out, jumpNormalPage);
    }
    
    @Override
    public void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj, boolean jumpNormalPage) {
        showPage(viewPosition, moduleName, flags, filterObj, MAnimation.push_left_in, MAnimation.push_left_out, jumpNormalPage);
    }
    
    @Override
    public void showPage(int viewPosition, int flags, FilterObj filterObj, boolean jumpNormalPage,
            Animation enterAnimation, Animation exitAnimation) {
        showPage(viewPosition, "app", flags, filterObj, enterAnimation, exitAnimation, jumpNormalPage);
    }
    
    @Override
    public void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj, boolean jumpNormalPage,
            Animation enterAnimation, Animation exitAnimation) {
        showPage(viewPosition, moduleName, flags, filterObj, enterAnimation, exitAnimation, jumpNormalPage);
    }
    
    /**
     * Every showPage overload ends here with all seven arguments filled in. Overloads that take
     * jumpNormalPage before the animations are reordered into this signature.
     */
    private void showPage(int viewPosition, String moduleName, int flags, FilterObj filterObj, 
            Animation enterAnimation, Animation exitAnimation, boolean jumpNormalPage) {
        pageManager.showPage(viewPosition, moduleName, flags, filterObj, enterAnimation, exitAnimation, jumpNormalPage);
    }

    @Override
    public void showPrevious() {
        showPrevious(null);
    }
    
    @Override
    public void showPrevious(FilterObj filterObj) {
        // Position -1 and a null filter are the defaults for going back.
        showPrevious(-1, filterObj);
    }
    
    @Override
    public void showPrevious(int position, FilterObj filterObj) {
        // Backward moves use push_right animations, the mirror of the push_left ones used for
        // forward showPage.
        showPrevious(position, filterObj, MAnimation.push_right_in, MAnimation.push_right_out);
    }
    
    @Override
    public void showPrevious(int position, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation) {
        pageManager.showPrevious(position, filterObj, enterAnimation, exitAnimation);
    }
    
    @Override
    public void showJumpPrevious(int position, int flags, FilterObj filterObj) {
        // Same defaults as showJumpFirstPage, but the jump is routed with jumpFirstPage set to
        // false.
        showJumpPrevious(position, "app", flags, filterObj, MAnimation.push_right_in, MAnimation.push_right_out);
    }
    
    @Override
    public void showJumpPrevious(int position, String moduleName, int flags, FilterObj filterObj) {
        showJumpPrevious(position, moduleName, flags, filterObj, MAnimation.push_right_in, MAnimation.push_right_out);
    }
    
    @Override
    public void showJumpPrevious(int position, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation) {
        showJumpPageInternal(position, "app", flags, filterObj, enterAnimation, exitAnimation, false);
    }
    
    @Override
    public void showJumpPrevious(int position, String moduleName, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation) {
        showJumpPageInternal(position, moduleName, flags, filterObj, enterAnimation, exitAnimation, false);
    }
    
    @Override
    public void showJumpFirstPage(int position, int flags, FilterObj filterObj) {
        showJumpFirstPage(position, "app", flags, filterObj, MAnimation.push_right_in, MAnimation.push_right_out);
    }
    
    @Override
    public void showJumpFirstPage(int position, String moduleName, int flags, FilterObj filterObj) {
        showJumpFirstPage(position, moduleName, flags, filterObj, MAnimation.push_right_in, MAnimation.push_right_out);
    }

    @Override
    public void showJumpFirstPage(int position, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation) {
        showJumpPageInternal(position, "app", flags, filterObj, enterAnimation, exitAnimation, true);
    }
    
    @Override
    public void showJumpFirstPage(int position, String moduleName, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation) {
        showJumpPageInternal(position, moduleName, flags, filterObj, enterAnimation, exitAnimation, true);
    }
    
    /**
     * Shared by both jump families. The final boolean is the only difference: false for
     * showJumpPrevious, true for showJumpFirstPage.
     */
    private void showJumpPageInternal(int position, String moduleName, int flags, FilterObj filterObj, Animation enterAnimation, Animation exitAnimation, boolean jumpFirstPage) {
        pageManager.showJumpPage(position, moduleName, flags, filterObj, enterAnimation, exitAnimation, jumpFirstPage);
    }
    
    @Override
    public void hideSoftInput(EditText editText) {
        // The keyboard is hidden through the window token of the activity's focused view. With no
        // focused view there is no token to use, so the method returns early.
        if (activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
    
    @Override
    public void showSoftInput(EditText editText) {
        InputMethodManager imm = ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Flag 0 asks the input method to show the keyboard for the given field without forcing
        // it.
        imm.showSoftInput(editText, 0);
    }

    @Override
    public int getCurrentPageIndex() {
        // Index of the current entry in the stack's history list. The stack starts the index at 0,
        // so it reads 0 before any page has been pushed.
        return pageManager.getPageStack().getCurrentPageIndex();
    }

    @Override
    public int getCurrentPagePosition() {
        ModulePageStack moduleStack = pageManager.getPageStack();
        PageObject pageObj = moduleStack.getCurrentPage();
        if (pageObj != null) {
            return pageObj.getPage().getMyViewPosition();
        }
        // -1 signals that there is no current page, for example before the first push.
        return -1;
    }
    
    @Override
    public PageObject getCurrentPageObj() {
        ModulePageStack moduleStack = pageManager.getPageStack();
        return moduleStack.getCurrentPage();
    }
    
    
    @Override
    public String getCurrentModuleName() {
        ModulePageStack moduleStack = pageManager.getPageStack();
        // Requires a current page to exist, because getCurrentPage returns null on an empty
        // history and the result is dereferenced directly.
        return moduleStack.getCurrentPage().getModuleName();
    }
    
    @Override
    public PageObject getPageObjByPos(int viewPosition) {
        // The history is searched from the newest entry, so the latest "app" page at that position
        // is returned, or null.
        return pageManager.getPageStack().findHistoryPage("app", viewPosition);
    }
    
    @Override
    public PageObject getPageObjByPos(String moduleName, int viewPosition) {
        return pageManager.getPageStack().findHistoryPage(moduleName, viewPosition);
    }
    
    @Override
    public ArrayList<PageObject> getPages() {
        ModulePageStack moduleStack = pageManager.getPageStack();
        // The stack's own list is returned rather than a copy, so changes the caller makes alter
        // the navigation history.
        return moduleStack.getHistoryPages();
    }
    
    @Override
    public void onRelease() {
        ModulePageStack moduleStack = pageManager.getPageStack();
        // Calls onDestroy on each history page and then on each page left only in the cache.
        moduleStack.destroyAll();
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    public boolean canExit() {
        return true;
    }
    
    @Override
    public void finish() {
    }
    
    @Override
    public Location getMyLocation() {
        return activity.getMyLocation();
    }
    
    @Override
    public void onLocationChanged(Location location) {
        // Only the current page is told about the new location; pages further back in the history
        // keep their old value.
        PageObject pageObj = getCurrentPageObj();
        if (pageObj != null) {
            //update current page location info;
            pageObj.getPage().onLocationChanged(location);
        }
    }
    
    @Override
    public void showAlert(int resId) {
        // Resolves the string resource and shows it as a short toast.
        showAlert(activity.getResources().getString(resId));
    }
    
    @Override
    public void showAlert(String message) {
        Toast.makeText(activity , message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog(MyHttpHandler handler, int resId) {
        showProgressDialog(handler, resId, false);
    }
    
    @Override
    public void showProgressDialog(MyHttpHandler handler, int resId, boolean cancelable) {
        // The resource string is resolved first, so the null-message early return in the internal
        // method is not reached from here. The dialog has no title.
        String message = activity.getResources().getString(resId);
        showProgressDialogInternal(handler, null, message, cancelable);
    }
    
    @Override
    public void showProgressDialog(MyHttpHandler handler, String title, String message) {
        // This form always builds a non-cancelable dialog.
        showProgressDialogInternal(handler, title, message, false);
    }
    
    @Override
    public void showProgressDialog(int resId) {
        String message = activity.getResources().getString(resId);
        // No handler is attached, so the back key has no request to cancel.
        showProgressDialogInternal(null, null, message, false);
    }
    
    private void showProgressDialogInternal(final MyHttpHandler handler, String title, String message, boolean cancelable) {
        // A dialog still showing is dismissed before the new one takes the field. With a null
        // message the method returns before anything is shown. A title is set only when it has
        // non-blank text.
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        if (message == null) {
            return;
        }
        if (title != null && !"".equals(title.trim())) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back calls cancel(true) on the attached handler and returns false, so the dialog's
        // normal back handling still runs and closes it only when it was made cancelable. Search
        // is consumed by returning true, so it does not reach the dialog's default handling.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (handler != null) {
                        handler.cancel(true);
                    }
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;  
                } else {
                    return false;
                }
            }
        });
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Does nothing when no dialog was ever created or the last one is no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNewVersionUpdate(VersionInfo versionInfo) {
    }
    
    @Override
    public String getVersion() {
        // Falls back to "1.0.0" when the package lookup throws or yields no PackageInfo.
        String version = "1.0.0";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if(packageInfo == null){
                return version;
            } else {
                version = packageInfo.versionName;
            }
        } catch (Exception e) {
        }
        return version;
    }
    
    @Override
    public int getVersionCode() {
        // Same lookup as getVersion, returning 100000 when it fails.
        int versionCode = 100000;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if(packageInfo == null){
                return versionCode;
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }
    
    @Override
    public void showDialog(String titleText, String msgText, String posBtnLabel, String negBtnLabel, OnDialogListener listener) {
    }
    
    @Override
    public void showDialog(int iconResId, int titleResId, String titleText, String msgText, String posBtnLabel, String negBtnLabel, OnDialogListener listener) {
    }
    
    @Override
    public void showDialog(int iconResId, int titleResId, String titleText, String msgText, String posBtnLabel, String negBtnLabel, OnDialogListener listener, int id) {
    }
    
    @Override
    public WindowManager getWindowManager() {
        return activity.getWindowManager();
    }
    
    @Override
    public void setTitle(View parentView, int titleRes) {
    }

    @Override
    public void setTitleCustomView(View parentView, View specialView) {
    }
    
    @Override
    public void tel(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. The number is appended to "tel:" without escaping.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }
    
    @Override
    public void startAitalk() {
    }
    
    @Override
    public void cancelAitalk() {
    }
    
    @Override
    public boolean checkNetworkState() {
        boolean flag = false;
        // False when there is no active network; otherwise the active network's isAvailable
        // result.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo()!=null){
            flag = connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }
    
    @Override
    public void checkBaseDataDownLoad(boolean flag){
    }
    
    @Override
    public void sendToPage(int viewPosition, int flags, Object extraData) {
        // Delivers extraData to the "app" page at that position through the PageManager.
        pageManager.sendToPage("app", viewPosition, flags, extraData);
    }
    
    @Override
    public void sendToPage(String moduleName, int viewPosition, int flags, Object extraData) {
        pageManager.sendToPage(moduleName, viewPosition, flags, extraData);
    }
    
    @Override
    public boolean isShowingPage() {
        return pageManager.isShowingPage();
    }
    
    /**
     * Only the current page receives onResume, whereas pauseAllPages and restartAllPages reach
     * every page in the history.
     */
    public final void resumeCurrentPage() {
        ModulePageStack moduleStack = pageManager.getPageStack();
        PageObject pageObj = moduleStack.getCurrentPage();
        if (pageObj != null) {
            pageObj.getPage().onResume();
        }
    }
    
    protected final void pauseAllPages() {
        ModulePageStack moduleStack = pageManager.getPageStack();
        moduleStack.pauseAll();
    }
    
    protected final void restartAllPages() {
        ModulePageStack moduleStack = pageManager.getPageStack();
        moduleStack.restartAll();
    }
}
