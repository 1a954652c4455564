/*
 * Dialog click handler that starts the product purchase again through the activity's static buy
 * method.
 */
package com.nortator.magicstorm;

import android.content.DialogInterface;

final class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final MagicStormActivity activity;
  
  RetryClickListener(MagicStormActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The activity's existing purchase listener is reused, and this handler does not cancel the
    // dialog itself.
    MagicStormActivity.buyProduct(activity, activity.purchaseListener);
  }
}
