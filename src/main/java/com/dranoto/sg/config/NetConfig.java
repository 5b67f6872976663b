package com.dranoto.sg.config;

import android.net.Uri;
import android.os.Build;

import com.dranoto.sg.logic.GameState;

/**
 * Values sent with every request. Header values must stay ASCII: encType is also the key that
 * act-id and imei are shifted with, and digits shifted by '1' stay letters.
 */
public class NetConfig
{
  public static String encType = "1";
  public static String imei = "";
  public static String model = Build.MODEL;
  public static String platform = "android";
  public static String salt = "";
  public static String userAgent = "Profile/MIDP-1.0 Configuration/CLDC-1.0";

  /**
   * The system property sg.server, a base URL such as http://127.0.0.1:8000/, points the game
   * at a server on this machine: requests and downloads go to the same paths on it. Without the
   * property nothing changes.
   */
  public static void applyServerSetting() {
    String base = System.getProperty("sg.server");
    if (base == null || base.length() == 0) {
      return;
    }
    Uri server = Uri.parse(base);
    GameState.loginUrl = GameState.currentLoginUrl = GameState.startUrl = onServer(server, GameState.loginUrl);
    GameState.downloadBaseUrl = onServer(server, GameState.downloadBaseUrl);
    GameState.downloadHost = server.getEncodedAuthority();
  }

  static String onServer(Uri server, String url) {
    return Uri.parse(url).buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority()).build().toString();
  }
}
