/*
 * A response bean that adds nothing to ResponseBean, so only code and message are read.
 */
package com.ixleria.koocet.bean;

public class SiteDomain extends ResponseBean {
}
