/*
 * Checks that an AutoTextView given no size range keeps a plain TextView's default text size after
 * text is set.
 */
package com.dravavo.viaegencia.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shrinking text view starts at the size a plain text view has when no sizes are given. */
@RunWith(RobolectricTestRunner.class)
public class AutoTextViewTest {

	@Test
	public void withoutSizesTheTextKeepsTheViewsSize() {
		final AutoTextView view = new AutoTextView(RuntimeEnvironment.getApplication());
		view.setText("Oslo - Bergen");
		// A delta of zero makes this an exact float comparison against a freshly built TextView on
		// the same application.
		assertEquals(new TextView(RuntimeEnvironment.getApplication()).getTextSize(), view.getTextSize(), 0.0f);
	}
}
