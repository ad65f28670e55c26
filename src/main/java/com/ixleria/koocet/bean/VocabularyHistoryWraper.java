package com.ixleria.koocet.bean;

public class VocabularyHistoryWraper extends ResponseBean {
}
