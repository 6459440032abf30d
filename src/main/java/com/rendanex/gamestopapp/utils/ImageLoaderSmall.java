package com.rendanex.gamestopapp.utils;

import android.content.Context;

/**
 * Image loader for the list rows. The rows show bundled drawables, so nothing is loaded yet.
 */
public class ImageLoaderSmall {

	/**
	 * The context is not kept; this constructor has no effect.
	 */
	public ImageLoaderSmall(Context context) {
	}
}
