package com.ixleria.koocet.bean;

public class CommentBean extends ResponseBean {
}
