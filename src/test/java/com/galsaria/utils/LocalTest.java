/*
 * Loads the English strings, then scans every public static String[] of Globals; any entry
 * beginning with # fails the test, with the field name and the text in the message, while null
 * entries pass.
 */
package com.galsaria.utils;

// the English strings file holds every text the game asks for

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

import com.galsaria.TestGdx;
import com.galsaria.gunslugs3.Globals;

class LocalTest {

	@Test
	void everyKeyTheGameReadsHasAnEnglishText() throws IllegalAccessException {
		TestGdx.init();
		Local.init();
		Globals.fetchLocalization();
		for (Field field : Globals.class.getFields()) {
			if (field.getType() == String[].class && Modifier.isStatic(field.getModifiers())) {
				for (String text : (String[]) field.get(null)) {
					assertFalse(text != null && text.startsWith("#"), field.getName() + ": " + text);
				}
			}
		}
	}
}
