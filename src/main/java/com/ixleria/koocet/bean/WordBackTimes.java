package com.ixleria.koocet.bean;

public class WordBackTimes extends ResponseBean {
}
