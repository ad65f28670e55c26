/*
 * Extends ResponseBean with a flat set of account, contact and linked-account fields for one user.
 * Each field has a getter and a setter that pass the value through unchanged. No field is derived
 * from another. The class does not implement Serializable itself, so whether it is serializable
 * depends on ResponseBean.
 */
package com.ixleria.koocet.bean;

public class UserProfile extends ResponseBean {

    private String sid;
    /**
     * sex and role are ints defaulting to 0, so an unset value looks the same as a stored 0. No
     * range is checked.
     */
    private int sex;
    private String password;
    private String school;
    /**
     * Snake_case names such as nick_name also fix the accessor names getNick_name and
     * setNick_name. Renaming a field therefore means renaming its accessors and every caller.
     */
    private String nick_name;
    private String email;
    /**
     * region1 and region2 are two independent strings. Nothing here orders or combines them.
     */
    private String region1;
    private String region2;
    private String mobile_number;
    private int role;
    private String real_name;
    /**
     * userId (long) and user_id (String) are separate fields. Setting one never updates the other,
     * so code that reads one must know which was filled in.
     */
    private long userId;
    private String user_id;
    private String address;
    /**
     * binding_email and binding_mobile are separate from email and mobile_number, and no setter
     * copies one into the other.
     */
    private String binding_email;
    private String binding_mobile;
    private String company;
    /**
     * head_img is a String kept exactly as given. Nothing here checks its form.
     */
    private String head_img;
    /**
     * userName and user_name are likewise independent. getUserName and getUser_name read different
     * fields, so a rename here changes which value callers see.
     */
    private String userName;
    private String user_name;
    /**
     * The five *_name fields and qq_number are plain optional strings, null until set.
     */
    private String baidu_name;
    private String qq_name;
    private String qq_number;
    private String weixin_name;
    private String xinlang_name;
    private String renren_name;

    public String getSid() {
        return sid;
    }

    public int getSex() {
        return sex;
    }

    public String getPassword() {
        return password;
    }

    public String getSchool() {
        return school;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getEmail() {
        return email;
    }

    public String getRegion1() {
        return region1;
    }

    public String getRegion2() {
        return region2;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public int getRole() {
        return role;
    }

    public String getReal_name() {
        return real_name;
    }

    public long getUserId() {
        return userId;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAddress() {
        return address;
    }

    public String getBinding_email() {
        return binding_email;
    }

    public String getBinding_mobile() {
        return binding_mobile;
    }

    public String getCompany() {
        return company;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getUserName() {
        return userName;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getBaidu_name() {
        return baidu_name;
    }

    public String getQq_name() {
        return qq_name;
    }

    public String getQq_number() {
        return qq_number;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public String getXinlang_name() {
        return xinlang_name;
    }

    public String getRenren_name() {
        return renren_name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRegion1(String region1) {
        this.region1 = region1;
    }

    public void setRegion2(String region2) {
        this.region2 = region2;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBinding_email(String binding_email) {
        this.binding_email = binding_email;
    }

    public void setBinding_mobile(String binding_mobile) {
        this.binding_mobile = binding_mobile;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setBaidu_name(String baidu_name) {
        this.baidu_name = baidu_name;
    }

    public void setQq_name(String qq_name) {
        this.qq_name = qq_name;
    }

    public void setQq_number(String qq_number) {
        this.qq_number = qq_number;
    }

    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }

    public void setXinlang_name(String xinlang_name) {
        this.xinlang_name = xinlang_name;
    }

    public void setRenren_name(String renren_name) {
        this.renren_name = renren_name;
    }
}
