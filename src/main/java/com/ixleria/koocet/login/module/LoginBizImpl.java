/*
 * Sends account requests to the server and relays their progress to a ResultCallback. Most methods
 * build a parameter map and pass it through the network manager's getRequestMap to an AccountApi
 * call that yields an Observable. They hand that Observable to requestByRxJava with a
 * ResponseHandler, which forwards each event straight to the listener. Passwords are
 * Base64-encoded before they enter the map. The bind-info query differs: an AsyncLoader first
 * reads a copy kept in the app component store, then the server is asked and the stored copy is
 * refreshed.
 */
package com.ixleria.koocet.login.module;

import com.ixleria.koocet.account.ResponseHandler;
import com.ixleria.koocet.api.AccountApi;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.SnsBindInfo;
import com.ixleria.koocet.bean.UserNameExist;
import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncLoader;
import com.ixleria.koocet.component.async.AsyncTaskCallback;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.utils.Base64Encoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

import rx.Observable;

/**
 * Keeps no request state of its own; the only shared state is the inherited cacheTask map, which
 * only the bind-info query uses.
 */
public class LoginBizImpl extends KBaseBiz implements LoginBiz {



	/**
	 * 请求服务器
	 */
	private void queryBindSns(final boolean isCached, final String key, Map<String, String> param,
							   final ResultCallback<SnsBindInfo> listener) {
        // Network half of the bind-info query. When isCached is true, stored data has already been
        // delivered, so onStart and onError are suppressed. A failed refresh therefore adds no
        // error after the stored result, while onSuccess and onFinish still fire.
        Observable<SnsBindInfo> observable = AccountApi.getService().getAllBindInfo(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(observable,
				new ResponseHandler<SnsBindInfo>() {
					@Override
					public void onRequestComplete() {
						listener.onFinish();
					}

					@Override
					public void requestSuccess(SnsBindInfo result) {
						// onSuccess runs even for a null result, but only a non-null result
						// replaces the stored copy, so a null reply never clears it.
						listener.onSuccess(result);
						if (null != result) {
							// Stored under the same key that accessLocalData reads, so the next
							// query can answer from it before the server replies.
							App.getInstance().getComponent().put(key, result);
						}
					}

					@Override
					public void onRequestError(IxleriaException e) {
						if (!isCached) {
							listener.onError(e);
						}
					}

					@Override
					public void onRequestPre() {
						if (!isCached) {
							listener.onStart();
						}
					}
				});
	}

	@Override
	public void authCode(String mobile, String use, final ResultCallback<String> authCodeListener) {
		Map<String, String> param = new HashMap<String, String>();
		// use is passed through unchanged; the same field is sent again by verfifyCode.
		param.put("use", use);
		param.put("mobile", mobile);

        Observable<ResponseBean> observable = AccountApi.getService().sendVerifyCode(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(
				observable, new ResponseHandler<ResponseBean>() {
					@Override
					public void onRequestComplete() {
						authCodeListener.onFinish();
					}

					@Override
					public void onRequestError(IxleriaException e) {
						authCodeListener.onError(e);
					}

					@Override
					public void onRequestPre() {
						authCodeListener.onStart();
					}

					@Override
					public void requestSuccess(ResponseBean result) {
						// The response body is dropped; the listener only learns that the request
						// succeeded, and receives an empty string.
						authCodeListener.onSuccess("");
					}
				});

	}

	@Override
	public void createUser(String username, String mobile, String password,
						String verifyCode, final ResultCallback<UserProfile> createUserListener) {
		Map<String, String> param = new HashMap<String,String>();
		param.put("username", username);
		// A null password throws NullPointerException from getBytes before any request is made;
		// the same holds in login, resetPassword and updatePwd.
		param.put("password", new String(Base64Encoder.encode(password.getBytes())));
		param.put("mobile", mobile);
		param.put("verify_code", verifyCode);

        Observable<UserProfile> observable = AccountApi.getService().registerByMobile(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(
				observable, new ResponseHandler<UserProfile>() {
					@Override
					public void onRequestComplete() {
						createUserListener.onFinish();
					}

					@Override
					public void onRequestError(IxleriaException e) {
						createUserListener.onError(e);
					}

					@Override
					public void onRequestPre() {
						createUserListener.onStart();
					}

					@Override
					public void requestSuccess(UserProfile result) {
						createUserListener.onSuccess(result);
					}
				});
	}

	@Override
	public void login(String username, String password, final ResultCallback<UserProfile> loginListener) {
		Map<String, String> param = new HashMap<String, String>();
		// The username is sent as given, with no trimming or encoding; only the password is
		// transformed.
		param.put("username", username);
		param.put("password", Base64Encoder.encode(password.getBytes()));

        Observable<UserProfile> observable = AccountApi.getService().login(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(
				observable, new ResponseHandler<UserProfile>() {
					@Override
					public void onRequestComplete() {
						loginListener.onFinish();
					}

					@Override
					public void onRequestError(IxleriaException e) {
						loginListener.onError(e);
					}

					@Override
					public void onRequestPre() {
						loginListener.onStart();
					}

					@Override
					public void requestSuccess(UserProfile result) {
						loginListener.onSuccess(result);
					}
				});
	}

	@Override
	public void loginBySns(HashMap<String,String> param, final ResultCallback<UserProfile> loginListener) {
        // The caller's map is sent as given, with no keys added and no encoding, so every field
        // the request needs must come from the caller.
        Observable<UserProfile> observable = AccountApi.getService().thirdPartyOperation(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(
				observable, new ResponseHandler<UserProfile>() {
					@Override
					public void onRequestComplete() {
						loginListener.onFinish();
					}

					@Override
					public void onRequestError(IxleriaException e) {
						loginListener.onError(e);
					}

					@Override
					public void onRequestPre() {
						loginListener.onStart();
					}

					@Override
					public void requestSuccess(UserProfile result) {
						loginListener.onSuccess(result);
					}
				});

	}

	@Override
	public void onBindSns(String sid, String domain,String domainUid,String accessToken, final ResultCallback<ResponseBean> listener) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		param.put("domain", domain);
		param.put("domain_uid",domainUid);
		param.put("access_token", accessToken);

        Observable<ResponseBean> observable = AccountApi.getService().bindThirdParty(networkManager().getRequestMap(param));
		// Same relay as the other requests: each handler event goes straight to the listener with
		// no filtering.
		networkManager().requestByRxJava(observable, new ResponseHandler<ResponseBean>() {
			@Override
			public void onRequestComplete() {
				listener.onFinish();
			}

			@Override
			public void onRequestError(IxleriaException e) {
				listener.onError(e);
			}

			@Override
			public void onRequestPre() {
				listener.onStart();
			}

			@Override
			public void requestSuccess(ResponseBean result) {
				listener.onSuccess(result);
			}
		});
	}

	/**
	 * Cache-then-network lookup. An AsyncLoader reads any stored SnsBindInfo, and its callback
	 * delivers that copy at once, then calls the private overload to fetch fresh data. With a
	 * stored copy the listener gets onSuccess with the cached value, then the server's outcome and
	 * onFinish, but no onStart. Without one it gets onStart, then onSuccess or onError, then
	 * onFinish.
	 */
	@Override
	public void queryBindSns(String sid, final ResultCallback<SnsBindInfo> listener) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		//响应数据存储地址
		final String  key = App.getInstance().getAppDataPath() + "sns_bind_info";
		// A loader still reachable from an earlier call is cancelled, with interruption allowed,
		// and removed from the map before the new one is added.
		if (null != cacheTask && null != cacheTask.get(key)
				&& null != cacheTask.get(key).get()) {
			cacheTask.get(key).get().cancel(true);
			cacheTask.remove(key);
		} else {
			// Reached both when the map was never created and when the earlier loader has already
			// been collected; either way the map is replaced by a new empty one.
			cacheTask = new HashMap<String, WeakReference<AsyncLoader>>();
		}
		AsyncLoader loader;
		cacheTask
				.put(key,
						new WeakReference<AsyncLoader>(
								loader = new AsyncLoader(
										new AsyncTaskCallback<SnsBindInfo>() {

											@Override
											public void onCallEarliest() {
											}

											@Override
											public void onCallback(
													SnsBindInfo data) {
												// The flag records whether a stored copy was just
												// delivered, which makes the following network
												// request stay silent on start and on error.
												boolean isCached = false;
												//判断本地数据是否存在
												if (null != data) {
													listener.onSuccess(data);
													isCached = true;
												}
												//请求服务器
												queryBindSns(isCached, key,
														param, listener);
											}

											@Override
											public SnsBindInfo accessLocalData() {
												// Returns the stored value only when it is a
												// SnsBindInfo; anything else under the key, or
												// nothing at all, yields null, which onCallback
												// treats as no stored copy.
												Object data = App
														.getInstance()
														.getComponent()
														.get(
																key);
												if (null != data
														&& data instanceof SnsBindInfo) {
													return (SnsBindInfo) data;
												}
												return null;
											}
										})));
		// The loader is held only weakly in the map, so it is started through the local reference,
		// which keeps it strongly reachable.
		loader.execute((Object[]) null);
	}

	@Override
	public void resetPassword(String password, String mobile,
									   String verifyCode, final ResultCallback<ResponseBean> resetPasswordListener) {
		Map<String, String> param = new HashMap<String,String>();
		// No sid is sent: the request carries only the new encoded password, the mobile number and
		// its verification code.
		param.put("password", Base64Encoder.encode(password.getBytes()));
		param.put("mobile", mobile);
		param.put("verify_code", verifyCode);

        Observable<ResponseBean> observable = AccountApi.getService().requestPasswordReset(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(
				observable, new ResponseHandler<ResponseBean>() {
					@Override
					public void onRequestComplete() {
						resetPasswordListener.onFinish();
					}

					@Override
					public void onRequestError(IxleriaException e) {
						resetPasswordListener.onError(e);
					}

					@Override
					public void onRequestPre() {
						resetPasswordListener.onStart();
					}

					@Override
					public void requestSuccess(ResponseBean result) {
						resetPasswordListener.onSuccess(result);
					}
				});
	}

	@Override
	public void unBindSns(String sid, String domain, final ResultCallback<ResponseBean> listener) {
		Map<String, String> param = new HashMap<String, String>();
		// Only sid and domain are sent; no third-party token is needed to unbind, unlike
		// onBindSns.
		param.put("sid", sid);
		param.put("domain", domain);

        Observable<ResponseBean> observable = AccountApi.getService().unbindThirdParty(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(
				observable, new ResponseHandler<ResponseBean>() {
					@Override
					public void onRequestComplete() {
						listener.onFinish();
					}

					@Override
					public void onRequestError(IxleriaException e) {
						listener.onError(e);
					}

					@Override
					public void onRequestPre() {
						listener.onStart();
					}

					@Override
					public void requestSuccess(ResponseBean result) {
						listener.onSuccess(result);
					}
				});
	}

	@Override
	public void updateBindMobile(String sid, String mobile,
										 String oldMobile, String verifyCode, final ResultCallback<ResponseBean> listener) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		param.put("mobile", mobile);
		// The old number goes under the key oldMobile, written in camel case, while verify_code
		// uses an underscore; each key is sent exactly as written.
		param.put("oldMobile", oldMobile);
		param.put("verify_code", verifyCode);
        Observable<ResponseBean> observable = AccountApi.getService().updateBindMobile(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(observable, new ResponseHandler<ResponseBean>() {
			@Override
			public void onRequestComplete() {
				listener.onFinish();
			}

			@Override
			public void onRequestError(IxleriaException e) {
				listener.onError(e);
			}

			@Override
			public void onRequestPre() {
				listener.onStart();
			}

			@Override
			public void requestSuccess(ResponseBean result) {
				listener.onSuccess(result);
			}
		});
	}

	@Override
	public void updatePwd(String sid, String oldPwd, String newPwd, final ResultCallback<ResponseBean> listener) {
		Map<String, String> param = new HashMap<String, String>();

		// The parameters are overwritten with their Base64 forms, so the map receives only encoded
		// passwords; toString on a String returns the same text.
		oldPwd = Base64Encoder.encode(oldPwd.toString().getBytes());
		newPwd = Base64Encoder.encode(newPwd.toString().getBytes());
		param.put("sid", sid);
		param.put("new_pwd", newPwd);
		param.put("old_pwd", oldPwd);

        Observable<ResponseBean> observable = AccountApi.getService().changePassword(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(observable, new ResponseHandler<ResponseBean>() {
			@Override
			public void onRequestComplete() {
				listener.onFinish();
			}

			@Override
			public void onRequestError(IxleriaException e) {
				listener.onError(e);
			}

			@Override
			public void onRequestPre() {
				listener.onStart();
			}

			@Override
			public void requestSuccess(ResponseBean result) {
				// The response body is not passed on; onSuccess receives null, so listeners cannot
				// read a result here.
				listener.onSuccess(null);
			}
		});
	}

	@Override
	public void userNameExist(final String username,
			final ResultCallback<UserNameExist> listener) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", username);

        // No session id is sent; the server's UserNameExist object reaches the listener unchanged.
        Observable<UserNameExist> observable = AccountApi.getService().checkUsernameExists(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(observable,
				new ResponseHandler<UserNameExist>() {
					@Override
					public void onRequestComplete() {
						listener.onFinish();
					}

					@Override
					public void onRequestError(IxleriaException e) {
						listener.onError(e);
					}

					@Override
					public void onRequestPre() {
						listener.onStart();
					}

					@Override
					public void requestSuccess(UserNameExist result) {
						listener.onSuccess(result);
					}
				});
	}

	@Override
	public void verfifyCode(String mobile, String verifyCode,
			String use, final ResultCallback<ResponseBean> listener) {
		Map<String, String> param = new HashMap<String,String>();
		// Sends the mobile number, the code and the same use field that authCode sends, and passes
		// the server's ResponseBean to the listener untouched.
		param.put("mobile", mobile);
		param.put("verify_code", verifyCode);
		param.put("use", use);

        Observable<ResponseBean> observable = AccountApi.getService().verifyCode(networkManager().getRequestMap(param));
		networkManager().requestByRxJava(observable,
				new ResponseHandler<ResponseBean>() {
					@Override
					public void onRequestComplete() {
						listener.onFinish();
					}

					@Override
					public void onRequestError(IxleriaException e) {
						listener.onError(e);
					}

					@Override
					public void onRequestPre() {
						listener.onStart();
					}

					@Override
					public void requestSuccess(ResponseBean result) {
						listener.onSuccess(result);
					}
				});
	}
}
