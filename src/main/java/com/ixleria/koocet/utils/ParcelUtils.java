/*
 * Writes and reads a string that may be null by putting an int flag before it: 1 followed by the
 * string, or 0 alone.
 */
package com.ixleria.koocet.utils;

import android.os.Parcel;

/**
 * 提供Parcel处理一些工具方法.
 */
public class ParcelUtils {
	/**
	 * 读取String方法, 可接受String为NULL的情况.
	 */
	public static String readNullableString(Parcel in) {
		// Any flag other than 1 reads as null and no string is consumed, so reads must match the
		// writes in the same order.
		if (1 == in.readInt()) {
			return in.readString();
		}
		return null;
	}

	/**
	 * 写入String方法, 可接受String为NULL的情况.
	 */
	public static void writeNullableString(Parcel dest, String value) {
		if (value != null) {
			dest.writeInt(1);
			dest.writeString(value);
		} else {
			dest.writeInt(0);
		}
	}
}
