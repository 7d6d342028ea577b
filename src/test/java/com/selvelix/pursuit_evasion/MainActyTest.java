package com.selvelix.pursuit_evasion;

import static com.selvelix.pursuit_evasion.AppDriver.run;
import static com.selvelix.pursuit_evasion.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.selvelix.pursuit_evasion.utils.DataUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		System.clearProperty("icard.file");
	}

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
		assertEquals("共有1条校验库信息", text(main, R.id.show_count_tv));
		assertEquals("身份证核验", text(main, R.id.mid_tv));
		assertTrue(text(main, R.id.warn_tv).startsWith("数据未加载，请先加载数据，5秒"));
		run(1000);
		assertEquals("数据未加载，请先加载数据，4秒后关闭此提示！", text(main, R.id.warn_tv));
		run(5000);
		assertEquals(View.GONE, main.findViewById(R.id.warn_tv).getVisibility());
	}

	@Test
	public void startWithWatchListCountsDownThenScans() throws Exception {
		watch("王五", "650102198001010011", "在逃", "");
		watch("赵六", "650102198001010022", "在逃", "");
		AppDriver.card(tmp.getRoot(), "张三", "650102199001020012");
		Activity main = AppDriver.launch().get();
		assertEquals("共有2条校验库信息", text(main, R.id.show_count_tv));
		assertEquals("5秒后开启扫描功能！", text(main, R.id.warn_tv));
		run(4000);
		assertEquals("1秒后开启扫描功能！", text(main, R.id.warn_tv));
		assertEquals("", text(main, R.id.name_tv));
		assertTrue(AppDriver.runUntil(3000, () -> text(main, R.id.name_tv).equals("张三")));
		assertFalse(main.findViewById(R.id.warn_tv).isShown());
	}
}
