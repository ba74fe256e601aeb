/*
 * Builds the example's pages, each a single TextView. Position 0 reads the GUID and this caller's
 * first-use state, and every other position shows whatever filter or data the controller passes to
 * it.
 */
package com.ellaza.android.example;

import android.widget.TextView;

import com.ellaza.android.control.BaseActivity;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;

/**
 * The example app: its first page shows this device's GUID and whether this caller uses it for
 * the first time; its second page shows what it was brought.
 */
public class ExampleActivity extends BaseActivity {

    static final String CALLER_ID = "example";

    @Override
    protected BasePage createPage(String moduleName, int viewPosition) {
        TextView text = new TextView(this);
        if (viewPosition == 0) {
            String guid = GUIDController.getRandomGUID(this);
            // isFirstUsed is read before firstUse records the caller, so the first run shows true
            // and later runs show false.
            boolean firstUse = GUIDController.isFirstUsed(this, CALLER_ID);
            GUIDController.firstUse(this, CALLER_ID);
            text.setText("GUID " + guid + ", first use: " + firstUse);
            // Only the first page answers isMainPage with true.
            return new BasePage(viewPosition, text) {
                @Override
                public boolean isMainPage() {
                    return true;
                }
            };
        }
        return new BasePage(viewPosition, text) {
            @Override
            public void setFilterObj(int flags, FilterObj filterObj) {
                // A null filter is shown as null instead of throwing.
                text.setText("filter: " + (filterObj == null ? null : filterObj.getTag()));
            }

            @Override
            public void onReceiveData(int flags, Object extraData) {
                text.setText("data: " + extraData);
            }
        };
    }
}
