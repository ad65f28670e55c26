/*
 * Turns the format checks into user messages. Each validate method returns null when the text is
 * acceptable; otherwise it returns the localized string for the first failed rule, checking
 * emptiness after trim before format. Input must not be null, since trim is called on it.
 */
package com.ixleria.koocet.login.validation;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.mihkoolearn.koocet.R;

public class LoginInputValidator {

    /**
     * Falls back to an empty string and logs when the lookup returns null, so callers always get a
     * non-null message.
     */
    static String getResourceString(int resId) {
        String resString = App.getInstance().getString(resId);
        if (resString == null) {
            LogFacade.debug("严重错误,务必修复");
            resString = "";
        }
        return resString;
    }

    /**
     * 登录用户名格式验证
     */
    public static String validateLoginUser(String text) {
        if ("".equals(text.trim())) {
            return getResourceString(R.string.user_name_empty);
        }
        // Accepts any of three forms: a user name, an 11-character number starting with 1, or an
        // email; only when all three checks fail is the invalid message returned.
        if (!FormatValidator.isValidUsername(text)
                && !FormatValidator.isValidPhone(text)
                && !FormatValidator.isValidEmail(text)) {
            return getResourceString(R.string.koo_login_user_invalid);
        }
        return null;
    }


    /**
     * 用户名格式验证
     */
    public static String validateUserName(String text) {
        if ("".equals(text.trim())) {
            return getResourceString(R.string.user_name_empty);
        }
        if (!FormatValidator.isValidUsername(text)) {
            return getResourceString(R.string.koo_username_invalid);
        }
        return null;
    }

    /**
     * 密码长度验证
     */
    public static String validatePassword(String text) {
        if ("".equals(text.trim())) {
            return getResourceString(R.string.koo_pwd_empty);
        }
        // The format check sees the untrimmed text, so " abcd " counts as 6 characters and passes,
        // while six spaces were already rejected as empty.
        if (!FormatValidator.isValidPassword(text)) {
            return getResourceString(R.string.koo_pwd_invalid2);
        }
        return null;
    }

    /**
     * 手机号码验证
     */
    public static String validatePhone(String phone) {
        if ("".equals(phone.trim())) {
            return getResourceString(R.string.phone_num_empty);
        }
        if (!FormatValidator.isValidPhone(phone)) {
            return getResourceString(R.string.phone_num_invalid);
        }
        return null;
    }

    /**
     * 验证码验证
     */
    public static String validateSmsCode(String text) {
        if ("".equals(text.trim())) {
            return getResourceString(R.string.koo_sms_code_empty);
        }

        if (!FormatValidator.isValidVerifyCode(text)) {
            return getResourceString(R.string.koo_sms_code_invalid);
        }
        return null;
    }

}
