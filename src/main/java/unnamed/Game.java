package unnamed;

import island.IslandCanvas;
import island.IslandMidlet;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A level being played (state 40): 14 columns of 24 px by 14 rows of 30 px, the player, the gem
 * that enemies come for, four tower stages and the waves of the level. The gem lost offers the
 * gem rebirth, whose answer comes to onPaymentResult.
 */
public class Game implements PaymentListener {
    /** While positive, towers' armour piercing is inverted. */
    public static int invertTimer;
    /** Floor cells: 0 where rows 3 and 9 have their gaps. */
    public static byte[][] tiles;
    /** While positive, enemies stand still. */
    private static int stopTimer;
    private static final short[] STAGE_X = {96, 240, 96, 240};
    private static final short[] STAGE_Y = {149, 149, 329, 329};
    /** Images each tower type draws from. */
    private static final byte[] TOWER_IMAGES = {3, 7, 3, 3, 6, 4, 6, 3};
    /**
     * The waves of each level, four bytes a wave: enemy kind (7 a Monster), count, side it enters
     * from (0 left, 1 right) and row. Level 1, the tutorial, sends every wave from the left along
     * row 10, past the one tower that its step 0 builds on stage 2.
     */
    private static final byte[][] WAVES = {
        {0, 3, 0, 10, 0, 3, 0, 10, 1, 3, 0, 10, 0, 3, 0, 10},
        {1, 5, 0, 7, 1, 5, 1, 4, 2, 3, 0, 10, 7, 1, 1, 7},
        {0, 4, 0, 7, 0, 4, 1, 4, 1, 4, 0, 10, 2, 2, 1, 7},
        {0, 4, 0, 7},
        {0, 5, 0, 7, 1, 4, 1, 4, 2, 3, 0, 10, 7, 1, 1, 7},
        {1, 5, 0, 4, 2, 3, 1, 7, 1, 5, 0, 10, 2, 4, 1, 7},
        {2, 4, 0, 7, 1, 6, 1, 10, 7, 1, 0, 4, 2, 4, 1, 7},
        {1, 6, 0, 4, 2, 5, 1, 10, 7, 2, 0, 7, 18, 1, 1, 7},
        {2, 5, 0, 10, 1, 7, 1, 4, 2, 5, 0, 7, 18, 1, 1, 7},
        {1, 8, 0, 7, 2, 6, 1, 4, 7, 2, 0, 10, 18, 2, 1, 7},
        {2, 6, 0, 4, 1, 8, 1, 10, 2, 6, 0, 7, 18, 2, 1, 7},
        {2, 7, 0, 7, 7, 2, 1, 4, 1, 9, 0, 10, 18, 3, 1, 7},
        {2, 8, 0, 10, 1, 9, 1, 7, 7, 3, 0, 4, 18, 4, 1, 7}};

    public IslandCanvas game;
    /** 1 while playing; TrainStage uses 2 for a dialog page, which stops the level. */
    public byte mode;
    public Vector enemies = new Vector();
    public Tower[] slots = new Tower[4];
    public Random random = new Random();
    /** 0 until the first wave comes, then 1. */
    public byte phase;
    public PlayerSprite player;
    public MapActor gem;
    public Projectile carriedGem;
    public Projectile boost;
    public Projectile trap;
    public Projectile[] effects = new Projectile[3];
    public Projectile[] strikes = new Projectile[10];
    public Projectile[] blasts = new Projectile[10];
    public Projectile[] poisonClouds = new Projectile[20];
    private Image background;
    private Image tileImage;
    private Image deathImage;
    private Image[] shotImages = new Image[9];
    /** Enemy sheets by kind, 0..18. */
    private Image[] enemyImages = new Image[19];
    private short scrollX;
    private short scrollY;
    private int ticks;
    private int wave;
    private int spawned;
    private int waveTimer;
    private int pressedKeys;
    private boolean active;

    public Game(IslandCanvas game) {
        this.game = game;
        this.background = ImageLoader.loadImage("/stage/bg.png");
        this.tileImage = ImageLoader.loadImage("/stage/tiles.png");
        this.deathImage = ImageLoader.loadImage("/enemy/em_die.png");
        this.player = new PlayerSprite(ImageLoader.loadImage("/stage/player.png"), ImageLoader.loadImage("/stage/stun.png"), this, 0, 0);
        this.gem = new MapActor(ImageLoader.loadImage("/stage/gem.png"), 0, 0);
        this.carriedGem = new Projectile(ImageLoader.loadImage("/stage/gem_c.png"));
        this.boost = new TimedSprite(ImageLoader.loadImage("/effect/boost.png"));
        this.trap = new TimedSprite2(ImageLoader.loadImage("/effect/trap.png"));
        Image image = ImageLoader.loadImage("/effect/pulse.png");
        for (int i = 0; i < this.effects.length; ++i) {
            this.effects[i] = new PulseSprite(image, 0, 0);
        }
        image = ImageLoader.loadImage("/effect/strike.png");
        for (int i = 0; i < 10; ++i) {
            this.strikes[i] = new Turret(image, 0, 0);
        }
        image = ImageLoader.loadImage("/effect/blast.png");
        for (int i = 0; i < 10; ++i) {
            this.blasts[i] = new ItemSprite(image, 0, 0);
        }
        image = ImageLoader.loadImage("/effect/cloud.png");
        for (int i = 0; i < 20; ++i) {
            this.poisonClouds[i] = new PeriodicSprite(image, 0, 0);
        }
    }

    public void reset() {
        this.mode = 1;
        this.phase = 0;
        this.ticks = 0;
        this.wave = 0;
        this.spawned = 0;
        this.waveTimer = 90;
        this.scrollX = 0;
        this.scrollY = 0;
        stopTimer = 0;
        invertTimer = 0;
        this.enemies.removeAllElements();
        this.slots = new Tower[4];
        tiles = new byte[14][14];
        for (int row = 0; row < 14; ++row) {
            for (int col = 0; col < 14; ++col) {
                tiles[row][col] = (byte) ((row == 3 || row == 9) && (col == 3 || col == 4 || col == 9 || col == 10) ? 0 : 1);
            }
        }
        // Each resource card bought in the village adds 100 to the start.
        GameData.credits = 50 + 100 * GameData.upgrades[4];
        this.player.reset();
        this.gem.reset();
        Enemy.goal = this.gem;
        this.carriedGem.setVisible(false);
        this.boost.setVisible(false);
        this.trap.setVisible(false);
    }

    public void activate() {
        this.active = true;
    }

    public void deactivate() {
        this.active = false;
    }

    public final boolean isActiveScene() {
        return this.active;
    }

    public final int getTicksOfScene() {
        return this.ticks;
    }

    public static void stopTime() {
        stopTimer = 300;
    }

    public void update() {
        ++this.ticks;
        if (!this.active || this.mode == 2) {
            return;
        }
        if (stopTimer > 0) {
            --stopTimer;
        }
        if (invertTimer > 0) {
            --invertTimer;
        }
        int health = this.gem.health;
        this.player.update();
        this.gem.update();
        this.updateWaves();
        for (int i = this.enemies.size() - 1; i >= 0; --i) {
            Enemy enemy = (Enemy) this.enemies.elementAt(i);
            if (stopTimer == 0) {
                enemy.update();
            }
            // The trap holds every enemy that stands on its cell.
            if (this.trap.isActive() && enemy.isAlive() && enemy.getCol() == this.trap.getX() / 24 && enemy.getRow() == this.trap.getY() / 30) {
                enemy.stun(0, 2);
            }
            if (!enemy.isActive()) {
                this.enemies.removeElementAt(i);
            }
        }
        if (this.gem.health < health) {
            // Strikes at the carried gem stun the player carrying it.
            if (!this.gem.isVisible()) {
                this.player.stun();
            }
        }
        for (int i = 0; i < 4; ++i) {
            if (this.slots[i] != null) {
                this.slots[i].update();
                this.slots[i].tickShots();
            }
        }
        this.updateEffects(this.effects);
        this.updateEffects(this.strikes);
        this.updateEffects(this.blasts);
        this.updateEffects(this.poisonClouds);
        this.boost.update();
        this.trap.update();
        if (this.gem.health <= 0) {
            this.deactivate();
            this.game.midlet.startLevel(this, 1);
        } else if (this.wave * 4 >= WAVES[GameData.level - 1].length && this.enemies.isEmpty() && !(this instanceof TrainStage)) {
            // TrainStage ends the tutorial itself. A gem never struck pays price 20.
            this.deactivate();
            GameData.unlocked[GameData.lastStation - 1] = 1;
            this.game.fuiPanel = new FuiPanel(this.game, true, this.gem.health < 20 ? 10 : 20);
            this.game.setState((byte) 90);
        }
    }

    /** Spawns the current wave one enemy every 45 updates, then waits 450 for the next. */
    private void updateWaves() {
        byte[] waves = WAVES[GameData.level - 1];
        if (this.wave * 4 >= waves.length || --this.waveTimer > 0) {
            return;
        }
        this.phase = 1;
        int w = this.wave * 4;
        byte kind = waves[w];
        int x = waves[w + 2] == 0 ? -12 : 348;
        int y = waves[w + 3] * 30 + 29;
        int[] path = {waves[w + 2] == 0 ? 12 : 324, y};
        Image image = this.cachedImage(this.enemyImages, kind, "/enemy/em_" + kind + ".png");
        Enemy enemy;
        if (kind == 7) {
            enemy = new Monster(image, this.deathImage, 21, 26, x, y, 0, kind, this, path);
        } else {
            enemy = new Enemy(image, this.deathImage, 21, 26, x, y, 0, kind, path);
            enemy.setFrameSequences(new byte[] {0, 1, 2, 1}, new byte[] {3, 4, 5, 4});
            switch (kind) {
                case 0:
                    enemy.setStats(6, 40, 1, 0, 5, 45, 100);
                    break;
                case 1:
                    enemy.setStats(10, 30, 1, 1, 6, 45, 150);
                    break;
                case 2:
                    enemy.setStats(5, 90, 2, 3, 10, 60, 300);
                    break;
                default:
                    enemy.setStats(4, 300, 3, 5, 40, 60, 1000);
            }
        }
        this.enemies.addElement(enemy);
        this.waveTimer = 45;
        if (++this.spawned >= waves[w + 1]) {
            ++this.wave;
            this.spawned = 0;
            this.waveTimer = 450;
        }
    }

    private void updateEffects(Projectile[] sprites) {
        for (int i = 0; i < sprites.length; ++i) {
            sprites[i].update();
        }
    }

    public void paint(Graphics g) {
        this.paintScene(g);
        this.paintCursor(g, this.scrollX, this.scrollY);
        IslandCanvas.drawNumber(g, GameData.credits, 60, 4, true, false);
        IslandCanvas.drawNumber(g, this.gem.health, 160, 4, this.gem.health > 5, false);
        IslandCanvas.drawNumber(g, this.wave, 300, 4, true, false);
    }

    public final void paintScene(Graphics g) {
        g.drawImage(this.background, this.scrollX, this.scrollY, 0);
        // Floor frame 0, ladder and boost spot 1, trap spot 2.
        byte[][] cells = GameData.levelTiles[GameData.level - 1];
        for (int row = 0; row < 14; ++row) {
            for (int col = 0; col < 14; ++col) {
                if (tiles[row][col] != 0) {
                    int frame = cells[row][col] == 1 ? 1 : cells[row][col] == 0 ? 2 : 0;
                    g.drawRegion(this.tileImage, frame * 24, 0, 24, 30, 0, col * 24 + this.scrollX, row * 30 + this.scrollY, 0);
                }
            }
        }
        for (int i = 0; i < 4; ++i) {
            if (this.slots[i] != null) {
                this.slots[i].paint(g, this.scrollX, this.scrollY);
            }
        }
        this.boost.paint(g, this.scrollX, this.scrollY);
        this.trap.paint(g, this.scrollX, this.scrollY);
        this.gem.paint(g, this.scrollX, this.scrollY);
        for (int i = 0; i < this.enemies.size(); ++i) {
            ((Enemy) this.enemies.elementAt(i)).paint(g, this.scrollX, this.scrollY);
        }
        this.player.paint(g, this.scrollX, this.scrollY);
        for (int i = 0; i < 4; ++i) {
            if (this.slots[i] != null) {
                this.slots[i].paintShots(g, this.scrollX, this.scrollY);
            }
        }
        this.paintEffects(g, this.effects);
        this.paintEffects(g, this.strikes);
        this.paintEffects(g, this.blasts);
        this.paintEffects(g, this.poisonClouds);
    }

    private void paintEffects(Graphics g, Projectile[] sprites) {
        for (int i = 0; i < sprites.length; ++i) {
            sprites[i].paint(g, this.scrollX, this.scrollY);
        }
    }

    /** Marks the stage the player stands by, where fire builds or opens its tower. */
    public void paintCursor(Graphics g, int offsetX, int offsetY) {
        int stage = this.stageAt();
        if (stage >= 0 && this.ticks % 10 < 6) {
            IslandCanvas.drawSelector(g, STAGE_X[stage] + offsetX, STAGE_Y[stage] - 90 + offsetY, 30);
        }
    }

    /** The stage whose tower the player stands by, as Tower's bonus reads it, or -1. */
    private int stageAt() {
        for (int i = 0; i < 4; ++i) {
            if (this.player.getX() < STAGE_X[i] + 30 && this.player.getX() > STAGE_X[i] - 30
                    && this.player.getY() <= STAGE_Y[i] - 19 && this.player.getY() >= STAGE_Y[i] - 49) {
                return i;
            }
        }
        return -1;
    }

    public void handleKey(int key) {
        if (!this.active || this.mode == 2) {
            return;
        }
        if (key == -5 || key == 103) {
            int stage = this.stageAt();
            if (stage >= 0 && this.slots[stage] == null) {
                this.game.pauseMenu.open(stage);
                this.game.setState((byte) 66);
            } else if (stage >= 0) {
                Tower tower = this.slots[stage];
                this.game.statusPanel.configure(tower.getUpgradeFlags(), tower.getLevel(), (byte) stage,
                        (short) (tower.getLevel() < 9 ? tower.getCost() : 0), tower.getLevel());
                this.game.setState((byte) 67);
            }
        } else if (key == 114 || key == 121) {
            this.player.handleKeyPress(key);
        } else if (key == -6 || key == -7) {
            // Left soft key: the system menu; right: the purchase menu.
            this.game.paymentMenu.setMode((byte) (key == -6 ? 2 : 1));
            this.game.paymentMenu.setKind((byte) 2);
            this.game.setState((byte) 68);
            this.game.paymentMenu.reset();
        } else if (key == -1 || key == 116) {
            this.pressedKeys = GameCanvas.UP_PRESSED;
        } else if (key == -2 || key == 98) {
            this.pressedKeys = GameCanvas.DOWN_PRESSED;
        } else if (key == -3 || key == 102) {
            this.pressedKeys = GameCanvas.LEFT_PRESSED;
        } else if (key == -4 || key == 104) {
            this.pressedKeys = GameCanvas.RIGHT_PRESSED;
        }
    }

    /**
     * Held arrows walk and jump; no key stops a walk. A pressed direction counts as held for one
     * poll, so a letter key takes one step or one jump.
     */
    public final void processKeyStates(int keyStates) {
        if (this.active && this.mode != 2) {
            this.player.handleKey((keyStates | this.pressedKeys) & (GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED
                    | GameCanvas.RIGHT_PRESSED | GameCanvas.DOWN_PRESSED));
        }
        this.pressedKeys = 0;
    }

    /** Builds a tower of type 1..8 at stage 0..3 and pays its base cost. */
    public final void buildTower(int stage, int type) {
        Image[] images = new Image[TOWER_IMAGES[type - 1]];
        for (int i = 0; i < images.length; ++i) {
            images[i] = ImageLoader.loadImage("/tower/t" + type + "_" + i + ".png");
        }
        Tower tower;
        switch (type) {
            case 1:
                tower = new CannonTower(this, images);
                break;
            case 2:
                tower = new WalkingUnit(this, images);
                break;
            case 3:
                tower = new MultiTower(this, images);
                break;
            case 4:
                tower = new PoisonTower(this, images);
                break;
            case 5:
                tower = new AnimatedSprite(this, images);
                break;
            case 6:
                tower = new WalkerSprite(this, images);
                break;
            case 7:
                tower = new FlyingEnemy(this, images);
                break;
            default:
                tower = new HeavyTower(this, images);
        }
        tower.setStage((byte) (stage + 1));
        this.slots[stage] = tower;
        GameData.credits -= GameData.baseCosts[type - 1];
    }

    /** Adds a shot of the tower's shot kind to its pool. */
    public final void createShot(Vector shots, byte shotKind) {
        shots.addElement(new Projectile(this.cachedImage(this.shotImages, shotKind, "/shot/s_" + shotKind + ".png"), 12, 12));
    }

    /** Loads an image once a level and keeps it at its index. */
    private Image cachedImage(Image[] cache, int index, String path) {
        if (cache[index] == null) {
            cache[index] = ImageLoader.loadImage(path);
        }
        return cache[index];
    }

    public final void upgradeTower(int slot) {
        GameData.credits -= this.slots[slot].getCost();
        this.slots[slot].levelUp();
    }

    /** Half of all that the tower cost comes back. */
    public final void sellTower(int slot) {
        GameData.credits += this.slots[slot].getTotalCost() / 2;
        this.slots[slot].deactivate(true);
        this.slots[slot] = null;
    }

    /** Tiles between a cell and the gem's cell. */
    public final byte distanceToGoal(int tileX, int tileY) {
        return (byte) Math.min(127, Math.abs(tileX - this.gem.getX() / 24) + Math.abs(tileY - this.gem.getY() / 30));
    }

    public final boolean isBoosted() {
        return this.boost.isActive();
    }

    /** A boost also adds 2 to every hit. */
    public final int getDamageBonus() {
        return this.isBoosted() ? 2 : 0;
    }

    /** Bit 0: the floor goes on to the right of this cell; bit 1: to the left. */
    public final int getTileFlags(int row, int col) {
        return (col < 13 && tiles[row][col + 1] != 0 ? 1 : 0) | (col > 0 && tiles[row][col - 1] != 0 ? 2 : 0);
    }

    /** Dropping the gem, a boost or a trap flashes a pulse where the player stands. */
    public final void onPlayerAction() {
        for (int i = 0; i < this.effects.length; ++i) {
            if (!this.effects[i].isActive()) {
                this.effects[i].start((short) this.player.getX(), (short) (this.player.getY() + 20));
                break;
            }
        }
    }

    public final int getScrollX() {
        return this.scrollX;
    }

    public final int getScrollY() {
        return this.scrollY;
    }

    public final void scroll(short dx, short dy) {
        this.scrollX = (short) Math.max(-16, Math.min(0, this.scrollX + dx));
        this.scrollY = (short) Math.max(-200, Math.min(0, this.scrollY + dy));
    }

    /** The gem rebirth: paid, half the gem's health and 10 s of invulnerability; unpaid, the level is lost. */
    public final void onPaymentResult(boolean success) {
        if (success) {
            this.gem.health = 10;
            this.gem.makeInvulnerable();
            this.activate();
        } else {
            this.game.fuiPanel = new FuiPanel(this.game, false, 0);
            this.game.setState((byte) 90);
        }
        IslandMidlet.state = 2;
    }
}
