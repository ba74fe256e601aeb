package com.ellaza.android.control;

import android.view.animation.Animation;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;

/**
 * Runs page navigation on one ModulePageStack. A page that is not cached is made by the activity.
 * The page that becomes current gets its filter and appear calls with the flags, and its view
 * takes the old one's place in the activity with the given animations.
 */
public class PageManager {

    /** The flags a page gets when it comes back into view with none given. */
    private static final int NO_FLAGS = -1;

    private BaseActivity activity;
    private ModulePageStack pageStack = new ModulePageStack();

    public PageManager(BaseActivity activity) {
        this.activity = activity;
    }

    public ModulePageStack getPageStack() {
        return pageStack;
    }

    /**
     * Pushes the page and shows it at once, with no animation.
     */
    public void pushPage(PageObject pageObj, int flags, FilterObj filter) {
        push(pageStack.getCurrentPage(), pageObj, flags, filter, null, null);
    }

    public PageObject pushModulePage(String moduleName, int viewPosition, int flags, FilterObj filter) {
        PageObject pageObj = obtainPage(moduleName, viewPosition);
        pushPage(pageObj, flags, filter);
        return pageObj;
    }

    /**
     * Drops the current page and shows the one below it, with no animation.
     */
    public void popCurrentPage() {
        showPrevious(-1, null, null, null);
    }

    /**
     * With jumpNormalPage the history first goes back to its topmost main page, so the new page
     * lands right above it.
     */
    public void showPage(int viewPosition, String moduleName, int flags, FilterObj filter,
            Animation enterAnimation, Animation exitAnimation, boolean jumpNormalPage) {
        PageObject from = pageStack.getCurrentPage();
        if (jumpNormalPage) {
            pageStack.popToMainPage();
        }
        push(from, obtainPage(moduleName, viewPosition), flags, filter, enterAnimation, exitAnimation);
    }

    /**
     * Goes back to the history page at position; -1 means the page below the current one.
     */
    public void showPrevious(int position, FilterObj filter, Animation enterAnimation, Animation exitAnimation) {
        if (position == -1) {
            position = pageStack.getCurrentPageIndex() - 1;
        }
        goBack(position, NO_FLAGS, filter, enterAnimation, exitAnimation);
    }

    /**
     * Goes back to the newest history page of that module and view position, or with
     * jumpFirstPage to the oldest. Nothing happens when there is none.
     */
    public void showJumpPage(int position, String moduleName, int flags, FilterObj filter,
            Animation enterAnimation, Animation exitAnimation, boolean jumpFirstPage) {
        goBack(pageStack.indexOfPageInModule(moduleName, position, jumpFirstPage), flags, filter,
                enterAnimation, exitAnimation);
    }

    /**
     * Hands the data to the newest page of that module and view position, in the history or else
     * in the cache.
     */
    public void sendToPage(String moduleName, int viewPosition, int flags, Object extraData) {
        PageObject pageObj = pageStack.findHistoryPage(moduleName, viewPosition);
        if (pageObj == null) {
            pageObj = pageStack.findCachedPage(moduleName, viewPosition);
        }
        if (pageObj != null) {
            pageObj.getPage().onReceiveData(flags, extraData);
        }
    }

    /**
     * True while a page is shown.
     */
    public boolean isShowingPage() {
        return pageStack.getCurrentPage() != null;
    }

    private PageObject obtainPage(String moduleName, int viewPosition) {
        PageObject pageObj = pageStack.findCachedPage(moduleName, viewPosition);
        if (pageObj == null) {
            pageObj = new PageObject(moduleName, activity.createPage(moduleName, viewPosition));
        }
        return pageObj;
    }

    private void push(PageObject from, PageObject to, int flags, FilterObj filter,
            Animation enterAnimation, Animation exitAnimation) {
        pageStack.pushPage(to, flags, filter);
        if (pageStack.getHistorySize() == 1) {
            // The stack gives the first page its filter and appear calls itself.
            activity.showPageView(null, to, enterAnimation, exitAnimation);
        } else {
            appear(from, to, flags, filter, enterAnimation, exitAnimation);
        }
    }

    private void goBack(int pageIndex, int flags, FilterObj filter, Animation enterAnimation, Animation exitAnimation) {
        PageObject from = pageStack.getCurrentPage();
        PageObject to = pageStack.popPage(pageIndex);
        if (to != null) {
            appear(from, to, flags, filter, enterAnimation, exitAnimation);
        }
    }

    private void appear(PageObject from, PageObject to, int flags, FilterObj filter,
            Animation enterAnimation, Animation exitAnimation) {
        to.getPage().setFilterObj(flags, filter);
        to.getPage().viewWillAppear(flags);
        activity.showPageView(from, to, enterAnimation, exitAnimation);
        to.getPage().viewDidAppear(flags);
    }
}
