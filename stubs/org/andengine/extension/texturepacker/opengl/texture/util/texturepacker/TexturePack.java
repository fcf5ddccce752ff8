/* Stand-in for AndEngine GLES2 TexturePacker extension's TexturePack: the pack's texture and regions; loadTexture() opens the image asset, which must exist. Nothing is uploaded. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

public class TexturePack {

	private final AssetManager mAssetManager;
	private final String mImageAssetPath;
	private final ITexture mTexture;
	private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

	TexturePack(AssetManager pAssetManager, String pImageAssetPath, ITexture pTexture, TexturePackTextureRegionLibrary pTexturePackTextureRegionLibrary) {
		mAssetManager = pAssetManager;
		mImageAssetPath = pImageAssetPath;
		mTexture = pTexture;
		mTexturePackTextureRegionLibrary = pTexturePackTextureRegionLibrary;
	}

	public void loadTexture() {
		try {
			// Only checks that the image opens, and closes it unread; in AndEngine the image is
			// decoded when the texture reaches the GPU.
			mAssetManager.open(mImageAssetPath).close();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to load asset: " + mImageAssetPath, e);
		}
		mTexture.load();
	}

	public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
		return mTexturePackTextureRegionLibrary;
	}
}
