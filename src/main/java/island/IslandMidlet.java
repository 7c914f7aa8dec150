/*
 * Drives the MIDlet lifecycle around the one game canvas, with the static state code choosing what
 * a resume shows: 0 or 2 the canvas, 3 (set by startLevel) the level screen, 1 no change. pauseApp
 * sets the static paused flag, which the canvas loop reads, only in state 2, and AppHooks hear
 * pause, resume and exit when enabled.
 */
package island;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppHooks;
import unnamed.PaymentListener;
import unnamed.LevelScreen;
import unnamed.ShopText;

public class IslandMidlet extends MIDlet {

	private IslandCanvas canvas;
	public static boolean paused;
	private LevelScreen levelScreen;
	public static byte state = 2;

	protected void destroyApp(boolean b) throws MIDletStateChangeException {
	}

	protected void pauseApp() {
		if (AppHooks.enabled) {
			AppHooks.getInstance().onPause();
		}
		if (state == 2) {
			paused = true;
		}
	}

	protected void startApp() {
		// Built once and reused on later resumes, since its constructor starts the frame-loop
		// thread.
		if (this.canvas == null) {
			this.canvas = new IslandCanvas(this);
		}
		if (state == 0 || state == 2) {
			Display.getDisplay(this).setCurrent(this.canvas);
			if (AppHooks.enabled) {
				AppHooks.getInstance().onResume();
			}
		} else if (state != 1 && this.levelScreen != null) {
			Display.getDisplay(this).setCurrent(this.levelScreen);
		}
	}

	/**
	 * i must be a valid index into ShopText.packageIds, itemNames and itemDescriptions.
	 */
	public final void startLevel(PaymentListener levelData, int i) {
		this.levelScreen = new LevelScreen(this, this.canvas, ShopText.packageIds[i], ShopText.payChannel,
				ShopText.version, ShopText.itemNames[i], ShopText.itemDescriptions[i]);
		this.levelScreen.setLevelData(levelData);
		Display.getDisplay(this).setCurrent(this.levelScreen);
		state = 3;
	}

	public final void quit() {
		if (AppHooks.enabled) {
			AppHooks.getInstance().onExit();
		}
		try {
			this.destroyApp(true);
			this.notifyDestroyed();
		} catch (MIDletStateChangeException mse) {
			mse.printStackTrace();
		}
	}
}
