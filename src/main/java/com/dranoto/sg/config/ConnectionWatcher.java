/*
 * Runs a once-a-second watchdog that tears down the controller's network connection and streams
 * and clears the busy flag once a countdown runs out. start arms it with a 30-tick countdown and
 * the controller to act on. run, executed on a thread, decrements the countdown while the static
 * enabled flag is set. stop only clears enabled, so rearming and resetting the count needs another
 * start.
 */
package com.dranoto.sg.config;

import com.dranoto.sg.logic.GameController;
import com.dranoto.sg.logic.LogicConstants;

public class ConnectionWatcher
  implements Runnable
{
  /**
   * Static, so it is shared by every instance; the constructor clears it as well.
   */
  public static boolean enabled = false;
  Thread thread;
  boolean alive = true;

  GameController controller;
  int countdown;

  public ConnectionWatcher() {
    if (this.thread == null)
      this.thread = new Thread(this);
    enabled = false;
    this.countdown = 0;
  }

  public void start(GameController controller)
  {
    enabled = true;
    this.countdown = 30;
    this.alive = true;
    this.controller = controller;
  }

  public void stop() {
    enabled = false;
  }

  public void run()
  {
    while (true)
      try {
        // The loop ends when alive is false or when an exception escapes the steps below, for
        // example from a null controller.
        if (!this.alive) {
          break;
        }
        if (enabled)
          // Countdown ran out: close the pending connection and its streams
          if (this.countdown <= 0)
          {
            // Each resource is closed in its own try, so a failure on one still lets the others be
            // closed and set to null.
            try
            {
              if (this.controller.network.connection != null) {
                this.controller.network.connection.disconnect();
                this.controller.network.connection = null;
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            try {
              if (this.controller.network.input != null) {
                this.controller.network.input.close();
                this.controller.network.input = null;
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            try {
              if (this.controller.network.output != null) {
                this.controller.network.output.close();
                this.controller.network.output = null;
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            // The notice is shown only if a request was still marked busy when time ran out.
            if (this.controller.canvas.gameState.busy)
            {
              this.controller.canvas.gameState.showNotice(LogicConstants.encodedBytesG0);
            }

            this.controller.canvas.gameState.busy = false;
            enabled = false;
          }
          else if ((this.countdown > 0) && (enabled))
          {
            // From the 30 set by start, thirty ticks bring the count to 0 and the next tick does
            // the teardown, about 31 seconds after start.
            this.countdown -= 1;
          }
        try
        {
          // The sleep sits outside the enabled check, so the loop keeps polling once a second even
          // while disabled.
          Thread.sleep(1000L);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        return;
      }
  }
}
