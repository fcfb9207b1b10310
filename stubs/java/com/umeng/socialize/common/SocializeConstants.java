// Stand-in for the share SDK: its settings.
package com.umeng.socialize.common;

public class SocializeConstants {
    public static String APPKEY;
}
