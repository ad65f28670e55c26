package com.ixleria.koocet.bean;

public class PayOrderInfo extends ResponseBean {
}
