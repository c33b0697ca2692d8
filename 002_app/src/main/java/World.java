import java.io.IOException;

import app.level.tiles.Board2;
import app.map.ScrollOffset;
import app.task.DataTable;

/**
 * The state of a game around the scene: starting a new one (its task taken, with the task's way
 * from /tkp.bin) or the saved one, a step of play a frame, and the doors between the scenes.
 */
public class World {
	static final int START_MONEY = 500;
	/** What a new game starts with in the bag: item rows and counts. */
	static final int[][] START_ITEMS = {{30, 5}, {31, 3}, {0, 1}, {20, 1}};
	/**
	 * The dynamic variables a new game starts with: row, column, value. Task 0 is taken; row 10
	 * (step 10) is the view that scene 0's camera trigger (slot 9) shows.
	 */
	static final int[][] START_VALUES = {{0, 1, 1}, {10, 0, 10}, {10, 2, 160}, {10, 3, 96}};
	/** How many scenes a path off the task's way (TaskPath) can hold. */
	static final int PATH_CAPACITY = 26;

	GameCanvas game;
	public boolean showPanel;
	public int pendingCol;
	public int pendingRow;
	/** The event under way, during which the game cannot be saved; -1 for none. */
	public int eventId = -1;

	public World(GameCanvas game) {
		this.game = game;
	}

	public void newGame() {
		// The hero is reset before money, bag, variables and way are set.
		game.hero.reset();
		Board2.money = START_MONEY;
		Board2 bag = game.screen.board2;
		for (int i = 0; i < START_ITEMS.length; i++) {
			bag.addItem(START_ITEMS[i][0], START_ITEMS[i][1]);
		}
		for (int i = 0; i < START_VALUES.length; i++) {
			DataTable.setValue(START_VALUES[i][0], START_VALUES[i][1], START_VALUES[i][2]);
		}
		try {
			// A way that fails to load leaves the game without one; the rest still starts.
			game.screen.statusPanel.loadTask(0, PATH_CAPACITY);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		game.settings.firstSlotPercent = 0;
		game.settings.secondSlotPercent = 0;
	}

	public void continueGame() {
		game.saver.load();
	}

	/** Sets the map tile under the scene point x, y. */
	public void setCell(int value, int x, int y) {
		// Pixels to tiles: any pixel inside a tile selects it; setTile ignores points outside the
		// map.
		ScrollOffset.setTile(y / GameCanvas.TILE_SIZE, x / GameCanvas.TILE_SIZE, (byte) value);
	}

	/** One step of play: the hero, the monsters, the level objects, the effects, then the doors. */
	void update() {
		game.hero.update();
		game.monsters.update();
		game.objects.update();
		game.effects.update();
		Hero hero = game.hero;
		// The tile under the hero's centre decides the door, so brushing the edge of one does not
		// take it.
		int row = (hero.getY(0) + hero.getHeight(0) / 2) / GameCanvas.TILE_SIZE;
		int col = (hero.getX(0) + hero.getWidth(0) / 2) / GameCanvas.TILE_SIZE;
		int door = ScrollOffset.areaAt(row, col);
		// Entry points (target scene -1) are not exits.
		if (door < 0 || ScrollOffset.getArea((byte) door)[5] < 0) {
			return;
		}
		// When selectTextLine accepts the door, the hero is stepped back and the scene stays.
		if (door < game.screen.TextLines.length && game.screen.selectTextLine(door)) {
			hero.stepBack();
			return;
		}
		short[] area = ScrollOffset.getArea((byte) door);
		// Target scene and door are set before updateScene runs.
		DeathScreen.SceneId = (byte) area[5];
		DeathScreen.DoorId = (byte) area[6];
		if (game.screen.statusPanel.active) {
			// The way hears of the step only while it is active.
			game.screen.statusPanel.onStep(door, area[5], area[6]);
		}
		game.screen.updateScene();
	}
}
