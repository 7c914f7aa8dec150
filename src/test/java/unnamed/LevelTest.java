/*
 * Plays a level through the real canvas: each test resets progress, loads station 3 through the
 * loader, then presses keys or forces private fields and waits on the loop thread. It covers the
 * loader's pick, floors, the gem, strikes, trap and boost, the win panel, rebirth, the soft-key
 * menus and pausing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import island.IslandMidlet;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Playing a level: the player, the gem, enemies and waves, win and loss (issue 4). */
public class LevelTest extends Harness {
    private Game world;

    @Before
    public void enterLevel() throws Exception {
        LevelScreen.paid = false;
        GameData.resetProgress();
        // The loader maps station 3 to node 5, hence currentLevel 5 and levelStars index 4 below.
        GameData.lastStation = 3;
        canvas.setState((byte) 20);
        showPage(40);
        world = canvas.world;
    }

    static void placePlayer(Game world, int x, int y) throws Exception {
        Method setPosition = PlayerSprite.class.getDeclaredMethod("setPosition", int.class, int.class);
        setPosition.setAccessible(true);
        setPosition.invoke(world.player, x, y);
    }

    static int playerState(Game world) throws Exception {
        return ((Byte) get(world.player, "state")).intValue();
    }

    @Test
    public void theLoaderBuildsTheChosenLevelAndTheCanvasPlaysIt() throws Exception {
        // Only node 1 gets a TrainStage, so node 5 builds a plain Game.
        assertEquals(Game.class, world.getClass());
        assertEquals(5, GameData.currentLevel);
        int ticks = world.getTicksOfScene();
        waitFor(() -> world.getTicksOfScene() > ticks + 5);
        waitFor(() -> world.phase == 1 && world.enemies.size() > 0);
        Enemy enemy = (Enemy) world.enemies.elementAt(0);
        int x = enemy.getMapX();
        waitFor(() -> enemy.getMapX() != x);
    }

    @Test
    public void thePlayerWalksJumpsFallsThroughGapsAndScrolls() throws Exception {
        int x = world.player.getX();
        press(104);
        waitFor(() -> world.player.getX() > x);
        // 98 leaves the player in state 1 on the floor at y 220, and 116 on the one at 190, 30 px
        // above.
        press(98);
        waitFor(() -> world.player.getY() == 220 && playerState(world) == 1);
        assertTrue(world.getScrollY() < 0);
        press(116);
        waitFor(() -> world.player.getY() == 190 && playerState(world) == 1);
        placePlayer(world, 90, 100);
        waitFor(() -> world.player.getY() == 130 && playerState(world) == 1);
    }

    @Test
    public void theGemIsCarriedDroppedAndReleasedWhenTheCarryTimeRunsOut() throws Exception {
        press(98);
        waitFor(() -> world.player.getY() == 220 && playerState(world) == 1);
        press(114);
        assertFalse(world.gem.isVisible());
        assertTrue(world.carriedGem.isActive());
        press(114);
        assertTrue(world.gem.isVisible());
        assertFalse(world.carriedGem.isActive());
        // Picked up again once the cooldown has passed, it drops by itself after the carry time.
        set(world.player, "cooldown", 0);
        press(114);
        assertFalse(world.gem.isVisible());
        long start = System.currentTimeMillis();
        waitFor(() -> world.gem.isVisible());
        // resetProgress cleared the carry upgrade, so getCarryTime gives 5 s; asking only for over
        // 4 s leaves room for loop timing.
        assertTrue(System.currentTimeMillis() - start > 4000);
    }

    @Test
    public void enemiesReachTheGemAndStrikeItUnlessInvulnerable() throws Exception {
        waitFor(() -> world.enemies.size() > 0);
        // Setting mapX to the gem's column, mapY to the bottom of row 7 and pathIndex to 2 puts
        // the enemy at the gem; the wait ends on the first strike.
        Enemy enemy = (Enemy) world.enemies.elementAt(0);
        set(enemy, "mapX", world.gem.getX());
        set(enemy, "mapY", 7 * 30 + 29);
        set(enemy, "pathIndex", 2);
        waitFor(() -> world.gem.health < 20);
        world.gem.makeInvulnerable();
        int health = world.gem.health;
        frames(60);
        assertEquals(health, world.gem.health);
    }

    @Test
    public void boostAndTrapStartOnTheirTilesAndTheTrapHoldsEnemies() throws Exception {
        // The player starts on column 6 of row 6, a trap spot.
        press(121);
        assertTrue(world.trap.isActive());
        waitFor(() -> world.enemies.size() > 0);
        Enemy enemy = (Enemy) world.enemies.elementAt(0);
        set(enemy, "mapX", world.trap.getX());
        set(enemy, "mapY", 6 * 30 + 29);
        // Forced onto the trap's cell at the bottom of row 6, the enemy gets stunned.
        waitFor(() -> enemy.isStunned());
        // Column 11, at 11 * 24 + 10 px, is a 1 in LAYOUT row 6, a boost spot; six frames let the
        // loop see the move before 121 is pressed.
        placePlayer(world, 11 * 24 + 10, 190);
        frames(6);
        press(121);
        assertTrue(world.isBoosted());
        assertEquals(2, world.getDamageBonus());
    }

    @Test
    public void clearingEveryWaveOpensTheRewardThatReachesTheBalance() throws Exception {
        set(world, "wave", 4);
        // With the wave counter forced to 4, the wait ends once that wave spawns or the level
        // ends; clearing the enemies then opens the result panel, state 90.
        waitFor(() -> world.enemies.size() > 0 || state() == 90);
        world.enemies.removeAllElements();
        waitState(90);
        // An unstruck gem earns price 20; confirming with -5 goes to the map, whose balance then
        // equals the panel's bonus, with one star at index 4.
        assertEquals(20, ((Integer) get(canvas.fuiPanel, "price")).intValue());
        int bonus = ((Integer) get(canvas.fuiPanel, "bonus")).intValue();
        assertEquals(1, GameData.unlocked[2]);
        press(-5);
        waitState(100);
        assertEquals(bonus, GameData.money);
        assertEquals(1, GameData.levelStars[4]);

        // A level won with the gem struck pays price 10.
        showPage(40);
        world = canvas.world;
        world.gem.damage(1);
        set(world, "wave", 4);
        waitFor(() -> world.enemies.size() > 0 || state() == 90);
        world.enemies.removeAllElements();
        waitState(90);
        assertEquals(10, ((Integer) get(canvas.fuiPanel, "price")).intValue());
    }

    @Test
    public void losingTheGemOffersRebirthThenThePlainPanel() throws Exception {
        world.gem.health = 0;
        // A gem at 0 opens the billing screen titled with the item name at index 1; with paid set,
        // answering brings the gem back at 10 health, invulnerable, and play continues.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof LevelScreen);
        assertEquals(ShopText.itemNames[1], Display.getDisplay(midlet).getCurrent().getTitle());
        LevelScreen.paid = true;
        MapTest.answerBilling();
        assertEquals(10, world.gem.health);
        assertTrue(world.gem.isInvulnerable());
        assertTrue(world.isActiveScene());

        LevelScreen.paid = false;
        world.gem.health = 0;
        waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof LevelScreen);
        MapTest.answerBilling();
        waitState(90);
        assertFalse((Boolean) get(canvas.fuiPanel, "won"));
        assertEquals(2, IslandMidlet.state);
    }

    @Test
    public void softKeysOpenThePurchaseAndSystemMenusOfTheLevel() throws Exception {
        int credits = GameData.credits;
        // -7 opens the purchase menu, state 68; confirming the first item adds 99999 credits only
        // once paid, and -2 then -5 buys the next one, which sets Game's static stopTimer.
        press(-7);
        assertEquals(68, state());
        press(-5);
        MapTest.answerBilling();
        assertEquals(credits, GameData.credits);
        LevelScreen.paid = true;
        press(-5);
        MapTest.answerBilling();
        assertEquals(credits + 99999, GameData.credits);
        press(-2, -5);
        MapTest.answerBilling();
        assertTrue(((Integer) get(Game.class, "stopTimer")).intValue() > 0);
        press(-7);
        assertEquals(40, state());

        // -6 opens the system menu: confirming at once keeps state 40, the entry after -2 restarts
        // with a new Game after two confirms, and the one after -2, -2 leaves for the map.
        press(-6, -5);
        assertEquals(40, state());
        press(-6, -2, -5, -5);
        waitState(40);
        assertNotSame(world, canvas.world);
        world = canvas.world;
        press(-6, -2, -2, -5, -5);
        waitState(100);
    }

    @Test
    public void pauseFreezesTheLevelUntilAKey() throws Exception {
        // While paused the ticks stand still; after startApp play resumes only with a key, here
        // -2, in state 40.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        int ticks = world.getTicksOfScene();
        frames(10);
        assertEquals(ticks, world.getTicksOfScene());
        MIDletBridge.getMIDletAccess(midlet).startApp();
        press(-2);
        waitFor(() -> world.getTicksOfScene() > ticks);
        assertEquals(40, state());
    }
}
