package unnamed;

import javax.microedition.lcdui.Image;

public final class Monster extends Enemy {

	private Game level;
	private byte range = 1;

	public Monster(final Image image, final Image image2, final int n, final int n2, final int n3, final int n4,
			final int n5, final byte b, final Game level, final int[] array) {
		super(image, image2, 21, 26, n3, n4, 1, b, array);
		this.level = level;
		this.setStats(7, 1000, 1, 6, 50, 70, 100);
		this.setFrameSequences(new byte[] { 0, 1, 2, 1 }, new byte[] { 3, 4, 5, 4 });
	}

	public final void update() {
		super.update();
		// Calls hit() on itself every frame, after the base update.
		this.hit();
	}

	public final void strikeNearby() {
		super.strikeNearby();
		if (this.isActive() && this.isAlive()) {
			// Hits each active, alive enemy in the list that is not invincible, not dying and not
			// of type 1, when it is within range tiles.
			for (int i = 0; i < this.level.enemies.size(); ++i) {
				final Enemy enemy;
				if ((enemy = (Enemy) this.level.enemies.elementAt(i)).isActive() && enemy.isAlive()
						&& !enemy.isInvincible() && !enemy.isDying() && enemy.getType() != 1) {
					final byte t = enemy.getCol();
					final byte u = enemy.getRow();
					// Manhattan distance between the two tiles
					boolean b;
					// The four branches compute |dc| + |dr| without Math.abs. With range 1, from
					// (5,5) an enemy at (6,5) is hit and one at (6,6) is not.
					if (t >= this.getCol()) {
						if (u >= this.getRow()) {
							if (t + u - this.getCol() - this.getRow() <= this.range) {
								b = true;
							} else {
								b = false;
							}
						} else if (t - this.getCol() + this.getRow() - u <= this.range) {
							b = true;
						} else {
							b = false;
						}
					} else if (u >= this.getRow()) {
						if (this.getCol() - t + u - this.getRow() <= this.range) {
							b = true;
						} else {
							b = false;
						}
					} else if (this.getCol() - t + this.getRow() - u <= this.range) {
						b = true;
					} else {
						b = false;
					}
					if (b) {
						enemy.hit();
					}
				}
			}
		}
	}
}
