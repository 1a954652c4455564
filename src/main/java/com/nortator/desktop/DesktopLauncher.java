/*
 * Starts the libGDX LWJGL3 backend with an Engine that calls back into this class as its
 * GameListener. onStart and onReset load and save progress through Game, while onStop and
 * onBackKey exit at once. onDamage asks BillingService to pay for product n and writes the answer
 * into Game's action fields, setting actionPending last so the game reads a complete answer.
 */
package com.nortator.desktop;

import billing.BillingService;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.nortator.core.Engine;
import com.nortator.core.Game;
import com.nortator.game.hooks.GameListener;
import com.nortator.game.hooks.Origin;

/**
 * The desktop host: a 480x800 window running the game's Engine. Quit and the back key end the
 * program; saving is the same as on Android; buying asks the billing stand-in, which answers unpaid.
 */
public class DesktopLauncher implements GameListener {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Tower Defence");
		config.setWindowedMode(480, 800);
		// The Engine receives a new Origin and this launcher as its listener; the window matches
		// the 480-wide design.
		new Lwjgl3Application(new Engine(new Origin(), new DesktopLauncher()), config);
	}

	@Override
	public void onStart() {
		Game.load();
	}

	@Override
	public void onStop() {
		Gdx.app.exit();
	}

	@Override
	public void onBackKey() {
		Gdx.app.exit();
	}

	@Override
	public void onDefeat() {
		// Defeat: the game shows its own result screen; the desktop has nothing to add.
	}

	@Override
	public void onDamage(int n) {
		// Paid: action 1 for the product; else action 0, which for the full game (0) goes back to the
		// menu and for a shop product only lets the game go on.
		BillingService.pay(n, (result, product) -> {
			// Unlike the Android host, the product passed back by the service is used whether or
			// not the payment went through.
			Game.actionArg = product;
			Game.actionType = result == BillingService.PAID ? 1 : 0;
			// Set last, because the game reads actionArg and actionType only once it sees this
			// flag.
			Game.actionPending = true;
		});
	}

	@Override
	public void onReset() {
		Game.save();
	}
}
