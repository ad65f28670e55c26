package com.ixleria.koocet.bean;

public class MockIndexInfoV102 extends ResponseBean {
}
