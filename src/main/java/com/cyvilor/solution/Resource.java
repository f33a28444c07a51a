/*
 * Looks up app resources by name and loads images either from drawable resources or from files
 * under /assets/ on the class path. A single instance is kept in a static field. The first
 * InitInstance call fixes the Context, resources and package name used by every later lookup, and
 * later contexts are ignored.
 */
package com.cyvilor.solution;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Resource {

	final String TAG = getClass().getSimpleName();
	Context mContext = null;
	Resources mRes = null;
	String packageName = null;
	static Resource it = null;

	private Resource(Context context) {
		this.mContext = context;
		this.mRes = context.getResources();
		this.packageName = context.getPackageName();
		it = this;
	}

	public static Resource InitInstance(Context context) {
		if (it == null) {
			it = new Resource(context);
		}
		return it;
	}

	// Loads an image from "/assets/" through the context class's resource lookup.
	public Bitmap getBitmapAsset(String resourceURI) {
		String finalName = "/assets/" + resourceURI;
		// The lookup goes through the resource loader of the context's class with an absolute
		// path, rather than through the AssetManager.
		InputStream stream = mContext.getClass().getResourceAsStream(finalName);
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		try { if (stream != null) stream.close(); } catch (IOException e) { }
		if (bitmap == null) {
			Log.i(TAG, "loadImage failed fileName: " + finalName);
		}
		return bitmap;
	}

	public Drawable getDrawableAsset(String resourceURI) {
		Drawable drawable = null;
		if (resourceURI != null) {
			// A drawable resource with this name wins. The asset path is tried only when none
			// exists (id 0), and that can give a BitmapDrawable with a null bitmap.
			int id = getDrawableResourceId(resourceURI);
			if (id != 0) {
				drawable = mRes.getDrawable(id);
			} else {
				Bitmap bitmap = getBitmapAsset(resourceURI);
				drawable = new BitmapDrawable(null, bitmap);
			}
		}

		return drawable;
	}

	public String getString(String key) {
		String ret = null;
		// Returns null when no string resource has this name.
		int id = getResourceId(key, "string");
		if (id != 0) {
			ret = mRes.getString(id);
		}
		return ret;
	}

	public String getString(String key, String def) {
		int id = getResourceId(key, "string");
		String ret = id != 0 ? mRes.getString(id) : def;
		return ret;
	}

	public int getResourceId(String key, String type) {
		int id = mRes.getIdentifier(key, type, packageName);
		return id;
	}

	public int getDrawableResourceId(String resourceName) {
		int id = mRes.getIdentifier(resourceName, "drawable", packageName);
		return id;
	}

}
