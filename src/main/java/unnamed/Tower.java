/*
 * Models one tower of type 1 to 8 standing on one of four stage spots: it keeps nine-level tables
 * of damage, range, cooldown and cost, scans the shared enemy list on every update, and on a fire
 * signal launches shots from its own pool and applies damage plus type-specific effects through
 * the world's strike, blast and poison pools. Each enemy carries one target mark per stage slot: 0
 * out of range, 1 in range and 2 chosen as a current target. update writes these marks before the
 * targeting methods read them. The type must be set and setupLevel called before update, since
 * range, damage and cost lookups read the tables it fills; setStage fixes the origin and returns
 * the tower to level 1.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tower
{
    public Image[] images;
    /**
     * Slot 1 to 4; setStage maps it to a pixel origin, and stage - 1 is the slot index used for
     * every enemy target mark.
     */
    private byte stage;
    /**
     * Runs from 1 to 9 and indexes the stat tables at level - 1.
     */
    private byte level;
    private short[] damages;
    private byte[] ranges;
    private short[] cooldowns;
    /**
     * Holds eight entries; entry i is the price of going from level i + 1 to level i + 2.
     */
    private short[] costs;
    private byte type;
    private byte state;            //1: an enemy is in range
    private Game world;
    private byte shotKind;
    /**
     * Projectile pool filled once in the constructor; it stays null when init left the tower
     * disabled, which is why tickShots and paintShots test enabled.
     */
    private Vector shots;
    /**
     * Counts in-range updates through onShot; reaching exactly 4 raises pendingFire.
     */
    private int counter;
    /**
     * Updates left before a type 5 blast or type 7 strike may start again; update lowers it by one
     * per call.
     */
    private int cooldown;
    private byte tier;
    /**
     * Pixel origin; dividing by 24 and 30 gives its tile column and row, so 96,149 is tile 4,4.
     */
    private short originX;
    private short originY;
    private int ticks;
    private byte frameDelay = 10;
    private boolean active;
    /**
     * Set by onShot and cleared whenever attackTarget runs, so a volley that finds no free shot is
     * retried on the next in-range update.
     */
    private boolean pendingFire;
    private boolean enabled;
    /**
     * Enemies hit so far in the current type 3 volley.
     */
    private byte hits;

    /**
     * init() runs before the pool is built, so the type, shot kind and enabled values it leaves
     * decide whether shots are created and how many.
     */
    public Tower(Game world, Image[] images)
    {
        this.world = world;
        this.images = images;
        enabled = true;
        init();
        if (enabled)
        {
            shots = new Vector();
            // Type 3 attacks several enemies per volley, so its pool is twice the usual ten.
            int i = 10;
            if (type == 3) i = 20;
            for (int j = 0; j < i; j++) world.createShot(shots, shotKind);
        }
    }


    public void init()
    {
    }


    /**
     * Installs one type's tables and folds in the global upgrades: upgrades[2] is added to every
     * damage, bit 8 of upgrades[0] adds one tile of range, and each point of upgrades[1] cuts
     * cooldowns by three percent. For example upgrades[1] = 2 gives 94 percent, so a 500 cooldown
     * becomes 470. The arrays are changed in place, but setupLevel builds new ones on each call,
     * so repeated calls do not stack the bonuses.
     */
    private void setLevelStats(short[] damages, byte[] ranges, short[] cooldowns, short[] costs)
    {
        byte b;
        this.damages = damages;
        for (b = 0; b < 9; b++) this.damages[b] += GameData.upgrades[2];
        this.ranges = ranges;
        if ((GameData.upgrades[0] & 8) != 0) for (b = 0; b < 9; b++) this.ranges[b]++;
        this.cooldowns = cooldowns;
        int i = 100 - GameData.upgrades[1] * 3;
        for (b = 0; b < 9; b++) this.cooldowns[b] = (short) (this.cooldowns[b] * i / 100);

        this.costs = costs;
    }

    /**
     * Picks the stat tables by type; an unknown type leaves the previous tables untouched. The
     * upgrade bonuses are read at this moment, so later upgrade changes take effect only on the
     * next call.
     */
    public final void setupLevel()
    {
        switch (type)
        {
            case 1:
                setLevelStats(new short[]{23, 25, 27, 33, 33, 41, 45, 52, 76}, new byte[]{
                        1, 1, 1, 1, 2, 2, 2, 2, 3}, new short[]{500, 500, 500, 500, 400, 400, 400, 400, 300}, new short[]{
                        10, 15, 25, 40, 50, 90, 180, 310});
                break;
            case 2:
                setLevelStats(new short[]{20, 22, 24, 30, 33, 36, 40, 48, 68}, new byte[]{
                        5, 5, 5, 5, 6, 6, 6, 6, 8}, new short[]{1000, 1000, 900, 900, 800, 700, 700, 600, 500}, new short[]{
                        10, 20, 25, 40, 55, 90, 190, 280});
                break;
            case 3:
                setLevelStats(new short[]{4, 5, 6, 7, 8, 9, 10, 11, 13}, new byte[]{
                        2, 2, 2, 2, 2, 2, 2, 2, 3}, new short[]{700, 700, 700, 700, 600, 600, 600, 600, 500}, new short[]{
                        10, 15, 20, 40, 65, 80, 170, 320});
                break;
            case 4:
                setLevelStats(new short[]{4, 5, 6, 7, 8, 9, 10, 11, 15}, new byte[]{
                        3, 3, 3, 3, 4, 4, 4, 4, 5}, new short[]{800, 800, 800, 800, 650, 650, 650, 650, 500}, new short[]{
                        10, 20, 30, 45, 65, 100, 180, 300});
                break;
            case 5:
                setLevelStats(new short[]{16, 18, 20, 22, 25, 27, 33, 42, 59}, new byte[]{
                        4, 4, 4, 4, 5, 5, 5, 5, 6}, new short[]{800, 800, 800, 800, 700, 700, 700, 700, 600}, new short[]{
                        10, 20, 25, 40, 65, 90, 170, 270});
                break;
            case 6:
                setLevelStats(new short[]{1, 2, 3, 4, 5, 6, 7, 8, 14}, new byte[]{
                        1, 2, 2, 2, 3, 3, 4, 4, 5}, new short[]{700, 700, 700, 700, 700, 700, 700, 700, 600}, new short[]{
                        10, 20, 30, 40, 55, 70, 140, 260});
                break;
            case 7:
                setLevelStats(new short[]{4, 5, 6, 7, 8, 9, 10, 13, 20}, new byte[]{
                        6, 6, 7, 7, 8, 8, 9, 10, 12}, new short[]{600, 600, 600, 600, 600, 600, 600, 600, 500}, new short[]{
                        10, 20, 30, 40, 60, 100, 210, 330});
                break;
            case 8:
                // With range zero the in-range test in update accepts only the 2x2 tiles that meet
                // at the origin corner, because tiles left of or above the origin count one step
                // less.
                setLevelStats(new short[]{15, 16, 17, 18, 19, 20, 21, 23, 24}, new byte[9], new short[]{
                        15000, 15000, 15000, 15000, 15000, 15000, 15000, 15000, 10000},
                        new short[]{
                                15, 30, 50, 75, 110, 170, 290, 450});
                break;
        }
    }


    /**
     * Only stages 1 to 4 set an origin; other values keep the old one. Every call also runs
     * resetState, dropping the tower back to level 1.
     */
    public final void setStage(byte b)
    {
        stage = b;
        switch (stage)
        {
            case 1:
                originX = 96;
                originY = 149;
                break;
            case 2:
                originX = 240;
                originY = 149;
                break;
            case 3:
                originX = 96;
                originY = 329;
                break;
            case 4:
                originX = 240;
                originY = 329;
                break;
        }
        resetState();
    }


    public void resetState()
    {
        // Chained assignment: state is zeroed first and its value is copied into counter and then
        // cooldown.
        cooldown = counter = state = 0;
        level = 1;
        active = true;
    }


    /**
     * Used by type 7. Among alive, entered, unstunned enemies marked 1 for this slot, it returns
     * the index with the smallest world.distanceToGoal below 100. If none qualifies it falls back
     * to findTargetByPriority, so -1 comes back only when that also finds nothing.
     */
    private short findClosestTarget()
    {
        byte minDistance = 100;
        short closest = -1;
        int firstValid = -1;
        for (short i = 0; i < world.enemies.size(); i++)
        {
            Enemy enemy = (Enemy) world.enemies.elementAt(i);
            if (enemy.isAlive() && enemy.hasEntered() && enemy.getTargetState((byte) (stage - 1)) == 1 && !enemy.isStunned() && world.distanceToGoal(
                    enemy.getTileX(), enemy.getTileY()) < minDistance)
            {
                minDistance = world.distanceToGoal(enemy.getTileX(), enemy.getTileY());
                closest = i;

                if (firstValid == -1) firstValid = i;
            }
        }

        if (closest == -1)
        {
            if (firstValid != -1) return (short) firstValid;
            return findTargetByPriority();
        }
        return closest;
    }


    /**
     * Returns the index of the enemy marked 1 with the lowest getPriority value, skipping poisoned
     * ones for type 4 and slowed ones for type 6, or -1. When every candidate shares one priority,
     * or none was found, it instead picks the nearest by tile distance from the origin corner.
     * Example: priorities 3 and 7 give the priority-3 enemy, while two enemies both at 5 go to the
     * tile pass.
     */
    private short findTargetByPriority()
    {
        short best = -1;
        int minPriority = 100000;
        int maxPriority = 0;

        short s = -1;
        int firstIceTarget = 10000;

        for (short index = 0; index < world.enemies.size(); index++)
        {
            Enemy enemy = (Enemy) world.enemies.elementAt(index);
            if (enemy.isAlive() && enemy.hasEntered() && enemy.getTargetState(
                    (byte) (stage - 1)) == 1)
            {

                // Type 6 also remembers the lowest-priority candidate even when it is slowed, so
                // it still has a target once every candidate is slowed.
                if(type == 6 && enemy.getPriority() < firstIceTarget)
                {
                    s = index;
                    firstIceTarget = enemy.getPriority();
                }

                if (enemy.getPriority() < minPriority)
                {
                    // A skipped enemy also leaves maxPriority unchanged, since continue jumps past
                    // that update.
                    if ((type == 4 && enemy.isPoisoned()) || (type == 6 && enemy.isSlowed())) continue;
                    minPriority = enemy.getPriority();
                    best = index;
                }

                if (enemy.getPriority() > maxPriority)
                {
                    maxPriority = enemy.getPriority();
                }
            }
        }

        // Returned only when the skipping rule left no other choice; the tile pass below is then
        // not reached.
        if(type == 6 && best == -1 && s != -1)
        {
            return s;
        }

        // all candidates share the same priority: take the one nearest in tiles
        if (minPriority >= maxPriority)
        {
            // Discards the priority pick; only distances under 20 are kept, so the result is -1
            // when no candidate lies that close, even if one was found above.
            best = -1;
            byte minDistance = 20;
            for (short index = 0; index < world.enemies.size(); index++)
            {
                Enemy enemy = (Enemy) world.enemies.elementAt(index);
                if (enemy.isAlive() && enemy.hasEntered() && enemy.getTargetState(
                        (byte) (stage - 1)) == 1)
                {

                    if (type != 4 || !enemy.isPoisoned())
                    {
                        if (type == 6 && enemy.isSlowed())
                        {
                            continue;
                        }
                        // Uses map coordinates here, while the range test in update uses getX and
                        // getY.
                        byte tileX = (byte) (enemy.getMapX() / 24);
                        byte tileY = (byte) (enemy.getMapY() / 30);

                        byte tileDistance;
                        // Tiles at or right of and below the origin tile count their plain offset;
                        // tiles left of or above it count one less, measuring from the origin's
                        // corner point. Example: origin 96,149 is tile 4,4, and an enemy on tile
                        // 2,6 gives 6 - 4 + 4 - 1 - 2 = 3.
                        if (tileY >= originY / 30)
                        {
                            if (tileX >= originX / 24)
                            {
                                tileDistance = (byte) (tileY - originY / 30 + tileX - originX / 24);

                            }
                            else
                            {
                                tileDistance = (byte) (tileY - originY / 30 + originX / 24 - 1 - tileX);
                            }
                        }
                        else
                        {
                            if (tileX >= originX / 24)
                            {
                                tileDistance = (byte) (originY / 30 - 1 - tileY + tileX - originX / 24);

                            }
                            else
                            {
                                tileDistance = (byte) (originY / 30 - 1 - tileY + originX / 24 - 1 - tileX);
                            }
                        }

                        // The strict comparison keeps the earliest enemy on ties.
                        if (minDistance > tileDistance)
                        {
                            minDistance = tileDistance;
                            best = index;
                        }
                    }
                }
            }
        }
        return best;
    }


    /**
     * Applies one volley's effects to a single enemy. The chance tests draw nextInt(99), values 0
     * to 98, so a test of under 30 succeeds 30 times in 99. The strike, blast and cloud pools are
     * searched in order for the first inactive slot, and none starts if all are busy. pendingFire
     * is cleared at the end, so the next volley waits for onShot.
     */
    private void attackTarget(Enemy enemy)
    {
        byte multiplier = 1;
        if (type == 3 && world.random.nextInt(99) < 30)
        {
            multiplier = GameData.critMultipliers[getTier()];
            // multiplier keeps the crit value, so the base and bonus hits below are multiplied as well
            // as this direct hit.
            enemy.hitDirect(multiplier * (getDamage() + getBonus()));
        }

        if ((type == 7) && (cooldown <= 0) && (enemy.getKind() != 18))
        {
            // Cooldown is counted in update calls: strikeCooldowns[tier] times 30, so a table
            // value of 2 blocks the next strike for 60 updates.
            cooldown = GameData.strikeCooldowns[getTier()] * 30;
            for (int i = 0; i < 10; i++)
            {
                if (!world.strikes[i].isActive())
                {
                    world.strikes[i].start((short) (enemy.getX() + enemy.getWidth() / 2), (short) enemy.getY(), getTier());
                    break;
                }
            }

            // The stun is applied even when all ten strike slots were busy, since only the strike
            // start depends on a free slot.
            enemy.stun(GameData.strikeDamages[getTier()] * 15, 15 * (getTier() + 1));
        }

        if ((type == 5) && (cooldown <= 0))
        {
            // A fixed wait of 300 updates, the same at every tier.
            cooldown = 300;
            for (int i = 0; i < 10; i++)
            {
                if (!world.blasts[i].isActive())
                {
                    world.blasts[i].start((short) (enemy.getX() + enemy.getWidth() / 2), (short) enemy.getY(), getTier());
                    break;
                }
            }
        }

        // Enemies of kind 18 are never poisoned by type 4, here or through poisonHit below.
        if ((type == 4) && (world.random.nextInt(99) < GameData.poisonChances[getTier()]) && (enemy.getKind() != 18))
        {
            for (int i = 0; i < 20; i++)
            {
                if (!world.poisonClouds[i].isActive())
                {
                    // The cloud starts at the enemy's horizontal centre and bottom edge.
                    world.poisonClouds[i].start((short) (enemy.getX() + enemy.getWidth() / 2),
                            (short) (enemy.getY() + enemy.getHeight()));
                    break;
                }
            }

            enemy.poison(100, 15 * (getTier() + 1));
        }

        if (type == 6)
        {
            // Every type 6 attack slows the target again, scaled by level and tier.
            enemy.slow(level, getTier());
        }

        // Type 4 deals its base damage through poisonHit; all other types go through hit, scaled
        // by the multiplier.
        if (type == 4)
        {
            if (enemy.getKind() != 18) enemy.poisonHit(getDamage(), isPiercing());
        }
        else
        {
            enemy.hit(multiplier * getDamage(), isPiercing());
        }


        // The bonus hit lands for every type, including on kind-18 enemies that a type 4 tower
        // otherwise skips; it may be zero.
        enemy.hit(multiplier * getBonus(), isPiercing());
        pendingFire = false;
    }

    /**
     * Reads the per-type flag from damageFlags and inverts it while Game.invertTimer is positive;
     * the result is the second argument of hit and poisonHit.
     */
    private boolean isPiercing()
    {
        boolean flag = true;
        if (Game.invertTimer > 0)
        {
            if (GameData.damageFlags[type - 1]) flag = false;
            else flag = true;
        }
        else
        {
            flag = GameData.damageFlags[type - 1];
        }
        return flag;
    }


    /**
     * One game tick: it counts ticks, refreshes every enemy's mark for this slot, fires a volley
     * when an enemy is in range and pendingFire is set, feeds onShot, and counts the cooldown
     * down. The cooldown falls even while the tower is disabled.
     */
    public void update()
    {
        ticks++;
        if (enabled)
        {
            // state and hits are recomputed from scratch on each tick.
            state = 0;
            hits = 0;
            for (short index = 0; index < world.enemies.size(); index++) {
                Enemy enemy = (Enemy) world.enemies.elementAt(index);
                if (enemy.isAlive() && enemy.hasEntered()) {
                    // The enemy's tile uses 24 by 30 pixel tiles and is measured against the
                    // origin corner the same way as in findTargetByPriority.
                    byte tileX = (byte) (enemy.getX() / 24);
                    byte tileY = (byte) (enemy.getY() / 30);
                    boolean flag = false;

                    // tile distance from the tower compared with its range
                    if (tileY >= originY / 30) {
                        if (tileX >= originX / 24) {
                            if (tileY - originY / 30 + tileX - originX / 24 <= getRange()) {
                                flag = true;
                            }
                        } else if (tileY - originY / 30 + originX / 24 - 1 - tileX <= getRange()) {
                            flag = true;
                        }
                    } else if (tileX >= originX / 24) {
                        if (originY / 30 - 1 - tileY + tileX - originX / 24 <= getRange()) {
                            flag = true;
                        }
                    } else if (originY / 30 - 1 - tileY + originX / 24 - 1 - tileX <= getRange()) {
                        flag = true;
                    }

                    if (flag) {
                        state = 1;
                        // Only a 0 is raised to 1, so an enemy already marked 2 keeps its mark
                        // while it stays in range.
                        if (enemy.getTargetState((byte) (stage - 1)) == 0) {

                            enemy.setTargetState((byte) 1, stage - 1);
                        }
                    } else {
                        // Leaving range clears any mark, including 2, so the next volley must
                        // choose again.
                        enemy.setTargetState((byte) 0, stage - 1);
                    }
                }
            }

            // The labelled block lets a finished volley skip the reselection that follows it.
            if (state == 1 && pendingFire) {

                fire:
                {
                    for (short index = 0; index < world.enemies.size(); index++) {
                        Enemy enemy = (Enemy) world.enemies.elementAt(index);

                        if (!enemy.isAlive() || !enemy.hasEntered()) continue;

                        // Type 3 spreads its volley: one free shot per in-range enemy marked 1,
                        // until (tier + 1) << 1 enemies are hit, that is 2, 4 or 6, since the
                        // shift applies after the addition.
                        if (type == 3) {
                            if (enemy.getTargetState((byte) (stage - 1)) == 1) {
                                for (byte shotIndex = 0; shotIndex < shots.size(); shotIndex++) {
                                    Projectile projectile = (Projectile) shots.elementAt(shotIndex);
                                    if (!projectile.isActive()) {
                                        projectile.fireAt((short) (enemy.getX() + enemy.getWidth() / 2), (short) (enemy.getY() + enemy.getHeight() / 2));
                                        attackTarget(enemy);
                                        hits++;
                                        if (hits >= getTier() + 1 << 1) {
                                            break fire;
                                        }
                                        // Leaves only the shot loop, moving on to the next enemy.
                                        break;
                                    }
                                }
                            }

                            // Type 3 never reaches the reselection below, because its condition
                            // also excludes type 3.
                            continue;
                        }

                        // Other types first look for their current target, the enemy marked 2;
                        // type 7 never marks one, so it always reselects.
                        if (type == 7 || enemy.getTargetState((byte) (stage - 1)) != 2) {
                            continue;
                        }

                        // the current target became immune: release it and pick a new one
                        if ((type == 4 && enemy.isPoisoned()) || (type == 7 && enemy.isStunned()) || (type == 6 && enemy.isSlowed())) {
                            enemy.setTargetState((byte) 1, stage - 1);
                            // Leaves the enemy loop but not the block, so reselection still runs
                            // in the same tick.
                            break;
                        }

                        for (short shotIndex = 0; shotIndex < shots.size(); shotIndex++) {
                            Projectile projectile = (Projectile) shots.elementAt(shotIndex);
                            if (!projectile.isActive()) {
                                projectile.fireAt((short) (enemy.getX() + enemy.getWidth() / 2), (short) (enemy.getY() + enemy.getHeight() / 2));
                                attackTarget(enemy);
                                // The current target was hit, so the volley is done.
                                break fire;
                            }
                        }
                    }

                    // findTargetByPriority is run again for the chosen index and returns the same
                    // result, since nothing changes between the calls. For type 7,
                    // findClosestTarget falls back to the priority pick, so the index it yields
                    // here is never -1.
                    if (type != 3 && (findTargetByPriority() != -1 || (type == 7 && findClosestTarget() != -1))) {
                        Enemy enemy;
                        if (type == 7) {
                            enemy = (Enemy) world.enemies.elementAt(findClosestTarget());
                        } else {
                            enemy = (Enemy) world.enemies.elementAt(findTargetByPriority());
                        }

                        // Only non-type-7 towers call setTargetState(2, stage - 1), and the loop above
                        // looks for a mark of 2.
                        if (type != 7) {
                            enemy.setTargetState((byte) 2, stage - 1);
                        }

                        // If no shot is free, nothing is attacked and pendingFire stays set, so
                        // the new target is tried again on the next tick.
                        for (short shotIndex = 0; shotIndex < shots.size(); shotIndex++) {
                            Projectile projectile = (Projectile) shots.elementAt(shotIndex);
                            if (!projectile.isActive()) {
                                projectile.fireAt((short) (enemy.getX() + enemy.getWidth() / 2), (short) (enemy.getY() + enemy.getHeight() / 2));
                                attackTarget(enemy);
                                break;
                            }
                        }

                    }
                }
            }

            // onShot advances only on ticks with an enemy in range.
            if (state == 1) {
                onShot();
            }
        }

        if (cooldown > 0) {
            cooldown--;
        }

    }

    public final void tickShots()
    {
        if (enabled) for (short index = 0; index < shots.size(); index++)
        {
            Projectile projectile = (Projectile) shots.elementAt(index);
            projectile.update();
        }
    }


    /**
     * Level is capped at 9, and cooldown and state are reset; type 8 keeps its counter, so its
     * firing progress carries over an upgrade.
     */
    public void levelUp()
    {
        if (level < 9) level++;
        cooldown = state = 0;
        if (type != 8) counter = 0;
    }


    /**
     * pendingFire rises only on the tick where counter equals 4. counter keeps growing afterwards,
     * and in this class it returns to a set value only through resetState, levelUp or setCounter.
     */
    public void onShot()
    {
        counter++;
        if (counter == 4)
        {
            pendingFire = true;
            return;
        }
    }

    public void paint(Graphics graphics, int i, int i1)
    {
    }

    public final void paintShots(Graphics g, int offsetX, int offsetY)
    {
        if (enabled) for (short s = 0; s < shots.size(); s++)
        {
            Projectile projectile = (Projectile) shots.elementAt(s);
            projectile.paint(g, offsetX, offsetY);
        }
    }


    /**
     * Divides the current level's cooldown by 33, after subtracting 100 when the world is boosted:
     * a 500 cooldown gives 15, or 12 when boosted.
     */
    public final short getFireRate()
    {
        if (world.isBoosted()) return(short)((cooldowns[level - 1] - 100) / 33);
        return (short)(cooldowns[level - 1] / 33);
    }


    private short getBonus()
    {
        short b = 0;
        // The player must stand strictly within 30 px of originX and between 49 and 19 px above
        // originY. The bonus is a fifth of the damage, so 23 becomes 4.
        if ((GameData.upgrades[0] & 4) != 0 && world.player.getX() < originX + 30 && world.player.getX() > originX - 30 && world.player.getY() <= originY - 19 && world.player.getY() >= originY - 49)
        {
            b = (short) (damages[level - 1] / 5);
        }
        // The world's bonus is added only when it is positive and only for an enabled tower.
        if (world.getDamageBonus() > 0 && enabled) b += (short) world.getDamageBonus();
        return b;
    }


    public final short getDamage()
    {
        return damages[level - 1];
    }


    private byte getRange()
    {
        return ranges[level - 1];
    }


    /**
     * costs[level - 1] is the price of the next upgrade, matching getTotalCost, which sums the
     * entries below the current level. The clamp to 9 writes back to the level field.
     */
    public final short getCost()
    {
        if (level > 9) level = 9;
        return costs[level - 1];
    }


    public final boolean isActive()
    {
        return active;
    }


    /**
     * The argument is not read; the call always clears active.
     */
    public final void deactivate(boolean flag)
    {
        active = false;
    }


    public final byte getFrameDelay()
    {
        return frameDelay;
    }


    public final void setFrameDelay(byte b)
    {
        frameDelay = b;
    }


    public final int getCounter()
    {
        return counter;
    }


    public final void setCounter(int i)
    {
        counter = i;
    }


    public final short getOriginX()
    {
        return originX;
    }


    public final short getOriginY()
    {
        return originY;
    }


    public final byte getLevel()
    {
        return level;
    }


    public final byte getState()
    {
        return state;
    }


    public final int getTicks()
    {
        return ticks;
    }


    public final byte getType()
    {
        return type;
    }


    public final void setType(byte b)
    {
        type = b;
    }


    /**
     * The argument is not read. Once enabled is false, update stops targeting, and tickShots and
     * paintShots leave the existing pool alone.
     */
    public final void disable(boolean flag)
    {
        enabled = false;
    }


    public final void setShotKind(byte b)
    {
        shotKind = b;
    }

    /**
     * Returns bits for what the next level improves: 1 for more damage, 2 for a shorter cooldown,
     * 4 for more range, and 8 for a tier change for types 4 to 7 at levels 4 and 8, because
     * getTier steps at 5 and 9. Example: type 1 at level 4 keeps damage 33, drops cooldown 500 to
     * 400 and raises range 1 to 2, giving 6. At level 9 it returns 0.
     */
    public final byte getUpgradeFlags()
    {
        byte upgradeFlag = 0;
        if (level < 9)
        {
            if (damages[level - 1] < damages[level]) upgradeFlag = 1;

            if (cooldowns[level - 1] > cooldowns[level]) upgradeFlag = (byte) (upgradeFlag | 2);

            if (ranges[level - 1] < ranges[level]) upgradeFlag = (byte) (upgradeFlag | 4);

            boolean tierChange = false;
            if ((type == 7 || type == 6 || type == 5 || type == 4) && (level == 4 || level == 8))
            {
                tierChange = true;
            }

            if(tierChange) upgradeFlag = (byte)(upgradeFlag | 8);

        }
        return upgradeFlag;
    }

    /**
     * The base price from baseCosts plus every upgrade paid so far; type 1 at level 3 totals
     * baseCosts[0] + 10 + 15.
     */
    public final short getTotalCost()
    {
        short cost = GameData.baseCosts[type - 1];
        if (level > 1)
        {
            for (byte b = 0; b < level - 1; b++) cost += costs[b];

            return cost;
        }
        else return cost;

    }


    /**
     * Levels 1 to 4 give tier 0, levels 5 to 8 give tier 1, and level 9 gives tier 2; the result
     * is also stored in the tier field.
     */
    public final byte getTier()
    {
        if (level < 5) tier = 0;
        else if (level < 9) tier = 1;
        else tier = 2;
        return tier;
    }
}
