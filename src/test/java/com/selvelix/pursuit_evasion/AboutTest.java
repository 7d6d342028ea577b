/*
 * Robolectric tests of the about screen and the title-setting screen. The first test opens the
 * about screen through item 3 of the top-right menu and checks the version, the save path, the
 * hidden title rows and the back button. The second test checks that an empty title is refused,
 * that the left-hand button saves a new title to shared preferences, and that the right-hand
 * button leaves without saving.
 */
package com.selvelix.pursuit_evasion;

import static com.selvelix.pursuit_evasion.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.selvelix.pursuit_evasion.app.PursuitEvasionApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsVersionAndPath() throws Exception {
		// A card file property left by another test would otherwise be picked up by the scan at
		// launch.
		System.clearProperty("icard.file");
		Activity main = AppDriver.launch().get();
		AppDriver.menu(main, 3);
		// Tapping the menu item only records an intent; Robolectric does not start the activity,
		// so the test builds it from that intent.
		Activity about = Robolectric.buildActivity(AboutActy.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("1.0", text(about, R.id.about_version_tv));
		assertEquals("/话机U盘/pursuit_evasion/", text(about, R.id.about_save_path_tv));
		assertEquals(View.GONE, about.findViewById(R.id.set_about_title_layt).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.set_about_title_v).getVisibility());
		about.findViewById(R.id.zhcx_ic_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void setTitleRefusesEmptySavesOrLeaves() throws Exception {
		Activity set = Robolectric.buildActivity(SetTitleActy.class).setup().get();
		assertEquals("身份证采集", text(set, R.id.about_ole_title_tv));
		set.findViewById(R.id.about_title_left_tv).performClick();
		// An empty title shows its error in the dialog's title view, and the screen stays open.
		assertEquals("标题不能设置为空！", AppDriver.dialogText(R.id.title));
		assertFalse(set.isFinishing());
		((EditText) set.findViewById(R.id.about_new_title_et)).setText("天山区核查站");
		set.findViewById(R.id.about_title_left_tv).performClick();
		assertTrue(set.isFinishing());
		assertEquals("天山区核查站", PursuitEvasionApp.m_instance.m_SharedPref.getPrefValue("title_str", ""));

		set = Robolectric.buildActivity(SetTitleActy.class).setup().get();
		assertEquals("天山区核查站", text(set, R.id.about_ole_title_tv));
		((EditText) set.findViewById(R.id.about_new_title_et)).setText("别的");
		// The right-hand button closes the screen without storing the typed text, so the saved
		// title stays as it was.
		set.findViewById(R.id.about_title_right_tv).performClick();
		assertTrue(set.isFinishing());
		assertEquals("天山区核查站", PursuitEvasionApp.m_instance.m_SharedPref.getPrefValue("title_str", ""));
	}
}
