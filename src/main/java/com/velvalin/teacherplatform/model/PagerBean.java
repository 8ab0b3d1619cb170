/*
 * Serializable, mutable paging record. It holds page count and size, the current, next and
 * previous page numbers, start and end indexes, a total count, first-page and last-page flags, and
 * two text fields.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:分页信息
 */
public class PagerBean implements Serializable {
    /**
     * Every field is set on its own; nothing recomputes pageCount from totalCount and pageSize, so
     * they can disagree.
     */
    private int pageCount;
    /**
     * nextPage and previousPage are stored values, not derived from currentPage.
     */
    private int nextPage;
    /**
     * startIndex and endIndex are kept as given; whether endIndex is inclusive is not fixed here.
     */
    private int startIndex;
    private int totalCount;
    private int pageSize;
    private int endIndex;
    private int currentPage;
    private int previousPage;
    private String unit;
    private String extInfo;
    /**
     * lastPage and firstPage stay false until set, even when there is only one page.
     */
    private boolean lastPage;
    private boolean firstPage;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPreviousPage() {
        return previousPage;
    }

    public void setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }
}
