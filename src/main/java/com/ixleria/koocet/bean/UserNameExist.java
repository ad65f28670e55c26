/*
 * A response bean with one boolean, exist, which is false unless the reply sets it.
 */
package com.ixleria.koocet.bean;

public class UserNameExist extends ResponseBean {

    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}
