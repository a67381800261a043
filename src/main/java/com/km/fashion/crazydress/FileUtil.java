package com.km.fashion.crazydress;

public class FileUtil {

	// A new name for each save, from the time it is made
	public static String getCurrentImageName() {
		// Two saves in the same millisecond get the same name.
		return "IMG_" + System.currentTimeMillis() + ".png";
	}
}
