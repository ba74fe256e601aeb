/*
 * Tracks navigation for pages identified by module name plus view position, using two lists. The
 * history list has a current index marking the page on screen, and the cache holds page objects
 * kept for reuse. pushPage caches a page unless its destroy flag is set, evicts and destroys any
 * cached page whose flag is set, then appends to history and moves the index to the end. popPage
 * and popToMainPage move the index back, and trimAfterCurrent drops later entries, destroying
 * those not held in the cache. destroyAll ends the lifecycle of the pages in both lists.
 */
package com.ellaza.android.control;

import android.text.TextUtils;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;

import java.util.ArrayList;

/**
 * 管理页面历史页面栈
 *
 */
public class ModulePageStack {
    
    // 页面历史栈
    private ArrayList<PageObject> mPageHistorys;
    
    // 页面缓存栈
    private ArrayList<PageObject> mPageCache;
    
    /**
     * Starts at 0 even while the history is empty; getCurrentPage checks the size before reading.
     */
    private int mCurrentPageIndex = 0;
    
    public ModulePageStack() {
        mPageHistorys = new ArrayList<PageObject>();
        mPageCache = new ArrayList<PageObject>();
    }

    private boolean isCached(PageObject pageObject) {
        // Uses contains, so membership follows PageObject.equals.
        return mPageCache.contains(pageObject);
    }

    /**
     * 查找制定模块的页面对象
     * @param moduleName 模块名
     * @param viewPosition
     * @return
     */
    public final PageObject findCachedPage(String moduleName, int viewPosition) {
        PageObject pageObj = null;
        
        int size = mPageCache.size();
        // Scans from the newest cached entry, so the most recent match wins, and null means no
        // match. TextUtils.equals also treats two null module names as equal.
        for (int i = size - 1; i >= 0; --i) {
            if (TextUtils.equals(moduleName, mPageCache.get(i).getModuleName())) {
                if (mPageCache.get(i).getPage().getMyViewPosition() == viewPosition) {
                    pageObj = mPageCache.get(i);
                    break;
                }
            }
        }
        return pageObj;
    }
    
    public final void pushPage(PageObject pageObject, int flags, FilterObj filterObj) {
        if (pageObject != null && pageObject.getPage() != null) {
            // A page not marked for destruction is added to the cache once; a page already cached
            // is not added again.
            if (!pageObject.getPage().destoryFlag()) {
                if (!isCached(pageObject)) {
                    mPageCache.add(pageObject);
                }
            }
        }
        
        // The sweep walks backward so removals do not shift entries still to be checked. It also
        // evicts older pages whose destroy flag was set after they were cached.
        for (int i = mPageCache.size() - 1; i >= 0; --i) {
            if (mPageCache.get(i).getPage().destoryFlag()) {
                PageObject p = mPageCache.remove(i);
                p.destroy();
            }
        }
        
        //print cacheCack
        LogUtil.E("mPageCache.size = " + mPageCache.size());
        LogUtil.E("{");
        for (PageObject pageObj : mPageCache) {
            LogUtil.E("  moduleName = " + pageObj.getModuleName() 
                    + "  viewPosition = "
                    + pageObj.getPage().getMyViewPosition()
                    + " page = " + pageObj.getPage().toString());
        }
        LogUtil.E("}");
        LogUtil.E("---------------------------------------------------------------------");
        
        // The page joins the history and becomes current even when its destroy flag kept it out of
        // the cache.
        mPageHistorys.add(pageObject);
        mCurrentPageIndex = mPageHistorys.size() - 1;
        
        // Only when this push leaves exactly one history entry does the stack set the filter and
        // call viewWillAppear and then viewDidAppear itself.
        if (mPageHistorys.size() == 1) {//主页面
            pageObject.getPage().setFilterObj(flags, filterObj);
            pageObject.getPage().viewWillAppear(flags);
            pageObject.getPage().viewDidAppear(flags);
        }
    }
    
    public final PageObject popPage(int pageIndex) {
        LogUtil.E("popPage pageIndex = " + pageIndex);
        LogUtil.E("popPage mCurrentPageIndex = " + mCurrentPageIndex);
        
        PageObject pageObject = null;
        // Example: with history [A,B,C,D], popPage(1) makes B current, trims C and D, and returns
        // B. An out-of-range index returns null and changes nothing.
        if (pageIndex >= 0 && pageIndex < mPageHistorys.size()) {
            mCurrentPageIndex = pageIndex;
            pageObject = mPageHistorys.get(mCurrentPageIndex);
            trimAfterCurrent();// 删除历史页面
        }
        
        return pageObject;
    }
    /**
     *<p>弹回到历史页面栈中最上面的主页面，并删除其后的页面</p>
     */
    public final void popToMainPage() {
        int size = mPageHistorys.size();
        // Searches from the top for the nearest main page. If none reports isMainPage, the index
        // stays where it was and only pages after it are trimmed.
        for (int i = size - 1; i >= 0; --i) {
            PageObject pageObject = mPageHistorys.get(i);
            if (pageObject.getPage().isMainPage()) {
                setCurrentIndex(i);
                break;
            }
        }
        trimAfterCurrent();
    }
    /**
     * 设置当前页的位置
     * @param pageIndex
     */
    public final void setCurrentIndex(int pageIndex) {
        // Out-of-range values are ignored, and nothing is trimmed here.
        if (pageIndex >= 0 && pageIndex < mPageHistorys.size()) {
            mCurrentPageIndex = pageIndex;
        }
    }
    /**
     *<p>
     * 删除当前页索引之后的页面</p>
     */
    public final void trimAfterCurrent() {
        int size = mPageHistorys.size();
        PageObject curPageObject = null;
        
        // Removes entries from the end down to the one just after the current index. Pages still
        // in the cache are only unlinked so findCachedPage can hand them out again; the others are
        // destroyed.
        for (int i = size - 1; i > mCurrentPageIndex; --i) {
            PageObject pageObject = mPageHistorys.get(i);
            mPageHistorys.remove(i);
            
            if (mCurrentPageIndex == i) {
                curPageObject = pageObject;
            } else if (!isCached(pageObject)) {
                LogUtil.E("  destroy page = " + pageObject.getPage().toString());
                pageObject.destroy();
            }
        }
        
        if (curPageObject != null) {
            mPageHistorys.add(curPageObject);
            mCurrentPageIndex = mPageHistorys.size() - 1;
        }
        logHistory();
    }
    
    private void logHistory() {
        //print cacheCack
        LogUtil.E("mPageHistorys.size = " + mPageHistorys.size());
        LogUtil.E("mPageHistorys.mCurrentPageIndex = " + mCurrentPageIndex);
        LogUtil.E("{");
        for (PageObject pageObj : mPageHistorys) {
            LogUtil.E("  moduleName = " + pageObj.getModuleName() 
                    + "  viewPosition = " 
                    + pageObj.getPage().getMyViewPosition()
                    + " page = " + pageObj.getPage().toString());
        }
        LogUtil.E("}");
        LogUtil.E("---------------------------------------------------------------------");
    }
    /**
     * 得到当前页的索引
     * @return
     */
    public final int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }
    
    public final PageObject getCurrentPage() {
        // The index is only ever set from a range-checked value or size - 1, so it is never
        // negative. Only the empty-history case needs this guard.
        if (mCurrentPageIndex < mPageHistorys.size()) {
            return mPageHistorys.get(mCurrentPageIndex);
        }
        return null;
    }
    
    public final PageObject findHistoryPage(String moduleName, int viewPosition ) {
        int size = mPageHistorys.size();
        // Newest first: returns the latest matching entry, or null.
        for (int i = size - 1; i >= 0; --i) {
            PageObject pageObj = mPageHistorys.get(i);
            if (TextUtils.equals(moduleName, pageObj.getModuleName())) {
                if ( pageObj.getPage().getMyViewPosition() == viewPosition) {
                    return pageObj;
                }
            }
        }
        return null;
    }
    
    public final PageObject getPageAt(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < mPageHistorys.size()) {
            return mPageHistorys.get(pageIndex);
        }
        return null;
    }
    
    /**
     * 获得指定模块名和标签的页面在历史页面中的索引
     * @param moduleName
     * @param viewPosition
     * @param orderByHead 是否从下往上,也就是从最底层开始查找
     * @return
     */
    public final int indexOfPageInModule(String moduleName,int viewPosition,boolean orderByHead){
        // Example: with history [app/1, app/2, app/1], looking up ("app", 1) returns 0 when
        // orderByHead is true and 2 when it is false. -1 means the page is absent.
        int size = mPageHistorys.size();
        if(orderByHead){
            for(int i = 0;i< size ;i++){
                if(TextUtils.equals(moduleName, mPageHistorys.get(i).getModuleName())){
                    if(mPageHistorys.get(i).getPage().getMyViewPosition()==viewPosition){
                        return i;
                    }
                }
            }
        }else{
            for(int i = size -1;i>=0;--i){
                if(TextUtils.equals(moduleName, mPageHistorys.get(i).getModuleName())){
                    if(mPageHistorys.get(i).getPage().getMyViewPosition()==viewPosition){
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    
    
    public final ArrayList<PageObject> getHistoryPages() {
        // Returns the live list, which callers share with the stack.
        return mPageHistorys;
    }
    
    public final int getHistorySize() {
        return mPageHistorys.size();
    }
    
    public final void pauseAll() {
        // Pause and restart reach only history pages; pages held only in the cache get neither
        // call.
        for (PageObject pageObj : mPageHistorys) {
            pageObj.getPage().onPause();
        }
    }
    
    public final void restartAll() {
        for (PageObject pageObj : mPageHistorys) {
            pageObj.getPage().onRestart();
        }
    }
    
    public final void destroyAll() {
        // Each history page is first removed from the cache by identity, including repeated
        // references, so the second loop does not call onDestroy on it again. Pages left only in
        // the cache are destroyed afterwards.
        for (PageObject pageObj : mPageHistorys) {
            if (isCached(pageObj)) {
                for (int i = mPageCache.size() - 1; i >= 0; --i) {
                    if (mPageCache.get(i) == pageObj) {
                        mPageCache.remove(i);
                    }
                }
            }
            pageObj.getPage().onDestroy();
        }
        for (PageObject pageObj : mPageCache) {
            pageObj.getPage().onDestroy();
        }
    }
    
}
