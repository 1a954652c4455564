/*
 * Message handler, bound to the looper of the thread that creates it, that reads each message's
 * code and then takes no action for any of them.
 */
package com.nortator.magicstorm;

import android.os.Handler;
import android.os.Message;

final class EmptyMessageHandler
  extends Handler
{
  final MagicStormActivity activity;
  
  EmptyMessageHandler(MagicStormActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    int what = msg.what;
  }
}
