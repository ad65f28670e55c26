package com.ixleria.koocet.bean;

public class StartTrailInfo extends ResponseBean {
}
