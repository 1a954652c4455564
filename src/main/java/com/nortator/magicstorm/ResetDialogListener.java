/*
 * Dialog click handler that closes its dialog, resets the game screen's shared static state and
 * then reports a purchase result to the activity.
 */
package com.nortator.magicstorm;

import android.content.DialogInterface;
import com.nortator.game.screen.GameScreen;

final class ResetDialogListener
  implements DialogInterface.OnClickListener
{
  final MagicStormActivity activity;
  
  ResetDialogListener(MagicStormActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    // The state is cleared before the callback, so onPurchaseResult already sees 0.
    GameScreen.state = 0;
    activity.onPurchaseResult(2, 0);
  }
}
