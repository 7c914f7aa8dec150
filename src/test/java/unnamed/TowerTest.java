/*
 * Builds, fires, upgrades and sells towers in a live level and checks costs, damage, targeting and
 * bonuses. Before each test, enterLevel resets progress, enters station 3 through page 40, pushes
 * waveTimer far out so no wave spawns and sets 1000 credits. enemyAt makes enemies at fixed points
 * that slot 0's tower reaches, rollZero turns every nextInt(bound) roll into 0, and call invokes
 * private no-argument Tower methods. Placing the player at (96, 130) puts them by slot 0 for the
 * key-driven tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Building, firing, upgrading and selling towers, and the rules they rest on (issue 5). */
public class TowerTest extends Harness {
    private Game world;

    @Before
    public void enterLevel() throws Exception {
        GameData.resetProgress();
        GameData.lastStation = 3;
        canvas.setState((byte) 20);
        showPage(40);
        world = canvas.world;
        // No wave comes while a test runs.
        set(world, "waveTimer", 1000000);
        GameData.credits = 1000;
    }

    /** A standing enemy at a map point, with its spawn shield down. */
    private Enemy enemyAt(int x, int y, int health, int armor) throws Exception {
        Enemy enemy = new Enemy(Image.createImage(126, 26), Image.createImage(63, 26), 21, 26, x, y, 0, (byte) 0, new int[0]);
        // Of the stats, only the second and fourth values come from the arguments, as health and
        // armor.
        enemy.setStats(0, health, 1, armor, 5, 45, 100);
        enemy.setFrameSequences(new byte[] {0}, new byte[] {0});
        set(enemy, "shieldTimer", 0);
        return enemy;
    }

    /** Every chance roll comes out 0, so each chance-based effect happens. */
    private void rollZero() {
        // Only nextInt(int) is overridden, so any other Random method still rolls normally.
        world.random = new Random() {
            public int nextInt(int bound) {
                return 0;
            }
        };
    }

    private static Object call(Object target, String name) throws Exception {
        // getDeclaredMethod searches Tower alone for a method with no parameters, so the named
        // method must be declared on Tower itself and not on a subclass. setAccessible allows
        // private ones.
        Method method = Tower.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    @Test
    public void fireAtAnEmptyStageBuildsWhatTheResourcesCover() throws Exception {
        LevelTest.placePlayer(world, 96, 130);
        // -5 by the empty slot 0 opens the build menu (state 66). Seven -4 pick an item that 39
        // credits cannot cover, so nothing is built and warning 10 is raised.
        press(-5);
        assertEquals(66, state());
        press(-4, -4, -4, -4, -4, -4, -4);
        GameData.credits = 39;
        press(-5);
        assertEquals(66, state());
        assertNull(world.slots[0]);
        assertEquals(10, ((Integer) get(canvas.pauseMenu, "warning")).intValue());
        // One -3 picks type 7, which costs 30 and leaves 9 of the 39 credits; its tower is a
        // FlyingEnemy instance.
        press(-3, -5);
        assertEquals(40, state());
        assertEquals(7, world.slots[0].getType());
        assertEquals(9, GameData.credits);
        assertTrue(world.slots[0] instanceof FlyingEnemy);
    }

    @Test
    public void everyTypeFiresAndHurtsWithItsOwnEffect() throws Exception {
        // Each round starts from one fresh enemy with 100000 health and ends by selling, so slot 0
        // is empty for the next type.
        for (int type = 1; type <= 8; ++type) {
            world.enemies.removeAllElements();
            Enemy enemy = enemyAt(110, 149, 100000, 0);
            world.enemies.addElement(enemy);
            rollZero();
            world.buildTower(0, type);
            waitFor(() -> enemy.getHealth() < 100000);
            if (type == 4) {
                assertTrue(enemy.isPoisoned());
                assertTrue(world.poisonClouds[0].isActive());
            } else if (type == 5) {
                assertTrue(world.blasts[0].isActive());
            } else if (type == 6) {
                assertTrue(enemy.isSlowed());
            } else if (type == 7) {
                assertTrue(enemy.isStunned());
                assertTrue(world.strikes[0].isActive());
                assertEquals(30, ((Integer) get(world.strikes[0], "duration")).intValue());
            }
            world.sellTower(0);
        }
    }

    @Test
    public void multiTowerStrikesSeveralEnemiesWithCrits() throws Exception {
        Enemy first = enemyAt(110, 149, 1000, 0);
        Enemy second = enemyAt(86, 149, 1000, 0);
        Enemy third = enemyAt(130, 149, 1000, 0);
        world.enemies.addElement(first);
        world.enemies.addElement(second);
        world.enemies.addElement(third);
        rollZero();
        world.buildTower(0, 3);
        waitFor(() -> first.getHealth() < 1000 && second.getHealth() < 1000);
        frames(2);
        // Tier 0 strikes two enemies a volley, each with a crit of 2: 2 * 4 direct and 2 * 4 base.
        assertEquals(1000, third.getHealth());
        assertEquals(984, first.getHealth());
    }

    @Test
    public void upgradeFromTheTowerPanelPaysAndRaisesTheLevel() throws Exception {
        world.buildTower(0, 1);
        LevelTest.placePlayer(world, 96, 130);
        // -5 by the tower opens its panel (state 67). With 5 credits, -5 refuses and sets warning
        // 10; with 15, it raises level 1 to 2 for 10, leaves 5 and closes the panel.
        GameData.credits = 5;
        press(-5);
        assertEquals(67, state());
        press(-5);
        assertEquals(67, state());
        assertEquals(10, ((Byte) get(canvas.statusPanel, "warning")).intValue());
        GameData.credits = 15;
        press(-5);
        assertEquals(40, state());
        assertEquals(2, world.slots[0].getLevel());
        assertEquals(5, GameData.credits);
    }

    @Test
    public void sellFromTheTowerPanelGivesHalfTheCostBack() throws Exception {
        world.buildTower(0, 2);
        world.upgradeTower(0);
        LevelTest.placePlayer(world, 96, 130);
        GameData.credits = 0;
        press(-5, -7);
        assertEquals(40, state());
        // After -7 closes the panel, -5 and -2 reach the sell entry of the level 2 tower. Selling
        // returns half of the 15 plus 10 spent, and 25 / 2 gives 12 by integer division.
        press(-5, -2);
        assertEquals(2, ((Short) get(canvas.statusPanel, "level")).intValue());
        press(-5);
        assertNull(world.slots[0]);
        assertEquals((15 + 10) / 2, GameData.credits);
    }

    @Test
    public void thePlayerByATowerAndTheBoostStrengthenIt() throws Exception {
        GameData.upgrades[0] = 4;
        world.buildTower(0, 1);
        Tower tower = world.slots[0];
        LevelTest.placePlayer(world, 96, 250);
        // call returns a boxed Short, so expected values are cast to short for assertEquals to
        // compare equal objects. Far away the bonus is 0; beside the tower with upgrade 0 at 4 it
        // is 23 / 5 = 4, and the boost adds 2 more.
        assertEquals((short) 0, call(tower, "getBonus"));
        LevelTest.placePlayer(world, 96, 130);
        assertEquals((short) (23 / 5), call(tower, "getBonus"));
        int rate = tower.getFireRate();
        world.boost.start((short) 0, (short) 0);
        assertTrue(tower.getFireRate() < rate);
        assertEquals((short) (23 / 5 + 2), call(tower, "getBonus"));
    }

    @Test
    public void targetsArePickedByPriorityPassingOverPoisonedOnes() throws Exception {
        world.buildTower(0, 4);
        Tower tower = world.slots[0];
        Enemy near = enemyAt(130, 179, 1000, 0);
        Enemy far = enemyAt(110, 149, 1000, 0);
        world.enemies.addElement(far);
        world.enemies.addElement(near);
        far.setTargetState((byte) 1, 0);
        near.setTargetState((byte) 1, 0);
        // Both enemies carry target state 1. The second one added (index 1) is chosen until it is
        // poisoned, and then index 0 is picked.
        assertEquals((short) 1, call(tower, "findTargetByPriority"));
        near.poison(100, 10);
        assertEquals((short) 0, call(tower, "findTargetByPriority"));
    }

    @Test
    public void aLockedTargetIsReleasedOncePoisonedAndTheNextIsLocked() throws Exception {
        Enemy first = enemyAt(110, 149, 100000, 0);
        Enemy second = enemyAt(86, 149, 100000, 0);
        world.enemies.addElement(first);
        world.enemies.addElement(second);
        rollZero();
        world.buildTower(0, 4);
        // Marks 1 and 2 with both poisoned: the first lock was released, the second still holds.
        waitFor(() -> first.getTargetState((byte) 0) + second.getTargetState((byte) 0) == 3 && first.isPoisoned()
                && second.isPoisoned());
        // With every roll at 0, the type 4 tower poisons both enemies but slows neither.
        assertFalse(first.isSlowed() || second.isSlowed());
    }

    @Test
    public void upgradeFlagsTotalCostAndTheRangeUpgrade() throws Exception {
        world.buildTower(0, 1);
        Tower cannon = world.slots[0];
        // A new cannon has upgrade flags 1, and 6 after three level-ups. Its total cost after two
        // level-ups is 10 + 10 + 15 = 35, and a type 4 tower gains flag 8 after three level-ups.
        assertEquals(1, cannon.getUpgradeFlags());
        cannon.levelUp();
        cannon.levelUp();
        assertEquals(10 + 10 + 15, cannon.getTotalCost());
        cannon.levelUp();
        assertEquals(6, cannon.getUpgradeFlags());
        world.buildTower(1, 4);
        for (int i = 0; i < 3; ++i) {
            world.slots[1].levelUp();
        }
        assertEquals(8, world.slots[1].getUpgradeFlags() & 8);

        // With upgrade 0 at 8, a newly built type 8 tower reports range 1.
        GameData.upgrades[0] = 8;
        world.buildTower(2, 8);
        assertEquals((byte) 1, call(world.slots[2], "getRange"));
        assertFalse(world.slots[2].getType() != 8);
    }
}
