/*
 * Hosts the game: onCreate shows a dialog if any needed permission is missing, but it does not
 * wait for the answer before calling startGame. startGame copies the screen size, scale factors,
 * volumes, storage paths and assets into GameConfig's static fields, then builds the Game_Canvas
 * and makes it the content view. signedIn stores a sign-in result in GameConfig and the canvas's
 * state and starts an upload. The lifecycle callbacks only set flags on the canvas: pause and
 * resume switch drawing off and on, and destroy ends the game loop.
 */
package com.dranoto.sg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.config.NetConfig;
import com.dranoto.sg.logic.Game_Canvas;
import com.dranoto.sg.logic.LogicConstants;

public class LwsgActivity extends Activity {
    /**
     * Static and made again on every onCreate; it is bound to the main looper, so anything posted
     * to it runs on the UI thread.
     */
    public static Handler messageHandler;
    private static int counter = 0;
    AlertDialog permissionDialog;
    String packageName;
    Game_Canvas canvas;

    public static void decrementCounter() {
        counter--;
    }

    /**
     * Lower-case hex of the MD5 digest of data.
     */
    public static String md5(byte[] data) throws NoSuchAlgorithmException {
        // Each digest byte becomes two hex digits, high nibble first, so a 16-byte digest gives 32
        // characters; the & 0xf drops the sign bits that >> 4 copies in from a negative byte, so
        // 0xAB (-85) gives 'a' then 'b'.
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
            hex.append(Character.forDigit(digest[i] & 0xf, 16));
        }
        return hex.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        messageHandler = new Handler(Looper.getMainLooper());
        // From Android 10 on, the wifi state needs the fine location too.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? LogicConstants.extendedPermissions : LogicConstants.basicPermissions;
        // The loop stops at the first permission that is not granted, so only one dialog is shown
        // however many permissions are missing.
        for (int i = 0; i < permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // The dialog cannot be cancelled, so it closes only through one of its three
                // buttons; show() returns at once and onCreate carries on.
                permissionDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_message)
                        .setPositiveButton(R.string.permission_settings, new OpenSettingsClickListener(this))
                        .setNegativeButton(R.string.permission_exit, new CancelClickListener(this))
                        .setNeutralButton(R.string.permission_later, new NoOpClickListener(this))
                        .setCancelable(false)
                        .show();
                break;
            }
        }
        // Runs whether or not the dialog was shown, so the game starts behind the permission
        // prompt.
        startGame();
    }

    /**
     * Fills the settings that the view reads when its class loads, then makes it the content.
     */
    void startGame() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GameConfig.screenWidth = metrics.widthPixels;
        GameConfig.screenHeight = metrics.heightPixels;
        GameConfig.canvasWidth = 240;
        // Screens at least 5:3 tall get the 240x400 canvas with its bottom strip.
        GameConfig.canvasHeight = metrics.heightPixels * 240 >= metrics.widthPixels * 400 ? 400 : 320;
        // Screen pixels per canvas unit on each axis, for example 1080/240 = 4.5 and 1920/400 =
        // 4.8; the offset and speed fields on the next lines take the same values.
        GameConfig.scaleX = GameConfig.screenWidth / (float) GameConfig.canvasWidth;
        GameConfig.scaleY = GameConfig.screenHeight / (float) GameConfig.canvasHeight;
        GameConfig.offsetX = GameConfig.speedX = GameConfig.scaleX;
        GameConfig.offsetY = GameConfig.speedY = GameConfig.scaleY;
        GameConfig.effectVolume = 1f;
        GameConfig.musicVolume = 1f;
        GameConfig.densityDpi = metrics.densityDpi;
        GameConfig.cachePath = getDatabasePath("sg.db").getPath();
        GameConfig.localPath = getFilesDir().getPath();
        GameConfig.assets = getAssets();
        // Runs before the canvas is built, so any rewrite of GameState's server URLs is already in
        // place when the view starts.
        NetConfig.applyServerSetting();

        canvas = new Game_Canvas(this, null);
        setContentView(canvas);
        // Focus goes to the canvas so that it receives key events.
        canvas.requestFocus();
    }

    /**
     * The third-party sign-in's result: the user id for the request header and screen 2, the token,
     * both written to sg_user; the game loop then sends event 1 for its kind (second: the QQ kind).
     */
    void signedIn(String userId, String token, boolean second) {
        // The login flag is set last, after the id and token, so both are already filled in when
        // the flag is seen.
        GameConfig.userId = userId;
        GameConfig.token = token;
        canvas.gameState.userId = userId;
        // start() hands the write of the id and token to UserDataUploader, and signedIn returns
        // without waiting for it.
        new UserDataUploader(this, userId, token).start();
        if (second) {
            GameConfig.loginQQ = true;
        } else {
            GameConfig.login360 = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (canvas != null) {
            // Stops rendering while the activity is not in the foreground; onResume clears the
            // flag. The null check covers the case where no canvas exists.
            canvas.drawingPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canvas != null) {
            canvas.drawingPaused = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The game loop ends on finished and leaves through SecurityUtils.exitApp().
        if (canvas != null) {
            canvas.finished = true;
        }
    }
}
