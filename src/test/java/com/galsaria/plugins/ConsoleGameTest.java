/*
 * Types console commands into the real game, started to its title with a Console installed as
 * ArcadeCanvas.myConsole before startToTitle runs. command feeds each character through
 * GameInput's processor and renders a frame per key, so the console gets input as it would during
 * play. Results are read from the static World, myCanvas and save state, which carry over from one
 * test to the next.
 */
package com.galsaria.plugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.galsaria.TestGdx;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.editor.leveleditor;
import com.galsaria.gunslugs3.worldgenerator.WGCell;
import com.galsaria.utils.ArcadeCanvas;

/** Console commands typed into a running game, as the desktop start plugs the console in. */
class ConsoleGameTest {

	private static myCanvas canvas;

	@BeforeAll
	static void startGame() throws InterruptedException {
		TestGdx.init();
		Globals.isDesktop = true;
		ArcadeCanvas.myConsole = new Console();
		canvas = TestGdx.startToTitle();
	}

	/** Opens the console if needed and types the line, one character a frame, then Enter. */
	private static void command(String line) {
		if (!ArcadeCanvas.myConsole.isConsoleActive()) {
			// The toggle key is added only when the console is closed; an open console is typed
			// into directly.
			line = Console.TOGGLE_KEY + line;
		}
		for (char c : line.toCharArray()) {
			GameInput.myProcessor.keyTyped(c);
			canvas.render();
		}
		// the Enter key is held down for a frame, as a keyboard sends it
		GameInput.myProcessor.keyDown(Input.Keys.ENTER);
		GameInput.myProcessor.keyTyped('\n');
		canvas.render();
		// The key is released only after the render, so Enter is down for exactly the frame that
		// runs the command.
		GameInput.myProcessor.keyUp(Input.Keys.ENTER);
	}

	@Test
	void commandsChangeTheGame() {
		int coins = World.coins;
		command("coins");
		assertEquals(coins + 100, World.coins);
		command("setxy 3 5");
		// The expected 48 and 80 are 3 and 5 times 16, so setxy takes tile coordinates 16 pixels
		// apart.
		assertEquals(48, myCanvas.myPlayer.x);
		assertEquals(80, myCanvas.myPlayer.y);
		command("world 3");
		assertEquals(3, World.world);
	}

	@Test
	void weaponAndWorldArgumentsStopAtTheLastOfTheirTables() {
		// The first line of each pair is one past the end of its table and must be refused with a
		// log message; the last allowed value, 9 for world and 18 for setweapon, must then be
		// accepted.
		command("world 10");
		assertTrue(ConsoleTest.lastLog(ArcadeCanvas.myConsole).endsWith("must be 1 to 9"));
		command("setweapon 19");
		assertTrue(ConsoleTest.lastLog(ArcadeCanvas.myConsole).endsWith("must be 0 to 18"));
		command("world 9");
		assertEquals(9, World.world);
		command("setweapon 18");
		assertTrue(Arrays.stream(myCanvas.myPlayer.weaponSlots).anyMatch(w -> w == 18));
		canvas.render();
	}

	@Test
	void skillsOpensWhenNoSkillIsLeftToOffer() {
		boolean[] owned = myCanvas.mySaveGame.characterSkillTree[myCanvas.myPlayer.myType];
		boolean[] before = owned.clone();
		int state = ArcadeCanvas.GameState;
		boolean paused = myCanvas.paused;
		Arrays.fill(owned, true);
		// Every skill is marked as owned; the timeout fails the test instead of waiting forever if
		// the command never returns.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> command("skills"));
		assertEquals(myCanvas.INSKILLS, ArcadeCanvas.GameState);
		// The skill tree, state and pause flag are put back so later tests start from the same
		// game.
		System.arraycopy(before, 0, owned, 0, owned.length);
		ArcadeCanvas.GameState = state;
		myCanvas.paused = paused;
	}

	@Test
	void theEnterThatRunsACommandIsNotTakenByTheScreenItOpens() {
		command("checkpoint");
		// A frame after the command must leave state 31 unchanged, so the held Enter was not also
		// taken by the screen that opened.
		canvas.render();
		assertEquals(31, ArcadeCanvas.GameState);
	}

	@Test
	void editOpensTheEditorWhoseSaveIsWGCellSource() throws Exception {
		command("edit");
		assertEquals(99, ArcadeCanvas.GameState);
		canvas.render();
		// After one frame in the editor, its first template for room type 1 must equal the first
		// 80 entries of WGCell.ROOM1.data[0].
		assertArrayEquals(Arrays.copyOf(WGCell.ROOM1.data[0], 80), leveleditor.roomTemplates[1][0]);
		// a cleared template keeps the ones after it in the save
		int templates = leveleditor.getMaxTemplates(1);
		Arrays.fill(leveleditor.roomTemplates[1][0], 0);
		assertEquals(templates, leveleditor.getMaxTemplates(1));

		leveleditor.saveTemplates();
		FileHandle saved = Gdx.files.external("gs3templates.txt");
		// the saved text compiles as the nested classes of WGCell and holds the templates
		Path dir = Files.createTempDirectory("templates");
		Path src = dir.resolve("Saved.java");
		// The save is wrapped in an outer class so that its nested classes compile as Saved$ROOM0
		// to Saved$ROOM6.
		Files.writeString(src, "public class Saved {\n" + saved.readString() + "}\n");
		// The file is deleted as soon as it has been read, so the test leaves nothing in external
		// storage.
		saved.delete();
		// The compiler's run returns 0 on success; the null streams leave it on the standard input
		// and outputs.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString()));
		try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()})) {
			for (int r = 0; r <= 6; r++) {
				// Each compiled room class must expose a static data array with getMaxTemplates(r)
				// rows, each row equal to the editor's template.
				int[][] data = (int[][]) loader.loadClass("Saved$ROOM" + r).getField("data").get(null);
				assertEquals(leveleditor.getMaxTemplates(r), data.length);
				for (int k = 0; k < data.length; k++) {
					assertArrayEquals(leveleditor.roomTemplates[r][k], data[k]);
				}
			}
		}
	}
}
