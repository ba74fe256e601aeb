/*
 * Runs the page framework inside a Robolectric activity whose pages record, as strings, each hook
 * the framework calls on them. Each test starts from a freshly created and resumed activity that
 * already shows app0. It then drives the ActivityController and checks the history through page
 * names, the view in the page container, animations and the recorded calls. Page names are the
 * module name followed by the view position, so "map1" is view 1 of module "map". Only view 0
 * counts as a main page, and views from 9 up are not kept in the cache.
 */
package com.ellaza.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.Animation;
import android.widget.EditText;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies the Android framework, so the activity lifecycle, toasts, dialogs and
 * services run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityControllerTest {

    /** Pages as an app supplies them: each records what the framework calls on it. */
    public static class PagesActivity extends BaseActivity {
        /**
         * One entry per createPage call, so its size counts how many pages were really made rather
         * than taken from the cache.
         */
        final List<RecordingPage> made = new ArrayList<RecordingPage>();

        @Override
        protected BasePage createPage(String moduleName, int viewPosition) {
            // The name is what history() prints, for example "app2" for view 2 of module "app".
            RecordingPage page = new RecordingPage(viewPosition, new View(this), moduleName + viewPosition);
            made.add(page);
            return page;
        }
    }

    static class RecordingPage extends BasePage {
        final String name;
        final List<String> calls = new ArrayList<String>();
        boolean destroy;

        RecordingPage(int viewPosition, View view, String name) {
            super(viewPosition, view);
            this.name = name;
            // Views from 9 up ask to be destroyed when they leave the history; tests can flip this
            // field on a page later.
            destroy = viewPosition >= 9;
        }

        @Override public boolean destoryFlag() { return destroy; }
        /**
         * Only view 0 is a main page, so a jump to a normal page always trims the history back to
         * app0.
         */
        @Override public boolean isMainPage() { return getMyViewPosition() == 0; }
        /**
         * A missing filter is recorded as "null", giving entries like "filter -1 null".
         */
        @Override public void setFilterObj(int flags, FilterObj f) { calls.add("filter " + flags + " " + (f == null ? null : f.getTag())); }
        @Override public void viewWillAppear(int flags) { calls.add("will " + flags); }
        @Override public void viewDidAppear(int flags) { calls.add("did " + flags); }
        @Override public void onReceiveData(int flags, Object data) { calls.add("data " + flags + " " + data); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onRestart() { calls.add("restart"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onLocationChanged(Location location) { calls.add("location " + location.getLatitude()); }
    }

    private ActivityController<PagesActivity> host;
    private PagesActivity activity;
    /**
     * Fully qualified because the Robolectric ActivityController imported above has the same
     * simple name.
     */
    private com.ellaza.android.control.ActivityController controller;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so app0 has been pushed and resumed before each
        // test.
        host = Robolectric.buildActivity(PagesActivity.class).setup();
        activity = host.get();
        controller = activity.getController();
    }

    private RecordingPage current() {
        return (RecordingPage) controller.getCurrentPageObj().getPage();
    }

    /**
     * Page names in history order joined by spaces, for example "app0 app1 map1".
     */
    private String history() {
        StringBuilder sb = new StringBuilder();
        for (PageObject pageObj : controller.getPages()) {
            sb.append(((RecordingPage) pageObj.getPage()).name).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * The content view's first child is the page container, whose only child is the page view
     * shown last.
     */
    private View shownView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void startShowsTheFirstPageWithTheScreenSize() {
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, controller.getScreenWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, controller.getScreenHeight());
        assertEquals("app0", history());
        // The stack gives the first page its filter and appear calls with flags -1; the "resume"
        // comes afterwards from the activity's onResume.
        assertEquals("[filter -1 null, will -1, did -1, resume]", current().calls.toString());
        assertSame(current().getView(), shownView());
        assertTrue(controller.isShowingPage());
    }

    @Test
    public void everyForwardOverloadShowsItsPage() {
        controller.showPage(2);
        assertEquals(2, controller.getCurrentPagePosition());
        assertEquals("[filter -1 null, will -1, did -1]", current().calls.toString());
        assertSame(MAnimation.push_left_in, shownView().getAnimation());

        controller.showPage("map", 1, new FilterObj("poi"));
        assertEquals("map", controller.getCurrentModuleName());
        assertEquals("[filter -1 poi, will -1, did -1]", current().calls.toString());

        controller.showPage(3, 5, new FilterObj("f"));
        assertEquals("[filter 5 f, will 5, did 5]", current().calls.toString());

        Animation enter = MAnimation.push_right_in;
        controller.showPage(4, "map", 6, null, enter, MAnimation.push_right_out);
        assertSame(enter, current().getView().getAnimation());

        PageObject pushed = controller.pushPage(5, 7, new FilterObj("p"));
        assertSame(pushed, controller.getCurrentPageObj());
        assertEquals("[filter 7 p, will 7, did 7]", current().calls.toString());
        assertNull(shownView().getAnimation());
        // Each call above added one page, in module "app" unless "map" was named.
        assertEquals("app0 app2 map1 app3 map4 app5", history());
        controller.showPage(7, new FilterObj("g"));
        assertEquals("app7", current().name);
        assertEquals("[filter -1 g, will -1, did -1]", current().calls.toString());

        // A jump to a normal page goes back to the topmost main page first.
        controller.showPage(6, 0, null, true);
        // app2 through app7 were dropped back to app0, the topmost main page, before app6 was
        // pushed.
        assertEquals("app0 app6", history());
        assertSame(current().getView(), shownView());
    }

    @Test
    public void pagesComeFromTheCacheUnlessFlaggedForDestruction() {
        controller.showPage(1);
        RecordingPage one = current();
        controller.showPrevious();
        // Leaving the history adds no call to a page; it keeps only the three from when it was
        // shown.
        assertEquals("[filter -1 null, will -1, did -1]", one.calls.toString());
        controller.showPage(1);
        // Taken from the cache: the same instance, not a new one.
        assertSame(one, current());

        one.destroy = true;
        controller.showPage(2);
        assertTrue(one.calls.contains("destroy"));
        controller.showPage(1);
        assertNotSame(one, current());
        // app0, app1, app2 and the new app1 made after the old one was destroyed.
        assertEquals(4, activity.made.size());

        // A module name made at run time finds the same cached page.
        controller.showPage("map", 1);
        RecordingPage map = current();
        controller.showPrevious();
        // A distinct String object proves the cache compares module names by text.
        controller.showPage(new String("map"), 1);
        assertSame(map, current());
    }

    @Test
    public void backGoesToThePreviousPageAndTrimsTheHistory() {
        controller.showPage(1);
        controller.showPage(2);
        // app9 asks to be destroyed when it leaves the history.
        controller.showPage(9);
        RecordingPage three = current();
        controller.showPrevious(new FilterObj("back"));
        assertEquals("app0 app1 app2", history());
        // Entries 0 to 2 are from app2's first appearance; entries 3 to 5 are from coming back
        // with the "back" filter.
        assertEquals("[filter -1 back, will -1, did -1]", current().calls.subList(3, 6).toString());
        assertSame(MAnimation.push_right_in, shownView().getAnimation());
        // A page not kept in the cache is destroyed once it leaves the history.
        assertTrue(three.calls.contains("destroy"));

        // Index 0 drops every page above the first.
        controller.showPrevious(0, null);
        assertEquals("app0", history());
        controller.showPage(1);
        controller.popCurrentPage();
        assertEquals("app0", history());
        assertSame(current().getView(), shownView());

        controller.showPage(1);
        // At index 1 Back returns to app0 and does not finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("app0", history());
        assertFalse(activity.isFinishing());
        // At index 0 Back finishes, since canExit allows it for this activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpsGoBackToTheNewestOrOldestMatch() {
        controller.showPage(1);
        controller.showPage(2);
        controller.showPage(1);
        controller.showPage("map", 1, null);
        controller.showPage(3);
        // History is app0 app1 app2 app1 map1 app3; the newest "app" view 1 is at index 3, so map1
        // and app3 are dropped.
        controller.showJumpPrevious(1, 8, new FilterObj("j"));
        assertEquals("app0 app1 app2 app1", history());
        assertEquals(3, controller.getCurrentPageIndex());
        assertEquals("[filter 8 j, will 8, did 8]", current().calls.subList(current().calls.size() - 3, current().calls.size()).toString());

        // The oldest match is at index 1, so the second app1 and app2 go.
        controller.showJumpFirstPage(1, 0, null);
        assertEquals("app0 app1", history());

        // No match in the history leaves everything as it is.
        controller.showJumpPrevious(1, "map", 0, null);
        assertEquals("app0 app1", history());
        controller.showPage("map", 1, null);
        // map1 is the only "map" match and is already current, so it stays shown.
        controller.showJumpFirstPage(1, "map", 0, null);
        assertEquals("map", controller.getCurrentModuleName());

        // A module name made at run time matches by its text.
        controller.showPage(2);
        // History app0 app1 map1 app2 goes back to map1 even though the name is a new String
        // object.
        controller.showJumpPrevious(1, new String("map"), 0, null);
        assertEquals("app0 app1 map1", history());
        controller.showPage(2);
        controller.showJumpFirstPage(1, new String("map"), 0, null);
        assertEquals("app0 app1 map1", history());
    }

    @Test
    public void stateQueriesDescribeTheHistory() {
        controller.showPage(1);
        controller.showPage("map", 1, null);
        assertEquals(2, controller.getCurrentPageIndex());
        assertEquals(1, controller.getCurrentPagePosition());
        assertEquals("map", controller.getCurrentModuleName());
        // The same view position in two modules is two pages.
        assertNotSame(controller.getPageObjByPos(1), controller.getPageObjByPos("map", 1));
        assertEquals("app", controller.getPageObjByPos(1).getModuleName());
        assertNull(controller.getPageObjByPos(7));
        assertSame(controller.getPageObjByPos("map", 1), controller.getPageObjByPos(new String("map"), 1));
        assertEquals(3, controller.getPages().size());
    }

    @Test
    public void sendToPageHandsTheDataToThatPage() {
        controller.showPage(1);
        // app0 is in the history but not current, and it still receives the data.
        controller.sendToPage(0, 3, "hello");
        assertEquals("data 3 hello", last((RecordingPage) controller.getPageObjByPos(0).getPage()));
        controller.showPrevious();
        // A page that left the history is still reached in the cache.
        RecordingPage one = activity.made.get(1);
        controller.sendToPage("app", 1, 4, "cached");
        assertEquals("data 4 cached", last(one));
    }

    private static String last(RecordingPage page) {
        return page.calls.get(page.calls.size() - 1);
    }

    @Test
    public void lifecycleAndLocationReachThePages() {
        controller.showPage(1);
        RecordingPage first = (RecordingPage) controller.getPageObjByPos(0).getPage();
        // Pause reaches every history page, not only the current one.
        host.pause();
        assertEquals("pause", last(first));
        assertEquals("pause", last(current()));
        host.stop().restart().start().resume();
        assertTrue(first.calls.contains("restart"));
        // Restart reaches every history page, but only the current page is resumed.
        assertEquals("resume", last(current()));
        assertEquals("restart", last(first));

        Application app = RuntimeEnvironment.getApplication();
        // onPause removed the location listener, so after the permission is granted, pause and
        // resume register it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.pause().resume();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        // Runs the queued location delivery on the main looper before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("location 31.5", last(current()));
        // Location updates go to the current page only.
        assertFalse(first.calls.contains("location 31.5"));
        assertEquals(31.5, controller.getMyLocation().getLatitude(), 0.0);

        // Destroying the activity destroys each page in the history.
        host.pause().stop().destroy();
        assertEquals("destroy", last(first));
        assertEquals("destroy", last(current()));
    }

    @Test
    public void platformHelpers() {
        controller.showAlert("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        controller.showAlert(android.R.string.ok);
        assertEquals(activity.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());

        MyHttpHandler request = new MyHttpHandler(() -> "body");
        controller.showProgressDialog(request, android.R.string.ok);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back on the dialog cancels the request given with it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(request.isCancelled());
        // Not cancelable: Back stops the request but leaves the dialog up.
        assertTrue(dialog.isShowing());
        controller.hideProgressDialog();
        assertFalse(dialog.isShowing());
        // A progress dialog may also be shown without a request.
        controller.showProgressDialog(null, "Title", "Loading");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A second dialog takes the first one's place, so hiding leaves neither up.
        controller.showProgressDialog(android.R.string.ok);
        controller.hideProgressDialog();
        assertFalse(loading.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        EditText edit = new EditText(activity);
        controller.showSoftInput(edit);
        ShadowInputMethodManager ime = shadowOf((InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        assertTrue(ime.isSoftInputVisible());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(edit);
        shadowOf(activity).setCurrentFocus(edit);
        controller.hideSoftInput(edit);
        assertFalse(ime.isSoftInputVisible());

        // Only a dial intent is started; the result is checked on its action and data.
        controller.tel("10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // The request code passes through to the activity unchanged.
        controller.startActivityForResult(new Intent("pick"), 9);
        assertEquals(9, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with an active network, so removing it flips the result.
        assertTrue(controller.checkNetworkState());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(controller.checkNetworkState());

        // The package's version name and code are changed in place so the getters read the new
        // values.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = "2.3.4";
        info.versionCode = 7;
        assertEquals("2.3.4", controller.getVersion());
        assertEquals(7, controller.getVersionCode());
        // With no package info the getters fall back to their defaults.
        shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());
        assertEquals("1.0.0", controller.getVersion());
        assertEquals(100000, controller.getVersionCode());

        // The window manager comes straight from the activity.
        assertSame(activity.getWindowManager(), controller.getWindowManager());
    }
}
