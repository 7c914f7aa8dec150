package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy of the level. Its position is the middle of its feet on the map (mapX, mapY); it walks
 * its path, then along the rows and up or down the ladders of the level towards the gem, and
 * strikes the gem while it stands by it.
 */
public class Enemy {
    /** The gem every enemy heads for. */
    public static MapActor goal;

    private Image image;
    private Image deathImage;
    private int width;
    private int height;
    private int mapX;
    private int mapY;
    private int type;
    private byte kind;
    private int[] path;
    private int pathIndex;
    private int speed;
    private int health;
    private int damage;
    private int armor;
    private int reward;
    private int attackDelay;
    private int score;
    private int step;
    private int ticks;
    private int attackTicks;
    private int shieldTimer = 30;
    private int dyingTimer;
    private int stunTimer;
    private int poisonTimer;
    private int poisonDamage;
    private int slowTimer;
    private byte[] walkFrames;
    private byte[] attackFrames;
    private int frameIndex;
    private int climb;
    private boolean attacking;
    private boolean facingRight;
    private boolean active = true;
    private byte[] targetStates = new byte[4];

    public Enemy(Image image, Image deathImage, int width, int height, int x, int y, int type, byte kind, int[] path) {
        this.image = image;
        this.deathImage = deathImage;
        this.width = width;
        this.height = height;
        this.mapX = x;
        this.mapY = y;
        this.type = type;
        this.kind = kind;
        this.path = path;
    }

    /**
     * speed in pixels per 10 updates, health, damage to the gem per strike, armour taken off each
     * hit that does not pierce, reward in level resources, updates between strikes, and the
     * points that a kill adds to GameData.bonusPoints.
     */
    public final void setStats(int speed, int health, int damage, int armor, int reward, int attackDelay, int score) {
        this.speed = speed;
        this.health = health;
        this.damage = damage;
        this.armor = armor;
        this.reward = reward;
        this.attackDelay = attackDelay;
        this.score = score;
    }

    public final void setFrameSequences(byte[] walkFrames, byte[] attackFrames) {
        this.walkFrames = walkFrames;
        this.attackFrames = attackFrames;
    }

    public void update() {
        if (!this.active) {
            return;
        }
        ++this.ticks;
        if (this.ticks % 5 == 0) {
            ++this.frameIndex;
        }
        if (this.dyingTimer > 0) {
            if (--this.dyingTimer == 0) {
                this.active = false;
            }
            return;
        }
        if (this.shieldTimer > 0) {
            --this.shieldTimer;
        }
        if (this.slowTimer > 0) {
            --this.slowTimer;
        }
        if (this.poisonTimer > 0) {
            --this.poisonTimer;
            if (this.poisonTimer % 10 == 0) {
                this.takeDamage(this.poisonDamage);
            }
        }
        if (this.stunTimer > 0) {
            --this.stunTimer;
            return;
        }
        this.attacking = this.pathIndex >= this.path.length && goal != null
                && goal.getY() / 30 == this.getRow() && Math.abs(goal.getX() - this.mapX) <= 8;
        if (this.attacking) {
            if (++this.attackTicks >= this.attackDelay) {
                this.attackTicks = 0;
                this.strikeNearby();
            }
            return;
        }
        this.step += this.slowTimer > 0 ? this.speed / 2 : this.speed;
        for (; this.step >= 10; this.step -= 10) {
            this.moveTowardsGoal();
        }
    }

    /** One pixel towards the next point of the path, or along the ladders towards the gem. */
    private void moveTowardsGoal() {
        int targetX;
        int targetY;
        if (this.pathIndex < this.path.length) {
            targetX = this.path[this.pathIndex];
            targetY = this.path[this.pathIndex + 1];
            if (targetX == this.mapX && targetY == this.mapY) {
                this.pathIndex += 2;
                return;
            }
        } else if (goal != null) {
            int row = this.getRow();
            int goalRow = goal.getY() / 30;
            targetX = goal.getX();
            targetY = this.mapY;
            if (this.mapY % 30 != 29) {
                // On a ladder: climb on to the next row.
                targetX = this.mapX;
                targetY = this.climb < 0 ? row * 30 - 1 : row * 30 + 29;
            } else if (goalRow != row) {
                // Ladders between rows r - 1 and r stand where row r has a 1.
                int ladderRow = goalRow < row ? row : row + 1;
                int ladder = -1;
                for (int col = 0; col < 14; ++col) {
                    if (GameData.levelTiles[GameData.level - 1][ladderRow][col] == 1
                            && (ladder < 0 || Math.abs(col * 24 + 12 - this.mapX) < Math.abs(ladder * 24 + 12 - this.mapX))) {
                        ladder = col;
                    }
                }
                targetX = ladder * 24 + 12;
                if (this.mapX == targetX) {
                    this.climb = goalRow < row ? -1 : 1;
                    targetY = this.mapY + this.climb * 30;
                }
            }
        } else {
            return;
        }
        if (this.mapX != targetX) {
            this.facingRight = targetX > this.mapX;
            this.mapX += this.facingRight ? 1 : -1;
        } else if (this.mapY != targetY) {
            this.mapY += targetY > this.mapY ? 1 : -1;
        }
    }

    public void strikeNearby() {
        if (goal != null) {
            goal.damage(this.damage);
        }
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        if (!this.active) {
            return;
        }
        if (this.dyingTimer > 0) {
            g.drawRegion(this.deathImage, (15 - this.dyingTimer) / 5 * this.width, 0, this.width, this.height, 0,
                    this.getX() + offsetX, this.getY() + offsetY, 0);
            return;
        }
        byte[] frames = this.attacking ? this.attackFrames : this.walkFrames;
        g.drawRegion(this.image, frames[this.frameIndex % frames.length] * this.width, 0, this.width, this.height,
                this.facingRight ? 2 : 0, this.getX() + offsetX, this.getY() + offsetY, 0);
    }

    /** Health the enemy loses unless its spawn shield holds; the last point starts its death. */
    private void takeDamage(int amount) {
        if (this.health <= 0 || this.shieldTimer > 0) {
            return;
        }
        this.health -= amount;
        if (this.health <= 0) {
            this.health = 0;
            this.dyingTimer = 15;
            GameData.credits += this.reward;
            GameData.bonusPoints += this.score;
        }
    }

    /** One point of damage. */
    public final void hit() {
        this.takeDamage(1);
    }

    /** A hit that loses the armour unless it pierces; it always does at least 1. */
    public final void hit(int amount, boolean piercing) {
        if (amount > 0) {
            this.takeDamage(piercing ? amount : Math.max(1, amount - this.armor));
        }
    }

    public final void hitDirect(int amount) {
        this.takeDamage(amount);
    }

    /** Poisoned enemies lose their armour against poison hits. */
    public final void poisonHit(int amount, boolean piercing) {
        this.hit(amount, piercing || this.isPoisoned());
    }

    public final void stun(int amount, int duration) {
        this.hitDirect(amount);
        this.stunTimer = duration;
    }

    /** amount is spread over duration updates, a tenth every 10 updates. */
    public final void poison(int duration, int amount) {
        this.poisonTimer = duration;
        this.poisonDamage = Math.max(1, amount / 10);
    }

    /** A slow that lasts 30 updates plus 10 a tower level and 30 a tier; it halves the speed. */
    public final void slow(byte level, byte tier) {
        this.slowTimer = 30 + level * 10 + tier * 30;
    }

    public final byte getTargetState(byte stage) {
        return this.targetStates[stage];
    }

    public final void setTargetState(byte state, int stage) {
        this.targetStates[stage] = state;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isAlive() {
        return this.health > 0;
    }

    public final boolean isDying() {
        return this.dyingTimer > 0;
    }

    public final boolean isInvincible() {
        return this.shieldTimer > 0;
    }

    /** On the map between its left and right edges. */
    public final boolean hasEntered() {
        return this.mapX >= 0 && this.mapX < 336;
    }

    public final boolean isStunned() {
        return this.stunTimer > 0;
    }

    public final boolean isPoisoned() {
        return this.poisonTimer > 0;
    }

    public final boolean isSlowed() {
        return this.slowTimer > 0;
    }

    public final int getType() {
        return this.type;
    }

    public final byte getKind() {
        return this.kind;
    }

    /** Pixels still to go to the gem; the lowest is the nearest to it. */
    public final int getPriority() {
        return goal == null ? 0 : Math.abs(goal.getX() - this.mapX) + Math.abs(goal.getY() - this.mapY);
    }

    public final int getHealth() {
        return this.health;
    }

    public final int getX() {
        return this.mapX - this.width / 2;
    }

    public final int getY() {
        return this.mapY - this.height + 1;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getMapX() {
        return this.mapX;
    }

    public final int getMapY() {
        return this.mapY;
    }

    public final byte getTileX() {
        return (byte) (this.mapX / 24);
    }

    public final byte getTileY() {
        return (byte) (this.mapY / 30);
    }

    public final byte getCol() {
        return this.getTileX();
    }

    public final byte getRow() {
        return this.getTileY();
    }
}
