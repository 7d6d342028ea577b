/*
 * Stand-in for the ID-card reader SDK (the reader is a device, not rebuilt here).
 * A card "lies on the reader" when the system property icard.file names a card file: a UTF-8
 * properties file whose keys are ICardInfo's field names, with key photo naming an image file
 * (relative to the card file's folder). Each card file is read once, as a card taken off the
 * reader once read; Read on a closed reader or with no unread card returns a non-zero code.
 */
package com.rsk.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class ICard {
	private static final int ERR_CLOSED = -1;
	private static final int ERR_NO_CARD = -2;
	private static final int ERR_READ = -3;

	private static boolean opened;
	private static final Set<String> readCards = new HashSet<String>();

	public static synchronized int Open() {
		opened = true;
		return 0;
	}

	public static synchronized void Close() {
		opened = false;
	}

	public static synchronized int Read(ICardInfo info) {
		if (!opened) {
			return ERR_CLOSED;
		}
		String path = System.getProperty("icard.file");
		if (path == null || readCards.contains(path) || !new File(path).isFile()) {
			return ERR_NO_CARD;
		}
		readCards.add(path);
		Properties card = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
			card.load(reader);
			for (String key : card.stringPropertyNames()) {
				if (key.equals("photo")) {
					info.photo = Files.readAllBytes(new File(new File(path).getParentFile(), card.getProperty(key)).toPath());
				} else {
					Field field = ICardInfo.class.getField(key);
					field.set(info, card.getProperty(key));
				}
			}
			return 0;
		} catch (Exception e) {
			return ERR_READ;
		}
	}
}
