/* Stand-in for AndEngine GLES2 TexturePacker extension's TexturePackLoader: parses a pack's XML from the assets. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/* Format: <texture file="image.png"> holding <textureregion id="0" x="0" y="0" width="420" height="160"/> elements; the image is relative to the same base path. */
public class TexturePackLoader {

	private final TextureManager mTextureManager;
	private final String mAssetBasePath;

	public TexturePackLoader(TextureManager pTextureManager, String pAssetBasePath) {
		mTextureManager = pTextureManager;
		mAssetBasePath = pAssetBasePath;
	}

	public TexturePack loadFromAsset(AssetManager pAssetManager, String pAssetPath) throws TexturePackParseException {
		String imageFile = null;
		/* id, x, y, width, height of each region */
		final ArrayList<int[]> regions = new ArrayList<int[]>();
		try {
			final InputStream in = pAssetManager.open(mAssetBasePath + pAssetPath);
			try {
				final XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					if (parser.getName().equals("texture")) {
						// Only the file attribute is read; AndEngine's parser also reads the
						// texture's filter, wrap and pixel format attributes.
						imageFile = parser.getAttributeValue(null, "file");
					} else if (parser.getName().equals("textureregion")) {
						// Rotation and trimming attributes are ignored; AndEngine's regions keep
						// them.
						regions.add(new int[] {
								Integer.parseInt(parser.getAttributeValue(null, "id")),
								Integer.parseInt(parser.getAttributeValue(null, "x")),
								Integer.parseInt(parser.getAttributeValue(null, "y")),
								Integer.parseInt(parser.getAttributeValue(null, "width")),
								Integer.parseInt(parser.getAttributeValue(null, "height")) });
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new TexturePackParseException("Could not load TexturePack from asset: " + mAssetBasePath + pAssetPath, e);
		} catch (XmlPullParserException e) {
			throw new TexturePackParseException("Could not parse TexturePack: " + mAssetBasePath + pAssetPath, e);
		} catch (NumberFormatException e) {
			throw new TexturePackParseException("Could not parse TexturePack: " + mAssetBasePath + pAssetPath, e);
		}

		/* The XML gives no image size, so the texture spans the regions. */
		int width = 0;
		int height = 0;
		for (int[] region : regions) {
			width = Math.max(width, region[1] + region[3]);
			height = Math.max(height, region[2] + region[4]);
		}
		// The options are fixed at BILINEAR; AndEngine builds them from the texture's filter and
		// wrap attributes.
		final BitmapTextureAtlas texture = new BitmapTextureAtlas(mTextureManager, width, height, TextureOptions.BILINEAR);
		final TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
		for (int[] region : regions) {
			library.put(region[0], new TextureRegion(texture, region[1], region[2], region[3], region[4]));
		}
		return new TexturePack(pAssetManager, mAssetBasePath + imageFile, texture, library);
	}
}
