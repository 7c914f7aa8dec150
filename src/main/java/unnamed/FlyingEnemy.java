/*
 * Draws and animates a Tower subclass (type 7, shot kind 2) as a three-frame body sprite, plus an
 * overlay that appears above it during each shot cycle. onShot steps the overlay through its
 * frames using the inherited shot counter. update advances the body frame, and levelUp and
 * resetState set the per-tier frame sizes that paint uses to cut regions from images: the body at
 * index tier*2 and the overlay at tier*2+1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FlyingEnemy extends Tower
{
	private byte animFrame, altFrame;
	private boolean showExtra;
	private short extraOffset = 37;
	private int bodyWidth, bodyHeight;
	private int extraWidth, extraHeight;
	
	public FlyingEnemy(Game world, Image[] sprites)
	{
		super(world, sprites);
	}
	
	public final void init()
	{
		setType((byte) 7);
		setupLevel();
		setShotKind((byte) 2);
	}
	
	public final void onShot()
	{
		super.onShot();
		// The overlay shows frame 0 at count 2, frame 1 at 7 and frame 2 at 12, and hides at 16.
		// The counter returns to 0 once it reaches the fire rate.
		if (getCounter() == 2) {
			showExtra = true;
			altFrame = 0;
		} else if (getCounter() == 7) {
			altFrame = 1;
		} else if (getCounter() == 12) {
			altFrame = 2;
		} else if (getCounter() == 16) {
			showExtra = false;
		} else if (getCounter() >= getFireRate()) {
			setCounter(0);
		}
	}
	
	public final void resetState()
	{
		super.resetState();
		setFrameDelay((byte) 5);
		showExtra = false;
		extraOffset = 37;
		bodyWidth = 35;
		bodyHeight = 37;
		extraWidth = 27;
		extraHeight = 9;
	}
	
	public final void update()
	{
		if (isActive()) {
			super.update();
			// animFrame cycles 0..2, advancing every getFrameDelay() ticks, which resetState sets to 5.
			if (getTicks() % getFrameDelay() == 0) {
				animFrame++;
				animFrame = (byte) (animFrame % 3);
			}
			if (getState() == 0) {
				showExtra = false;
			}
		}
	}
	
	public final void levelUp()
	{
		super.levelUp();
		// Tiers outside 0 to 2 keep the sizes already set.
		if (getTier() == 0) {
			extraOffset = 37;
			bodyWidth = 35;
			bodyHeight = 37;
			extraWidth = 27;
			extraHeight = 9;
		} else if (getTier() == 1) {
			extraOffset = 40;
			bodyWidth = 45;
			bodyHeight = 40;
			extraWidth = 27;
			extraHeight = 9;
		} else if (getTier() == 2) {
			extraOffset = 50;
			bodyWidth = 48;
			bodyHeight = 50;
			extraWidth = 34;
			extraHeight = 10;
		}
	}
	
	public final void paint(Graphics g, int offsetX, int offsetY)
	{
		if (isActive()) {
			super.paint(g, offsetX, offsetY);
			// For example, tier 1 on frame 2 reads a 45 by 40 region starting at x = 90 of
			// images[2].
			g.drawRegion(images[getTier() * 2], animFrame * bodyWidth, 0, bodyWidth, bodyHeight, 0, getOriginX() + offsetX, getOriginY() + offsetY, Graphics.HCENTER | Graphics.BOTTOM);
			if (showExtra) {
				g.drawRegion(images[(getTier() * 2) + 1], altFrame * extraWidth, 0, extraWidth, extraHeight, 0, getOriginX() + offsetX, (getOriginY() - extraOffset) + offsetY, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
	}
}
