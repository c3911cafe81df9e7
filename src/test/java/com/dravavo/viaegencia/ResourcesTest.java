/*
 * Checks each id field of R against the packaged resources. For every id that resolves, the type
 * and entry name the resources report must match R's nested class and field name. The test fails
 * by listing each id that points elsewhere, or when no id resolves at all.
 */
package com.dravavo.viaegencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The compiled code uses R.java's fixed ids: every resource the package holds under one of them
 * must be the one R.java names, or a screen gets another resource than it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void packagedResourcesKeepRJavaIds() throws Exception {
		final Resources res = RuntimeEnvironment.getApplication().getResources();
		final List<String> wrong = new ArrayList<String>();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			// styleable holds attribute arrays and indexes into them, not resource ids.
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field field : type.getFields()) {
				// R's fields are static, so no instance is needed.
				final int id = field.getInt(null);
				final String name;
				try {
					// Resource names may contain dots where R field names have underscores, for
					// example a style Theme.Base is the field Theme_Base, so dots are replaced
					// before comparing.
					name = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
				} catch (Resources.NotFoundException absent) {
					continue;
				}
				found++;
				if (!name.equals(type.getSimpleName() + "/" + field.getName())) {
					wrong.add(type.getSimpleName() + "." + field.getName() + " -> " + name);
				}
			}
		}
		// Guards against passing with nothing checked.
		assertTrue("no resource packaged", found > 0);
		assertEquals("ids held by another resource", new ArrayList<String>(), wrong);
	}
}
