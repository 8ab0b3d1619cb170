/*
 * Generic holder that pairs one page of items with its PagerBean paging details; T is the item
 * type.
 */
package com.velvalin.teacherplatform.model;

import java.util.List;

/**
 * 类说明:分页列表,datas为当前页的数据
 */
public class BasePagerBean<T> {
    private List<T> datas;
    private PagerBean pagerBean;

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public PagerBean getPagerBean() {
        return pagerBean;
    }

    public void setPagerBean(PagerBean pagerBean) {
        this.pagerBean = pagerBean;
    }
}
