/*
 * Draws the game's text, button icons, keycaps and menu rows on Render.batch, with one static set
 * of fonts and layout state. Text goes through icons(), which swaps each "~X" for a private glyph
 * that loadFont gave an empty 13 px advance. The font's cache then lays out and draws the text,
 * and drawIcons paints the sheet's icons into those gaps. Menus are immediate-mode: each row call
 * counts itself in menuSelectedItem2, stores its listener and handles its own click or touch.
 * handleMenuSelection then applies keys and pads to the highlighted row. fontScale, centered and
 * rightAlign are shared state read by every draw, so code that changes them sets them back.
 */
package com.galsaria.utils;

// the game's text and menu drawing: fonts, wrapped text with inline icons, keycaps, and the menus
// that the screens rebuild every frame

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.GlyphLayout.GlyphRun;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galsaria.controller.GameInput;

/**
 * Static GUI. Text is drawn with Render.batch (y down) at the current Render alpha, its top-left at
 * (x, y), wrapped at the given width. "~0 ~1 ~2 ~4 ~5 ~6 ~d" in a text are button icons from the
 * UI sheet.
 * <p>
 * Menus are rebuilt every frame: a screen sets menuSelectedItem2 to 0, draws its rows (each one is
 * counted, and acts at once on a click or touch on it) and then calls handleMenuSelection, which
 * moves the highlight and hands the keys and pads to the highlighted row.
 */
public class GUI {

	/** The UI sheet. Besides what the screens draw from it, GUI takes its icons and keycap from its top-left corner (see ICONS). */
	public static Texture guiImage;
	/** Scale of the text drawn or measured next; the callers set it back to 1. */
	public static float fontScale = 1;
	/** Text is aligned to the right end of its width while set (setCentered wins). */
	public static boolean rightAlign;
	/** The highlighted row, -1 none. */
	public static int menuSelectedItem;
	/** Counts the rows as they are drawn. */
	public static int menuSelectedItem2;
	/** What the next selector row shows between its arrows. */
	public static String menuSelectionTitle = "";

	/** In the order loadFont was called. */
	private static final Array<BitmapFont> fonts = new Array<>();
	/**
	 * Checked before rightAlign in drawText; renderButton forces it on for its label and restores
	 * it.
	 */
	private static boolean centered;
	/**
	 * Size of the last drawText output in virtual pixels, rounded up; renderButton puts back the
	 * values from before its label.
	 */
	private static int lastTextWidth, lastTextHeight;
	/**
	 * Shared by every measurement, so layout's result must be read before the next call overwrites
	 * it.
	 */
	private static final GlyphLayout measure = new GlyphLayout();
	/**
	 * Reused for every tint, so drawText allocates no Color.
	 */
	private static final Color tint = new Color();
	/** Shadow offsets: style 1 the first pair, style 2 the other four (an outline). */
	private static final int[] SHADOW = {1, 1, -1, 0, 1, 0, 0, -1, 0, 1};

	/**
	 * The inline icons "~X": 12x12 cells in the sheet's top row, in this order from x 0. Under them,
	 * at (0,12), is the 12x12 keycap: a 4 pixel left edge, a middle that is stretched and a 4 pixel
	 * right edge. So GUI reads the sheet's area (0,0)-(84,24).
	 */
	private static final String ICONS = "012456d";
	private static final int ICON = 12, CAP_Y = 12, CAP_EDGE = 4;
	/** An icon stands in the text as this private-use character plus its index. */
	private static final char ICON_GLYPH = '\uE000';

	/** Menu rows: their listeners this frame, their size, the size of the checkbox and bar. */
	private static final int MAXROWS = 32, ROW_W = 176, ROW_H = 16, BOX = 9, BAR_W = 64;
	/**
	 * Indexed by row number; rows past MAXROWS are drawn and counted but get no slot, so keys and
	 * pads never reach them.
	 */
	private static final GUIListener[] rows = new GUIListener[MAXROWS];
	/** Render's alpha when the row being drawn started. */
	private static int rowAlpha;

	/**
	 * Must run before any icon or keycap is drawn, since drawIcons and capSlice read guiImage.
	 */
	public static void initGui(String png) {
		guiImage = new Texture(Gdx.files.internal(png));
	}

	/**
	 * Makes the next font (index = number of fonts loaded before) from a TTF at px pixels, in color.
	 * border gives it a 1 pixel black outline; markup lets "[YELLOW]...[]" colour parts of its texts.
	 */
	public static void loadFont(String ttf, Color color, int px, boolean border, boolean markup) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(ttf));
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = px;
		parameter.color = color;
		// Flipped so glyphs come out y-down, matching Render.batch.
		parameter.flip = true;
		parameter.minFilter = TextureFilter.Nearest;
		parameter.magFilter = TextureFilter.Nearest;
		if (border) {
			parameter.borderWidth = 1;
		}
		BitmapFont font = generator.generateFont(parameter);
		// The generated font no longer needs the generator, so its native resources are freed at
		// once.
		generator.dispose();
		font.getData().markupEnabled = markup;
		// each icon is an empty glyph that keeps its cell free in the line; drawIcons fills it
		for (int i = 0; i < ICONS.length(); i++) {
			Glyph glyph = new Glyph();
			glyph.id = ICON_GLYPH + i;
			// One pixel wider than the icon keeps it off the next glyph; the advance scales with
			// fontScale, e.g. 13 px at 1 and 19.5 at 1.5.
			glyph.xadvance = ICON + 1;
			glyph.fixedWidth = true;
			font.getData().setGlyph(glyph.id, glyph);
		}
		// The font's index for every later call is its position here.
		fonts.add(font);
	}

	public static void setCentered(boolean center) {
		centered = center;
	}

	public static void setRightAligned(boolean right) {
		rightAlign = right;
	}

	public static int getLastTextWidth() {
		return lastTextWidth;
	}

	/** Height of the last text drawn: its number of lines times the line height. */
	public static int getLastTextHeight() {
		return lastTextHeight;
	}

	public static void renderText(String text, int chars, int x, int y, int width, int font) {
		renderText(text, chars, x, y, width, font, 0);
	}

	/**
	 * Draws text wrapped at width; chars limits how many of its characters are shown (0 all).
	 * style 1 adds a drop shadow, style 2 a black outline.
	 */
	public static void renderText(String text, int chars, int x, int y, int width, int font, int style) {
		// A chars value of 0 or less means all; the huge value is clamped to the glyph count in
		// drawText.
		drawText(text, chars > 0 ? chars : Integer.MAX_VALUE, x, y, width, font, style);
	}

	/** Typewriter: the first chars characters of text, laid out as the whole text will be. */
	public static void slowTick(String text, int chars, int x, int y, int width, int font) {
		// Unlike renderText, chars 0 draws nothing. Laying out the whole text keeps words from
		// jumping lines as they appear.
		drawText(text, chars, x, y, width, font, 0);
	}

	/** Width of text on one line. */
	public static int calculateWidth(String text, int font) {
		// Width 0 turns wrapping off, so this is the single-line width, rounded up and scaled by
		// fontScale.
		return (int) Math.ceil(layout(text, 0, font).width);
	}

	/** Height of text wrapped at width, as getLastTextHeight gives it after drawing. */
	public static int calculateHeight(String text, int width, int font) {
		return height(layout(text, width, font), fonts.get(font).getData());
	}

	private static GlyphLayout layout(String text, int width, int font) {
		BitmapFont f = fonts.get(font);
		// The scale is set on every call, since all draws and measures share the font's data.
		f.getData().setScale(fontScale);
		// Icons are replaced first, so each counts as one 13 px glyph rather than two characters.
		measure.setText(f, icons(text), Color.WHITE, width, Align.left, width > 0);
		return measure;
	}

	private static int height(GlyphLayout layout, BitmapFontData data) {
		// Swaps the capital height the layout counts for the first line for a full line height, so
		// n lines give n × lineHeight, e.g. 3 lines of 10 give 30.
		return (int) Math.ceil(layout.height - data.capHeight + data.lineHeight);
	}

	private static void drawText(String text, int chars, int x, int y, int width, int font, int style) {
		BitmapFont f = fonts.get(font);
		BitmapFontData data = f.getData();
		data.setScale(fontScale);
		BitmapFontCache cache = f.getCache();
		// The font's own cache is reused, so it must be emptied and then holds only this text.
		cache.clear();
		// ascent is what the font reaches above its capitals (negative in a flipped font)
		float top = y - data.ascent;
		GlyphLayout layout = cache.addText(icons(text), x, top, width, centered ? Align.center : (rightAlign ? Align.right : Align.left), width > 0);
		int glyphs = 0;
		// Counts laid-out glyphs, so chars works in glyphs: an icon is one, and line breaks and
		// markup tags are none.
		for (GlyphRun run : layout.runs) {
			glyphs += run.glyphs.size;
		}
		int end = Math.min(chars, glyphs);
		// Render's 0..255 alpha as 0..1, e.g. 153 gives 0.6.
		float alpha = Render.getAlpha() / 255f;
		if (style > 0) {
			cache.tint(tint.set(0, 0, 0, alpha));
			// Style 1 makes one pass at (1,1). Style 2, and any higher style, makes four passes at
			// (-1,0), (1,0), (0,-1) and (0,1).
			for (int i = (style == 1 ? 0 : 2); i < (style == 1 ? 2 : SHADOW.length); i += 2) {
				cache.translate(SHADOW[i], SHADOW[i + 1]);
				cache.draw(Render.batch, 0, end);
				// Moved back so the next pass and the main text start from the original place.
				cache.translate(-SHADOW[i], -SHADOW[i + 1]);
			}
		}
		// A white tint leaves the font's own colour and only applies the alpha.
		cache.tint(tint.set(1, 1, 1, alpha));
		cache.draw(Render.batch, 0, end);
		// Drawn after the text, into the empty cells the icon glyphs left.
		drawIcons(layout, x, top, end, data);
		lastTextWidth = (int) Math.ceil(layout.width);
		lastTextHeight = height(layout, data);
	}

	/** Replaces each "~X" icon by its glyph. */
	private static String icons(String text) {
		// No "~" means nothing to replace, and the same string is returned.
		if (text.indexOf('~') < 0) {
			return text;
		}
		StringBuilder b = new StringBuilder(text);
		// Scans backwards so shrinking two characters to one never shifts what is still to scan.
		// It starts one before the end because a final "~" has no letter after it; an unknown pair
		// such as "~x" stays as it is.
		for (int i = b.length() - 2; i >= 0; i--) {
			int icon = b.charAt(i) == '~' ? ICONS.indexOf(b.charAt(i + 1)) : -1;
			if (icon >= 0) {
				b.replace(i, i + 2, String.valueOf((char) (ICON_GLYPH + icon)));
			}
		}
		return b.toString();
	}

	/** Draws the icons among the first end glyphs, centred on the capitals of their line. */
	private static void drawIcons(GlyphLayout layout, float x, float top, int end, BitmapFontData data) {
		// Truncated, e.g. a fontScale of 1.5 gives 18 px.
		int size = (int) (ICON * fontScale);
		int n = 0;
		for (GlyphRun run : layout.runs) {
			float gx = x + run.x;
			// n runs across all runs, so icons stop at the same glyph count that cache.draw
			// stopped at.
			for (int i = 0; i < run.glyphs.size && n < end; i++, n++) {
				// xAdvances holds one more entry than the glyphs: the first is the run's start
				// offset, so adding entry i first gives glyph i's x.
				gx += run.xAdvances.get(i);
				int icon = run.glyphs.get(i).id - ICON_GLYPH;
				if (icon >= 0 && icon < ICONS.length()) {
					// Centres the icon vertically within the capital height of its line.
					int iy = (int) (top + run.y + (data.capHeight - size) / 2);
					Render.src.set(icon * ICON, 0, icon * ICON + ICON, ICON);
					Render.dest.set((int) gx, iy, (int) gx + size, iy + size);
					Render.drawBitmap(guiImage, false);
				}
			}
		}
	}

	public static int renderButton(int x, int y, int keySlot, boolean keyboard) {
		return renderButton(x, y, keySlot, keyboard, 0);
	}

	/**
	 * Draws a keycap with the name of what keySlot is bound to (a GameInput keyboard slot, or a slot
	 * of gamepad 0 when keyboard is false) and returns its width. The last text size stays that of
	 * the text before it.
	 */
	public static int renderButton(int x, int y, int keySlot, boolean keyboard, int font) {
		// Gamepad labels come from pad 0, with "?" passed as the fallback.
		String label = keyboard ? Input.Keys.toString(GameInput.keyboardConfig[keySlot]) : GameInput.getVisualMapping(0, keySlot, "?");
		// The label plus two 4 px edges, e.g. a 20 px label gives a 28 px cap.
		int w = calculateWidth(label, font) + CAP_EDGE * 2;
		int h = (int) fonts.get(font).getData().lineHeight + 2;
		// Three slices from the 12 px keycap: source x 0..4 as the left edge, 4..8 stretched
		// across the middle and 8..12 as the right edge.
		capSlice(0, x, y, CAP_EDGE, h);
		capSlice(CAP_EDGE, x + CAP_EDGE, y, w - CAP_EDGE * 2, h);
		capSlice(ICON - CAP_EDGE, x + w - CAP_EDGE, y, CAP_EDGE, h);
		boolean center = centered;
		int textW = lastTextWidth, textH = lastTextHeight;
		centered = true;
		// One pixel down, inside the cap that is a line plus 2 px high.
		renderText(label, 0, x, y + 1, w, font);
		centered = center;
		// the caller lays out from the text before the keycap
		lastTextWidth = textW;
		lastTextHeight = textH;
		return w;
	}

	private static void capSlice(int srcX, int x, int y, int w, int h) {
		Render.src.set(srcX, CAP_Y, srcX + CAP_EDGE, CAP_Y + ICON);
		Render.dest.set(x, y, x + w, y + h);
		Render.drawBitmap(guiImage, false);
	}

	public static void setDefaultSelected(int item) {
		menuSelectedItem = item;
	}

	public static void renderMenuOptionThin(String text, int x, int y, GUIListener listener) {
		int row = beginRow(text, x, y, listener);
		if (press(x, y) >= 0) {
			choose(row, listener).onSelected();
		}
		// Restores the alpha that beginRow dimmed, so the next row starts from the screen's alpha.
		Render.setAlpha(rowAlpha);
	}

	public static void renderCheckboxOption(String text, int x, int y, boolean checked, GUIListener listener) {
		int row = beginRow(text, x, y, listener);
		int bx = x + ROW_W - BOX;
		// Nested squares of 9, 7 and 5 px, each inset by one: a white frame, a black inside and a
		// white check.
		fill(bx, y + 1, BOX, BOX, 255);
		fill(bx + 1, y + 2, BOX - 2, BOX - 2, 0);
		if (checked) {
			fill(bx + 2, y + 3, BOX - 4, BOX - 4, 255);
		}
		if (press(x, y) >= 0) {
			choose(row, listener).onSelected();
		}
		Render.setAlpha(rowAlpha);
	}

	/** A bar of value out of max; left and right, or a click or touch on either half, step it. */
	public static void renderMenuOptionProgress(String text, int x, int y, int value, int max, GUIListener listener) {
		int row = beginRow(text, x, y, listener);
		int bx = x + ROW_W - BAR_W;
		fill(bx, y + 4, BAR_W, 4, 96);
		// Integer fill, e.g. value 3 of 10 gives 64 × 3 / 10 = 19 px.
		fill(bx, y + 4, BAR_W * value / max, 4, 255);
		// The bar's middle divides back from forward, at bx + 32.
		step(row, x, y, bx + (BAR_W >> 1), listener);
		Render.setAlpha(rowAlpha);
	}

	/** Shows "&lt; menuSelectionTitle &gt;"; left and right, or a click or touch on either half, step it. */
	public static void renderMenuOptionSelector(String text, int x, int y, GUIListener listener) {
		int row = beginRow(text, x, y, listener);
		boolean right = rightAlign;
		rightAlign = true;
		renderText("< " + menuSelectionTitle + " >", 0, x, y, ROW_W, 0);
		rightAlign = right;
		// The middle of the right-aligned selector text, e.g. 40 px of text puts it at x + 156.
		step(row, x, y, x + ROW_W - (lastTextWidth >> 1), listener);
		Render.setAlpha(rowAlpha);
	}

	/**
	 * Counts a row, keeps its listener, lets the mouse highlight it, and draws its label: on a bar
	 * when highlighted, dimmed when not (and so is the rest of the row, until Render's alpha is reset).
	 */
	private static int beginRow(String text, int x, int y, GUIListener listener) {
		// Post-increment, so the first row of a frame is 0 once the screen has reset the counter.
		int row = menuSelectedItem2++;
		if (row < MAXROWS) {
			rows[row] = listener;
		}
		// Hovering moves the highlight only while GameInput.isMouse is set.
		if (GameInput.isMouse && inRow(GameInput.cursorX, GameInput.cursorY, x, y)) {
			menuSelectedItem = row;
		}
		rowAlpha = Render.getAlpha();
		if (row == menuSelectedItem) {
			// The bar is drawn at a quarter of the alpha, e.g. 255 gives 63.
			Render.setARGB(rowAlpha / 4, 255, 255, 255);
			Render.fillRect(x - 4, y - 2, ROW_W + 8, ROW_H);
		} else {
			// Unhighlighted rows draw at three fifths, e.g. 255 gives 153.
			Render.setAlpha(rowAlpha * 3 / 5);
		}
		renderText(text, 0, x, y, ROW_W, 0);
		return row;
	}

	private static boolean inRow(float px, float py, int x, int y) {
		// The hit box matches the highlight bar: x - 4 to x + 180 and y - 2 to y + 14.
		return px >= x - 4 && px < x + ROW_W + 4 && py >= y - 2 && py < y - 2 + ROW_H;
	}

	/** x of a new click or touch on the row at (x,y), which it uses up; -1 when there is none. */
	private static float press(int x, int y) {
		if (GameInput.mbLeft && !GameInput.mbLeftLocked && inRow(GameInput.cursorX, GameInput.cursorY, x, y)) {
			// Marks the click as used, so no other row takes the same click.
			GameInput.mbLeftLocked = true;
			return GameInput.cursorX;
		}
		if (GameInput.touchReleased && inRow(GameInput.touchX, GameInput.touchY, x, y)) {
			// Clearing the release uses the touch up, just as the lock does for the mouse.
			GameInput.touchReleased = false;
			return GameInput.touchX;
		}
		return -1;
	}

	/** A press left of middle steps the row back, right of it forward. */
	private static void step(int row, int x, int y, int middle, GUIListener listener) {
		float px = press(x, y);
		if (px >= 0) {
			if (px < middle) {
				choose(row, listener).onPrevious();
			} else {
				choose(row, listener).onNext();
			}
		}
	}

	/** Highlights the row a press chose. */
	private static GUIListener choose(int row, GUIListener listener) {
		menuSelectedItem = row;
		// Every press plays the select sound and moves the highlight to its row, and the listener
		// is returned for the call.
		Audio.playUISelect();
		return listener;
	}

	private static void fill(int x, int y, int w, int h, int grey) {
		// Keeps Render's current alpha, so dimmed rows get dimmed controls.
		Render.setARGB(Render.getAlpha(), grey, grey, grey);
		Render.fillRect(x, y, w, h);
	}

	/**
	 * After the rows of a frame: keeps the highlight among them, moves it with up and down, and
	 * gives left, right and select of the keys and pads to the highlighted row. Mouse and touch act
	 * on the rows themselves, so select is not taken from them here; nor is cancel.
	 */
	public static void handleMenuSelection() {
		// Rows past MAXROWS have no listener slot, so they are left out here.
		int count = Math.min(menuSelectedItem2, MAXROWS);
		if (count == 0) {
			return;
		}
		// Pulls the highlight back when this frame has fewer rows than before.
		if (menuSelectedItem >= count) {
			menuSelectedItem = count - 1;
		}
		if (GameInput.anyUpPressed(true, true)) {
			// Wraps, e.g. with 5 rows, 0 goes to 4; none (-1) also goes to the last row.
			menuSelectedItem = (menuSelectedItem <= 0 ? count : menuSelectedItem) - 1;
			Audio.playUISelect();
		}
		if (GameInput.anyDownPressed(true, true)) {
			// Wraps, e.g. with 5 rows, 4 goes to 0; none (-1) goes to 0.
			menuSelectedItem = (menuSelectedItem + 1) % count;
			Audio.playUISelect();
		}
		// Reached only when nothing was highlighted and neither up nor down was pressed.
		if (menuSelectedItem < 0) {
			return;
		}
		GUIListener row = rows[menuSelectedItem];
		if (GameInput.anyLeftPressed(true, true)) {
			Audio.playUISelect();
			row.onPrevious();
		}
		if (GameInput.anyRightPressed(true, true)) {
			Audio.playUISelect();
			row.onNext();
		}
		// Select comes only from keys and pads; mouse and touch select in press.
		if (!GameInput.isTouchscreen && !GameInput.isMouse && GameInput.anyButtonX(true, true)) {
			Audio.playUISelect();
			row.onSelected();
		}
	}

	/**
	 * Draws the hints along the bottom (navigate and select on the left, back on the right, with the
	 * icons of the device in use) and calls onCancel when back is pressed (back's hint sits in the
	 * corner that a touch takes as back).
	 */
	public static void renderNavigateInstructions(boolean navigate, boolean select, boolean back, String selectText, String backText, GUIListener listener) {
		// Hints sit 24 px above the bottom and split at half the width.
		int y = Render.height - 24;
		int half = Render.width >> 1;
		if (!GameInput.isTouchscreen) {
			// Touch shows no left hints. "~d" is the navigate icon, and select shows "~2" on a pad
			// and "~4" otherwise.
			renderText((navigate ? "~d " : "") + (select ? (GameInput.isGamepad ? "~2:" : "~4:") + selectText : ""), 0, 16, y, half - 16, 0);
		}
		if (back) {
			boolean right = rightAlign;
			rightAlign = true;
			// Back shows "~1" on a pad, "~6" on keys and no icon on touch.
			renderText((GameInput.isTouchscreen ? "" : (GameInput.isGamepad ? "~1:" : "~6:")) + backText, 0, half, y, half - 16, 0);
			rightAlign = right;
			// onCancel fires only while the back hint is shown.
			if (GameInput.anyBackPressed(true, true)) {
				Audio.playUISelect();
				listener.onCancel();
			}
		}
	}
}
