package com.ralrilin.core;

import android.content.Context;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Loads textures and fonts through the engine's factories, so the asset base paths that
 * ResourceManager sets apply. Every image gets an atlas of its own, sized as the caller says.
 */
public class LoadingUtils
{
	/**
	 * Every font gets a 256 x 256 atlas whatever its size, and all of that font's glyphs share it.
	 */
	private static final int FONT_TEXTURE_SIZE = 256;

	public final TextureManager textureManager;
	public final SoundManager soundManager;
	private final FontManager fontManager;
	private final Context context;

	public LoadingUtils(final Context pContext, final Engine pEngine)
	{
		context = pContext;
		textureManager = pEngine.getTextureManager();
		soundManager = pEngine.getSoundManager();
		fontManager = pEngine.getFontManager();
	}

	/**
	 * The region is width x height, filtered BILINEAR.
	 */
	public ITextureRegion loadTexture(final String file, final int width, final int height)
	{
		// width and height size the atlas, which must hold the image placed at 0,0.
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(textureManager, width, height, TextureOptions.BILINEAR);
		ITextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, context, file, 0, 0);
		// Loaded here, so callers get a region ready to draw.
		atlas.load();
		return region;
	}

	/**
	 * The sheet is width x height; each of the columns x rows tiles is (width / columns) x
	 * (height / rows), numbered row by row.
	 */
	public TiledTextureRegion loadTiledTexture(final String file, final int width, final int height,
			final int columns, final int rows, final TextureOptions options)
	{
		// Example: a 512 x 128 sheet with 4 columns and 2 rows gives 8 tiles of 128 x 64.
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(textureManager, width, height, options);
		TiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, context, file,
				0, 0, columns, rows);
		atlas.load();
		return region;
	}

	/**
	 * color is an android.graphics.Color value.
	 */
	public Font loadFont(final String file, final int size, final int color)
	{
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(textureManager, FONT_TEXTURE_SIZE, FONT_TEXTURE_SIZE,
				TextureOptions.BILINEAR);
		// true turns on antialiasing.
		Font font = FontFactory.createFromAsset(fontManager, atlas, context.getAssets(), file, size, true, color);
		// Loading the font also loads its atlas, so the atlas is not loaded on its own.
		font.load();
		return font;
	}

	/**
	 * Sounds that a level does not use are null, so null is allowed.
	 */
	public void unloadSound(final Sound sound)
	{
		if (sound != null)
		{
			sound.release();
		}
	}

	/**
	 * Regions may be shared between fields and unloaded more than once, or be null.
	 */
	public static void unloadTexture(final ITextureRegion region)
	{
		if (region != null)
		{
			// This unloads the whole atlas. Each image has its own atlas, so only that image is
			// freed, and a region shared by several fields frees it once for all.
			region.getTexture().unload();
		}
	}
}
