package com.ellaza.android.model;

/**
 * A page in the stacks: the page itself and the module it belongs to.
 */
public class PageObject {

    private final String moduleName;
    private final BasePage page;

    public PageObject(String moduleName, BasePage page) {
        this.moduleName = moduleName;
        this.page = page;
    }

    public BasePage getPage() {
        return page;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void destroy() {
        page.onDestroy();
    }
}
