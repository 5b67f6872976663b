package com.dranoto.sg.logic;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.dranoto.sg.ErWeiMaActivity;
import com.dranoto.sg.LwsgActivity;
import com.dranoto.sg.SignInStandIn;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.stubs.GameServerStandIn;

/**
 * Runs the game the way a user would here: Robolectric is the host. It starts the stand-in for the game's server
 * (unless -Dsg.server=URL names a server), builds LwsgActivity (with the permissions
 * granted unless -Dgrant=false), starts the game loop that the surface would start, and plays the input script
 * named by -Dscript (lines: tap X Y, swipe X1 Y1 X2 Y2, key CODE, text WORDS, signin 360|qq, wait MS, shot NAME; coordinates are
 * logical; a tap or swipe goes to the open dialog, if any, drawn in the middle). Pictures go to -Dout (default target/shots). -Dqr=LINK opens the QR screen for LINK instead and saves
 * it as qr.png. Surefire runs it only when named:
 *   mvn -B -q test -Dtest=Launcher -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h320dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** Builds the activity and returns its view (without the permissions, the permission dialog stands above it). */
    static Game_Canvas start(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LogicConstants.extendedPermissions);
        }
        LwsgActivity activity = Robolectric.buildActivity(LwsgActivity.class).setup().get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return content instanceof Game_Canvas ? (Game_Canvas) content : null;
    }

    /** The view as the activity makes it for a 240×320 screen, keeping its records in folder. */
    static Game_Canvas view(Context context, File folder) {
        GameConfig.screenWidth = GameConfig.canvasWidth = 240;
        GameConfig.screenHeight = GameConfig.canvasHeight = 320;
        GameConfig.scaleX = GameConfig.scaleY = 1f;
        GameConfig.offsetX = GameConfig.offsetY = GameConfig.speedX = GameConfig.speedY = 1f;
        GameConfig.cachePath = new File(folder, "sg.db").getPath();
        GameConfig.assets = context.getAssets();
        return new Game_Canvas(context, null);
    }

    static void touch(Game_Canvas canvas, int x1, int y1, int x2, int y2) {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1 * GameConfig.scaleX, y1 * GameConfig.scaleY, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2 * GameConfig.scaleX, y2 * GameConfig.scaleY, 0));
    }

    /** The topmost open dialog, or null. */
    static Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    /** A dialog is a window of its own in the middle of the screen, above the view. */
    static void touchDialog(Game_Canvas canvas, Dialog dialog, int x1, int y1, int x2, int y2) {
        View window = dialog.getWindow().getDecorView();
        float left = (canvas.backBuffer.getWidth() - window.getWidth()) / 2f;
        float top = (canvas.backBuffer.getHeight() - window.getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1 * GameConfig.scaleX - left, y1 * GameConfig.scaleY - top, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2 * GameConfig.scaleX - left, y2 * GameConfig.scaleY - top, 0));
    }

    static void key(Game_Canvas canvas, int code) {
        canvas.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        canvas.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Lets the game loop run for ms while the main thread handles what it posts. The surface never gives the loop a
     * canvas here, so while a screen change runs, frames go onto a bitmap of the screen's size, and the change ends.
     */
    static void idle(Game_Canvas canvas, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (canvas != null && GameConfig.transitionMode != 0) {
                synchronized (canvas.holder) {
                    canvas.blitBackBuffer(new Canvas(Bitmap.createBitmap(GameConfig.screenWidth, GameConfig.screenHeight, Bitmap.Config.ARGB_8888)));
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void shot(Game_Canvas canvas, File file) throws Exception {
        Bitmap copy;
        synchronized (canvas.holder) {
            copy = canvas.backBuffer.copy(Bitmap.Config.ARGB_8888, true);
        }
        // open dialogs are windows of their own above the view: draw them in the middle
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                Canvas picture = new Canvas(copy);
                picture.translate((copy.getWidth() - window.getWidth()) / 2f, (copy.getHeight() - window.getHeight()) / 2f);
                window.draw(picture);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void play() throws Exception {
        String link = System.getProperty("qr");
        if (link != null) {
            // the screen lays out its 300-pixel code and button in raw pixels: a phone-sized display shows them whole
            RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErWeiMaActivity.class).putExtra("urllink", link);
            View view = Robolectric.buildActivity(ErWeiMaActivity.class, intent).setup().get().getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(picture));
            File file = new File(System.getProperty("out", "target/shots"), "qr.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return;
        }
        // the game runs against the stand-in for its server, started here unless -Dsg.server names one
        GameServerStandIn server = null;
        if (System.getProperty("sg.server") == null) {
            server = GameServerStandIn.start(0);
            System.setProperty("sg.server", server.url);
        }
        try {
            play(start(!"false".equals(System.getProperty("grant"))));
        } finally {
            if (server != null) {
                server.stop();
                System.clearProperty("sg.server");
            }
        }
    }

    void play(Game_Canvas canvas) throws Exception {
        File out = new File(System.getProperty("out", "target/shots"));
        if (canvas != null) {
            canvas.surfaceCreated(canvas.getHolder());
        }
        String script = System.getProperty("script");
        for (String line : script == null ? new String[0] : Files.readAllLines(Paths.get(script)).toArray(new String[0])) {
            String[] w = line.trim().split("\\s+", 2);
            String[] n = w.length > 1 ? w[1].split("\\s+") : new String[0];
            switch (w[0]) {
                case "tap":
                case "swipe":
                    int x2 = Integer.parseInt(n[n.length - 2]), y2 = Integer.parseInt(n[n.length - 1]);
                    if (topDialog() != null) {
                        touchDialog(canvas, topDialog(), Integer.parseInt(n[0]), Integer.parseInt(n[1]), x2, y2);
                    } else {
                        touch(canvas, Integer.parseInt(n[0]), Integer.parseInt(n[1]), x2, y2);
                    }
                    break;
                case "key":
                    key(canvas, Integer.parseInt(n[0]));
                    break;
                case "text":
                    Dialog dialog = topDialog();
                    findEditText(dialog.getWindow().getDecorView()).append(w.length > 1 ? w[1] : "");
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    break;
                case "signin":
                    // the third-party sign-in, as a user finishing the service's own screen
                    SignInStandIn.signIn((LwsgActivity) canvas.getContext(), n[0].equals("qq"));
                    break;
                case "wait":
                    idle(canvas, Long.parseLong(n[0]));
                    continue;
                case "shot":
                    shot(canvas, new File(out, w[1] + ".png"));
                    System.out.println("wrote " + new File(out, w[1] + ".png"));
                    break;
                default:
                    if (!w[0].isEmpty() && !w[0].startsWith("#")) {
                        throw new IllegalArgumentException("unknown step: " + line);
                    }
            }
            idle(canvas, 50);
        }
        if (canvas != null) {
            canvas.finished = true;
        }
    }
}
