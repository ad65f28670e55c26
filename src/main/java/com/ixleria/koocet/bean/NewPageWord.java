package com.ixleria.koocet.bean;

public class NewPageWord extends ResponseBean {
}
