package com.ixleria.koocet.bean;

public class CommentBeanWraper extends ResponseBean {
}
