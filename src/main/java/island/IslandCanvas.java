/*
 * Runs the game's frame loop on its own thread and hands input, updates and painting to one screen
 * object at a time, chosen by the byte state code. keyPressed routes key events, while the loop
 * polls key states for the world only, then updates, paints and flushes that screen and sleeps
 * toward 33 ms per frame. IslandMidlet.paused halts updates and key routing and overlays a resume
 * prompt. Screen fields not built in the constructor must be assigned before setState selects
 * their code.
 */
package island;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.FuiPanel;
import unnamed.GameData;
import unnamed.HudOverlay;
import unnamed.ImageLoader;
import unnamed.MainMenu;
import unnamed.MapScreen;
import unnamed.PauseMenu;
import unnamed.PaymentMenu;
import unnamed.SoundPrompt;
import unnamed.StatusPanel;
import unnamed.TitleScreen;
import unnamed.Game;
import unnamed.VillageScreen;

public final class IslandCanvas extends GameCanvas implements Runnable {

	public TitleScreen titleScreen;
	public Game world;
	public IslandMidlet midlet;
	public PauseMenu pauseMenu;
	public FuiPanel fuiPanel;
	public SoundPrompt soundPrompt;
	public MainMenu mainMenu;
	public StatusPanel statusPanel;
	public HudOverlay hud;
	public PaymentMenu paymentMenu;
	public MapScreen mapScreen;
	public VillageScreen villageScreen;
	private byte state;
	private Graphics graphics;
	private Random random;
	public static Image arrowSheet;
	private Image backgroundTile;
	public Image yesButton;
	public Image noButton;
	private static Image numberYellow;
	private static Image numberRed;
	private static Image bigNumberYellow;
	private static Image bigNumberRed;
	private long frameStart;
	private byte sleepMillis;

	protected IslandCanvas(IslandMidlet midlet) {
		// false keeps keyPressed callbacks arriving, which this class needs alongside the
		// getKeyStates polling in run.
		super(false);
		this.midlet = midlet;
		this.setFullScreenMode(true);
		this.state = 10;
		this.random = new Random();
		arrowSheet = ImageLoader.loadImage("/ui/ui_arrl.png");
		this.noButton = ImageLoader.loadImage("/ui/ui_no.png");
		this.backgroundTile = ImageLoader.loadImage("/ui/ui_sce.png");
		this.yesButton = ImageLoader.loadImage("/ui/ui_yes.png");
		numberYellow = ImageLoader.loadImage("/ui/ui_numy.png");
		numberRed = ImageLoader.loadImage("/ui/ui_numr.png");
		bigNumberYellow = ImageLoader.loadImage("/ui/ui_bnumy.png");
		bigNumberRed = ImageLoader.loadImage("/ui/ui_bnumr.png");
		this.titleScreen = new TitleScreen(this);
		this.mainMenu = new MainMenu(this);
		this.hud = new HudOverlay(this);
		this.graphics = this.getGraphics();
		this.soundPrompt = new SoundPrompt(this);
		// Started last because run uses graphics and soundPrompt from its first frame.
		new Thread(this).start();
	}

	/**
	 * Codes without a case, such as 30, drop the key. While paused, the key only clears the pause
	 * and reaches no screen, and keyCode 0 is ignored.
	 */
	protected final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		if (!IslandMidlet.paused) {
			switch (this.state) {
				// In code 2 the HUD takes the keys while the main menu is still painted beneath
				// it.
				case 2 : {
					this.hud.handleKey(keyCode);
					return;
				}
				case 10 : {
					this.soundPrompt.handleKey(keyCode);
					return;
				}
				case 20 : {
					this.mainMenu.handleKey(keyCode);
					return;
				}
				case 40 : {
					this.world.handleKey(keyCode);
					return;
				}
				case 66 : {
					this.pauseMenu.handleKey(keyCode);
					return;
				}
				case 67 : {
					this.statusPanel.handleKey(keyCode);
					return;
				}
				case 68 : {
					this.paymentMenu.handleKey(keyCode);
					return;
				}
				case 90 : {
					this.fuiPanel.handleKey(keyCode);
					return;
				}
				case 100 : {
					this.mapScreen.handleKey(keyCode);
					return;
				}
				case 102 : {
					this.villageScreen.handleKey(keyCode);
					return;
				}
			}
		} else if (keyCode != 0) {
			// any key resumes after a pause
			IslandMidlet.paused = false;
			return;
		}
	}

	protected final void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
	}

	public final void run() {
		while (true) {
			this.frameStart = System.currentTimeMillis();
			if (!IslandMidlet.paused) {
				final int keyState = this.getKeyStates();
				switch (this.state) {
					case 40 : {
						this.world.processKeyStates(keyState);
					}
				}
			}
			if (!IslandMidlet.paused) {
				switch (this.state) {
					case 10 : {
						this.soundPrompt.update();
						break;
					}
					case 20 : {
						this.mainMenu.update();
						break;
					}
					case 30 : {
						this.titleScreen.update();
						break;
					}
					case 40 : {
						this.world.update();
						break;
					}
					case 66 : {
						this.pauseMenu.update();
						break;
					}
					case 67 : {
						this.statusPanel.update();
						break;
					}
					case 68 : {
						this.paymentMenu.update();
						break;
					}
					case 90 : {
						this.fuiPanel.update();
						break;
					}
					case 100 : {
						this.mapScreen.update();
						break;
					}
					case 102 : {
						this.villageScreen.update();
						break;
					}
				}
			}
			// Restores the full 320×240 clip so a clip left by the last frame's painting does not
			// limit this one.
			this.graphics.setClip(0, 0, 320, 240);
			switch (this.state) {
				case 2 : {
					this.mainMenu.paint(this.graphics);
					this.hud.paint(this.graphics);
					break;
				}
				case 10 : {
					this.soundPrompt.paint(this.graphics);
					break;
				}
				case 20 : {
					this.mainMenu.paint(this.graphics);
					break;
				}
				case 30 : {
					this.titleScreen.paint(this.graphics);
					break;
				}
				case 40 : {
					this.world.paint(this.graphics);
					break;
				}
				case 66 : {
					this.pauseMenu.paint(this.graphics);
					break;
				}
				case 67 : {
					this.statusPanel.paint(this.graphics);
					break;
				}
				case 68 : {
					this.paymentMenu.paint(this.graphics);
					break;
				}
				case 90 : {
					this.fuiPanel.paint(this.graphics);
					break;
				}
				case 100 : {
					this.mapScreen.paint(this.graphics);
					break;
				}
				case 102 : {
					this.villageScreen.paint(this.graphics);
					break;
				}
			}
			// The current screen is still painted, then covered by the tiled backdrop; anchor 65
			// (HCENTER|BASELINE) centres the white prompt at x 160 on baseline y 120.
			if (IslandMidlet.paused) {
				this.drawBackground(this.graphics);
				this.graphics.setColor(16777215);
				this.graphics.setFont(GameData.font);
				this.graphics.drawString("任意键继续游戏", 160, 120, 65);
			}
			this.flushGraphics();
			this.frameStart = System.currentTimeMillis() - this.frameStart;
			// Asks for a collection once free heap drops under 5120 bytes.
			if (Runtime.getRuntime().freeMemory() < 5120L) {
				System.gc();
			}
			// A 12 ms frame sleeps 21 ms, padding it to about 33 ms; any frame of 30 ms or more
			// sleeps only 5 ms. The value is at most 33, so it fits the byte.
			if (this.frameStart < 30L) {
				this.sleepMillis = (byte) (33L - this.frameStart);
			} else {
				this.sleepMillis = 5;
			}
			try {
				Thread.sleep(this.sleepMillis);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 to n: nextInt() % (n + 1) lies in -n..n and negatives are flipped, so n = 5 gives
	 * 0..5. n = -1 divides by zero and throws ArithmeticException.
	 */
	public final int randomInt(final int n) {
		int nextInt;
		if ((nextInt = this.random.nextInt() % (n + 1)) < 0) {
			nextInt = -nextInt;
		}
		return nextInt;
	}

	/**
	 * The loop rereads state for input, update and paint, so a change made mid-frame can already
	 * reach that frame's paint.
	 */
	public final void setState(final byte state) {
		this.state = state;
	}

	/**
	 * 14 columns 24 px apart by 9 rows 30 px apart span 336×270 px, covering the 320×240 screen.
	 */
	public final void drawBackground(final Graphics graphics) {
		for (int i = 0; i < 9; ++i) {
			for (int j = 0; j < 14; ++j) {
				graphics.drawImage(this.backgroundTile, j * 24, i * 30, 0);
			}
		}
	}

	/**
	 * Draws the 7×13 arrow region rotated 90° (transform 5) top-centred on (x, y), then mirrored
	 * and rotated (transform 7) bottom-centred on y + 30, so the pair bracket a 30 px slot.
	 */
	public static void drawSelector(final Graphics graphics, final int x, final int y, final int spacing) {
		graphics.drawRegion(IslandCanvas.arrowSheet, 0, 0, 7, 13, 5, x, y, 17);
		graphics.drawRegion(IslandCanvas.arrowSheet, 0, 0, 7, 13, 7, x, y + 30, 33);
	}

	public static void drawNumber(final Graphics graphics, int value, final int x, final int y, final boolean yellow,
			final boolean big) {
		int step;
		Image image;
		if (big) {
			step = 5;
			if (yellow) {
				image = IslandCanvas.bigNumberYellow;
			} else {
				image = IslandCanvas.bigNumberRed;
			}
		} else {
			step = 4;
			if (yellow) {
				image = IslandCanvas.numberYellow;
			} else {
				image = IslandCanvas.numberRed;
			}
		}
		// The strip holds ten equal-width glyphs, so digit d is cut from x = d × glyphWidth.
		final int glyphWidth = image.getWidth() / 10;
		final int height = image.getHeight();
		int digit = 0;
		// digits are drawn right to left, starting at the least significant one
		while (true) {
			// Anchor 24 is RIGHT|TOP, so x is the last digit's right edge and each earlier digit
			// sits step px further left. Example 407: 7 at x, 0 at x − step, 4 at x − 2·step; 0
			// still draws one glyph because the draw precedes the test.
			graphics.drawRegion(image, glyphWidth * (value % 10), 0, glyphWidth, height, 0, x - digit * step, y, 24);
			value /= 10;
			if (value <= 0) {
				break;
			}
			++digit;
		}
	}

	/**
	 * Drops this array's hold on each image; a null array is left alone.
	 */
	public static void clearImages(final Image[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				array[i] = null;
			}
		}
	}

	public static int powerOfTwo(final int base, final int exponent) {
		// Returns 2 to the power exponent whatever the base: exponent ≤ 0 gives 1, 31 gives
		// Integer.MIN_VALUE, and 32 or more gives 0.
		int result = 1;
		for (int i = 0; i < exponent; ++i) {
			result <<= 1;
		}
		return result;
	}
}
