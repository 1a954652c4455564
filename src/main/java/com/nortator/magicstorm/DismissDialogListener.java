/*
 * Dialog click handler that closes its own dialog and leaves the activity untouched.
 */
package com.nortator.magicstorm;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final MagicStormActivity activity;
  
  DismissDialogListener(MagicStormActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Cancelling rather than dismissing also fires any cancel listener registered on the dialog.
    dialog.cancel();
  }
}
