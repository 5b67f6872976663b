package com.dranoto.sg.config;

import android.os.Build;

/**
 * Values sent with every request. Header values must stay ASCII: encType is also the key that
 * act-id and imei are shifted with, and digits shifted by '1' stay letters.
 */
public class NetConfig
{
  public static String encType = "1111";
  public static String imei = "";
  public static String model = Build.MODEL;
  public static String platform = "android";
  public static String salt = "";
  public static String userAgent = "Profile/MIDP-1.0 Configuration/CLDC-1.0";
}
