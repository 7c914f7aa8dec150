/*
 * Tower dialog centred on the screen with two pages, an upgrade page (showFull true) and a sell
 * page. configure must run before each showing: it loads the tower's data and resets the dialog to
 * the upgrade page with no warning. Up and down keys switch pages, and confirm upgrades the tower
 * if credits cover the cost, or sells it. Every way out sets game state 40. update counts down the
 * warning that a failed upgrade raises, and paint shows it while the count is above zero.
 */
package unnamed;

import island.IslandCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatusPanel {
    private IslandCanvas game;
    private Image panelImage;
    private Image sellImage;
    private Image riseImage;
    private Image headerImage;
    private Image statsImage;
    private Image sameImage;
    private Image arrowImage;
    private Image levelIcons;
    /**
     * Centre of the panel, fixed at 160,120; every other element is drawn at an offset from it.
     */
    private short x;
    private short y;
    /**
     * True shows the upgrade page and false the sell page; the constructor and configure both set
     * it back to true.
     */
    private boolean showFull;
    private byte towerLevel;
    private byte towerSlot;
    private byte upgradeFlags;
    /**
     * Update countdown for the not-enough-credits warning; 0 hides it.
     */
    private byte warning;
    private short cost;
    /**
     * Number drawn on the sell page next to sellImage.
     */
    private short level;

    public StatusPanel(IslandCanvas game) {
        this.game = game;
        this.panelImage = ImageLoader.loadImage("/fui/Fui_31.png");
        this.headerImage = ImageLoader.loadImage("/fui/Fui_33.png");
        this.statsImage = ImageLoader.loadImage("/fui/Fui_34.png");
        this.riseImage = ImageLoader.loadImage("/fui/Fui_35.png");
        this.sameImage = ImageLoader.loadImage("/fui/Fui_36.png");
        this.sellImage = ImageLoader.loadImage("/fui/Fui_37.png");
        this.arrowImage = ImageLoader.loadImage("/fui/Fui_29.png");
        this.levelIcons = ImageLoader.loadImage("/fui/Fui_30.png");
        this.x = 160;
        this.y = 120;
        this.showFull = true;
    }

    public final void configure(byte upgradeFlags, byte towerLevel, byte towerSlot, short cost, short level) {
        this.towerSlot = towerSlot;
        this.upgradeFlags = upgradeFlags;
        this.towerLevel = towerLevel;
        this.cost = cost;
        this.level = level;
        this.showFull = true;
        this.warning = 0;
    }

    public final void paint(Graphics g) {
        // Drawn on both pages before the page contents, with the yes and no buttons drawn last on
        // both.
        g.drawImage(this.panelImage, this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
        if (this.showFull) {
            g.drawImage(this.headerImage, this.x - 45, this.y - 30, 0);
            g.drawImage(this.statsImage, this.x - 50, this.y - 8, 0);
            // Bits 1, 2, 4 and 8 of upgradeFlags each pick riseImage or sameImage at one of four
            // spots.
            if ((this.upgradeFlags & 1) != 0) {
                g.drawImage(this.riseImage, this.x - 7, this.y - 4, 0);
            } else {
                g.drawImage(this.sameImage, this.x - 7, this.y - 3, 0);
            }

            if ((this.upgradeFlags & 2) != 0) {
                g.drawImage(this.riseImage, this.x + 70, this.y - 4, 0);
            } else {
                g.drawImage(this.sameImage, this.x + 70, this.y - 3, 0);
            }

            if ((this.upgradeFlags & 4) != 0) {
                g.drawImage(this.riseImage, this.x + 2, this.y + 15, 0);
            } else {
                g.drawImage(this.sameImage, this.x + 2, this.y + 14, 0);
            }

            if ((this.upgradeFlags & 8) != 0) {
                g.drawImage(this.riseImage, this.x + 70, this.y + 14, 0);
            } else {
                g.drawImage(this.sameImage, this.x + 70, this.y + 14, 0);
            }

            // levelIcons is a strip of 18-pixel icons indexed by 9 - towerLevel, so towerLevel must
            // be 0..9. Level 3 reads x 108, and its upgrade icon below reads x 90.
            g.drawRegion(this.levelIcons, 18 * (9 - this.towerLevel), 0, 18, 13, 0, this.x - 25, this.y - 31, 0);
            // Selector drawn beside the upgrade row here and lower, at y - 5, on the sell page.
            IslandCanvas.drawSelector(g, this.x - 70, this.y - 38, 30);
            // Level 9 has no upgrade, so no cost is drawn and confirm just closes.
            if (this.towerLevel < 9) {
                g.drawImage(this.arrowImage, this.x - 3, this.y - 29, 0);
                g.drawRegion(this.levelIcons, 18 * (8 - this.towerLevel), 0, 18, 13, 0, this.x + 5, this.y - 31, 0);
                g.drawImage(this.game.pauseMenu.priceIcon, this.x + 30, this.y - 28, 0);
                // The fourth argument is canAfford(), so the cost is drawn one way when credits
                // cover it and another when they do not.
                IslandCanvas.drawNumber(g, this.cost, this.x + 71, this.y - 27, this.canAfford(), true);
            }

            if (this.warning > 0) {
                g.drawImage(this.game.pauseMenu.warningImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            IslandCanvas.drawSelector(g, this.x - 70, this.y - 5, 30);
            g.drawImage(this.headerImage, this.x - 45, this.y - 30, 0);
            // The sell page shows only the current level icon, 5 pixels to the right of its spot
            // on the upgrade page.
            g.drawRegion(this.levelIcons, 18 * (9 - this.towerLevel), 0, 18, 13, 0, this.x - 20, this.y - 31, 0);
            g.drawImage(this.sellImage, this.x - 40, this.y, 0);
            IslandCanvas.drawNumber(g, this.level, this.x + 50, this.y + 3, true, true);
        }

        g.drawImage(this.game.yesButton, this.x - 80, this.y + 26, 0);
        g.drawImage(this.game.noButton, this.x + 70, this.y + 26, 0);
    }

    private boolean canAfford() {
        // A cost equal to the credits still counts as affordable.
        return this.cost <= GameData.credits;
    }

    /**
     * Each key test runs on its own, so one call can both switch the page and act, in that order.
     */
    public final void handleKey(int key) {
        if (key == -1 || key == 116) {
            this.showFull = true;
        }

        if (key == -2 || key == 98) {
            this.showFull = false;
        }

        if (key == -7) {
            this.game.setState((byte) 40);
        }

        if (key == -6 || key == -5 || key == 103) {
            if (this.showFull) {
                if (this.towerLevel < 9) {
                    if (this.canAfford()) {
                        this.game.setState((byte) 40);
                        GameData.muted = false;
                        // The state is left before the world upgrades the tower, and credits are
                        // checked here, not in this panel's upgrade call.
                        this.game.world.upgradeTower(this.towerSlot);
                    } else {
                        // update removes one each tick, so the warning shows for 10 updates unless
                        // confirm is pressed again.
                        this.warning = 10;
                    }
                } else {
                    this.game.setState((byte) 40);
                }
            } else {
                // Selling has no credit check and always closes the dialog.
                this.game.setState((byte) 40);
                GameData.muted = true;
                this.game.world.sellTower(this.towerSlot);
            }
        }

    }

    public final void update() {
        if (this.warning > 0) {
            --this.warning;
        }

    }

    /**
     * paint must not run after this, because drawing calls throw NullPointerException on a null
     * image.
     */
    public final void releaseImages() {
        this.panelImage = null;
        this.headerImage = null;
        this.statsImage = null;
        this.riseImage = null;
        this.sameImage = null;
        this.sellImage = null;
        this.arrowImage = null;
        this.levelIcons = null;
    }
}
