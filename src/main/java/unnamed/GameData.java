package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

/**
 * Game-wide state, the level tables and the save kept in record 1 of the record store "island".
 * Levels are map nodes 1..13, so per-level tables hold 13 entries at node - 1.
 */
public final class GameData {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** Music volume 0..20; the player gets volume * 5. */
    public static int volume;
    public static boolean muted;
    /** The node being played; currentLevel is the same node while a level runs. */
    public static int level = 1;
    public static int currentLevel = 1;
    /** Node 2's side quest: 1 open, 2 entered, 3 won, 4 its badge granted. */
    public static int progress;
    public static int attempts;
    public static byte lastStation;
    /** The furthest node opened, 1, 3, 5..14. */
    public static byte bonusLevel = 1;
    public static int lastReward;
    public static byte[] levelStars = new byte[13];
    public static byte[] unlocked = new byte[12];
    /**
     * Village purchases: [0] bits (0 run, 1 carry run, 2 tower bonus, 3 range, 4 boost, 5 trap,
     * 6 strike, 7 trap time), [1] cooldown, [2] damage, [3] carry time, [4] resource cards.
     */
    public static byte[] upgrades = new byte[5];
    /** The balance shown on the map and in the village. */
    public static int money;
    public static int spentMoney;
    /** What the map header still has to count up. */
    public static int gold;
    public static int bonusPoints;
    public static int tokens;
    /** The running level's resources that towers cost. */
    public static int credits;
    public static byte storyStep;
    /** 35 waits for the main story's step 20, which starts the side story at 0. */
    public static byte sideStoryStep = 35;

    // Tile values: 1 a ladder up from this cell and a boost spot, 0 a trap spot, 2 plain floor.
    private static final String[] LAYOUT = {
        "22222222222222",
        "22122202222122",
        "21222222202221",
        "22122222222212",
        "12220222222122",
        "22212222022212",
        "21222202222122",
        "22212222202212",
        "20122222221222",
        "22222122222212",
        "22022221222122",
        "21222202222212",
        "22212222022122",
        "21222222221222"};
    public static byte[][][] levelTiles = new byte[13][][];
    /** The gem's start cell per level: column, row. */
    public static byte[][] levelPositions = new byte[13][];

    public static short[] baseCosts = {10, 15, 20, 20, 25, 25, 30, 40};
    /** Whether a tower type's hits pass through armour. */
    public static boolean[] damageFlags = {false, true, false, true, false, true, true, true};
    public static byte[] critMultipliers = {2, 3, 4};
    public static byte[] strikeCooldowns = {5, 4, 3};
    public static byte[] strikeDamages = {1, 2, 3};
    public static byte[] poisonChances = {30, 45, 60};

    static {
        byte[][] layout = new byte[14][14];
        for (int row = 0; row < 14; row++) {
            for (int col = 0; col < 14; col++) {
                layout[row][col] = (byte) (LAYOUT[row].charAt(col) - '0');
            }
        }
        for (int i = 0; i < 13; i++) {
            // Levels share one layout, and the gem starts one row below the player.
            levelTiles[i] = layout;
            levelPositions[i] = new byte[] {6, 7};
        }
    }

    /** Seconds the gem may be carried: 5, plus one per carry upgrade. */
    public static int getCarryTime() {
        return 5 + upgrades[3];
    }

    /** Seconds between boosts. */
    public static int getBoostCooldown() {
        return (upgrades[0] & 16) != 0 ? 20 : 30;
    }

    /** Seconds between traps. */
    public static int getTrapCooldown() {
        return (upgrades[0] & 32) != 0 ? 20 : 30;
    }

    /** Tenths of a second a strike shows. */
    public static int getStrikeTime() {
        return (upgrades[0] & 64) != 0 ? 20 : 10;
    }

    /** Seconds a trap holds. */
    public static int getTrapTime() {
        return (upgrades[0] & 128) != 0 ? 6 : 4;
    }

    public static void resetProgress() {
        level = 1;
        currentLevel = 1;
        progress = 0;
        lastStation = 0;
        bonusLevel = 1;
        lastReward = 0;
        levelStars = new byte[13];
        unlocked = new byte[12];
        upgrades = new byte[5];
        money = 0;
        spentMoney = 0;
        gold = 0;
        bonusPoints = 0;
        tokens = 0;
        storyStep = 0;
        sideStoryStep = 35;
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(currentLevel);
            out.writeInt(progress);
            out.writeInt(attempts);
            out.writeByte(lastStation);
            out.writeByte(bonusLevel);
            out.writeInt(lastReward);
            out.writeInt(money);
            out.writeInt(spentMoney);
            out.writeInt(bonusPoints);
            out.writeInt(tokens);
            out.writeByte(storyStep);
            out.writeByte(sideStoryStep);
            out.write(levelStars);
            out.write(unlocked);
            out.write(upgrades);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("island", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public static void loadSave() {
        try {
            RecordStore store = RecordStorage.open("island");
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            currentLevel = in.readInt();
            progress = in.readInt();
            attempts = in.readInt();
            lastStation = in.readByte();
            bonusLevel = in.readByte();
            lastReward = in.readInt();
            money = in.readInt();
            spentMoney = in.readInt();
            bonusPoints = in.readInt();
            tokens = in.readInt();
            storyStep = in.readByte();
            sideStoryStep = in.readByte();
            in.readFully(levelStars);
            in.readFully(unlocked);
            in.readFully(upgrades);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }
}
