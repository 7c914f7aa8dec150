package unnamed;

import island.IslandCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Build panel (state 66) over the level for an empty stage: left and right choose a tower type
 * 1..8 with its base cost, confirm builds it when the level's resources cover the cost and else
 * shows the warning for 10 updates, and the right soft key closes.
 */
public final class PauseMenu {
    /** The price icon, which StatusPanel draws too. */
    public Image priceIcon;
    /** The "cannot pay" warning, which StatusPanel draws too. */
    public Image warningImage;
    private IslandCanvas canvas;
    private Image panelImage;
    private Image iconImage;
    private byte stage;
    private byte type = 1;
    private int tick;
    private int warning;

    public PauseMenu(IslandCanvas canvas) {
        this.canvas = canvas;
        this.panelImage = ImageLoader.loadImage("/fui/Fui_38.png");
        this.iconImage = ImageLoader.loadImage("/fui/Fui_41.png");
        this.priceIcon = ImageLoader.loadImage("/fui/Fui_39.png");
        this.warningImage = ImageLoader.loadImage("/fui/Fui_40.png");
    }

    public final void open(int stage) {
        this.stage = (byte) stage;
        this.warning = 0;
    }

    public final void update() {
        ++this.tick;
        if (this.warning > 0) {
            --this.warning;
        }
    }

    public final void paint(Graphics g) {
        this.canvas.world.paintScene(g);
        g.drawImage(this.panelImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
        // The icon strip holds one 30 px icon a type.
        g.drawRegion(this.iconImage, 30 * (this.type - 1), 0, 30, 30, 0, 120, 105, 0);
        g.drawImage(this.priceIcon, 165, 112, 0);
        IslandCanvas.drawNumber(g, GameData.baseCosts[this.type - 1], 215, 113, GameData.baseCosts[this.type - 1] <= GameData.credits, true);
        if (this.tick % 10 < 6) {
            g.drawImage(IslandCanvas.arrowSheet, 100, 113, 0);
            g.drawRegion(IslandCanvas.arrowSheet, 0, 0, 7, 13, 2, 225, 113, 0);
        }
        g.drawImage(this.canvas.yesButton, 80, 146, 0);
        g.drawImage(this.canvas.noButton, 230, 146, 0);
        if (this.warning > 0) {
            g.drawImage(this.warningImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void handleKey(int key) {
        if (key == -3 || key == 102) {
            this.type = (byte) (this.type == 1 ? 8 : this.type - 1);
        }
        if (key == -4 || key == 104) {
            this.type = (byte) (this.type == 8 ? 1 : this.type + 1);
        }
        if (key == -7) {
            this.canvas.setState((byte) 40);
        }
        if (key == -6 || key == -5 || key == 103) {
            if (GameData.baseCosts[this.type - 1] <= GameData.credits) {
                this.canvas.setState((byte) 40);
                this.canvas.world.buildTower(this.stage, this.type);
            } else {
                this.warning = 10;
            }
        }
    }
}
