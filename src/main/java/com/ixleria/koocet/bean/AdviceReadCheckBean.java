/*
 * A response bean whose only payload is a boolean flag, false unless the reply sets it.
 */
package com.ixleria.koocet.bean;

/**
 * Whether the user has read every reply to their feedback.
 */
public class AdviceReadCheckBean extends ResponseBean {

    private boolean obj;

    public boolean isObj() {
        return obj;
    }
}
