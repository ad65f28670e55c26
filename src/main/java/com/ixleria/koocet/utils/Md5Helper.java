/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hex characters, or null when
 * any exception occurs, such as for null content.
 */
package com.ixleria.koocet.utils;

import java.security.MessageDigest;

public class Md5Helper {

    /**
     * 计算MD5, 以大写十六进制字符串返回
     *
     * @param content 内容
     * @return MD5值, 出错时返回null
     */
    public static final String md5(String content) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};
            try {
                // The digest depends on the bytes that the platform default charset produces for
                // the text.
                byte[] strTemp = content.getBytes();
                // 使用MD5创建MessageDigest对象
                MessageDigest mdTemp;
                mdTemp = MessageDigest.getInstance("MD5");
                mdTemp.update(strTemp);
                byte[] md = mdTemp.digest();
                int j = md.length;
                char str[] = new char[j * 2];
                int k = 0;
                for (int i = 0; i < j; i++) {
                    byte byte0 = md[i];
                    // The byte is sign-extended to int, but the mask keeps only the high nibble:
                    // 0xAB gives 0xA then 0xB, so "AB".
                    str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                    str[k++] = hexDigits[byte0 & 0xf];
                }
                return new String(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
    }
}
