package com.ixleria.koocet.bean;

public class AdviceReadCheckBean extends ResponseBean {
}
