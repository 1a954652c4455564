/*
 * Dialog click handler that passes a button press on to the owning activity's confirm step.
 */
package com.nortator.magicstorm;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final MagicStormActivity activity;
  
  ConfirmClickListener(MagicStormActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The dialog and button index are ignored, so any button wired to this listener confirms.
    activity.confirm();
  }
}
