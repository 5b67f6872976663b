package com.dranoto.sg.logic;

import com.dranoto.sg.LwsgActivity;
import com.dranoto.sg.config.HttpRequestWorker;

/**
 * Filters UI events against the expected event and forwards accepted ones to the network worker.
 */
public class GameController
{
  public Game_Canvas canvas;
  public HttpRequestWorker network;
  private PacketHandler messenger;
  public long lastEventTime;

  public GameController(Game_Canvas canvas)
  {
    this.canvas = canvas;
    this.messenger = new PacketHandler(canvas);
    this.network = new HttpRequestWorker(this, this.messenger);
  }

  /**
   * Always returns 0. A rejection shows only as errorCode 10.
   */
  int handleEvent(int eventId, String sessionId, int arg1, int arg2, int arg3, int arg4, int arg5, String text1, String text2, String text3, int setBusy)
  {
    // 9090, 9091 and 6699 all reset to state 0, and only 9090 decrements the counter. paused stays
    // true while the state changes.
    if ((eventId == 9090) || (eventId == 9091) || (eventId == 6699)) {
      if (eventId == 9090) {
        LwsgActivity.decrementCounter();
      }
      this.canvas.paused = true;
      this.canvas.gameState.changeScreen(0);
      this.canvas.paused = false;
      return 0;
    }
    if (eventId == 6700) {
      this.canvas.paused = true;
      this.canvas.gameState.changeScreen(6);
      this.canvas.paused = false;
      return 0;
    }
    // While an expected event is set, reject events whose id or arguments do not match it
    GameState state = this.canvas.gameState;
    if ((state.screenId == 1) && (state.hintState == 2) && (state.expectedEvent != 0) && 
      (eventId != state.expectedEvent))
    {
      this.canvas.gameState.errorCode = 10;
      return 0;
    }

    // An argument is checked only when its expected value is positive. For example,
    // expectedArg1 0 accepts any arg1.
    if ((state.screenId == 1) && (state.hintState == 2) && (state.expectedEvent != 0) && 
      (arg1 != state.expectedArg1) && (state.expectedArg1 > 0))
    {
      this.canvas.gameState.errorCode = 10;
      return 0;
    }

    if ((state.screenId == 1) && (state.hintState == 2) && (state.expectedEvent != 0) && 
      (arg2 != state.expectedArg2) && (state.expectedArg2 > 0))
    {
      this.canvas.gameState.errorCode = 10;
      return 0;
    }

    if ((state.screenId == 1) && (state.hintState == 2) && (state.expectedEvent != 0) && 
      (arg3 != state.expectedArg3) && (state.expectedArg3 > 0))
    {
      this.canvas.gameState.errorCode = 10;
      return 0;
    }

    // A nonzero setBusy sets busy. Zero leaves it unchanged, so this path never clears
    // it.
    if (setBusy != 0)
      this.canvas.gameState.busy = true;
    // Only events that pass every check reach here.
    this.network.scheduleSync(eventId, arg1, arg2, arg3, arg4, arg5, text1, text2, text3);
    return 0;
  }
}
