package com.dranoto.sg;

import java.util.Random;

import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.logic.GameState;

/**
 * A plain stand-in for the third-party sign-in SDK and for the activity's handling of its result,
 * neither of which is in the tree: it hands out a user id and a token, has UserDataUploader write
 * them to localPath/sg_user, puts the id where the request header sg-userid takes it from, and
 * raises the flag on which the game loop sends event 1 (netReady: "360login", debugMode:
 * "QQlogin"). The game server stand-in keys the account by that tag and id.
 */
public class SignInStandIn {
    static int nextUser = 1;
    static final Random random = new Random();

    public static String signIn(LwsgActivity activity, GameState state, boolean second) {
        String id = "p" + nextUser++;
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        GameConfig.userId = id;
        GameConfig.token = token;
        state.userId = id;
        new UserDataUploader(activity, id, token).start();
        if (second) {
            GameConfig.debugMode = true;
        } else {
            GameConfig.netReady = true;
        }
        return id;
    }
}
