package com.dranoto.sg;

import java.util.Random;

/**
 * A plain stand-in for the third-party sign-in SDK, which is not in the tree: as a user finishing
 * the service's own screen would, it hands out a user id and a token and gives them to
 * LwsgActivity.signedIn (second: the "QQlogin" kind, else "360login"). The game server stand-in
 * keys the account by that tag and id.
 */
public class SignInStandIn {
    static int nextUser = 1;
    static final Random random = new Random();

    public static String signIn(LwsgActivity activity, boolean second) {
        String id = "p" + nextUser++;
        activity.signedIn(id, Long.toHexString(random.nextLong() & Long.MAX_VALUE), second);
        return id;
    }
}
