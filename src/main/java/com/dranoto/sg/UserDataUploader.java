/*
 * Background thread that makes seven writeToFile calls to sg_user under GameConfig.localPath, in
 * this order: the user id, the token, four "null" strings and an empty string.
 */
package com.dranoto.sg;

import app.security.SecurityUtils;
import com.dranoto.sg.config.GameConfig;

class UserDataUploader extends Thread {
    final String userId;
    final String userToken;
    
    /**
     * The activity argument is not kept; only the id and token are stored for run.
     */
    UserDataUploader(final LwsgActivity activity, final String userId, final String token) {
        super();
        this.userId = userId;
        this.userToken = token;
    }
    
    @Override
    public void run() {
        SecurityUtils.writeToFile(GameConfig.localPath, "sg_user", this.userId, true);
        SecurityUtils.writeToFile(GameConfig.localPath, "sg_user", this.userToken, true);
        SecurityUtils.writeToFile(GameConfig.localPath, "sg_user", "null", true);
        SecurityUtils.writeToFile(GameConfig.localPath, "sg_user", "null", true);
        SecurityUtils.writeToFile(GameConfig.localPath, "sg_user", "null", true);
        SecurityUtils.writeToFile(GameConfig.localPath, "sg_user", "null", true);
        SecurityUtils.writeToFile(GameConfig.localPath, "sg_user", "", true);
    }
}
