/*
 * Scripted tutorial stage built on Game. In mode 1 a timed script runs: stateTicks counts updates,
 * and each threshold met in phase order opens either an instruction page (mode 2) or a task (mode
 * 3). In mode 2 a pageImage row is shown, and confirm steps through pages or opens the task tied
 * to the last page. In mode 3 a stripImage row is shown, and only the input the task needs reaches
 * Game. A done task becomes stageStep 6, and after waitFrames any key resumes the script. Step 7,
 * reached once no enemy is alive, saves progress and leaves.
 */
package unnamed;

import island.IslandCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrainStage extends Game {
    /**
     * Counts updates in mode 1 only and restarts at 0 at each step, so each threshold is measured
     * from the step before it: phase 1 fires 270 updates after phase 0.
     */
    private int stateTicks;
    private Image effectImage;
    private Image pageImage;
    private Image stripImage;
    /**
     * Set by setState (20 for a page, 40 for a task) and lowered each update; in mode 3 keys
     * cannot dismiss the task until it reaches 0.
     */
    private int waitFrames;
    // column/row pairs of the highlighted grid cells
    private byte[] gridCells = new byte[]{0, 7, 2, 8, 2, 10, 5, 9, 1, 8};
    /**
     * animFrame picks the 100-pixel row of pageImage. stageStep picks the 50-pixel row of
     * stripImage and the current task.
     */
    private byte animFrame;
    private byte stageStep;
    /**
     * Picks the pair at gridCells[2*gridIndex] and [2*gridIndex+1]. gridIndex 2 gives column 2,
     * row 10, which paintCursor draws at 48,300 plus the offset.
     */
    private byte gridIndex;
    /**
     * Which scripted step mode 1 waits for next, 0 through 7; each step raises it by one.
     */
    private byte phase;
    /**
     * Turns on the blinking cell cursor and the boost and trap checks; setState(1) turns it off.
     */
    private boolean highlighted;

    public TrainStage(IslandCanvas game) {
        super(game);
        this.effectImage = ImageLoader.loadImage("/train/tr_2.png");
        this.stripImage = ImageLoader.loadImage("/train/tr_1.png");
        this.pageImage = ImageLoader.loadImage("/train/tr_0.png");
    }

    public final void reset() {
        super.reset();
        this.stateTicks = 0;
        // Starts in the timed script; mode is a Game field set here through setState.
        this.mode = 1;
        this.phase = 0;
        this.animFrame = 0;
        this.stageStep = 0;
        this.gridIndex = 0;
        this.waitFrames = 0;
        this.highlighted = false;
    }

    public final void activate() {
        super.activate();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (this.mode == 2) {
            // Anchor 17 is HCENTER | TOP, so the 176-wide row is centred on x 160 at the top edge.
            g.drawRegion(this.pageImage, 0, 100 * this.animFrame, 176, 100, 0, 160, 0, 17);
            g.drawImage(this.game.yesButton, 160, 95, Graphics.HCENTER | Graphics.VCENTER);
        } else if (this.mode == 3) {
            g.drawRegion(this.stripImage, 0, 50 * this.stageStep, 176, 50, 0, 160, 0, 17);
        }

    }

    public final void paintCursor(Graphics g, int offsetX, int offsetY) {
        // Visible for 5 of every 10 scene ticks, which makes the cursor blink.
        if (this.highlighted && this.getTicksOfScene() % 10 < 5) {
            g.drawImage(this.effectImage, 24 * this.gridCells[this.gridIndex << 1] + offsetX, 30 * this.gridCells[(this.gridIndex << 1) + 1] + offsetY, 0);
        }

    }

    public final void update() {
        super.update();
        if (this.waitFrames > 0) {
            --this.waitFrames;
        }

        // The script and task checks stop while the scene is not active, but waitFrames still
        // counts down.
        if (this.isActiveScene()) {
            switch(this.mode) {
            case 1:
                ++this.stateTicks;
                // Opens page 0; confirm then steps animFrame up to 3, and the next confirm opens
                // task step 0.
                if (this.stateTicks == 10 && this.phase == 0) {
                    this.setState(2);
                    this.stateTicks = 0;
                    ++this.phase;
                } else if (this.stateTicks == 270 && this.phase == 1) {
                    this.setState(2);
                    this.animFrame = 4;
                    this.stateTicks = 0;
                    ++this.phase;
                } else if (this.stateTicks == 410 && this.phase == 2) {
                    this.setState(2);
                    this.animFrame = 5;
                    this.stateTicks = 0;
                    ++this.phase;
                } else if (this.stateTicks == 900 && this.phase == 3) {
                    this.setState(3);
                    this.stageStep = 3;
                    this.gridIndex = 2;
                    this.highlighted = true;
                    this.stateTicks = 0;
                    ++this.phase;
                } else if (this.stateTicks == 400 && this.phase == 4) {
                    this.setState(2);
                    this.animFrame = 6;
                    this.stateTicks = 0;
                    ++this.phase;
                } else if (this.stateTicks == 900 && this.phase == 5) {
                    this.setState(3);
                    this.stageStep = 5;
                    this.highlighted = true;
                    this.gridIndex = 4;
                    this.stateTicks = 0;
                    ++this.phase;
                } else if (this.stateTicks >= 365 && this.phase == 6) {
                    int alive = 0;

                    for(int index = 0; index < this.enemies.size(); ++index) {
                        Enemy enemy;
                        if ((enemy = (Enemy)this.enemies.elementAt(index)).isAlive()) {
                            ++alive;
                        }
                    }

                    if (alive == 0) {
                        this.setState(3);
                        this.stageStep = 7;
                        this.stateTicks = 0;
                        ++this.phase;
                    }
                }
            // Case 1 falls through into the break, so mode 1 never runs the task checks below.
            case 2:
            default:
                break;
            case 3:
                // Task step 0 is done as soon as slots[2] holds something.
                if (this.stageStep == 0 && this.slots[2] != null) {
                    this.stageStep = 6;
                }

                // The gem only counts during step 1. The gem set down on the highlighted
                // 24x30 cell marks the task done as step 6.
                if (this.gem.isVisible() && this.gem.getX() / 24 == this.gridCells[this.gridIndex << 1] && this.gem.getY() / 30 == this.gridCells[(this.gridIndex << 1) + 1] && this.stageStep == 1) {
                    this.stageStep = 6;
                    this.highlighted = false;
                }

                // A boost or a trap counts at any step with a highlighted cell, not only step 1.
                if (this.highlighted && this.boost != null && this.boost.isActive() && this.boost.getX() / 24 == this.gridCells[this.gridIndex << 1] && this.boost.getY() / 30 == this.gridCells[(this.gridIndex << 1) + 1]) {
                    this.stageStep = 6;
                    this.highlighted = false;
                }

                if (this.highlighted && this.trap != null && this.trap.isActive() && this.trap.getX() / 24 == this.gridCells[this.gridIndex << 1] && this.trap.getY() / 30 == this.gridCells[(this.gridIndex << 1) + 1]) {
                    this.stageStep = 6;
                    this.highlighted = false;
                }
            }

        }
    }

    /**
     * Sets mode and its side effects: mode 1 hides the cursor, modes 2 and 3 start the wait before
     * keys can dismiss.
     */
    private void setState(int state) {
        this.mode = (byte)state;
        if (this.mode == 1) {
            this.highlighted = false;
        } else if (this.mode == 2) {
            this.waitFrames = 20;
        } else if (this.mode == 3) {
            this.waitFrames = 40;
        }

    }

    public final void handleKey(int key) {
        // Any nonzero key acts here, not only confirm, once the wait has run out.
        if (this.mode == 3 && key != 0 && this.waitFrames == 0) {
            if (this.stageStep == 6) {
                // Mode becomes 1, so the confirm handling below does nothing further on the same
                // key.
                this.setState(1);
            }

            if (this.stageStep == 7) {
                // levels 2 and 4 are skipped when advancing
                if (GameData.levelStars[GameData.currentLevel - 1] == 0 && GameData.bonusLevel <= 13) {
                    ++GameData.bonusLevel;
                    if (GameData.bonusLevel == 4 || GameData.bonusLevel == 2) {
                        ++GameData.bonusLevel;
                    }
                }

                ++GameData.levelStars[GameData.currentLevel - 1];
                GameData.save();
                // Leaves to page 100 of the title screen, as the paid exit of the result panel
                // does.
                this.game.setState((byte) 30);
                this.game.titleScreen.showPage((byte) 100);
            }
        }

        if (key == -5 || key == 103) {
            // Confirm reaches Game in mode 3 only during task step 0.
            if (this.mode == 3 && this.stageStep == 0) {
                super.handleKey(key);
            }

            // animFrame 0 to 2 just move to the next page; from 3 up, each page opens its own
            // task. Page 4 opens step 1 on grid cell 0, column 0 row 7.
            if (this.mode == 2) {
                if (this.animFrame < 3) {
                    ++this.animFrame;
                } else if (this.animFrame == 3) {
                    this.setState(3);
                } else if (this.animFrame == 4) {
                    this.setState(3);
                    this.stageStep = 1;
                    this.highlighted = true;
                } else if (this.animFrame == 5) {
                    this.setState(3);
                    this.stageStep = 2;
                    this.gridIndex = 1;
                    this.highlighted = true;
                } else if (this.animFrame == 6) {
                    this.setState(3);
                    this.stageStep = 4;
                    this.highlighted = true;
                    this.gridIndex = 3;
                }
            }
        }

        // Key 114 is passed on only during task step 1.
        if (key == 114 && this.mode == 3 && this.stageStep == 1) {
            super.handleKey(key);
        }

        // Key 121 is passed on only in steps 2-5 with the player on the highlighted cell.
        if (key == 121 && this.mode == 3 && (this.stageStep == 2 || this.stageStep == 3 || this.stageStep == 4 || this.stageStep == 5) && this.player.getX() / 24 == this.gridCells[this.gridIndex << 1] && this.player.getY() / 30 == this.gridCells[(this.gridIndex << 1) + 1]) {
            super.handleKey(key);
        }

        // The keys -7, -6 and -1 to -4 are always passed on, whatever the mode or step.
        if (key == -7) {
            super.handleKey(key);
        }

        if (key == -6) {
            super.handleKey(key);
        }

        if (key == -1) {
            super.handleKey(key);
        }

        if (key == -2) {
            super.handleKey(key);
        }

        if (key == -3) {
            super.handleKey(key);
        }

        if (key == -4) {
            super.handleKey(key);
        }

    }

    public final void deactivate() {
        super.deactivate();
    }
}
