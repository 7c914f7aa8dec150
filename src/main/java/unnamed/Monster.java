/*
 * An Enemy with a fixed 21×26 frame size and type 1 that calls hit() on itself after each base
 * update. Its strikeNearby adds an area effect: after the base strike, every active, living,
 * non-invincible, non-dying enemy in the level whose type is not 1 and whose tile lies within
 * Manhattan distance range of this one gets hit().
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Monster extends Enemy {

	private Game level;
	private byte range = 1;

	public Monster(final Image image, final Image deathImage, final int width, final int height, final int x, final int y,
			final int type, final byte kind, final Game level, final int[] path) {
		super(image, deathImage, 21, 26, x, y, 1, kind, path);
		this.level = level;
		this.setStats(7, 1000, 1, 6, 50, 70, 100);
		// Two four-frame cycles, each stepping out over three frames and back.
		this.setFrameSequences(new byte[] { 0, 1, 2, 1 }, new byte[] { 3, 4, 5, 4 });
	}

	public final void update() {
		super.update();
		this.hit();
	}

	public final void strikeNearby() {
		super.strikeNearby();
		if (this.isActive() && this.isAlive()) {
			for (int i = 0; i < this.level.enemies.size(); ++i) {
				final Enemy enemy;
				if ((enemy = (Enemy) this.level.enemies.elementAt(i)).isActive() && enemy.isAlive()
						&& !enemy.isInvincible() && !enemy.isDying() && enemy.getType() != 1) {
					final byte col = enemy.getCol();
					final byte row = enemy.getRow();
					// Manhattan distance between the two tiles
					boolean inRange;
					// With range 1, a monster on tile (5, 5) hits an enemy on (6, 5) or (5, 4),
					// distance 1, but not one on (6, 6), distance 2; the four branches take |Δcol|
					// + |Δrow| without Math.abs.
					if (col >= this.getCol()) {
						if (row >= this.getRow()) {
							if (col + row - this.getCol() - this.getRow() <= this.range) {
								inRange = true;
							} else {
								inRange = false;
							}
						} else if (col - this.getCol() + this.getRow() - row <= this.range) {
							inRange = true;
						} else {
							inRange = false;
						}
					} else if (row >= this.getRow()) {
						if (this.getCol() - col + row - this.getRow() <= this.range) {
							inRange = true;
						} else {
							inRange = false;
						}
					} else if (this.getCol() - col + this.getRow() - row <= this.range) {
						inRange = true;
					} else {
						inRange = false;
					}
					if (inRange) {
						enemy.hit();
					}
				}
			}
		}
	}
}
