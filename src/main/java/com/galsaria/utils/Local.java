/*
 * Keeps every text in one static Properties table that all callers share. Until init has run,
 * every key comes back in its "#key" form.
 */
package com.galsaria.utils;

// the game's texts by key, read from strings_<language>.properties in the assets

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Texts by key. init loads English; initLanguage loads a language's file over what is loaded, so a
 * key the language lacks keeps its English text. A key that no file has comes back as "#key".
 */
public class Local {

	private static final Properties strings = new Properties();

	public static void init() {
		strings.clear();
		initLanguage("en");
	}

	/** Reads strings_lang.properties (UTF-8, key=text, \n for a new line). */
	public static void initLanguage(String lang) {
		try (Reader reader = Gdx.files.internal("strings_" + lang + ".properties").reader("UTF-8")) {
			// Properties.load adds and replaces keys without clearing the table, which is what
			// lets English fill the gaps. A second language loaded later also stacks on top of the
			// first.
			strings.load(reader);
		} catch (IOException e) {
			throw new GdxRuntimeException("can't read the texts of language " + lang, e);
		}
	}

	public static String get(String key) {
		return strings.getProperty(key, "#" + key);
	}
}
