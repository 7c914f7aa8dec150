/*
 * Tower of type 2 with shot kind 2, drawn from images laid out per tier: images[2*tier] holds a
 * strip of body frames and images[2*tier+1] the turret. update flips the body between two frames.
 * onShot moves the turret's vertical offset through a recoil sequence as the shot counter climbs,
 * and levelUp sets the body frame size for the new tier. paint draws a muzzle effect from
 * images[6] in state 1, then the body and turret in an order that depends on tier.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WalkingUnit extends Tower {
    private byte animFrame;
    /**
     * Pixels added to the turret's y in paint; onShot sets it and resetState zeroes it.
     */
    private byte yOffset;
    /**
     * Size of one frame in the body strip; resetState sets the tier 0 size and levelUp sets the
     * size for each tier.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;

    public WalkingUnit(Game parent, Image[] images) {
        super(parent, images);
    }

    public final void init() {
        this.setType((byte) 2);
        this.setupLevel();
        this.setShotKind((byte) 2);
    }

    public final void resetState() {
        super.resetState();
        this.setFrameDelay((byte) 10);
        this.yOffset = 0;
        this.frameWidth = 23;
        this.frameHeight = 14;
    }

    public final void update() {
        if (this.isActive()) {
            super.update();
            // Toggles the body frame between 0 and 1 every getFrameDelay() ticks, which is every 10
            // with the value set in resetState.
            if (this.getTicks() % this.getFrameDelay() == 0) {
                ++this.animFrame;
                this.animFrame %= 2;
            }

        }
    }

    /**
     * Recoil by counter value: 4 gives 2 pixels, 5 gives 5, 7 gives 3 and 9 gives 0, and the
     * values in between keep the last offset. The counter is compared to getFireRate only when it
     * is none of those four values.
     */
    public final void onShot() {
        super.onShot();
        if (this.getCounter() == 4) {
            this.yOffset = 2;
        } else if (this.getCounter() == 5) {
            this.yOffset = 5;
        } else if (this.getCounter() == 7) {
            this.yOffset = 3;
        } else if (this.getCounter() == 9) {
            this.yOffset = 0;
        } else if (this.getCounter() >= this.getFireRate()) {
            this.setCounter(0);
        }

    }

    /**
     * Frame sizes are 23x14, 39x22 and 44x24 for tiers 0 to 2; any other tier keeps the previous
     * size.
     */
    public final void levelUp() {
        super.levelUp();
        if (this.getTier() == 0) {
            this.frameWidth = 23;
            this.frameHeight = 14;
        } else if (this.getTier() == 1) {
            this.frameWidth = 39;
            this.frameHeight = 22;
        } else if (this.getTier() == 2) {
            this.frameWidth = 44;
            this.frameHeight = 24;
        }

    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        if (this.isActive()) {
            super.paint(g, offsetX, offsetY);
            if (this.getState() == 1) {
                // Only counter 9 falls between 8 and 10, so it draws the first 21x8 effect frame,
                // and counters 10 to 14 draw the second, 43 pixels above the origin.
                if (this.getCounter() > 8 && this.getCounter() < 10) {
                    g.drawRegion(this.images[6], 0, 0, 21, 8, 0, this.getOriginX() + offsetX, this.getOriginY() - 43 + offsetY, 33);
                } else if (this.getCounter() >= 10 && this.getCounter() < 15) {
                    g.drawRegion(this.images[6], 21, 0, 21, 8, 0, this.getOriginX() + offsetX, this.getOriginY() - 43 + offsetY, 33);
                }
            }

            // the top tier draws its body over the turret
            if (this.getTier() < 2) {
                // Anchor 33 is HCENTER | BOTTOM; the turret sits 14 pixels above the body, lowered
                // by yOffset.
                g.drawImage(this.images[1 + (this.getTier() << 1)], this.getOriginX() + offsetX, this.getOriginY() - 14 + this.yOffset + offsetY, 33);
                // The frame's x is animFrame times frameWidth: tier 1, frame 1 reads from x 39.
                g.drawRegion(this.images[this.getTier() << 1], this.animFrame * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, this.getOriginX() + offsetX, this.getOriginY() + offsetY, 33);
            } else {
                g.drawRegion(this.images[this.getTier() << 1], this.animFrame * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, this.getOriginX() + offsetX, this.getOriginY() + offsetY, 33);
                g.drawImage(this.images[1 + (this.getTier() << 1)], this.getOriginX() + offsetX, this.getOriginY() - 14 + this.yOffset + offsetY, 33);
            }
        }

    }
}
