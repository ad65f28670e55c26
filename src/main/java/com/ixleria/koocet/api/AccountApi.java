/*
 * Retrofit interface for account endpoints: login, registration by mobile, password reset and
 * change, verification codes, username checks, rebinding a mobile number and binding third-party
 * accounts. getService builds the proxy from the app's network manager on first use and caches it
 * in a static field, so every caller shares one instance. Each method posts its map as form fields
 * and returns a cold Observable, so no request is sent until something subscribes.
 */
package com.ixleria.koocet.api;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.SnsBindInfo;
import com.ixleria.koocet.bean.UserNameExist;
import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.component.app.App;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class AccountApi {
    private static AccountService service;

    /**
     * The network manager and its Retrofit must exist before the first call, or the chained calls
     * throw NullPointerException; once cached, the proxy keeps the first Retrofit even if the
     * manager changes later.
     */
    public static AccountService getService() {
        if (service == null) {
            service = App.getInstance().getNetworkManager().getRetrofit().create(AccountService.class);
        }

        return service;
    }

    /**
     * The paths begin with a slash, so Retrofit resolves them from the host of the base URL and
     * drops any path the base URL has.
     */
    public interface AccountService {
        @FormUrlEncoded
        @POST("/common/baselogin")
        Observable<UserProfile> login(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/tpconn/thirdOperation")
        Observable<UserProfile> thirdPartyOperation(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/tpconn/unbindThird")
        Observable<ResponseBean> unbindThirdParty(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/tpconn/bindThird")
        Observable<ResponseBean> bindThirdParty(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/tpconn/allBindInfo")
        Observable<SnsBindInfo> getAllBindInfo(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/common/basemobiregist")
        Observable<UserProfile> registerByMobile(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/findpwd/basemobile")
        Observable<ResponseBean> requestPasswordReset(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/common/updateBindMobile")
        Observable<ResponseBean> updateBindMobile(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/common/send_vcode")
        Observable<ResponseBean> sendVerifyCode(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/common/basechange_pwd")
        Observable<ResponseBean> changePassword(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/common/verify_code")
        Observable<ResponseBean> verifyCode(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/common/username_exist")
        Observable<UserNameExist> checkUsernameExists(@FieldMap Map<String,String> params);
    }
}
