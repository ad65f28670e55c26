package com.ixleria.koocet.bean;

public class DownloadBean extends ResponseBean {
}
