/*
 * Wraps a drawable region with the path it came from, built either from a texture file or from a
 * region taken from GameUtil's shared registry. Registry-backed assets give back their share
 * through release, which counts down the entry GameUtil.loadTexture counted up; file-backed assets
 * free their texture through unloadTexture.
 */
package app.text;

import app.core.platform.assets.ImageSizes;
import app.assets.TextureCache;

import app.animation.Player;
import app.util.GameUtil;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.graphics.Texture;

public final class ImageAsset {
    public s region;
    public String path;
    public n atlasRegion;
    public Texture texture;
    private boolean loaded;

    /**
     * region and atlasRegion start as the same object.
     */
    public ImageAsset(n sprite, String path) {
        this.loaded = true;
        this.region = sprite;
        this.atlasRegion = sprite;
        this.path = path;
    }

    private ImageAsset(Texture texture, s sprite, String path) {
        this.loaded = true;
        this.texture = texture;
        this.region = sprite;
        this.path = path;
    }

    public static ImageAsset load(String path) {
        // Dropping a leading slash makes /img/a.png and img/a.png name the same texture and size
        // entry.
        if(path.startsWith("/")) {
            path = path.substring(1);
        }

        Texture texture = TextureCache.loadTexture(path);
        int[] size = null;
        int i = 0;
        // The first name the path ends with wins; its width and height crop the region from the
        // texture's top-left corner.
        while(i < ImageSizes.names.length) {
            if(path.endsWith(ImageSizes.names[i])) {
                size = new int[]{ImageSizes.widths[i], ImageSizes.heights[i]};
                break;
            }

            ++i;
        }

        if(size == null) {
            System.err.println("Warning: No such image(" + path + ") with res descriptions.");
        }

        // With no match the region covers the whole texture.
        s region = size == null ? new s(texture) : new s(texture, 0, 0, size[0], size[1]);
        return new ImageAsset(texture, region, path);
    }

    public void unloadTexture() {
        // The flag makes repeat calls do nothing.
        if(loaded) {
            TextureCache.unloadTexture(path);
            loaded = false;
        }
    }

    /**
     * An unknown path does nothing. A count above 1 is decreased by one. At 1 or less, the entry
     * is removed from all three lists at the same index, every GameUtil.assets entry for the path
     * is removed, and the stored atlas is disposed.
     */
    public void release() {
        int index = Player.keys.indexOf(this.path);
        if(index != -1) {
            int refCount = ((Integer)Player.refCounts.elementAt(index)).intValue();
            if(refCount <= 1) {
                Player.keys.removeElementAt(index);
                l atlas = (l)Player.sprites.get(index);
                Player.sprites.removeElementAt(index);
                // Unload repeats while the manager still reports the path loaded, since
                // AssetManager keeps a reference count per asset.
                while(GameUtil.assets.isLoaded(this.path)) {
                    GameUtil.assets.unload(this.path);
                }

                atlas.dispose();
                Player.refCounts.removeElementAt(index);
            }
            else {
                Player.refCounts.setElementAt(new Integer(refCount - 1), index);
            }
        }
    }

    public void dispose() {
        this.release();
    }
}
