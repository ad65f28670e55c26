/*
 * Declares the account operations used for login: password and third-party login, registration,
 * verification codes, password change and reset, and binding of phone numbers and third-party
 * accounts. Every method returns void and reports through the ResultCallback passed last, so
 * results arrive through callbacks rather than as return values.
 */
package com.ixleria.koocet.login.module;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.SnsBindInfo;
import com.ixleria.koocet.bean.UserNameExist;
import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.login.ResultCallback;

import java.util.HashMap;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * LoginBizImpl maps each request's pre, success, error and complete events to onStart, onSuccess,
 * onError and onFinish. When stored data exists, queryBindSns skips onStart and can call onSuccess
 * twice. Passwords are passed in as plain text and are encoded by the implementation.
 */
public interface LoginBiz {
	/**
	 * 登录接口
	 */
	void login(String username, String password,
										 ResultCallback<UserProfile> loginListener);

	/**
	 * 三方账号登录
	 */
	void loginBySns(HashMap<String,String> paramsMap,
			ResultCallback<UserProfile> loginListener);


	/**
	 * 查询三方账号绑定信息
	 */
	@FormUrlEncoded
	@POST("/tpconn/allBindInfo")
	void queryBindSns(String sid, ResultCallback<SnsBindInfo> queryBindSnsListener);


	/**
	 *用户绑定三方账号接口
	 */
	@FormUrlEncoded
	@POST("/tpconn/bindThird")
	void onBindSns(String sid, String domain,String domainUid,String accessToken, ResultCallback<ResponseBean> bindSnsListener);

	/**
	 *用户解绑三方账号接口
	 */
	@FormUrlEncoded
	@POST("/tpconn/unbindThird")
	void unBindSns(String sid, String domain, ResultCallback<ResponseBean> unBindSnsListener);

	/**
	 * 修改绑定手机号
	 */
	@FormUrlEncoded
	@POST("/common/updateBindMobile")
	void updateBindMobile(String sid,String mobile,String oldMobile,String verifyCode,
										   ResultCallback<ResponseBean> updateBindMobileListener);
	/**
	 * 更新密码接口
	 */
	void updatePwd(String sid, String oldPwd, String newPwd,
										   ResultCallback<ResponseBean> updatePwdListener);

	/**
	 * 判断用户名是否存在
	 */
	void userNameExist(String userNme,
										   ResultCallback<UserNameExist> usernameExistListener);

	/**
	 * 验证验证码正确性
	 */
	void verfifyCode(String mobile, String verifyCode,
										   String use, ResultCallback<ResponseBean> verfifyCodeListener);




	/**
	 * 发送验证码
	 */
	void authCode(String mobile, String use, ResultCallback<String> authCodeListener);


	/**
	 * 设置密码注册
	 */
	void createUser(String username, String mobile, String password,
													String verifyCode, ResultCallback<UserProfile> createUserListener);

	/**
	 * 重置密码
	 */
	void resetPassword(String password, String mobile,
												 String verifyCode, ResultCallback<ResponseBean> resetPasswordListener);

}
