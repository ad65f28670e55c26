package com.ixleria.koocet.bean;

public class FavorListQuery extends ResponseBean {
}
