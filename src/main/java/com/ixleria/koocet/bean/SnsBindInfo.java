/*
 * A response bean whose obj is a plain list of strings, one entry for each bound platform.
 */
package com.ixleria.koocet.bean;

import java.util.List;

/**
 * The third-party platforms (domains) bound to the account.
 */
public class SnsBindInfo extends ResponseBean {

    private List<String> obj;

    public List<String> getObj() {
        return obj;
    }
}
