/*
 * Drives a lone Enemy without the canvas loop, calling update a set number of times and checking
 * health, position, status timers, kill rewards and strikes on a MapActor gem. Each test clears
 * the static Enemy.goal before building its enemy, so a gem set by an earlier test draws no
 * strikes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules that enemies and the gem follow (issue 4). */
public class EnemyTest extends Harness {
    private Enemy enemy;

    @Before
    public void makeEnemy() throws Exception {
        Enemy.goal = null;
        enemy = new Enemy(Image.createImage(126, 26), Image.createImage(63, 26), 21, 26, 100, 149, 0, (byte) 0,
                new int[] {300, 149});
        enemy.setStats(10, 100, 1, 3, 7, 45, 250);
        enemy.setFrameSequences(new byte[] {0, 1}, new byte[] {2});
    }

    private void updates(int n) {
        for (int i = 0; i < n; ++i) {
            enemy.update();
        }
    }

    @Test
    public void theSpawnShieldHoldsThirtyUpdatesThenArmourCounts() {
        enemy.hit(50, true);
        assertTrue(enemy.isInvincible());
        assertEquals(100, enemy.getHealth());
        updates(30);
        assertFalse(enemy.isInvincible());
        enemy.hit(10, false);
        // Traced: a plain 10 hit loses 3 to armour, 100 to 93, yet a plain 2 hit still costs 1;
        // pierce true and hitDirect each land all 10, 92 to 72.
        assertEquals(93, enemy.getHealth());
        enemy.hit(2, false);
        assertEquals(92, enemy.getHealth());
        enemy.hit(10, true);
        enemy.hitDirect(10);
        assertEquals(72, enemy.getHealth());
        enemy.poison(100, 20);
        enemy.poisonHit(10, false);
        // While poisoned, poisonHit lands its full 10 although pierce is false.
        assertEquals(62, enemy.getHealth());
    }

    @Test
    public void stunPoisonAndSlowRunOutOnTheirTimers() {
        updates(30);
        int x = enemy.getMapX();
        enemy.stun(5, 20);
        // stun takes its 5 at once, then movement stops for exactly 20 updates.
        assertEquals(95, enemy.getHealth());
        updates(19);
        assertTrue(enemy.isStunned());
        assertEquals(x, enemy.getMapX());
        updates(1);
        assertFalse(enemy.isStunned());

        enemy.poison(100, 20);
        updates(100);
        assertFalse(enemy.isPoisoned());
        assertEquals(95 - 20, enemy.getHealth());

        x = enemy.getMapX();
        enemy.slow((byte) 1, (byte) 0);
        updates(20);
        assertTrue(enemy.isSlowed());
        // 20 slowed updates move 10 px and all 50 move 30, which fits half speed for 40 updates,
        // then 1 px each.
        assertEquals(x + 10, enemy.getMapX());
        updates(20);
        assertFalse(enemy.isSlowed());
        updates(10);
        assertEquals(x + 30, enemy.getMapX());
    }

    @Test
    public void aKillPaysItsRewardAndTheBodyGoesAfterFifteenUpdates() {
        GameData.credits = 0;
        GameData.bonusPoints = 0;
        updates(30);
        enemy.hitDirect(500);
        assertFalse(enemy.isAlive());
        assertTrue(enemy.isDying());
        // The 7 credits and 250 points match the fifth and last values given to setStats; a hit on
        // a dying enemy pays nothing more.
        assertEquals(7, GameData.credits);
        assertEquals(250, GameData.bonusPoints);
        enemy.hitDirect(5);
        assertEquals(7, GameData.credits);
        updates(14);
        assertTrue(enemy.isActive());
        updates(1);
        assertFalse(enemy.isActive());
    }

    @Test
    public void theGemTakesStrikesUntilEmptyUnlessInvulnerable() throws Exception {
        MapActor gem = new MapActor(Image.createImage(64, 21), 0, 0);
        Enemy.goal = gem;
        // Placed at the gem's column on the bottom of row 7 with an empty path, the enemy strikes
        // from where it stands.
        enemy = new Enemy(Image.createImage(126, 26), Image.createImage(63, 26), 21, 26, gem.getX(), 7 * 30 + 29, 0,
                (byte) 0, new int[0]);
        enemy.setStats(10, 100, 6, 0, 5, 45, 100);
        enemy.setFrameSequences(new byte[] {0}, new byte[] {1});
        updates(45);
        assertEquals(14, gem.health);
        gem.makeInvulnerable();
        updates(90);
        assertEquals(14, gem.health);
        // 300 gem updates let the invulnerability run out before the strikes resume.
        for (int i = 0; i < 300; ++i) {
            gem.update();
        }
        updates(135);
        assertEquals(0, gem.health);
        gem.update();
        assertFalse(gem.isVisible());
    }
}
