package com.dranoto.sg.logic;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.dranoto.sg.config.NetConfig;
import com.dranoto.sg.stubs.GameServerStandIn;

/** The game on the start menu, pointed at a stand-in server of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AgainstTheStandIn {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    GameServerStandIn server;
    Game_Canvas canvas;
    GameState state;

    @Before
    public void startTheGameAgainstTheStandIn() throws Exception {
        server = GameServerStandIn.start(0);
        System.setProperty("sg.server", server.url);
        NetConfig.applyServerSetting();
        canvas = Launcher.view(RuntimeEnvironment.getApplication(), folder.getRoot());
        state = canvas.gameState;
        state.changeScreen(20);
    }

    @After
    public void stop() {
        canvas.finished = true;
        server.stop();
        System.clearProperty("sg.server");
    }

    /** Waits until the answer to the request in flight is applied. */
    void await() throws Exception {
        for (int i = 0; i < 100 && state.busy; i++) {
            Thread.sleep(50);
        }
        synchronized (canvas.controller.network) {
            // the worker clears busy before it applies the answer, inside this lock
        }
    }
}
