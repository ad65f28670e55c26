/*
 * Retrofit interface for user info, the head image and updates to the SNS customer, built lazily
 * from the app's network manager and cached in a static field.
 */
package com.ixleria.koocet.api;

import com.ixleria.koocet.bean.Avatar;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.User;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class UserApi {

    private static UserService service;

    /**
     * Throws NullPointerException if the network manager or its Retrofit is not ready on the first
     * call.
     */
    public static UserService getService() {
        if(service == null){
            service = App.getInstance().getNetworkManager().getRetrofit().create(UserService.class);
        }

        return service;
    }

    public interface UserService {
        /**
         * The response is bound straight to the User type from the greendao package.
         */
        @FormUrlEncoded
        @POST("/sns/get_user_info")
        Observable<User> getUserInfo(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/sns/get_user_headimage")
        Observable<Avatar> getUserHeadImage(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/sns/updatesnscustomer")
        Observable<String> updateSnsCustomer(@FieldMap Map<String,String> params);
    }

}
