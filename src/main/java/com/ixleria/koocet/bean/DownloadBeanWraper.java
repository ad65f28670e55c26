package com.ixleria.koocet.bean;

public class DownloadBeanWraper extends ResponseBean {
}
