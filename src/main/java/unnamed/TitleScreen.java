package unnamed;

import island.IslandCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Loading screen (state 30). showPage names the screen to build: 20 main menu, 100 map, 102
 * village, 40 the level of GameData.lastStation. The screens being left are released first.
 */
public final class TitleScreen {
    private IslandCanvas game;
    private byte page;
    private int ticks;
    /** Set last by showPage, so the loop thread sees the page that goes with it. */
    private volatile boolean pending;

    public TitleScreen(IslandCanvas game) {
        this.game = game;
    }

    public final void showPage(byte page) {
        this.page = page;
        this.ticks = 0;
        this.pending = true;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        g.setColor(16777215);
        g.setFont(GameData.font);
        g.drawString("载入中...", 160, 120, Graphics.HCENTER | Graphics.BASELINE);
    }

    /**
     * The first update lets one loading frame show; the second builds the page and enters it. Keys
     * call showPage on another thread, so an update that races it builds at most one frame early,
     * never a stale page, and never misses the build.
     */
    public final void update() {
        if (this.pending && ++this.ticks >= 2) {
            this.pending = false;
            this.release();
            this.build();
            this.game.setState(this.page);
        }
    }

    private void release() {
        if (this.game.soundPrompt != null) {
            this.game.soundPrompt.release();
            this.game.soundPrompt = null;
        }
        if (this.game.mainMenu != null) {
            this.game.mainMenu.release();
            this.game.mainMenu = null;
        }
        if (this.game.mapScreen != null) {
            this.game.mapScreen.release();
            this.game.mapScreen = null;
        }
        if (this.game.villageScreen != null) {
            this.game.villageScreen.release();
            this.game.villageScreen = null;
        }
        if (this.game.fuiPanel != null) {
            this.game.fuiPanel.releaseImages();
            this.game.fuiPanel = null;
        }
        if (this.game.statusPanel != null) {
            this.game.statusPanel.releaseImages();
            this.game.statusPanel = null;
        }
        this.game.world = null;
        this.game.pauseMenu = null;
        ImageLoader.release();
    }

    private void build() {
        if (this.game.paymentMenu == null) {
            this.game.paymentMenu = new PaymentMenu(this.game);
            this.game.paymentMenu.successImage = ImageLoader.loadImage("/mapui/Mapmenu_3.png");
            this.game.paymentMenu.failImage = ImageLoader.loadImage("/mapui/Mapmenu_4.png");
        }
        switch (this.page) {
            case 20:
                this.game.mainMenu = new MainMenu(this.game);
                break;
            case 100:
                // The map opens on the furthest node, until the final badge moves it past 13.
                if (GameData.currentLevel <= 13) {
                    GameData.currentLevel = GameData.bonusLevel;
                }
                this.game.mapScreen = new MapScreen(this.game);
                break;
            case 102:
                this.game.villageScreen = new VillageScreen(this.game);
                break;
            case 40:
                // Stations map back to nodes: 1 -> 1, 12 -> 2, 2 -> 3, 3..11 -> 5..13.
                int node = GameData.lastStation;
                if (node == 12) {
                    node = 2;
                } else if (node > 1) {
                    node += node == 2 ? 1 : 2;
                }
                GameData.level = node;
                GameData.currentLevel = node;
                this.game.paymentMenu.mainImage = ImageLoader.loadImage("/mapui/Mapmenu_2.png");
                this.game.paymentMenu.setRegion(0, 0, 103, 62, 0, 62, 103, 86);
                this.game.pauseMenu = new PauseMenu(this.game);
                this.game.statusPanel = new StatusPanel(this.game);
                this.game.world = node == 1 ? new TrainStage(this.game) : new Game(this.game);
                this.game.world.reset();
                this.game.world.activate();
                break;
        }
    }
}
