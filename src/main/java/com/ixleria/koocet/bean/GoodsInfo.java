package com.ixleria.koocet.bean;

public class GoodsInfo extends ResponseBean {
}
