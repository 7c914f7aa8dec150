package unnamed;

import island.IslandCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tower popup. The full view offers an upgrade with its cost; the other view offers a sale and
 * shows the level.
 */
public final class StatusPanel {
    private IslandCanvas game;
    private Image xs7;
    private Image xs8;
    private Image xs12;
    private Image xs9;
    private Image xs10;
    private Image xs13;
    private Image xs11;
    private Image delete;
    private short x;
    private short y;
    private boolean showFull;
    private byte towerType;
    private byte towerSlotIndex;
    private byte connectStatus;
    private byte cooldown;
    private short count;
    private short level;

    public StatusPanel(IslandCanvas game) {
        this.game = game;
        this.xs7 = ImageLoader.loadImage("/fui/Fui_31.png");
        this.xs9 = ImageLoader.loadImage("/fui/Fui_33.png");
        this.xs10 = ImageLoader.loadImage("/fui/Fui_34.png");
        this.xs12 = ImageLoader.loadImage("/fui/Fui_35.png");
        this.xs13 = ImageLoader.loadImage("/fui/Fui_36.png");
        this.xs8 = ImageLoader.loadImage("/fui/Fui_37.png");
        this.xs11 = ImageLoader.loadImage("/fui/Fui_29.png");
        this.delete = ImageLoader.loadImage("/fui/Fui_30.png");
        this.x = 160;
        this.y = 120;
        this.showFull = true;
    }

    /**
     * Every open starts on the upgrade view with no warning showing.
     */
    public final void configure(byte connectStatus, byte towerType, byte towerSlotIndex, short count, short level) {
        this.towerSlotIndex = towerSlotIndex;
        this.connectStatus = connectStatus;
        this.towerType = towerType;
        this.count = count;
        this.level = level;
        this.showFull = true;
        this.cooldown = 0;
    }

    public final void paint(Graphics g) {
        g.drawImage(this.xs7, this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
        if (this.showFull) {
            g.drawImage(this.xs9, this.x - 45, this.y - 30, 0);
            g.drawImage(this.xs10, this.x - 50, this.y - 8, 0);
            // Bits 1, 2, 4 and 8 of connectStatus each pick xs12 or xs13 at one of four spots.
            if ((this.connectStatus & 1) != 0) {
                g.drawImage(this.xs12, this.x - 7, this.y - 4, 0);
            } else {
                g.drawImage(this.xs13, this.x - 7, this.y - 3, 0);
            }

            if ((this.connectStatus & 2) != 0) {
                g.drawImage(this.xs12, this.x + 70, this.y - 4, 0);
            } else {
                g.drawImage(this.xs13, this.x + 70, this.y - 3, 0);
            }

            if ((this.connectStatus & 4) != 0) {
                g.drawImage(this.xs12, this.x + 2, this.y + 15, 0);
            } else {
                g.drawImage(this.xs13, this.x + 2, this.y + 14, 0);
            }

            if ((this.connectStatus & 8) != 0) {
                g.drawImage(this.xs12, this.x + 70, this.y + 14, 0);
            } else {
                g.drawImage(this.xs13, this.x + 70, this.y + 14, 0);
            }

            // delete is a strip of 18-pixel icons indexed by 9 - towerType, so towerType must be
            // 0..9. Type 3 reads x 108, and its upgrade icon below reads x 90.
            g.drawRegion(this.delete, 18 * (9 - this.towerType), 0, 18, 13, 0, this.x - 25, this.y - 31, 0);
            IslandCanvas.drawSelector(g, this.x - 70, this.y - 38, 30);
            // Type 9 has no upgrade, so no cost is drawn and confirm just closes.
            if (this.towerType < 9) {
                g.drawImage(this.xs11, this.x - 3, this.y - 29, 0);
                g.drawRegion(this.delete, 18 * (8 - this.towerType), 0, 18, 13, 0, this.x + 5, this.y - 31, 0);
                g.drawImage(this.game.pauseMenu.game, this.x + 30, this.y - 28, 0);
                IslandCanvas.drawNumber(g, this.count, this.x + 71, this.y - 27, this.canAfford(), true);
            }

            // Shown for the 10 ticks set when an upgrade could not be paid.
            if (this.cooldown > 0) {
                g.drawImage(this.game.pauseMenu.warningImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            IslandCanvas.drawSelector(g, this.x - 70, this.y - 5, 30);
            g.drawImage(this.xs9, this.x - 45, this.y - 30, 0);
            g.drawRegion(this.delete, 18 * (9 - this.towerType), 0, 18, 13, 0, this.x - 20, this.y - 31, 0);
            g.drawImage(this.xs8, this.x - 40, this.y, 0);
            IslandCanvas.drawNumber(g, this.level, this.x + 50, this.y + 3, true, true);
        }

        g.drawImage(this.game.yesButton, this.x - 80, this.y + 26, 0);
        g.drawImage(this.game.noButton, this.x + 70, this.y + 26, 0);
    }

    private boolean canAfford() {
        // A cost equal to goldCap still counts as affordable.
        return this.count <= GameData.credits;
    }

    public final void handleKey(int key) {
        // Only configure and these view keys change showFull.
        if (key == -1 || key == 116) {
            this.showFull = true;
        }

        if (key == -2 || key == 98) {
            this.showFull = false;
        }

        // Closes without acting.
        if (key == -7) {
            this.game.setState((byte) 40);
        }

        // Confirm acts on the view shown, and state 40 is set before the world call.
        if (key == -6 || key == -5 || key == 103) {
            if (this.showFull) {
                if (this.towerType < 9) {
                    if (this.canAfford()) {
                        this.game.setState((byte) 40);
                        // muted is set before the world call: false for an upgrade, true for a
                        // sale.
                        GameData.muted = false;
                        this.game.world.upgradeTower(this.towerSlotIndex);
                    } else {
                        this.cooldown = 10;
                    }
                } else {
                    this.game.setState((byte) 40);
                }
            } else {
                this.game.setState((byte) 40);
                GameData.muted = true;
                this.game.world.sellTower(this.towerSlotIndex);
            }
        }

    }

    /**
     * Counts the warning down by one per call.
     */
    public final void update() {
        if (this.cooldown > 0) {
            --this.cooldown;
        }

    }

    /**
     * render must not run after this, because drawing calls throw NullPointerException on a null
     * image.
     */
    public final void releaseImages() {
        this.xs7 = null;
        this.xs9 = null;
        this.xs10 = null;
        this.xs12 = null;
        this.xs13 = null;
        this.xs8 = null;
        this.xs11 = null;
        this.delete = null;
    }
}
