// Stands for com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion, as found by the atlas l; it
// holds the found region's texture and bounds.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

public class n extends s {
	n(AtlasRegion region) {
		super(region);
	}
}
