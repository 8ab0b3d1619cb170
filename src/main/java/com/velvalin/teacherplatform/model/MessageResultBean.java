/*
 * Wraps one page of messages, with paging data in pagerBean and the messages in lists; getters
 * return the stored references, so changes to a returned list show in this bean.
 */
package com.velvalin.teacherplatform.model;

import java.util.ArrayList;

/**
 * Function:消息结果实体类
 */
public class MessageResultBean {

    private PagerBean pagerBean;

    private ArrayList<MessageBean> lists;


    public PagerBean getPagerBean() {
        return pagerBean;
    }

    public void setPagerBean(PagerBean pagerBean) {
        this.pagerBean = pagerBean;
    }

    public ArrayList<MessageBean> getLists() {
        return lists;
    }

    public void setLists(ArrayList<MessageBean> lists) {
        this.lists = lists;
    }
}
