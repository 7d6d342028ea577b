/*
 * Robolectric tests of the main check screen. They cover the startup notices and countdowns,
 * scanning the card files that AppDriver.card writes, matching numbers against the watch list,
 * saving scans to history, checking typed numbers, the detail screen with its call action, and
 * pausing scanning in the background. watch seeds watch-list entries through DataUtils before
 * launch, and history reads saved scans back. Tests lay a card only when they need one, because
 * the card file property is cleared before each test.
 */
package com.selvelix.pursuit_evasion;

import static com.selvelix.pursuit_evasion.AppDriver.run;
import static com.selvelix.pursuit_evasion.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvelix.pursuit_evasion.app.PursuitEvasionApp;
import com.selvelix.pursuit_evasion.data.ICInfo;
import com.selvelix.pursuit_evasion.utils.DataUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void noCard() {
		// The property is process-wide, so a card laid by an earlier test would otherwise be
		// scanned at the next launch.
		System.clearProperty("icard.file");
	}

	/**
	 * Seeds one watch-list entry through the raw import, using the keys that import takes.
	 * PE_LXMJDH is the phone number the detail screen dials, and an empty value means no call is
	 * started.
	 */
	static void watch(String name, String number, String reason, String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("NAME", name);
		map.put("NUMBER", number);
		map.put("PE_LGSY", reason);
		map.put("PE_ADDR", "");
		map.put("PE_SSD", "天山区");
		map.put("PE_LXMJ", "李警官");
		map.put("PE_LXMJDH", phone);
		map.put("PE_BZ", "备注");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(map);
		new DataUtils(RuntimeEnvironment.getApplication()).inputRawData(list);
	}

	@Test
	public void startOnEmptyDatabaseSeedsSampleAndShowsNotice() throws Exception {
		Activity main = AppDriver.launch().get();
		// An empty database gets one sample entry at startup, so the count reads 1 and not 0.
		assertEquals("共有1条校验库信息", text(main, R.id.show_count_tv));
		assertEquals("身份证核验", text(main, R.id.mid_tv));
		// The notice counts down once a second: after 1000 ms the 5 becomes 4, and five seconds
		// later the notice is hidden.
		assertTrue(text(main, R.id.warn_tv).startsWith("数据未加载，请先加载数据，5秒"));
		run(1000);
		assertEquals("数据未加载，请先加载数据，4秒后关闭此提示！", text(main, R.id.warn_tv));
		run(5000);
		assertEquals(View.GONE, main.findViewById(R.id.warn_tv).getVisibility());

		int[] forwarded = { 0 };
		// The callback records what and returns true for any positive value. Sending 9 through the
		// common handler shows that the message is forwarded, unchanged, to the handler that was
		// set last.
		PursuitEvasionApp.m_instance.setHandler(new Handler(Looper.getMainLooper(), m -> (forwarded[0] = m.what) > 0));
		PursuitEvasionApp.m_instance.m_commHandler.sendEmptyMessage(9);
		run(0);
		assertEquals(9, forwarded[0]);
	}

	@Test
	public void startWithWatchListCountsDownThenScans() throws Exception {
		watch("王五", "650102198001010011", "在逃", "");
		watch("赵六", "650102198001010022", "在逃", "");
		// The card is laid before launch, yet it is not read until the 5 s countdown ends.
		AppDriver.card(tmp.getRoot(), "张三", "650102199001020012");
		Activity main = AppDriver.launch().get();
		assertEquals("共有2条校验库信息", text(main, R.id.show_count_tv));
		assertEquals("5秒后开启扫描功能！", text(main, R.id.warn_tv));
		run(4000);
		assertEquals("1秒后开启扫描功能！", text(main, R.id.warn_tv));
		// At 4 s the card is still unread. It shows up shortly after the countdown reaches zero,
		// and by then the notice is gone.
		assertEquals("", text(main, R.id.name_tv));
		assertTrue(AppDriver.runUntil(3000, () -> text(main, R.id.name_tv).equals("张三")));
		assertFalse(main.findViewById(R.id.warn_tv).isShown());
	}

	static void assertColor(Activity a, int id, int colorRes) {
		assertEquals(a.getResources().getColor(colorRes), ((TextView) a.findViewById(id)).getCurrentTextColor());
	}

	/**
	 * Up to 100 saved scans with no filters, newest first, which the index-0 assertions rely on.
	 */
	static List<ICInfo> history() {
		return new DataUtils(RuntimeEnvironment.getApplication()).getInfosByLimit(null, null, null, 0, 100);
	}

	@Test
	public void scannedCardsAreCheckedShownAndSaved() throws Exception {
		watch("王五", "650102198001010011", "在逃", "");
		AppDriver.card(tmp.getRoot(), "张三", "650102199001020012");
		Activity main = AppDriver.launch().get();
		// The 7 s wait covers the 5 s countdown plus the first scan.
		assertTrue(AppDriver.runUntil(7000, () -> text(main, R.id.status_tv).equals("正常")));
		assertEquals("650102199001020012", text(main, R.id.ic_card_number_tv));
		assertEquals("1990 年 01 月 02 日 ", text(main, R.id.birth_day_tv));
		assertEquals("2015.03.04--2035.03.04", text(main, R.id.user_day_tv));
		assertTrue(text(main, R.id.check_time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// A normal result uses the btn_click color and hides the link to the details.
		assertColor(main, R.id.status_tv, R.color.btn_click);
		assertEquals(View.GONE, main.findViewById(R.id.see_desc_tv).getVisibility());

		// This card carries a watch-listed number under a different name. The screen shows the
		// watch-list name, a red status and the detail link, and the phone vibrates.
		AppDriver.card(tmp.getRoot(), "假名", "650102198001010011");
		assertTrue(AppDriver.runUntil(3000, () -> text(main, R.id.status_tv).equals("在逃")));
		assertEquals("王五", text(main, R.id.name_tv));
		assertColor(main, R.id.status_tv, R.color.red);
		assertEquals(View.VISIBLE, main.findViewById(R.id.see_desc_tv).getVisibility());
		assertTrue(shadowOf((Vibrator) main.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());

		// Both scans are saved, newest first. Index 0 is the hit, with status 1 and the pinyin of
		// the name on the card rather than the watch-list name. Index 1 kept its photo bytes, so
		// getBitmap can decode an image.
		List<ICInfo> saved = history();
		assertEquals(2, saved.size());
		assertEquals("650102198001010011", saved.get(0).getId_num());
		assertEquals(1, saved.get(0).getStatus());
		assertEquals("jiaming", saved.get(0).getPinyin());
		assertEquals(0, saved.get(1).getStatus());
		assertEquals("zhangsan", saved.get(1).getPinyin());
		assertEquals("2015.03.04--2035.03.04", saved.get(1).getUse_day());
		assertTrue(saved.get(1).getBitmap() != null);
	}

	static void typeAndQuery(Activity main, String number) {
		((EditText) main.findViewById(R.id.sfzh_et)).setText(number);
		main.findViewById(R.id.query_iv).performClick();
	}

	@Test
	public void typedNumberIsCheckedButNotSaved() throws Exception {
		// The watch entry ends in an uppercase X, and typing a lowercase x still hits, so the
		// number comparison ignores case.
		watch("王五", "65010219800101001X", "在逃", "13800000000");
		Activity main = AppDriver.launch().get();
		// An empty field and a 17-digit number are each refused with their own message; a valid
		// 18-digit number that is not listed shows 正常.
		typeAndQuery(main, "");
		assertEquals("身份证号码不能为空！", text(main, R.id.sfzh_wran_tv));
		typeAndQuery(main, "65010219800101001");
		assertEquals("输入的身份证号不正确！", text(main, R.id.sfzh_wran_tv));
		typeAndQuery(main, "650102198001010011");
		assertEquals(View.GONE, main.findViewById(R.id.sfzh_wran_tv).getVisibility());
		assertEquals("正常", text(main, R.id.status_tv));
		typeAndQuery(main, "65010219800101001x");
		assertEquals("在逃", text(main, R.id.status_tv));
		assertEquals("王五", text(main, R.id.name_tv));
		// Typed checks update the screen but add nothing to history.
		assertEquals(0, history().size());
	}

	@Test
	public void hitDetailsShowTheEntryAndCallTheOfficer() throws Exception {
		watch("王五", "650102198001010011", "在逃", "13800000000");
		Activity main = AppDriver.launch().get();
		typeAndQuery(main, "650102198001010011");
		main.findViewById(R.id.see_desc_tv).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		Activity desc = Robolectric.buildActivity(DescActy.class, started).setup().get();
		assertEquals("在逃", text(desc, R.id.lgsy_tv));
		assertEquals("天山区", text(desc, R.id.sds_tv));
		assertEquals("李警官", text(desc, R.id.lxmj_tv));
		assertEquals("备注", text(desc, R.id.bz_tv));
		desc.findViewById(R.id.lxmjdh_tv).performClick();
		Intent call = shadowOf(desc).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());

		// This entry has no phone number, so tapping the phone field starts no activity.
		watch("赵六", "650102198001010022", "在逃", "");
		typeAndQuery(main, "650102198001010022");
		main.findViewById(R.id.see_desc_tv).performClick();
		desc = Robolectric.buildActivity(DescActy.class, shadowOf(main).getNextStartedActivity()).setup().get();
		desc.findViewById(R.id.lxmjdh_tv).performClick();
		assertNull(shadowOf(desc).getNextStartedActivity());
	}

	/** The main looper's queued messages of the given what. */
	static int queued(int what) throws Exception {
		// Counts the queued messages by walking the private linked list of MessageQueue through
		// reflection. This depends on the field names mMessages and next in the Android runtime
		// the tests use.
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		int count = 0;
		for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
			count += m.what == what ? 1 : 0;
		}
		return count;
	}

	@Test
	public void pauseStopsScanningAndResumeStartsIt() throws Exception {
		watch("王五", "650102198001010011", "在逃", "");
		ActivityController<? extends Activity> controller = AppDriver.launch();
		Activity main = controller.get();
		// 6 s is past the countdown, so scanning is already running before the pause.
		run(6000);
		controller.pause().stop();
		AppDriver.card(tmp.getRoot(), "张三", "650102199001020012");
		// A card laid while the screen is stopped is still unread after 3 s.
		run(3000);
		assertEquals("", text(main, R.id.name_tv));
		controller.restart().resume();
		// Resuming leaves exactly one message with what 3 in the queue, and the card is then read
		// within 6 s.
		assertEquals(1, queued(3));
		assertTrue(AppDriver.runUntil(6000, () -> text(main, R.id.name_tv).equals("张三")));
	}
}
