package com.ixleria.koocet.bean;

public class WordListQuery extends ResponseBean {
}
