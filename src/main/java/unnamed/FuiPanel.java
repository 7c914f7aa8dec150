package unnamed;

import island.IslandCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Result panel with two layouts. After a loss it is a plain two-button frame.
 * After a win it is a reward panel showing price and bonus, where leaving through the selected button
 * first opens a yes/no prompt.
 */
public final class FuiPanel {
    private int frameCounter;
    private IslandCanvas parent;
    private Image plainPanel;
    private Image rewardHighlight;
    private Image leftHighlight;
    private Image rightHighlight;
    private Image rewardPanel;
    private Image badges;
    private boolean promptOpen;
    private short ox;
    private short oy;
    private boolean selected;
    private boolean blinkState;
    private boolean won;
    private boolean firstClear;
    private int price;
    private int bonus;

    public FuiPanel(IslandCanvas parent, boolean won, int price) {
        this.parent = parent;
        this.won = won;
        this.firstClear = false;
        if (!won) {
            this.ox = 90;
            this.oy = 50;
        } else {
            this.price = price;
            // Example: price 10 on level 2 gives 5*10*10 = 500, and price 20 there gives 1000,
            // doubled below to 2000.
            this.bonus = 5 * price * (GameData.currentLevel + 8);
            if (price == 20) {
                this.bonus <<= 1;
            }

            // first clear of a level pays half again as much
            if (GameData.levelStars[GameData.currentLevel - 1] == 0) {
                // firstClear also drives the first-clear badge drawn in paint.
                this.bonus = this.bonus * 3 / 2;
                this.firstClear = true;
            }

            this.ox = 90;
            this.oy = 40;
        }

        this.plainPanel = ImageLoader.loadImage("/fui/Fui_12.png");
        this.leftHighlight = ImageLoader.loadImage("/fui/Fui_13.png");
        this.rewardHighlight = ImageLoader.loadImage("/fui/Fui_14.png");
        this.rightHighlight = ImageLoader.loadImage("/fui/Fui_15.png");
        this.rewardPanel = ImageLoader.loadImage("/fui/Fui_11.png");
        this.badges = ImageLoader.loadImage("/fui/Fui_53.png");
        this.frameCounter = 0;
        this.selected = false;
        this.promptOpen = false;
    }

    public final void paint(Graphics g) {
        // The world, if any, is painted first so the background and panel cover it.
        if (this.parent.world != null) {
            this.parent.world.paint(g);
        }

        this.parent.drawBackground(g);
        if (!this.won) {
            g.drawImage(this.plainPanel, this.ox, this.oy, 0);
            if (this.blinkState) {
                if (this.selected) {
                    g.drawImage(this.leftHighlight, this.ox + 26, this.oy + 109, 0);
                } else {
                    g.drawImage(this.rightHighlight, this.ox + 94, this.oy + 109, 0);
                }
            }
        } else {
            g.drawImage(this.rewardPanel, this.ox, this.oy, 0);
            if (this.firstClear) {
                // badges holds 13-pixel rows: the top one is the first-clear badge, the next one
                // the price-20 badge.
                g.drawRegion(this.badges, 0, 0, 24, 13, 0, this.ox + 88, this.oy + 10, 0);
            }

            if (this.price == 20) {
                g.drawRegion(this.badges, 0, 13, 24, 13, 0, this.ox + 103, this.oy + 40, 0);
            }

            IslandCanvas.drawNumber(g, this.price, this.ox + 100, this.oy + 147, false, true);
            IslandCanvas.drawNumber(g, this.bonus, this.ox + 90, this.oy + 163, false, true);
            if (this.blinkState) {
                if (this.selected) {
                    g.drawImage(this.leftHighlight, this.ox + 21, this.oy + 109, 0);
                } else {
                    g.drawImage(this.rewardHighlight, this.ox + 97, this.oy + 96, 0);
                }
            }

            if (this.promptOpen) {
                // The prompt uses fixed screen positions, not ox/oy.
                g.drawImage(this.parent.paymentMenu.successImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.parent.yesButton, 100, 133, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.parent.noButton, 220, 133, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

    }

    /**
     * Each 15-frame cycle turns the highlight on at multiples of 15 and off 8 frames later, so it
     * shows 8 frames and hides 7. Until the counter first reaches 15 it stays hidden.
     */
    public final void update() {
        ++this.frameCounter;
        if (this.frameCounter % 15 == 0) {
            this.blinkState = true;
        } else if (this.frameCounter % 15 == 8) {
            this.blinkState = false;
        }

    }

    /**
     * selected marks the button drawn with leftHighlight, and the confirm key then acts on it.
     */
    public final void handleKey(int key) {
        if (key == -3 || key == 102) {
            this.selected = true;
        }

        if (key == -4 || key == 104) {
            this.selected = false;
        }

        if (key == -5 || key == 103) {
            if (this.selected) {
                if (this.won) {
                    // In reward mode the first confirm only opens the prompt. A second confirm
                    // leaves to page 40 without paying the reward.
                    if (!this.promptOpen) {
                        this.promptOpen = true;
                    } else {
                        this.parent.setState((byte) 30);
                        this.parent.titleScreen.showPage((byte) 40);
                    }
                } else {
                    this.parent.setState((byte) 30);
                    this.parent.titleScreen.showPage((byte) 40);
                }
            } else {
                // The other button pays out. levelStars must be read before its increment below,
                // since both the bonusLevel advance and tokens count only a first clear.
                if (this.won) {
                    if (GameData.progress != 2) {
                        // levels 2 and 4 are skipped when advancing
                        if (GameData.levelStars[GameData.currentLevel - 1] == 0 && GameData.bonusLevel <= 13) {
                            // bonusLevel only advances while it is at most 13, so it tops out at
                            // 14.
                            ++GameData.bonusLevel;
                            if (GameData.bonusLevel == 4 || GameData.bonusLevel == 2) {
                                ++GameData.bonusLevel;
                            }
                        }
                    } else {
                        // While progress is 2, the side quest moves to 3 instead of bonusLevel
                        // advancing.
                        GameData.progress = 3;
                    }

                    if (this.price == 20 && GameData.levelStars[GameData.currentLevel - 1] == 0) {
                        ++GameData.tokens;
                    }

                    // Counts every clear, not only the first. Gold and lastReward get the full
                    // bonus before the save, and the balance the map counts up to gets it too.
                    ++GameData.levelStars[GameData.currentLevel - 1];
                    GameData.lastReward = this.bonus;
                    GameData.gold += this.bonus;
                    GameData.money += this.bonus;
                    GameData.save();
                } else if (GameData.progress == 2) {
                    GameData.progress = 1;
                }

                // upgrades[4] is cleared on this exit in either mode, with a save only if it changed.
                if (GameData.upgrades[4] > 0) {
                    GameData.upgrades[4] = 0;
                    GameData.save();
                }

                this.parent.setState((byte) 30);
                this.parent.titleScreen.showPage((byte) 100);
            }
        }

        // These two keys act only while the prompt is open: -6 leaves without reward and -7 closes
        // the prompt.
        if (key == -6 && this.won && this.promptOpen) {
            this.parent.setState((byte) 30);
            this.parent.titleScreen.showPage((byte) 40);
        }

        if (key == -7 && this.won && this.promptOpen) {
            this.promptOpen = false;
        }

    }

    /**
     * paint must not run after this, because MIDP drawing calls throw NullPointerException on a
     * null image.
     */
    public final void releaseImages() {
        this.plainPanel = null;
        this.leftHighlight = null;
        this.rewardHighlight = null;
        this.rightHighlight = null;
        this.rewardPanel = null;
        this.badges = null;
    }
}
