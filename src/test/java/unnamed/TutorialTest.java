package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The tutorial level, played through in order from a new game (issue 6). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest extends Harness {
    private static TrainStage stage;

    private static int field(String name) throws Exception {
        return ((Number) get(stage, name)).intValue();
    }

    /** Skips the wait of the current play phase. */
    private static void skipTo(int ticks) throws Exception {
        set(stage, "stateTicks", ticks - 1);
    }

    private static void waitStep(int step) throws Exception {
        waitFor(() -> field("mode") == 3 && field("stageStep") == step);
    }

    private static void finishStep() throws Exception {
        waitStep(6);
        waitFor(() -> field("waitFrames") == 0);
        press(-5);
        assertEquals(1, field("mode"));
    }

    @Test
    public void a_introPagesThenATowerOnStageThree() throws Exception {
        // The splash or the menu is awaited before state 20 is forced. -5 starts a new game, two
        // more enter node 1, and three -5 page the intro to animFrame 3.
        waitFor(() -> state() == 10 || state() == 20);
        canvas.setState((byte) 20);
        press(-5);
        waitState(100);
        press(-5, -5);
        waitState(40);
        stage = (TrainStage) canvas.world;
        waitFor(() -> field("mode") == 2);
        press(-5, -5, -5);
        assertEquals(3, field("animFrame"));
        press(-5);
        waitStep(0);
        // At (96, 310) the player stands by slot 2, where -5 twice opens the build menu and builds
        // a CannonTower.
        LevelTest.placePlayer(stage, 96, 310);
        frames(2);
        press(-5);
        assertEquals(66, state());
        press(-5);
        assertTrue(stage.slots[2] instanceof CannonTower);
        finishStep();
    }

    @Test
    public void b_carryTheGemToTheHighlightedCell() throws Exception {
        skipTo(270);
        waitFor(() -> field("mode") == 2 && field("animFrame") == 4);
        press(-5);
        waitStep(1);
        LevelTest.placePlayer(stage, 154, 220);
        frames(2);
        // The two key codes pressed at (154, 220) leave the gem hidden. 114 at (10, 220) shows it
        // again.
        press(121);
        press(114);
        assertFalse(stage.gem.isVisible());
        LevelTest.placePlayer(stage, 10, 220);
        frames(2);
        press(114);
        assertTrue(stage.gem.isVisible());
        finishStep();
    }

    @Test
    public void c_boostAndTrapOnlyOnTheHighlightedCells() throws Exception {
        skipTo(410);
        waitFor(() -> field("mode") == 2 && field("animFrame") == 5);
        press(-5);
        waitStep(2);
        // Key 121 starts the boost only in column 2, not column 3. An x of col * 24 + 10 places
        // the player inside column col.
        LevelTest.placePlayer(stage, 3 * 24 + 10, 250);
        frames(2);
        press(121);
        assertFalse(stage.boost.isActive());
        LevelTest.placePlayer(stage, 2 * 24 + 10, 250);
        frames(2);
        press(121);
        assertTrue(stage.boost.isActive());
        finishStep();

        skipTo(900);
        waitStep(3);
        LevelTest.placePlayer(stage, 2 * 24 + 10, 310);
        frames(2);
        press(121);
        assertTrue(stage.trap.isActive());
        finishStep();
    }

    @Test
    public void d_theHighlightBlinksAtItsCellWithTheScroll() throws Exception {
        skipTo(400);
        waitFor(() -> field("mode") == 2 && field("animFrame") == 6);
        press(-5);
        waitStep(4);
        Image image = Image.createImage(320, 240);
        Graphics g = image.getGraphics();
        int[] pixel = new int[1];
        boolean[] seen = new boolean[2];
        // The cell (5, 9) drawn with offset (-10, -150) lies at 110, 120.
        for (int i = 0; i < 20; ++i) {
            g.setColor(0);
            g.fillRect(0, 0, 320, 240);
            stage.paintCursor(g, -10, -150);
            // The sample at (112, 122) lies just inside the cell's corner: 5 * 24 - 10 = 110, and
            // 120 + 150 = 270 spread over 9 rows gives 30-pixel rows. Twenty frames must show both
            // a black and a lit sample, which proves the highlight blinks.
            image.getRGB(pixel, 0, 1, 112, 122, 1, 1);
            seen[(pixel[0] & 0xffffff) == 0 ? 0 : 1] = true;
            frames(1);
        }
        assertTrue(seen[0] && seen[1]);
        set(stage.player, "actionCooldown", 0);
        LevelTest.placePlayer(stage, 5 * 24 + 10, 280);
        frames(2);
        press(121);
        finishStep();
    }

    @Test
    public void e_theLastWaveEndsTheTutorialAndOpensTheNextLevel() throws Exception {
        skipTo(900);
        waitStep(5);
        set(stage.player, "altCooldown", 0);
        LevelTest.placePlayer(stage, 34, 250);
        frames(2);
        press(121);
        finishStep();
        // Each wave comes as soon as the last is gone, and the one tower on stage 2 must stop them
        // all before they take the gem: step 7 waits until none is alive.
        while (((Integer) get(stage, "wave")).intValue() < 4) {
            waitFor(() -> stage.enemies.isEmpty() && ((Integer) get(stage, "spawned")).intValue() == 0);
            int wave = ((Integer) get(stage, "wave")).intValue();
            set(stage, "waveTimer", 1);
            waitFor(() -> ((Integer) get(stage, "wave")).intValue() > wave);
        }
        skipTo(365);
        waitStep(7);
        waitFor(() -> field("waitFrames") == 0);
        press(-5);
        waitState(100);
        // Finishing sets bonusLevel 3 and one star for level 0, selects node 3 on the map and
        // writes the "island" save.
        assertEquals(3, GameData.bonusLevel);
        assertEquals(1, GameData.levelStars[0]);
        assertEquals(3, ((Byte) get(canvas.mapScreen, "selected")).intValue());
        assertNotEquals(null, RecordStorage.open("island"));
    }
}
