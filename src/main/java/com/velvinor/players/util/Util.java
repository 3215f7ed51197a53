package com.velvinor.players.util;

import android.graphics.drawable.Drawable;

import com.velvinor.players.model.AppResource;

import java.io.File;

public class Util {

	/**
	 * The image of that name in the content folder, or null where there is none.
	 */
	public static Drawable getDrawableFromURL(String name, boolean isProtected) {
		File image = new File(AppResource.ContentPath, name);
		return image.isFile() ? Drawable.createFromPath(image.getPath()) : null;
	}
}
