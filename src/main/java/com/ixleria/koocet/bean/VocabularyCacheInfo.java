package com.ixleria.koocet.bean;

public class VocabularyCacheInfo extends ResponseBean {
}
