/*
 * Repaints the screen underneath, then draws either the choice panel with a blinking arrow pair or
 * a result dialog. handleKey moves the selection and, on confirm, switches the canvas state, shows
 * a dialog, or passes itself to the midlet's startLevel with an index from 2 to 5.
 * onPaymentResult, the PaymentListener callback, credits GameData, saves and sets
 * IslandMidlet.state. Callers set mode and kind and call reset before showing it. Mode 2 with kind
 * 2 offers three rows; every other combination offers two.
 */
package unnamed;

import island.IslandMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Modal choice drawn over the map (kind 0), the village (kind 1) or the level (other kinds).
 * state 0 is choosing, 1 the success dialog and 2 the failure dialog.
 */
public final class PaymentMenu implements PaymentListener {
    private island.IslandCanvas game;
    private boolean paused;
    private boolean finished;
    private boolean blink;
    private byte selection;
    private byte mode;
    private byte kind;
    private byte state;
    private int tick;
    public Image mainImage, successImage, failImage;
    /**
     * These are two rectangles on mainImage: the src one is drawn in most modes and the alt one in
     * mode 2.
     */
    private int srcX, srcY, srcWidth, srcHeight, altX, altY, altWidth, altHeight;

    public PaymentMenu(island.IslandCanvas game) {
        this.game = game;
        reset();
    }

    public final void setRegion(int srcX, int srcY, int srcWidth, int srcHeight,
                                int altX, int altY, int altWidth, int altHeight) {
        this.srcX = 0;
        this.srcY = srcY;
        this.srcWidth = 103;
        this.srcHeight = 62;
        this.altX = 0;
        this.altY = altY;
        this.altWidth = 103;
        this.altHeight = altHeight;
    }

    /**
     * mode and kind survive a reset, so callers set them separately.
     */
    public final void reset() {
        tick = 0;
        selection = 0;
        paused = false;
        finished = false;
        state = 0;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void paint(Graphics g) {
        if (kind == 0) {
            game.mapScreen.paint(g);
        } else if (kind == 1) {
            game.villageScreen.paint(g);
        } else {
            game.world.paintScene(g);
        }

        // A result dialog replaces the choice panel and returns early. Anchor 3 centres the images
        // on (160, 120).
        if (state != 0) {
            if (state == 1) {
                g.drawImage(successImage, 160, 120, 3);
            } else if (state == 2) {
                g.drawImage(failImage, 160, 120, 3);
            }
            g.drawImage(game.yesButton, 100, 133, 3);
            g.drawImage(game.noButton, 220, 133, 3);
            return;
        }

        if (mode == 2) {
            g.drawRegion(mainImage, altX, altY, altWidth, altHeight, 0, 160, 120, 3);
        } else {
            g.drawRegion(mainImage, srcX, srcY, srcWidth, srcHeight, 0, 160, 120, 3);
        }

        // The three-row layout moves the arrows up 12 and the buttons down 12, so row 2's arrows
        // sit at y = 101 - 12 + 48 = 137 and the buttons at 153.
        int offsetY = 0;
        int paymentOffsetY = 0;
        if (mode == 2 && kind == 2) {
            offsetY = 12;
            paymentOffsetY = 12;
        }

        if (blink) {
            // An arrow at x 114 and a mirrored 7x13 corner (transform 2) at x 201 bracket the
            // selected row, 24 pixels apart per row.
            g.drawImage(island.IslandCanvas.arrowSheet, 114, 101 - offsetY + selection * 24, 0);
            g.drawRegion(island.IslandCanvas.arrowSheet, 0, 0, 7, 13, 2, 201, 101 - offsetY + selection * 24, 0);
        }

        g.drawImage(game.yesButton, 109, paymentOffsetY + 141, 0);
        g.drawImage(game.noButton, 200, paymentOffsetY + 141, 0);
    }

    public final void update() {
        tick++;
        // The arrows show on ticks ending in 0-5 and hide on ticks ending in 6-9.
        if (tick % 10 == 0) {
            blink = true;
        } else if (tick % 10 == 6) {
            blink = false;
        }
    }

    public final void handleKey(int keyCode) {
        // Any of three confirm codes acts on the current state.
        if (keyCode == -5 || keyCode == 103 || keyCode == -6) {
            if (state == 0) {
                // Mode 2: row 0 returns to the screen that matches kind. Row 1 shows the success
                // dialog for kind 2 and title page 20 otherwise. Row 2, present only in the
                // three-row layout, shows the failure dialog.
                if (mode == 2) {
                    if (selection == 0) {
                        if (kind == 2) {
                            game.setState((byte) 40);
                        } else if (kind == 1) {
                            game.setState((byte) 102);
                        } else {
                            game.setState((byte) 100);
                        }
                    } else if (selection == 1) {
                        if (kind == 2) {
                            state = 1;
                        } else {
                            game.setState((byte) 30);
                            game.titleScreen.showPage((byte) 20);
                        }
                    } else {
                        state = 2;
                    }
                } else {
                    // Other modes start a purchase. Kind 2 rows map to 0 and 1 and other kinds to
                    // 2 and 3, so startLevel gets 2 to 5; kind 1 row 1 passes 5.
                    int level;
                    if (kind == 2) {
                        if (selection == 0) {
                            level = 0;
                        } else {
                            level = 1;
                        }
                    } else {
                        if (selection == 0) {
                            level = 2;
                        } else {
                            level = 3;
                        }
                    }
                    game.midlet.startLevel(this, level + 2);
                }
            } else if (state == 1) {
                game.setState((byte) 30);
                game.titleScreen.showPage((byte) 40);
            } else if (state == 2) {
                // Leaving the failure dialog clears upgrades[4] and saves, but only if it was set.
                if (GameData.upgrades[4] > 0) {
                    GameData.upgrades[4] = 0;
                    GameData.save();
                }
                game.setState((byte) 30);
                game.titleScreen.showPage((byte) 100);
            }
        }

        // Stepping back from row 0 wraps to the last row: 2 in the three-row layout, 1 otherwise.
        if ((keyCode == -1 || keyCode == 116) && state == 0) {
            selection--;
            if (selection < 0) {
                if (mode == 2 && kind == 2) {
                    selection = 2;
                } else {
                    selection = 1;
                }
            }
        }

        if ((keyCode == -2 || keyCode == 98) && state == 0) {
            selection++;
            if (mode == 2 && kind == 2) {
                if (selection > 2) {
                    selection = 0;
                }
            } else if (selection > 1) {
                selection = 0;
            }
        }

        // Code -7 backs out: while choosing it returns to the underlying screen, and from a dialog
        // it returns to choosing.
        if (keyCode == -7) {
            if (state == 0) {
                if (kind == 2) {
                    game.setState((byte) 40);
                } else if (kind == 1) {
                    game.setState((byte) 102);
                } else {
                    game.setState((byte) 100);
                }
            } else {
                state = 0;
            }
        }
    }

    public final void onPaymentResult(boolean success) {
        PaymentMenu menu;
        // The reward depends on the row still selected. Row 0 adds credits for kind 2 and money
        // otherwise. Other rows stop time for kind 2, or OR mask 177 into upgrades[0] and raise
        // upgrades[2] from 0 to 1.
        if (success) {
            menu = this;
            if (selection == 0) {
                if (menu.kind == 2) {
                    GameData.credits += 99999;
                } else {
                    GameData.money += 45000;
                }
            } else if (menu.kind == 2) {
                Game.stopTime();
            } else {
                GameData.upgrades[0] = (byte)(GameData.upgrades[0] | 177);
                if (GameData.upgrades[2] == 0) {
                    GameData.upgrades[2]++;
                }
            }

            GameData.save();
            System.out.println("callback-----支付成功");
        } else {
            System.out.println("callback-----未完成支付");
        }
        // Both outcomes set the midlet state to 2.
        IslandMidlet.state = 2;
    }
}
