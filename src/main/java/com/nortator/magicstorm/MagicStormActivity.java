/*
 * The Android host activity. onCreate keeps a static instance, builds the message handlers and the
 * purchase listener, then starts the Engine with an anonymous GameListener. Game calls arrive on
 * the render thread, so dialogs and buying are posted with runOnUiThread or through
 * messageHandler. A purchase runs from onDamage to buyProduct to BillingService.pay to
 * purchaseListener; a paid answer reaches onPurchaseResult, and an unpaid one offers retry or
 * cancel. The answer returns through Game's action mailbox.
 */
package com.nortator.magicstorm;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import billing.BillingService;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.nortator.core.Engine;
import com.nortator.core.Game;
import com.nortator.game.hooks.GameListener;
import com.nortator.game.hooks.Origin;

/**
 * The Android host: runs the game's Engine and is its platform (back key, quit, saving, buying).
 * The game calls the GameListener on its render thread; dialogs and toasts go to the UI thread.
 */
public class MagicStormActivity
  extends AndroidApplication
{
  private static MagicStormActivity instance;
  
  /** Messages from the game: 8 nothing can be bought now, 9 set up billing, 10 toast text, 99 quit. */
  Handler messageHandler;
  /** Given to the billing service, which reports its own state there; the game ignores it. */
  Handler billingHandler;
  /** Answers of the billing service: paid goes to the game, unpaid asks retry or cancel. */
  BillingService.PurchaseListener purchaseListener;
  /** The product being bought: 0 full game, 1..6 shop. */
  int product;
  /** Set once the billing service is set up (message 9). */
  boolean billingReady;
  
  public static MagicStormActivity getInstance()
  {
    // Returns null until onCreate has run.
    return instance;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Set first, so getInstance already works while the handlers and the game are being built.
    instance = this;
    messageHandler = new MagicStormMessageHandler(this);
    billingHandler = new EmptyMessageHandler(this);
    // Built before initialize starts the game, so it exists before the first onDamage can use it.
    purchaseListener = new BillingService.PurchaseListener()
    {
      @Override
      public void onResult(int result, int product)
      {
        if (result == BillingService.PAID) {
          onPurchaseResult(1, product);
        } else {
          // The dialog cannot be cancelled, so the player must press retry or cancel before the
          // game gets an answer.
          new AlertDialog.Builder(MagicStormActivity.this).setMessage("购买未成功，是否重试？")
            .setPositiveButton("重试", new RetryClickListener(MagicStormActivity.this))
            .setNegativeButton("取消", new ResetDialogListener(MagicStormActivity.this))
            .setCancelable(false).show();
        }
      }
    };
    initialize(new Engine(new Origin(), new GameListener()
    {
      @Override
      public void onStart()
      {
        Game.load();
        // Message 9 leads to initialize(), which sets billingReady; until then, buyProduct answers
        // with message 8.
        messageHandler.sendEmptyMessage(9);
      }
      
      @Override
      public void onStop()
      {
        // Quitting goes through the handler rather than being done on the render thread.
        messageHandler.sendEmptyMessage(99);
      }
      
      @Override
      public void onBackKey()
      {
        runOnUiThread(() -> new AlertDialog.Builder(MagicStormActivity.this).setMessage("确定退出游戏吗？")
          .setPositiveButton("确定", new ConfirmClickListener(MagicStormActivity.this))
          .setNegativeButton("取消", new DismissDialogListener(MagicStormActivity.this)).show());
      }
      
      @Override
      public void onDefeat()
      {
        // The toast's text travels as the message object of message 10.
        messageHandler.obtainMessage(10, "挑战失败").sendToTarget();
      }
      
      @Override
      public void onDamage(int n)
      {
        // The game waits (action pending, type -1) until the answer is put in its mailbox.
        product = n;
        // Type -1 with the flag set tells the game to wait; the real answer later overwrites both.
        Game.actionType = -1;
        Game.actionPending = true;
        // Buying shows platform UI, so it runs on the UI thread.
        runOnUiThread(() -> buyProduct(MagicStormActivity.this, purchaseListener));
      }
      
      @Override
      public void onReset()
      {
        Game.save();
      }
    }), new AndroidApplicationConfiguration());
  }
  
  /** Message 9: sets up the billing service. */
  void initialize()
  {
    BillingService.init(this, billingHandler);
    // Set only after init returns, so buyProduct never calls pay before the service is set up.
    billingReady = true;
  }
  
  /** Yes in the back key's dialog. */
  void confirm()
  {
    exit();
  }
  
  static void buyProduct(MagicStormActivity activity, BillingService.PurchaseListener listener)
  {
    if (activity.billingReady) {
      BillingService.pay(activity.product, listener);
    } else {
      // Clearing the flag while the type is still -1 releases the game's wait without an answer;
      // message 8 then tells the player that nothing can be bought now.
      Game.actionPending = false;
      activity.messageHandler.sendEmptyMessage(8);
    }
  }
  
  /**
   * Puts the answer in the game's mailbox (SimpleGame.enter): paid (1) is action 1 for product arg,
   * which the game applies and saves; else action 0 for the product asked for, which for the full
   * game (0) goes to the menu and for a shop product only lets the game go on.
   */
  void onPurchaseResult(int result, int arg)
  {
    // The product from the service is used only when it is paid; otherwise the product stored by
    // onDamage is used. Example: paid with arg 3 gives action 1 for product 3, while unpaid for
    // product 0 gives action 0 for product 0.
    Game.actionArg = result == 1 ? arg : product;
    Game.actionType = result == 1 ? 1 : 0;
    // Set last, so the game sees the type and the argument together.
    Game.actionPending = true;
  }
}
