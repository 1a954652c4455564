/*
 * Handles messages by their numeric code: codes 8 and 10 show toasts, 9 runs the activity's
 * initialize step and 99 its exit. Any other code is ignored, and all work runs on this handler's
 * looper.
 */
package com.nortator.magicstorm;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MagicStormMessageHandler
  extends Handler
{
  final MagicStormActivity activity;
  
  MagicStormMessageHandler(MagicStormActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 8: 
      // The toast's context comes from the activity singleton, not the stored activity field.
      Toast.makeText(MagicStormActivity.getInstance(), "暂时无法打开", Toast.LENGTH_SHORT).show();
      break;
      
    case 9: 
      activity.initialize();
      break;
      
    case 10: 
      // A code-10 sender must put a String in msg.obj, otherwise this cast throws
      // ClassCastException.
      String text = (String)msg.obj;
      Toast.makeText(MagicStormActivity.getInstance(), text, Toast.LENGTH_LONG).show();
      break;
      
    case 99: 
      activity.exit();
      break;
      
    default: 
      break;
    }    
  }
}
