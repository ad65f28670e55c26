/*
 * Carries a single PageWord.ObjBean.DataBean payload beside the ResponseBean fields, null until
 * set.
 */
package com.ixleria.koocet.bean;

public class WordInfo extends ResponseBean {
    PageWord.ObjBean.DataBean obj;

    public PageWord.ObjBean.DataBean getObj() {
        return obj;
    }

    public void setObj(PageWord.ObjBean.DataBean obj) {
        this.obj = obj;
    }
}
