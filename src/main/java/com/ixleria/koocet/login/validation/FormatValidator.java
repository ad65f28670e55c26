/*
 * Static format checks for account fields. Each returns false for null or empty input, via
 * StringUtils.isEmpty, and otherwise tests a length range or a regular expression.
 */
package com.ixleria.koocet.login.validation;

import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatValidator {

	public static boolean isValidPassword(String value) {
		boolean isValid = false;
		if (!StringUtils.isEmpty(value)) {
			// Counts characters of any kind: "abcdef" passes, while "abcde" and any 17-character
			// string fail.
			if (value.length() >= 6 && value.length() <= 16) {
				isValid = true;
			}
		}
		return isValid;
	}

	public static boolean isValidNickname(String value) {
		if (StringUtils.isEmpty(value)) {
			return false;
		} else {
			// Whole-string match of either 2 to 12 CJK ideographs or 4 to 20 ASCII letters, never
			// a mix: "abcd" passes, "ab1d" fails.
			return Pattern.matches("(([\u4e00-\u9fa5]{2,12})|([a-zA-Z]{4,20}))", value);
		}
	}

	public static boolean isValidUsername(String value) {
		boolean isValid = false;
        // 字符长度在2-16之间，只能包括中文、英文、数字、中划线、下划线
		if (!StringUtils.isEmpty(value) && value.length() <= 16  && value.length() >= 2) {
			// The first character may be anything except a digit; the rest must be letters,
			// digits, CJK, underscore or hyphen: "a1" passes, "1a" fails.
			isValid = Pattern
					.matches("^[^0-9][0-9a-zA-Z\\u4e00-\\u9fa5_-]*$", value);
			LogFacade.warn("va----", isValid + "");
		}
		return isValid;
	}

	public static boolean isValidPhone(String phone) {
		boolean isValid = false;
		if (!StringUtils.isEmpty(phone)) {
			String check = "^(13[0-9]|15[0-9]|18[0-9]|14[0-9])\\d{8}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(phone);
			// the pattern result is not used; only the leading "1" and the length decide
			if (!matcher.find()) {
			}
			if (phone.startsWith("1") && phone.length() == 11) {
				isValid = true;
			}
		}
		return isValid;
	}

	public static boolean isValidEmail(String value) {
		boolean isValid = false;
		if (!StringUtils.isEmpty(value)) {
			isValid = Pattern
					.compile(
							"^([a-zA-Z0-9_\\-\\.]+)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
					.matcher(value).find() ;
		}
		return isValid;
	}

	public static boolean isValidVerifyCode(String value) {
		boolean isValid = false;
		if (!StringUtils.isEmpty(value)) {
			//验证码按4-6个数字、字母进行验证
			isValid = Pattern.compile("^[0-9a-zA-Z]+$").matcher(value).find()
					&& (value.length() <= 6 && value.length() >= 4);
		}
		return isValid;

	}

}
