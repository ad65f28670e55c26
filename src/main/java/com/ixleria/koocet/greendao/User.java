/*
 * Describes the user data returned by the login, registration and password-recovery requests. The
 * outer User class adds one ObjEntity holder, obj, to whatever ResponseBean supplies. String
 * constants name keys and fixed values for those requests. ObjEntity holds the user's profile as
 * plain fields with paired getters and setters; several accessor names differ from the field they
 * touch.
 */
package com.ixleria.koocet.greendao;

import com.ixleria.koocet.bean.ResponseBean;

import java.io.Serializable;

/**
 * 用户数据实体类
 * 包括: 登陆,注册(获取验证码/注册),忘记密码接口实体
 */
public class User extends ResponseBean {
    /**
     * Some key strings match an ObjEntity field name exactly (sid, role, email, needConnect).
     * Others differ: "username" against user_name, and "mobile" against mobile_number.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String VERIFY_CODE = "verify_code";
    public static final String ROLE = "role";
    public static final String SID = "sid";
    public static final String NEEDCONNECT = "needConnect";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String USE = "use";
    /**
     * USE_FOR_REGISTER and USE_FOR_RETRIEVE_PASSWORD are the two values defined here for the USE
     * key.
     */
    public static final String USE_FOR_REGISTER = "2"; //注册时标识
    public static final String USE_FOR_RETRIEVE_PASSWORD = "1"; //找回密码时标识

    /**
     * obj
     */
    private ObjEntity obj = new ObjEntity();

    /**
     * get 获取obj
     *
     * @return obj
     * @see ObjEntity
     */
    public ObjEntity getObj() {
        // obj starts as a new ObjEntity, so this getter returns a non-null object unless
        // setObj(null) was called.
        return obj;
    }

    /**
     * set 参数: obj
     *
     * @param obj 被设置为 obj
     */
    public void setObj(ObjEntity obj) {
        // Replaces the whole profile holder. No fields are merged from the previous object.
        this.obj = obj;
    }

    /**
     * Implements Serializable, so an ObjEntity can be serialized on its own. All its fields are
     * String, int or boolean, which Java serialization handles directly.
     */
    public static class ObjEntity implements Serializable {
        /**
         * 注册类型
         */
        private String register_type;
        /**
         * 用户所在学校名
         */
        private String school;
        /**
         * Text fields such as these are kept exactly as supplied. Nothing in this class parses or
         * checks them.
         */
        private String address;
        private int bind_num;
        private String company;
        private String grade;
        private int flowers;
        private String region1;
        /**
         * Kept as a String, not parsed into a date or number here.
         */
        private String regist_time;
        private String sid;
        private String mobile_number;
        private String domain_name;
        private String qq_number;
        private int domaintimes;
        private String sex;
        private int shutup;
        /**
         * Held as an int, while the ROLE key above is only the name "role".
         */
        private int role;
        private String user_name;
        private String user_id;
        /**
         * 绑定邮箱
         */
        private String binding_email;
        /**
         * 绑定手机号
         */
        private String binding_mobile;
        /**
         * 绑定状态
         */
        private int isBind;
        /**
         * 邮箱
         */
        private String email;
        /**
         * Stored in plain form on the object, the same as every other field.
         */
        private String password;
        private String headimg;
        private String twitter;
        private String position;
        private String region;
        private String region2;
        /**
         * wstart_date and wend_date are Strings, so any date comparison must parse them elsewhere.
         */
        private String wstart_date;
        private String wend_date;
        private String image1;
        private String image2;
        private String image3;
        private String image4;
        private String real_name;
        private int relnum;
        private int userLevel;
        /**
         * 是否显示新手任务
         */
        private int show_newertask;
        /**
         * 随机题号
         */
        private int random_num;

        /**
         * This is the only boolean field. Its getter is isNeedConnect, while the other fields use
         * get prefixes.
         */
        private boolean needConnect;
        /**
         * 是否完成新手任务
         */
        private int finish_newertask;
        private String nick_name;

        public String getAddress() {
            return address;
        }

        /**
         * Named getAvatar but returns the headimg field.
         */
        public String getAvatar() {
            return headimg;
        }

        public int getBind_num() {
            return bind_num;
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

        public String getDomain_name() {
            return domain_name;
        }

        public int getDomaintimes() {
            return domaintimes;
        }

        public String getEmail() {
            return email;
        }

        public int getFinish_newertask() {
            return finish_newertask;
        }

        public int getFlowers() {
            return flowers;
        }

        public String getGrade() {
            return grade;
        }

        public String getImage1() {
            return image1;
        }

        public String getImage2() {
            return image2;
        }

        public String getImage3() {
            return image3;
        }

        public String getImage4() {
            return image4;
        }

        public int getIsBind() {
            return isBind;
        }

        /**
         * Named getMobile but returns mobile_number.
         */
        public String getMobile() {
            return mobile_number;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPassword() {
            return password;
        }

        public String getPosition() {
            return position;
        }

        public String getQq_number() {
            return qq_number;
        }

        public int getRandom_num() {
            return random_num;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getRegion() {
            return region;
        }

        public String getRegion1() {
            return region1;
        }

        public String getRegion2() {
            return region2;
        }

        public String getRegist_time() {
            return regist_time;
        }

        public String getRegister_type() {
            return register_type;
        }

        public int getRelnum() {
            return relnum;
        }

        public int getRole() {
            return role;
        }

        public String getSchool() {
            return school;
        }

        public String getSex() {
            return sex;
        }

        public int getShow_newertask() {
            return show_newertask;
        }

        public int getShutup() {
            return shutup;
        }

        public String getSid() {
            return sid;
        }

        public String getTwitter() {
            return twitter;
        }

        /**
         * Returns user_id, exposed as camel-case UserId.
         */
        public String getUserId() {
            return user_id;
        }

        public int getUserLevel() {
            return userLevel;
        }

        /**
         * Returns user_name. The matching setter is spelled setUsername with a lowercase n, so the
         * two do not form a getUserName/setUserName pair.
         */
        public String getUserName() {
            return user_name;
        }

        public String getWend_date() {
            return wend_date;
        }

        public String getWstart_date() {
            return wstart_date;
        }

        public boolean isNeedConnect() {
            return needConnect;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Writes the headimg field, paired with getAvatar.
         */
        public void setAvatar(String headimg) {
            this.headimg = headimg;
        }

        public void setBind_num(int bind_num) {
            this.bind_num = bind_num;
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

        public void setDomain_name(String domain_name) {
            this.domain_name = domain_name;
        }

        public void setDomaintimes(int domaintimes) {
            this.domaintimes = domaintimes;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFinish_newertask(int finish_newertask) {
            this.finish_newertask = finish_newertask;
        }

        public void setFlowers(int flowers) {
            this.flowers = flowers;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setImage1(String image1) {
            this.image1 = image1;
        }

        public void setImage2(String image2) {
            this.image2 = image2;
        }

        public void setImage3(String image3) {
            this.image3 = image3;
        }

        public void setImage4(String image4) {
            this.image4 = image4;
        }

        public void setIsBind(int isBind) {
            this.isBind = isBind;
        }

        /**
         * Writes mobile_number, paired with getMobile.
         */
        public void setMobile(String mobile_number) {
            this.mobile_number = mobile_number;
        }

        public void setNeedConnect(boolean needConnect) {
            this.needConnect = needConnect;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setQq_number(String qq_number) {
            this.qq_number = qq_number;
        }

        public void setRandom_num(int random_num) {
            this.random_num = random_num;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRegion1(String region1) {
            this.region1 = region1;
        }

        public void setRegion2(String region2) {
            this.region2 = region2;
        }

        public void setRegist_time(String regist_time) {
            this.regist_time = regist_time;
        }

        public void setRegister_type(String register_type) {
            this.register_type = register_type;
        }

        public void setRelnum(int relnum) {
            this.relnum = relnum;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setShow_newertask(int show_newertask) {
            this.show_newertask = show_newertask;
        }

        public void setShutup(int shutup) {
            this.shutup = shutup;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTwitter(String twitter) {
            this.twitter = twitter;
        }

        public void setUserId(String user_id) {
            this.user_id = user_id;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        /**
         * Writes user_name, the field that getUserName reads.
         */
        public void setUsername(String user_name) {
            this.user_name = user_name;
        }

        public void setWend_date(String wend_date) {
            this.wend_date = wend_date;
        }

        public void setWstart_date(String wstart_date) {
            this.wstart_date = wstart_date;
        }
    }
}
