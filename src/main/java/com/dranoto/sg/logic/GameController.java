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

  public GameController(Game_Canvas paramGameCanvas)
  {
    this.canvas = paramGameCanvas;
    this.messenger = new PacketHandler(paramGameCanvas);
    this.network = new HttpRequestWorker(this, this.messenger);
  }

  /**
   * Always returns 0. A rejection shows only as errorCode 10.
   */
  int handleEvent(int paramInt1, String paramString1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, String paramString2, String paramString3, String paramString4, int paramInt7)
  {
    // 9090, 9091 and 6699 all reset to state 0, and only 9090 decrements the counter. paused stays
    // true while the state changes.
    if ((paramInt1 == 9090) || (paramInt1 == 9091) || (paramInt1 == 6699)) {
      if (paramInt1 == 9090) {
        LwsgActivity.decrementCounter();
      }
      this.canvas.paused = true;
      this.canvas.gameState.changeScreen(0);
      this.canvas.paused = false;
      return 0;
    }
    if (paramInt1 == 6700) {
      this.canvas.paused = true;
      this.canvas.gameState.changeScreen(6);
      this.canvas.paused = false;
      return 0;
    }
    // While an expected event is set, reject events whose id or arguments do not match it
    GameState localGameFlow1 = this.canvas.gameState;
    if ((localGameFlow1.screenId == 1) && (localGameFlow1.hintState == 2) && (localGameFlow1.offsetStart != 0) && 
      (paramInt1 != localGameFlow1.offsetStart))
    {
      this.canvas.gameState.errorCode = 10;
      return 0;
    }

    GameState localGameFlow2 = this.canvas.gameState;
    // An argument is checked only when its expected value is positive. For example,
    // expectedFirstArg 0 accepts any paramInt2.
    if ((localGameFlow2.screenId == 1) && (localGameFlow2.hintState == 2) && (localGameFlow2.offsetStart != 0) && 
      (paramInt2 != localGameFlow2.offsetEnd) && (localGameFlow2.offsetEnd > 0))
    {
      this.canvas.gameState.errorCode = 10;
      return 0;
    }

    GameState localGameFlow3 = this.canvas.gameState;
    if ((localGameFlow3.screenId == 1) && (localGameFlow3.hintState == 2) && (localGameFlow3.offsetStart != 0) && 
      (paramInt3 != localGameFlow3.offsetStep) && (localGameFlow3.offsetStep > 0))
    {
      this.canvas.gameState.errorCode = 10;
      return 0;
    }

    GameState localGameFlow4 = this.canvas.gameState;
    if ((localGameFlow4.screenId == 1) && (localGameFlow4.hintState == 2) && (localGameFlow4.offsetStart != 0) && 
      (paramInt4 != localGameFlow4.heightSpan) && (localGameFlow4.heightSpan > 0))
    {
      this.canvas.gameState.errorCode = 10;
      return 0;
    }

    // A nonzero paramInt7 sets busy. Zero leaves it unchanged, so this path never clears
    // it.
    if (paramInt7 != 0)
      this.canvas.gameState.busy = (paramInt7 == 0 ? false : true);
    // Only events that pass every check reach here.
    this.network.scheduleSync(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, paramString2, paramString3, paramString4);
    return 0;
  }
}
