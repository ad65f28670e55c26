package com.ixleria.koocet.bean;

public class OrderInfo extends ResponseBean {
}
