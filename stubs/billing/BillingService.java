/*
 * init posts READY and pay calls its listener before returning; only the paid flag is kept.
 */
package billing;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the billing service the game pays through (not libGDX; no SDK can be had).
 * It answers every purchase UNPAID. Only a test's own setPaid(true) makes it answer PAID.
 * The Android host sets it up with init (message 9); the desktop host only asks pay.
 */
public final class BillingService {
	public static final int PAID = 1;
	public static final int UNPAID = 2;
	/** The message init reports to the host's handler once the service is set up. */
	public static final int READY = 0;

	private static boolean paid;

	/** Receives the answer to pay: PAID or UNPAID, and the product asked for. */
	public interface PurchaseListener {
		void onResult(int result, int product);
	}

	private BillingService() {
	}

	/** For tests only: makes the stand-in answer PAID (true) or UNPAID (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void init(Context context, Handler handler) {
		handler.sendEmptyMessage(READY);
	}

	/** Asks for product n (0 = full game, 1..6 = shop) and answers at once. */
	public static void pay(int product, PurchaseListener listener) {
		listener.onResult(paid ? PAID : UNPAID, product);
	}
}
