/*
 * A Tower that draws two sprite-sheet layers: a base strip that flips between two frames, and an
 * overlay strip that shows only while blinking. onShot reads getCounter() after the superclass
 * step and uses the count to run the overlay through a fixed frame timeline. resetState and
 * levelUp set the frame sizes for each tier, and paint uses those sizes to cut regions from
 * images[getTier() << 1] and the overlay image at the next index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Tower {

    /**
     * frameIndex cycles 0-1 on the base strip; altFrameIndex picks overlay frames 0-3.
     */
    private byte frameIndex, altFrameIndex;
    private boolean blinking;
    private int frameWidth, frameHeight, altFrameWidth, altFrameHeight;

    public AnimatedSprite(Game gameRef, Image[] images) {
        super(gameRef, images);
    }

    public final void init() {
        setType((byte) 5);
        setupLevel();
        setShotKind((byte) 2);
    }

    public final void onShot() {
        super.onShot();

        // Counter timeline: 2 shows the overlay, 5, 8 and 9 step it to frames 1-3, and 12 rewinds
        // and hides it. Each match returns early, so the wrap check below runs only on other
        // counts.
        if (getCounter() == 2) {
            blinking = true;
            return;
        }

        if (getCounter() == 5) {
            altFrameIndex = 1;
            return;
        }

        if (getCounter() == 8) {
            altFrameIndex = 2;
            return;
        }

        if (getCounter() == 9) {
            altFrameIndex = 3;
            return;
        }

        if (getCounter() == 12) {
            altFrameIndex = 0;
            blinking = false;
            return;
        }

        // Once the counter reaches the fire rate it is set back to 0, so the timeline can replay.
        if (getCounter() >= getFireRate()) {
            setCounter(0);
        }
    }

    public final void resetState() {
        super.resetState();
        blinking = false;
        setFrameDelay((byte) 5);
        frameWidth = 37;
        frameHeight = 16;
        altFrameWidth = 37;
        altFrameHeight = 37;
    }

    public final void update() {
        if (isActive()) {
            super.update();

            // A frame delay of 5 from resetState toggles the base frame between 0 and 1.
            if (getTicks() % getFrameDelay() == 0) {
                frameIndex++;
                frameIndex %= 2;
            }

            if (getState() == 0) {
                blinking = false;
            }
        }
    }

    public final void levelUp() {
        super.levelUp();

        // Tier 0 repeats the resetState sizes, and tiers 1 and 2 use larger frames; any other tier
        // keeps the previous sizes.
        if (getTier() == 0) {
            frameWidth = 37;
            frameHeight = 16;
            altFrameWidth = 37;
            altFrameHeight = 37;
        } else if (getTier() == 1) {
            frameWidth = 48;
            frameHeight = 31;
            altFrameWidth = 48;
            altFrameHeight = 56;
        } else if (getTier() == 2) {
            frameWidth = 48;
            frameHeight = 32;
            altFrameWidth = 48;
            altFrameHeight = 55;
        }
    }

    public final void paint(Graphics g, int x, int y) {
        if (isActive()) {
            super.paint(g, x, y);
            // The source x is frameIndex * frameWidth, so frame 1 at tier 1 starts at 48. Anchor
            // 33 centres the frame horizontally on its bottom edge.
            g.drawRegion(images[getTier() << 1], frameIndex * frameWidth, 0, frameWidth, frameHeight, 0, getOriginX() + x, getOriginY() + y, 33);

            if (blinking) {
                g.drawRegion(images[(getTier() << 1) + 1], altFrameIndex * altFrameWidth, 0, altFrameWidth, altFrameHeight,
                        0, getOriginX() + x, getOriginY() + y, 33);
            }
        }
    }
}
