/*
 * Tests the village screen by pressing key codes and reading fields of canvas.villageScreen. Each
 * test starts from reset progress, state 20 and page 102. The tests cover building selection,
 * story talks, the shop and the soft keys, and use loadSave to check what was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The village: buildings, story talks and the two shops (issue 3). */
public class VillageTest extends Harness {

    @Before
    public void openVillage() throws Exception {
        // Reset first so that each test starts from the same progress whatever order the tests run
        // in.
        GameData.resetProgress();
        canvas.setState((byte) 20);
        showPage(102);
    }

    private static int field(String name) throws Exception {
        // Going through Number lets the field be compared as an int whatever its numeric type.
        return ((Number) get(canvas.villageScreen, name)).intValue();
    }

    @Test
    public void buildingsWrapAndTheBackRowReturnsToTheMap() throws Exception {
        // Selection wraps both ways: -3 from 0 gives 4, then -4 from 4 gives 0.
        press(-3);
        assertEquals(4, field("selected"));
        press(-4);
        assertEquals(0, field("selected"));
        press(-1);
        assertEquals(0, field("row"));
        press(-2, -2);
        assertEquals(0, field("row"));
        press(-5);
        waitState(100);
    }

    @Test
    public void talksAdvanceAndSaveTheStories() throws Exception {
        // The side story waits until the main story's step 20 starts it.
        press(-4, -4, -4, -5);
        assertEquals(1, field("mode"));
        assertEquals(35, GameData.sideStoryStep);
        // From 19, the next talk reaches step 20, which moves the side story from 35 to 0.
        GameData.storyStep = 19;
        press(-5, -3, -5);
        assertEquals(20, GameData.storyStep);
        assertEquals(0, GameData.sideStoryStep);
        press(-5, -4, -5);
        assertEquals(1, GameData.sideStoryStep);
        // Values are cleared in memory so that the assertions after loadSave can only pass from
        // saved data.
        GameData.storyStep = 0;
        GameData.sideStoryStep = 0;
        GameData.loadSave();
        assertEquals(20, GameData.storyStep);
        assertEquals(1, GameData.sideStoryStep);
    }

    @Test
    public void shopBuysWhatMoneyCoversAndStopsAtTheCap() throws Exception {
        GameData.money = 50000;
        GameData.upgrades[1] = 5;
        press(-5, -5);
        assertEquals(2, field("mode"));
        // With 50000 money, the 45000 cost leaves the 5000 checked below.
        assertEquals(45000, field("cost"));
        press(-6);
        assertEquals(5000, GameData.money);
        assertEquals(1, GameData.upgrades[0] & 1);
        assertEquals(0, field("flashFrame"));
        // 5000 can't cover the next item, so money stays and the flash starts with a 10-frame
        // timer.
        press(-4, -6);
        assertEquals(5000, GameData.money);
        assertEquals(1, field("flashFrame"));
        assertEquals(10, field("flashTimer"));
        GameData.money = 100000;
        // With upgrades[1] already at 5, buying in slot 3 leaves money and the upgrade unchanged.
        press(-4, -4, -6);
        assertEquals(3, field("slot"));
        assertEquals(100000, GameData.money);
        assertEquals(5, GameData.upgrades[1]);
        GameData.money = 0;
        GameData.loadSave();
        assertEquals(5000, GameData.money);
    }

    @Test
    public void softKeysOpenThePurchaseAndSystemMenus() throws Exception {
        press(-7);
        assertEquals(68, state());
        // A second -7 returns from state 68 to the village page.
        press(-7);
        assertEquals(102, state());
        press(-6, -5);
        assertEquals(102, state());
    }
}
