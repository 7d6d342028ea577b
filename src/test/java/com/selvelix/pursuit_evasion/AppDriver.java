package com.selvelix.pursuit_evasion;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/** Drives the app the way the host does: launch intent, looper time, menus, dialogs, cards. */
public class AppDriver {

	/** Starts the launcher activity from the PackageManager's launch intent. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.selvelix.pursuit_evasion");
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().visible();
	}

	/** Lets the main looper run for ms of app time while the app's own threads work. */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Runs the looper until the condition holds, at most ms of app time. */
	public static boolean runUntil(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
			run(50);
		}
		return done.getAsBoolean();
	}

	/** The shown texts of the view tree, one per line. */
	public static String screen(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof ViewGroup && !(v instanceof ListView)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(screen(((ViewGroup) v).getChildAt(i)));
			}
			return sb.toString();
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText() + "\n";
		}
		return "";
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the top-right menu and taps its item at position. */
	public static void menu(Activity a, int position) {
		a.findViewById(R.id.top_right_layt).performClick();
		View content = Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		ListView list = (ListView) content.findViewById(R.id.title_list);
		list.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	public static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	public static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Lays a card on the stand-in reader: a card file in dir, with a photo beside it. */
	public static File card(File dir, String name, String number) throws Exception {
		File file = new File(dir, number + ".properties");
		Files.copy(Paths.get("src/main/res/drawable/ic_check_p.png"), new File(dir, "photo.png").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			w.write("name=" + name + "\nsex=男\nnation_str=汉\nbirth_year=1990\nbirth_month=01\nbirth_day=02\n"
					+ "address=乌鲁木齐市天山区\nid_num=" + number + "\nsign_office=天山分局\n"
					+ "useful_s_date_year=2015\nuseful_s_date_month=03\nuseful_s_date_day=04\n"
					+ "useful_e_date_year=2035\nuseful_e_date_month=03\nuseful_e_date_day=04\nphoto=photo.png\n");
		}
		System.setProperty("icard.file", file.getAbsolutePath());
		return file;
	}
}
