package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PlayerSprite
{
	/**
	 * Grid rows are 30 px high and columns 24 px wide. A player at rest has getY() % 30 == 10,
	 * which is the same as relY % 30 == 0 because originY is 10.
	 */
	private int 
		tolerance = 10, //vertical step, also used when snapping to the grid.
		speed,
		fastSpeed,
		relX, relY, //relative x, y coordinates.
		originX, originY,
		frameIndex, //current animation frame.
		blinkFrame,
		cooldown, //gem cooldown.
		actionCooldown, //boost cooldown.
		altCooldown, //trap cooldown.
		bounceCooldown,
		stateTicks,
		tickCount;
			
	private byte
		state, //animation state.
		stunTimer,
		direction, //direction.
		verticalDir, //vertical direction.
		bobFrame, //vertical bobbing animation frame. (when holding a gem)
		boosted;
	
	private boolean
		carrying, //carrying a gem.
		flipped;
	
	private int[]
		walkSpeeds = {5, 10},
		runSpeeds = {2, 4};
	
	private byte[] 
		idleFrames = {0, 1}, 
		carryFrames = {1, 4},
		walkFrames = {1, 5, 6, 1, 7, 8},
		climbFrames = {9, 10},
		jumpFrames = {1, 5, 6, 1},
		hitFrames = {1, 2, 3},
		currentFrames; //animation frames for current animation state. 
	
	private Image spriteSheet, effectSheet;
	private Game world;
	private int frameWidth, frameHeight; //dimensions of each frame. 
	
	public PlayerSprite(Image spriteSheet, Image stunSheet, Game world, int originX, int originY)
	{
		this.spriteSheet = spriteSheet;
		this.effectSheet = stunSheet;
		this.world = world;
		spriteSheet.getWidth();
		frameWidth = 22;
		frameHeight = 32;
		this.originY = 10;
		this.originX = 10;
		reset();
	}
	
	public final void reset()
	{
		currentFrames = idleFrames; //set to idle state.
		frameIndex = 0;
		state = 1; //default to idle state. 
		direction = -1;
		verticalDir = 0;
		stunTimer = 0;
		stateTicks = 0;
		cooldown = 0;
		actionCooldown = 0;
		altCooldown = 0;
		bounceCooldown = 0;
		tickCount = 0;
		bobFrame = 0;
		blinkFrame = 0;
		boosted = 0;
		speed = walkSpeeds[0];
		fastSpeed = runSpeeds[0];
		if((GameData.upgrades[0] & (1 << 0)) != 0){ //can walk faster.
			speed = walkSpeeds[1];
			boosted = 1;
		}
		if((GameData.upgrades[0] & (1 << 1)) != 0){ //can walk faster while holding a gem.
			fastSpeed = runSpeeds[1];
		}
		carrying = false;
		setPosition(156, 190);
	}

	public final void update()
	{
		tickCount++;
		switch(state){
			case 1: //idle state.
				if((tickCount % 8) == 0){
					nextFrame();
				}break;
			case 2: //walking state.
				if(!carrying){
					// The 316 - speed bound keeps relX at or below 316 after the step.
					if(direction == 1 && relX <= 316 - speed){ //walk towards right.
						moveBy(speed * direction, 0);
						if(getY() / 30 == 3 || getY() / 30 == 9){
							// Rows 3 and 9 have gaps at x 75..119 and 219..263. Stepping up to the
							// gap edge stops the walk, and stepping past the edge starts a fall.
							if((getX() <= 74 && getX() > 74 - speed) || (getX() > 218 - speed && getX() <= 218)){
								setState((byte) 1);
							}
							if((getX() > 74 && getX() <= 74 + speed) || (getX() > 218 && getX() <= 218 + speed)){
								setState((byte) 5);
								verticalDir = 1;
							}
						}
					}
					if(direction == -1 && relX >= speed){ //walk towards left.
						moveBy(speed * direction, 0);
						if(getY() / 30 == 3 || getY() / 30 == 9){
							if((getX() < 120 + speed && getX() >= 120) || (getX() < 264 + speed && getX() >= 264)){
								setState((byte) 1);
							}
							if((getX() >= 120 - speed && getX() < 120) || (getX() < 264 && getX() >= 264 - speed)){
								setState((byte) 5);
								verticalDir = 1;
							}
						}
					}
					nextFrame();
				}else{
					if(tickCount % 3 == 0){
						// While carrying, a step is allowed only on the near side of a column's
						// midpoint (x % 24 == 10), unless the tile flag for that direction is set.
						// For example, at x = 158 (158 % 24 = 14) a right step needs bit 0.
						if (direction == 1 && relX <= 316 - fastSpeed && (getX() % 24 < 10 || ((world.getTileFlags(getY() / 30, getX() / 24) & (1 << 0)) != 0))) { //walk towards right (while carrying).
							moveBy(fastSpeed * direction, 0);
						}
						if (direction == -1 && relX >= fastSpeed && (getX() % 24 > 10 || ((world.getTileFlags(getY() / 30, getX() / 24) & (1 << 1)) != 0))) { //walk towards left (while carrying).
							moveBy(fastSpeed * direction, 0);
						}
						nextFrame();
					}
				}break;
			case 4: //attack state.
				stateTicks++;
				if((stateTicks % 3) == 0){
					if(stateTicks > 6){ //return to idle state when the animation is done.
						stateTicks = 0;
						setState((byte) 1);
					}else{
						nextFrame();
					}
				}break;
			case 5: //jump state.
				stateTicks++;
				// boosted is 0 or 1, so a move happens every 2 ticks when not boosted and every
				// tick when boosted. The frame divisor 4 >> boosted gives 4 or 2.
				if((stateTicks % (2 >> boosted)) == 0){
					// Falling snaps onto the row once y % 30 is in 1..10. For example, y % 30 = 4
					// moves down 6. Over a gap on rows 3 or 9 the fall continues instead.
					if(verticalDir == 1 && stateTicks > 3 && ((getY() % 30) <= 10 && ((getY() % 30) > 10 - tolerance))){ //adjust position to grid after stopping.
						if(((getY() / 30) != 3 && (getY() / 30) != 9) || ((getX() <= 74 || getX() >= 120) && (getX() <= 218 || getX() >= 264))){
							moveBy(0, (10 - (getY() % 30)) * verticalDir);
							stateTicks = 0;
							setState((byte) 1);
							verticalDir = 0;
						}else{
							moveBy(0, tolerance * verticalDir);
							if((stateTicks % (4 >> boosted)) == 0){
								nextFrame();
							}
						}
					}else if(verticalDir == -1 && stateTicks > 3 && ((getY() % 30) >= 10 && ((getY() % 30) < 10 + tolerance))){
						// Rising snaps back once y % 30 is in 10..19.
						moveBy(0, ((getY() % 30) - 10) * verticalDir);
						stateTicks = 0;
						setState((byte) 1);
						verticalDir = 0;
					}else{
						moveBy(0, tolerance * verticalDir);
						if((stateTicks % (4 >> boosted)) == 0){
							nextFrame();
						}
					}
				}
				break;
			case 7: //climb state.
				if (stateTicks % 2 == 0) {
					// Climbing needs at least 3 ticks and an exact row alignment to stop. Within
					// speed of the rest height, it snaps instead of stepping by fastSpeed.
					if (stateTicks > 2 && getY() % 30 == 10) {
						stateTicks = 0;
						setState((byte) 1);
						verticalDir = 0;
					} else {
						if (verticalDir == -1) {
							if (getY() % 30 < 10 + speed && getY() % 30 > 10) {
								moveBy(0, (getY() % 30 - 10) * verticalDir);
							} else {
								moveBy(0, fastSpeed * verticalDir);
							}
						} else if (verticalDir == 1) {
							if (getY() % 30 < 10 && getY() % 30 > 10 - speed) {
								moveBy(0, (10 - getY() % 30) * verticalDir);
							} else {
								moveBy(0, fastSpeed * verticalDir);
							}
						}
						nextFrame();
					}
				}
				stateTicks++;
				break;
		}
		
		// The cooldown starts at 450 on pickup, so the release comes after getCarryTime() * 30
		// ticks. For example, a carry time of 5 releases at 300, which is 150 ticks in. The gem
		// is dropped only at rest height.
		if(carrying && relY % 30 == 0){ //drop the gem once the carry time has run out.
			if(cooldown <= ((15 - GameData.getCarryTime()) * 30)){
				release();
			}
		}
		if(carrying){
			// The gem snaps to the current cell. For example, x = 156, y = 190 gives 154, 208.
			world.gem.setPosition(
				(getX() / 24) * 24 + 10, 
				(getY() / 30) * 30 + 28
			);
			world.carriedGem.setX((short) getX());
			world.carriedGem.setY((short) (getY() + 15));
			if(tickCount % 4 == 0){
				bobFrame++;
			}
			if(bobFrame > 4){
				bobFrame = 0;
			}
		}
		
		if(stunTimer > 0){ //blink if stunned.
			stunTimer--;
			if(tickCount % 4 == 0){
				blinkFrame++;
				if(blinkFrame > 1){
					blinkFrame = 0;
				}
			}
			// Direction flips once when a stun starts, unless jumping. An idle player is only
			// marked as flipped. It flips back when the timer ends, unless idle.
			if(!flipped && state != 5){ //reverse movement direction when hit.
				flipped = true;
				if(state != 1){
					direction = (byte) -direction;
					verticalDir = (byte) -verticalDir;
				}
			}else if(stunTimer == 0 && (state != 1)){ //flip back when timer runs out.
				direction = (byte) -direction;
				verticalDir = (byte) -verticalDir;
			}
		}
		
		if(cooldown > 0){
			cooldown--;
		}
		
		// Boost and trap cooldowns count down only while world.phase is 1.
		if(world.phase == 1){ //during wave, count till when it is possible to use boost/trap.
			if(actionCooldown > 0){
				actionCooldown--;
			}
			if(altCooldown > 0){
				altCooldown--;
			}
		}
		if(bounceCooldown > 0){
			bounceCooldown--;
		}
		
		// Standing inside a gap on rows 3 or 9 starts a fall from any state except jump.
		if(state != 5){ //drop through the gaps on rows 3 and 9.
			if ((getY() / 30 == 3 || getY() / 30 == 9)) {
				if((getX() > 74 && getX() < 120) || (getX() > 218 && getX() < 264)) {
					setState((byte) 5);
					verticalDir = 1;
				}
			}
		}
	}
	
	public final void paint(Graphics g, int worldXOffset, int worldYOffset)
	{
		int offset = 0;
		int transform = 0;
		if(direction != 1){
			if(state == 4){
				offset = 4;
			}
		}else{
			transform = 2; //mirror when facing right.
		}
		// The attack frames facing left are shifted 4 px left.
		g.drawRegion(spriteSheet, (frameWidth * currentFrames[frameIndex]), 0, frameWidth, frameHeight, transform, (relX + worldXOffset) - offset, relY + 30 + worldYOffset, Graphics.BOTTOM | Graphics.LEFT);
		if(carrying){
			world.carriedGem.paint(g, worldXOffset, worldYOffset);
		}
		if(isStunned()){
			g.drawRegion(effectSheet, 13 * blinkFrame, 0, 13, 11, 0, relX + 12 + worldXOffset,  relY + 8 + worldYOffset, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	
	private void nextFrame()
	{
		frameIndex = (frameIndex + 1) % currentFrames.length; //switch to the next animation frame.
	}
	
	private void release()
	{
		if (state == 2) {
			currentFrames = walkFrames;
			frameIndex = 0;
		}
		carrying = false;
		world.gem.setVisible(true);
		world.carriedGem.setPosition(world.gem.getX(), world.gem.getY() - 15);
		world.carriedGem.setVisible(false);
		world.onPlayerAction();
	}
	
	private void moveBy(int offsetX, int offsetY)
	{
		relX += offsetX; //update position on the grid.
		relY += offsetY;
		// The world scrolls opposite to the move only past these thresholds and within scroll
		// limits of -16..0 horizontally and -200..0 vertically.
		if (
			(((verticalDir == 0) && (direction == 1) && (getX() > 160) && world.getScrollX() > -16)) 
			|| (((verticalDir == 0) && (direction == -1) && (getX() < 176) && world.getScrollX() < 0))
			|| (((verticalDir == 1) && (getY() > 120) && world.getScrollY() > -200))
			|| (((verticalDir == -1) && (getY() < 310) && world.getScrollY() < 0))
		) {
			world.scroll((short) -offsetX, (short) -offsetY); //shift the world.
		}
	}
	
	public final void handleKey(int key) {
		if (key == 0) {
			if (state == 2) {
				setState((byte) 1); //go to idle state.
			}
		} else if (state != 7 && state != 5) {
			// Up/down and left/right are swapped while stunned.
			if (key == GameCanvas.UP_PRESSED) {
				if (!isStunned()) {
					moveUp();
				} else {
					moveDown();
				}
			}
			if (key == GameCanvas.DOWN_PRESSED) {
				if (!isStunned()) {
					moveDown();
				} else {
					moveUp();
				}
			}
			if (key == GameCanvas.LEFT_PRESSED) {
				if (!isStunned()) {
					faceLeft();
				} else {
					faceRight();
				}
			}
			if (key == GameCanvas.RIGHT_PRESSED) {
				if (!isStunned()) {
					faceRight();
				} else {
					faceLeft();
				}
			}
		}
	}
	
	public final void handleKeyPress(int key)
	{
		if (state != 7 && state != 5) {
			if (key == 114) {
				// Pickup needs the same row, the gem within 15 px horizontally, and an expired
				// cooldown. The 450 set here also serves as the carry timer.
				if ((!carrying) && (world.gem.getOffsetY() / 30 == relY / 30) && (world.gem.getX() > getX() - 15) && (world.gem.getX() < getX() + 15) && (cooldown <= 0)) { //check area and cooldown before picking up the gem.
					cooldown = 450;
					carrying = true;
					// The first idle effect is started. If all effects are active, none is.
					for (int i = 0; i < world.effects.length; i++) {
						if (!world.effects[i].isActive()) {
							world.effects[i].start((short) getX(), (short) getY());
							break;
						}
					}
					world.gem.setVisible(false);
					world.carriedGem.setPosition(getX(), getY() + 15);
					world.carriedGem.setVisible(true);
				} else if (carrying && relY % 30 == 0) {
					release();
				}
			}
			if (key == 121) {
				// GameData.level is 1-based. A tile value of 1 triggers boost and 0 triggers trap.
				// Other values do nothing.
				if (GameData.levelTiles[GameData.level - 1][getY() / 30][getX() / 24] == 1) {
					if (actionCooldown <= 0) {
						setState((byte) 4);
						actionCooldown = (GameData.getBoostCooldown() * 30);
						world.boost.start((short) ((getX() / 24) * 24 + 11), (short) getY());
						world.onPlayerAction();
					}
				} else if (GameData.levelTiles[GameData.level - 1][getY() / 30][getX() / 24] == 0) {
					if (altCooldown <= 0) {
						setState((byte) 4);
						altCooldown = (GameData.getTrapCooldown() * 30);
						world.trap.start((short) getX(), (short) getY());
						world.onPlayerAction();
					}
				}
			}
		}
	}

	private void moveUp() {
		//check the tiles around the player before moving up.
		if ((relY / 30) <= 0) {
			return;
		}
		if (carrying) {
			if (GameData.levelTiles[GameData.level - 1][getY() / 30][getX() / 24] == 1) {
				if (state != 7) {
					setState((byte) 7);
					// Climbing snaps x to the column's rest position.
					setPosition((getX() / 24) * 24 + 10, getY());
				}
				verticalDir = -1;
			} else if(Game.tiles[(getY() / 30) - 1][getX() / 24] != 0 && bounceCooldown <= 0 && GameData.progress >= 3){
				bounceCooldown = 300;
				setState((byte) 5);
				verticalDir = -1;
			}
		} else {
			if ((getY() / 30) > 0) {
				setState((byte) 5);
				verticalDir = -1;
			}
		}
	}
	
	private void moveDown()
	{
		//check the tiles around the player before moving down.
		if ((relY / 30) >= 13) {
			return;
		}
		if (carrying) {
			if (GameData.levelTiles[GameData.level - 1][getY() / 30 + 1][getX() / 24] == 1) {
				if (state != 7) {
					setState((byte) 7);
					setPosition((getX() / 24) * 24 + 10, getY());
				}
				verticalDir = 1;
				return;
			} else if(Game.tiles[(getY() / 30) + 1][getX() / 24] != 0 && bounceCooldown <= 0 && GameData.progress >= 3){
				bounceCooldown = 300;
			}else {
				return;
			}
		}

		setState((byte) 5); //change animation to jump.
		verticalDir = 1;
	}
	
	private void faceRight()
	{
		if(state != 2){ //set to walk state.
			setState((byte) 2);
		}
		direction = 1;
	}
	
	private void faceLeft()
	{
		if(state != 2){ //set to walk state.
			setState((byte) 2);
		}
		direction = -1;
	}
	
	private void setState(byte newState)
	{
		switch(newState){
			case 1: //idle.
				state = 1;
				currentFrames = idleFrames;
				frameIndex = 0;
				break;
			case 2: //walk.
				state = 2;
				if(!carrying){ //walking frames also depends on whether you are carrying a gem or not.
					currentFrames = walkFrames;
				}else{
					currentFrames = carryFrames;
				}
				frameIndex = 0;break;
			case 4: //attack.
				state = 4;
				currentFrames = hitFrames;
				frameIndex = 0;break;
			case 5: //jump.
				state = 5;
				currentFrames = jumpFrames;
				frameIndex = 0;
				// Only jump and climb reset stateTicks. Unknown states are ignored.
				stateTicks = 0;break;
			case 7: //climb.
				state = 7;
				currentFrames = climbFrames;
				frameIndex = 0;
				stateTicks = 0;break;
			default:
				break;
		}
	}
	
	private void setPosition(int x, int y)
	{
		relX = x - originX;
		relY = y - originY;
	}
	
	public final int getX()
	{
		return relX + originX;
	}
	
	public final int getY()
	{
		return relY + originY;
	}
	
	public final int getCooldown()
	{
		return cooldown;
	}
	
	public final int getActionCooldown()
	{
		return actionCooldown;
	}
	
	public final int getAltCooldown()
	{
		return altCooldown;
	}
	public final int getBounceCooldown()
	{
		return bounceCooldown;
	}
	
	public final void stun()
	{
		stunTimer = 30;
		flipped = false;
	}
	
	private boolean isStunned()
	{
		if(stunTimer > 0){
			return true;
		}
		return false;
	}
}
