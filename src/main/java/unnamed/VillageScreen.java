/*
 * A village hub with five entries on a bottom strip. Mode 0 browses, and on the lower row it
 * leaves to title page 100. Mode 1 shows the selected entry's talk frame, and mode 2 is a six-slot
 * shop for entries 0 and 1. Purchases change GameData money and upgrades and save at once, and
 * updateCost refreshes the price and affordability whenever the slot changes. Two key codes open
 * PaymentMenu with kind 1 in mode 1 or 2 through canvas state 68. update drives the blink and the
 * banner timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VillageScreen {

    private island.IslandCanvas game;

    private Image bannerImage, panelImage, selectorImage, menuImage, talkFrameImage,
                  mapImage, backgroundImage, iconImage, arrowImage,
                  markerImage, barImage, topBarImage, talkImage;

    /**
     * These are x, y pairs for the marker over each entry, indexed by selected * 2, so entry 3
     * draws at (193, 84).
     */
    private short[] iconPositions = {53, 129, 122, 110, 161, 136, 193, 84, 228, 138};
    /**
     * Base price per shop slot, where slot = column + selected * 6: slots 0-5 belong to entry 0
     * and 6-11 to entry 1.
     */
    private int[] prices = {45000, 45000, 50000, 20000, 20000, 150000, 10000, 45000, 45000, 10000, 50000, 20000};

    /**
     * mode is 0 browse, 1 talk, 2 shop. row 1 is the entry strip and row 0 the bottom strip that
     * leaves. column is 0-5, and flashFrame is 0 after a purchase and 1 when money is short.
     */
    private byte mode, selected, column, row, talkFrame, talkIndex, flashFrame;
    private int tick, slot, flashTimer, cost;
    private boolean blink, affordable;

    public VillageScreen(island.IslandCanvas game) {
        this.game = game;
        mapImage = ImageLoader.loadImage("/mapui/Mapui_2.png");
        talkImage = ImageLoader.loadImage("/villageui/talk.png");
        talkFrameImage = ImageLoader.loadImage("/villageui/talk_2.png");
        menuImage = ImageLoader.loadImage("/villageui/vui_2.png");
        selectorImage = ImageLoader.loadImage("/villageui/vui_3.png");
        bannerImage = ImageLoader.loadImage("/villageui/vui_4.png");
        panelImage = ImageLoader.loadImage("/villageui/vui_5.png");
        markerImage = ImageLoader.loadImage("/villageui/vui_00.png");
        backgroundImage = ImageLoader.loadImage("/villageui/vui_0.png");
        iconImage = ImageLoader.loadImage("/villageui/vui_1.png");
        arrowImage = ImageLoader.loadImage("/villageui/vui_6.png");
        barImage = ImageLoader.loadImage("/mapui/Mapui_0.png");
        topBarImage = ImageLoader.loadImage("/mapui/Mapui_1.png");

        selected = 0;
        row = 1;
        column = 0;
        blink = true;
        mode = 0;

        // Map the unlocked stage onto a frame of the talk sheet
        talkIndex = GameData.bonusLevel;
        if (talkIndex < 2) {
            talkIndex -= 1;
        } else if (talkIndex > 2 && talkIndex < 4) {
            talkIndex -= 2;
        } else if (talkIndex > 4) {
            talkIndex -= 3;
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, 0);
        // Two 82x17 strips are bottom-centred: the one from y 85 sits on the screen's bottom edge,
        // and the entry strip at selected * 17 sits directly above it.
        g.drawRegion(mapImage, 0, 85, 82, 17, 0, 160, 240, 33);
        g.drawRegion(mapImage, 0, selected * 17, 82, 17, 0, 160, 223, 33);

        if (blink && mode == 0) {
            if (row == 1) {
                g.drawImage(arrowImage, iconPositions[selected << 1],
                        iconPositions[(selected << 1) + 1], 0);
            }
            // The arrows sit at y = 225 - row * 17, which is 225 for row 0 and 208 for row 1; the
            // right arrow is the mirrored corner of arrowSheet.
            g.drawImage(island.IslandCanvas.arrowSheet, 121, 225 - row * 17, 0);
            g.drawRegion(island.IslandCanvas.arrowSheet, 0, 0, 7, 13, 2, 192, 225 - row * 17, 0);
        }

        g.drawImage(barImage, 160, 240, 33);
        g.drawImage(topBarImage, 160, 0, 17);
        island.IslandCanvas.drawNumber(g, GameData.money, 176, 4, true, false);

        if (mode == 1) {
            g.drawRegion(talkImage, 0, talkFrame * 43, 240, 43, 0, 160, 206, 33);
            // Only entry 4 shows the extra label, and talkIndex picks a 17-pixel band of
            // talkFrameImage.
            if (selected == 4 && talkIndex <= 10) {
                g.drawRegion(talkFrameImage, 0, talkIndex * 17, 70, 17, 0, 190, 201, 36);
            }
        }

        if (mode == 2) {
            g.drawRegion(menuImage, 0, selected * 68, 240, 68, 0, 40, 157, 36);
            g.drawImage(iconImage, 40, 206, 36);
            g.drawRegion(selectorImage, 0, slot * 33, 216, 33, 0, 52, 192, 36);

            // Entry 0 checks upgrades[0] against powerOfTwo(2, i) for i 0-3, with the fourth
            // marker pushed 80 pixels right to x 260, and marks x 180 once upgrades[1] reaches 5.
            // Entry 1 uses i + 4 and upgrades[3].
            if (selected == 0) {
                for (int i = 0; i < 4; i++) {
                    if ((GameData.upgrades[0] & island.IslandCanvas.powerOfTwo(2, i)) != 0) {
                        int offset = (i >= 3) ? 80 : 0;
                        g.drawImage(markerImage, 60 + i * 40 + offset, 143, 0);
                    }
                }
                if (GameData.upgrades[1] >= 5) {
                    g.drawImage(markerImage, 180, 143, 0);
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    if ((GameData.upgrades[0] & island.IslandCanvas.powerOfTwo(2, i + 4)) != 0) {
                        g.drawImage(markerImage, 60 + i * 40, 143, 0);
                    }
                }
                if (GameData.upgrades[3] >= 5) {
                    g.drawImage(markerImage, 220, 143, 0);
                }
            }

            // Slot 11 also shows 100 times its count in upgrades[4].
            if (selected == 1 && column == 5 && row == 1) {
                island.IslandCanvas.drawNumber(g, 100 * GameData.upgrades[4], 270, 145, true, true);
            }

            island.IslandCanvas.drawNumber(g, cost, 175, 165, affordable, true);

            int panelOffset = 0;
            if (blink) panelOffset = 1;
            // The slot frame alternates between two 48-pixel frames with the blink and moves 40
            // pixels per column from x 36, reaching x 236 at column 5.
            g.drawRegion(panelImage, panelOffset * 48, 0, 48, 81, 0, column * 40 + 36, 83, 0);

            if (flashTimer > 0) {
                g.drawRegion(bannerImage, 0, flashFrame * 43, 134, 43, 0, 160, 120, 3);
            }
        }
    }

    public final void update() {
        tick++;
        // The blink toggles every 10 updates, and a banner stays up for the 10 updates after
        // flashTimer is set.
        if (tick % 10 == 0) {
            blink = !blink;
        }
        if (flashTimer > 0) {
            flashTimer--;
        }
    }

    public final void handleKey(int keyCode) {
        if (keyCode == -5 || keyCode == 103) {
            switch (mode) {
                case 0:
                    // On row 0 confirm leaves the village; on row 1 it opens the talk for the
                    // selected entry.
                    if (row == 0) {
                        game.setState((byte) 30);
                        game.titleScreen.showPage((byte) 100);
                        break;
                    }

                    mode = 1;
                    switch (selected) {
                        case 0:
                            talkFrame = 1;
                            break;
                        case 1:
                            talkFrame = 2;
                            break;
                        case 2:
                            // Below storyStep 20 entry 2 shows frame 3, or frame 4 past step 4
                            // when randomInt(1) returns 1 or past step 18. From 20 it shows frame
                            // 5, with frame 3 possible at 23. Each visit advances storyStep until
                            // it reaches 23, and reaching 20 sets sideStoryStep to 0.
                            if (GameData.storyStep < 20) {
                                talkFrame = 3;
                                if (GameData.storyStep > 4) {
                                    if (game.randomInt(1) == 1 || GameData.storyStep > 18) {
                                        talkFrame = 4;
                                    }
                                }
                            } else {
                                talkFrame = 5;
                                if (GameData.storyStep == 23 && game.randomInt(1) == 1) {
                                    talkFrame = 3;
                                }
                            }
                            if (GameData.storyStep < 23) {
                                GameData.storyStep++;
                                if (GameData.storyStep == 20) {
                                    GameData.sideStoryStep = 0;
                                }
                                GameData.save();
                            }
                            break;
                        case 3:
                            // Below 30, or at 34, entry 3 shows frame 7. Past step 4, frame 6 or 8
                            // can replace it, chosen by randomInt with salt 1 at step 34 and 2
                            // otherwise. Step 35 shows frame 6.
                            if (GameData.sideStoryStep < 30 || GameData.sideStoryStep == 34) {
                                int salt = (GameData.sideStoryStep == 34) ? 1 : 2;
                                talkFrame = 7;
                                if (GameData.sideStoryStep > 4) {
                                    if (game.randomInt(salt) == 1) {
                                        talkFrame = 6;
                                    } else if (game.randomInt(salt) == 2) {
                                        talkFrame = 8;
                                    }
                                }
                            } else if (GameData.sideStoryStep < 34) {
                                talkFrame = 9;
                            } else if (GameData.sideStoryStep == 35) {
                                talkFrame = 6;
                            }
                            // Values 34 and 35 are never advanced here. Reaching 30 opens node
                            // 2's side quest (progress 1), and steps 30..33 show frame 9.
                            if (GameData.sideStoryStep < 34) {
                                GameData.sideStoryStep++;
                                if (GameData.sideStoryStep == 30) {
                                    GameData.progress = 1;
                                }
                                GameData.save();
                            }
                            break;
                        case 4:
                            // Once talkIndex exceeds 10, entry 4 uses frame 10, which is also when
                            // paint stops drawing the extra label.
                            talkFrame = 0;
                            if (talkIndex > 10) talkFrame = 10;
                            break;
                        default:
                            break;
                    }
                    break;

                case 1:
                    // Only entries 0 and 1 go on to the shop, keeping the current column; entry 1
                    // at column 2 is slot 8.
                    if (selected == 0 || selected == 1) {
                        mode = 2;
                        slot = column + selected * 6;
                        updateCost(slot);
                    } else {
                        mode = 0;
                    }
                    break;
            }
        }

        // Code -7 opens PaymentMenu in mode 1 while browsing. From talk or shop it returns to
        // browsing, and leaving the shop resets the column.
        if (keyCode == -7) {
            if (mode == 0) {
                game.paymentMenu.setMode((byte) 1);
                game.paymentMenu.setKind((byte) 1);
                game.setState((byte) 68);
                game.paymentMenu.reset();
            } else if (mode == 1) {
                mode = 0;
            } else if (mode == 2) {
                mode = 0;
                column = 0;
            }
        }

        // Code -6 opens PaymentMenu in mode 2 while browsing, acts like confirm in talk mode, and
        // attempts a purchase in the shop.
        if (keyCode == -6) {
            if (mode == 0) {
                game.paymentMenu.setMode((byte) 2);
                game.paymentMenu.setKind((byte) 1);
                game.setState((byte) 68);
                game.paymentMenu.reset();
            } else if (mode == 1) {
                if (selected == 0 || selected == 1) {
                    mode = 2;
                    slot = column + selected * 6;
                    updateCost(slot);
                } else {
                    mode = 0;
                }
            } else if (mode == 2) {
                // A flag slot can be bought while its mask in upgrades[0] is clear; slots 0-2 use
                // mask index slot and 5-9 use slot - 2. Slot 3 (upgrades[1]) and slot 10
                // (upgrades[3]) need a count below 5, and slots 4 and 11 have no limit. Otherwise
                // the key does nothing.
                if ((slot < 3 && (GameData.upgrades[0] & island.IslandCanvas.powerOfTwo(2, slot)) == 0) ||
                    (slot == 3 && GameData.upgrades[slot - 2] < 5) ||
                    (slot == 4) ||
                    (slot > 4 && slot < 10 && (GameData.upgrades[0] & island.IslandCanvas.powerOfTwo(2, slot - 2)) == 0) ||
                    (slot == 10 && GameData.upgrades[slot - 7] < 5) ||
                    (slot == 11)) {

                    // When money is short, banner frame 1 shows for 10 updates and nothing else
                    // changes.
                    if (!affordable) {
                        flashFrame = 1;
                        flashTimer = 10;
                    } else {
                        flashFrame = 0;
                        GameData.money -= cost;
                        // spentMoney only grows once it is already positive.
                        if (GameData.spentMoney > 0) {
                            GameData.spentMoney += cost;
                        }
                        // Flag slots OR their mask into upgrades[0]; slots 3 and 4 raise
                        // upgrades[1] and [2], and slots 10 and 11 raise upgrades[3] and [4]. The
                        // updateCost call after saving prices the next level.
                        if (slot < 3) {
                            GameData.upgrades[0] = (byte)(GameData.upgrades[0] | island.IslandCanvas.powerOfTwo(2, slot));
                        } else if (slot >= 3 && slot <= 4) {
                            if (slot == 3 && GameData.upgrades[slot - 2] < 5 || slot == 4) {
                                GameData.upgrades[slot - 2]++;
                            }
                        } else if (slot < 10) {
                            GameData.upgrades[0] = (byte)(GameData.upgrades[0] | island.IslandCanvas.powerOfTwo(2, slot - 2));
                        } else if (slot == 10 && GameData.upgrades[slot - 7] < 5 || slot == 11) {
                            GameData.upgrades[slot - 7]++;
                        }
                        GameData.save();
                        flashTimer = 10;
                        updateCost(slot);
                    }
                }
            }
        }

        // Either vertical code toggles between the two rows and shows the arrows at once.
        if ((keyCode == -1 || keyCode == 116) && mode == 0) {
            row ^= 1;
            blink = true;
        }

        if ((keyCode == -2 || keyCode == 98) && mode == 0) {
            row ^= 1;
            blink = true;
        }

        // Horizontal codes wrap: entries 0-4 while browsing, which also resets to row 1, and
        // columns 0-5 in the shop, where slot and cost are refreshed.
        if (keyCode == -3 || keyCode == 102) {
            if (mode == 0) {
                selected--;
                row = 1;
                blink = true;
                if (selected < 0) selected = 4;
            } else if (mode == 2) {
                column--;
                if (column < 0) column = 5;
                slot = column + selected * 6;
                updateCost(slot);
            }
        }

        if (keyCode == -4 || keyCode == 104) {
            if (mode == 0) {
                selected++;
                row = 1;
                blink = true;
                if (selected > 4) selected = 0;
            } else if (mode == 2) {
                column++;
                if (column > 5) column = 0;
                slot = column + selected * 6;
                updateCost(slot);
            }
        }
    }

    /**
     * Slots 3 and 4 cost their count times 10000 plus 20000, so slot 3 at count 2 costs 40000.
     * Slot 10 costs 50000 at count 0 and count * 20000 + 50000 after that, so 90000 at count 2.
     * All other slots use the table price.
     */
    private void updateCost(int index) {
        if (index == 3) {
            cost = GameData.upgrades[1] * 10000 + prices[index];
        } else if (index == 4) {
            cost = GameData.upgrades[2] * 10000 + prices[index];
        } else if (index == 10) {
            cost = (GameData.upgrades[3] + 4) * 10000 + prices[index];
            if (GameData.upgrades[3] != 0) {
                cost = GameData.upgrades[3] * 20000 + prices[index];
            } else {
                cost = prices[index];
            }
        } else {
            cost = prices[index];
        }

        // A cost equal to the money on hand counts as affordable.
        if (cost > GameData.money) {
            affordable = false;
        } else {
            affordable = true;
        }
    }

    /**
     * paint indexes iconPositions and updateCost indexes prices, so neither may run after this.
     */
    public final void release() {
        backgroundImage = null;
        iconImage = null;
        arrowImage = null;
        barImage = null;
        topBarImage = null;
        iconPositions = null;
        prices = null;
    }
}
