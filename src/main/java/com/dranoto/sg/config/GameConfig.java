/*
 * Holds process-wide settings as static fields that other code reads and writes directly, with no
 * instance state. It also offers small helpers for resource names, charset detection and garbage
 * collection.
 */
package com.dranoto.sg.config;

import android.content.res.AssetManager;

public class GameConfig
{
  public static int screenWidth;
  public static int screenHeight;
  public static float scaleX;
  public static float scaleY;
  public static float offsetX;
  public static float offsetY;
  public static float speedX;
  public static float speedY;

  public static String defaultChannel = "1";
  public static String userId = "";
  public static String userName = "";
  public static String imei = "";
  public static String token = "";
  public static long lastUpdateTime = -1L;
  public static String lastInputText = "";
  public static String pendingTarget = "";
  public static int transitionMode = 0;

  public static int frameMillis = 30;

  public static int canvasWidth = 0;
  public static int canvasHeight = 0;
  public static int currentScore = 0;

  public static String cachePath;
  public static String localPath;
  public static AssetManager assets;
  public static String serverUrl = "";
  public static boolean hdMode;
  public static int retryCount = 0;
  public static int coins = 0;
  public static float musicVolume;
  public static float effectVolume;
  public static int stageIndex = 0;

  public static String tipText = "";

  public static int densityDpi = 0;

  public static boolean landscape = false;
  public static boolean loginQQ = false;
  public static boolean login360 = false;
  public static boolean pixelAligned = false;

  public static boolean isHdResource(String name)
  {
    // indexOf > 0 ignores a match at position 0, so "_hd_x" gives false while "a_hd_x" gives true.
    // A name containing only "_hd2_" does not match here.
    return name.indexOf("_hd_") > 0;
  }

  public static boolean isHd2Resource(String name) {
    return name.indexOf("_hd2_") > 0;
  }

  /**
   * Tries GB2312, ISO-8859-1, UTF-8 and GBK in that order and returns the first one whose
   * encode-then-decode gives back the same text. A charset that throws is skipped, and the empty
   * string comes back when none round-trips. Plain ASCII text yields GB2312 because that charset
   * is tried first.
   */
  public static String detectCharset(String text) {
    try {
      if (text.equals(new String(text.getBytes("GB2312"), "GB2312")))
      {
        return "GB2312";
      }
    } catch (Exception e) {
    }
    try {
      if (text.equals(new String(text.getBytes("ISO-8859-1"), "ISO-8859-1")))
      {
        return "ISO-8859-1";
      }
    } catch (Exception e) {
    }
    try {
      if (text.equals(new String(text.getBytes("UTF-8"), "UTF-8")))
      {
        return "UTF-8";
      }
    } catch (Exception e) {
    }
    try {
      if (text.equals(new String(text.getBytes("GBK"), "GBK"))) {
        return "GBK";
      }
    }
    catch (Exception e) {
    }
    return "";
  }

  public static void collectGarbage() {
    try {
      // System.gc only requests a collection; nothing here waits for it.
      System.gc();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
