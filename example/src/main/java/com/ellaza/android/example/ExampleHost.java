/*
 * Runs ExampleActivity under Robolectric through JUnit and prints the controller's state after
 * each step. main runs the single test. The test shows page 1 with a filter, sends it data and
 * then presses back twice, and print reports the current page, its text, the page history and
 * whether the activity is finishing.
 */
package com.ellaza.android.example;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ellaza.android.control.ActivityController;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host's part: runs ExampleActivity in Robolectric, which stands in for a device, and prints
 * what each step did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "example/AndroidManifest.xml")
public class ExampleHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // setup takes the activity through create, start and resume before the controller is read.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ActivityController controller = activity.getController();
        System.out.println("target SDK " + activity.getApplicationInfo().targetSdkVersion
                + ", screen " + controller.getScreenWidth() + "x" + controller.getScreenHeight());
        print("start", activity);
        controller.showPage(1, 0, new FilterObj("from the first page"));
        print("show page 1", activity);
        controller.sendToPage(1, 0, "hello");
        print("send to page 1", activity);
        back(activity);
        print("back", activity);
        back(activity);
        print("back at the first page", activity);
    }

    private static void back(ExampleActivity activity) {
        // Only a key-down event is sent, directly to onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void print(String step, ExampleActivity activity) {
        ActivityController controller = activity.getController();
        StringBuilder history = new StringBuilder();
        // history lists each page as module/position, in the order that getPages returns them.
        for (PageObject pageObj : controller.getPages()) {
            history.append(' ').append(pageObj.getModuleName()).append('/').append(pageObj.getPage().getMyViewPosition());
        }
        // The cast holds because createPage gives every page a TextView as its view.
        TextView text = (TextView) controller.getCurrentPageObj().getPage().getView();
        System.out.println(step + ":");
        System.out.println("  current page: " + controller.getCurrentModuleName() + "/" + controller.getCurrentPagePosition());
        System.out.println("  text: " + text.getText());
        System.out.println("  history:" + history);
        System.out.println("  finishing: " + activity.isFinishing());
    }
}
