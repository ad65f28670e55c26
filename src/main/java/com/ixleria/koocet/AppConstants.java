/*
 * Two app-wide mutable static settings: a numeric limit of 1000 and a hex key string.
 */
package com.ixleria.koocet;

public class AppConstants {

    public static int limit = 1000;

    public static String hexKey = "YOUR_HEX_KEY";

}
