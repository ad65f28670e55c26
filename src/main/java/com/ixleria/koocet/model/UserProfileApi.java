/*
 * Declares avatar fetch and upload plus a profile update; upload and update report a String on
 * success through the Callback2.
 */
package com.ixleria.koocet.model;

import com.ixleria.koocet.bean.Avatar;

public interface UserProfileApi {
    
    void getAvatar(String sid, String type, Callback2<Avatar> callback);

    void uploadAvatar(String path,String sid,String type,Callback2<String> callback);
    
    void updateProfile(String sid,String sex,String realname,String birthday,String jobname,Callback2<String> callback);
}
