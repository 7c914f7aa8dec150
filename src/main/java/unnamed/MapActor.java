/*
 * A walking marker on the map. reset places it at the current level's grid cell, update derives
 * its tile and advances a four-frame cycle, and paint draws a 16x21 frame. Position is stored as a
 * top-left offset, and setPosition and getX/getY convert through a bottom-centre origin. Damage is
 * ignored while invulnerable, and once health is at or below zero the next update hides the actor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapActor {

    private int frameWidth, frameHeight, offsetX, offsetY, originX, originY;
    public byte tileX, tileY;
    private byte frameIndex;
    private short invulnerableTimer;
    private int tick;
    private boolean visible;
    public int health;
    private Image image;

    public MapActor(Image image, int x, int y) {
        this.image = image;
        image.getWidth();
        this.frameWidth = 16;
        this.frameHeight = 21;
        this.reset();
    }

    public final void reset() {
        this.frameIndex = 0;
        this.tick = 0;
        this.invulnerableTimer = 0;
        // The origin is (8, 21) for a 16x21 frame, so the frame size must be set before reset
        // runs.
        this.originX = this.frameWidth >> 1;
        this.originY = this.frameHeight;
        // currentLevel is 1-based. Grid cell (c, r) maps to pixel (c*24+10, r*30+28), so cell (2,
        // 1) gives (58, 58) and an offset of (50, 37).
        this.setPosition(GameData.levelPositions[GameData.currentLevel - 1][0] * 24 + 10,
                GameData.levelPositions[GameData.currentLevel - 1][1] * 30 + 28);
        // With offset (50, 37), tileX = 37/30 = 1 and tileY = 50/24 = 2.
        this.tileX = (byte)(this.offsetY / 30);
        this.tileY = (byte)(this.offsetX / 24);
        this.visible = true;
        this.health = 20;
    }

    public final void update() {
        ++this.tick;
        this.tileX = (byte)(this.offsetY / 30);
        this.tileY = (byte)(this.offsetX / 24);
        if(this.invulnerableTimer > 0) {
           --this.invulnerableTimer;
        }

        if(this.health <= 0) {
           this.visible = false;
        }

        // Every fifth tick steps the frame, and the mask with 3 wraps frame 3 back to 0.
        if(this.tick % 5 == 0) {
           ++this.frameIndex;
           this.frameIndex = (byte)(this.frameIndex & 3);
        }

    }

    public final void paint(Graphics g, int x, int y) {
        if(this.visible) {
           g.drawRegion(this.image, this.frameIndex * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, this.offsetX + x, this.offsetY + y, 0);
        }
    }

    public final void makeInvulnerable() {
        // Gives 300 updates of invulnerability and also shows again an actor hidden at zero
        // health; health itself is left unchanged.
        this.invulnerableTimer = 300;
        this.visible = true;
    }

    public final boolean isInvulnerable() {
        return this.invulnerableTimer > 0;
    }

    public final void setPosition(int x, int y) {
        this.offsetX = x - this.originX;
        this.offsetY = y - this.originY;
    }

    public final int getX() {
        return this.offsetX + this.originX;
    }

    public final int getY() {
        return this.offsetY + this.originY;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void damage(int amount) {
        if(this.invulnerableTimer <= 0) {
           // Damage up to the current health is subtracted; larger damage sets health to 0, and
           // the next update hides the actor.
           if(this.health >= amount) {
              this.health -= amount;
              return;
           }

           amount = 0;
           this.health = amount;
        }
    }
}
