/*
 * Static helpers for randomness, distance and hit tests, plus the shared registry for packed
 * images. The registry is three Vectors on Player, keys, sprites and refCounts, kept aligned by
 * index: loadTexture adds an entry or raises its count, reloadTextures and loadPending do the same
 * for assets and animators queued in Player, and ImageAsset.release lowers it. GameUtil.assets is
 * one AssetManager shared by all callers.
 */
package app.util;

import app.assets.AssetFiles;

import app.text.ImageAsset;

import game.GameSettings;
import app.animation.Player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.l;

import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil {
    public static Random random;
    public static AssetManager assets;

    static {
        GameUtil.random = new Random();
        GameUtil.assets = new AssetManager();
        GameUtil.assets.setLoader(l.class, new l.Loader(new InternalFileHandleResolver()));
    }

    public static int random() {
        // Dropping the top bit leaves 0 to 2147483647, so the modulo in randomInt is never
        // negative.
        return GameUtil.random.nextInt() >>> 1;
    }

    public static int randomInt(int min, int max) {
        // Both ends are included: randomInt(0, 100) gives 0 to 100.
        return GameUtil.random() % (max - min + 1) + min;
    }

    // Integer square root of the squared distance between the two points.
    public static int distance(int fromX, int fromY, int toX, int toY) {
        // Bit-by-bit integer square root, rounding down; cursor starts at 4^31 and drops two bits
        // per step. Example: (0, 0) to (3, 4) gives 25 and returns 5; a squared distance of 24
        // returns 4.
        long cursor = 4611686018427387904L;
        long result = 0L;
        long dx = (fromX - toX) * (fromX - toX) + (fromY - toY) * (fromY - toY);
        while(cursor > 0L) {
            if(dx >= result + cursor) {
                dx -= result + cursor;
                result = (result >> 1) + cursor;
            }
            else {
                result >>= 1;
            }

            cursor >>= 2;
        }

        return (int)result;
    }

    public static Vec2 polarVector(float magnitude) {
        Vec2 vector = new Vec2();
        // The direction is fixed at 130 degrees and only the length comes from magnitude. Example:
        // magnitude 10 gives x about -6.43 and y about 7.66.
        vector.angle = -40;
        vector.x = (float)(Math.cos(Math.toRadians(130)) * ((double)magnitude));
        vector.y = (float)(Math.sin(Math.toRadians(130)) * ((double)magnitude));
        return vector;
    }

    public static ImageAsset loadTexture(String frameName, String path) {
        // Keys are packDir plus path; a match reuses the stored object and adds one to its count,
        // so each call needs one matching release.
        int index = Player.keys.indexOf(new StringBuilder(String.valueOf(GameSettings.packDir)).append(path).toString());
        String actualPath;
        l atlas;
        if(index != -1) {
            atlas = (l)Player.sprites.elementAt(index);
            actualPath = (String)Player.keys.elementAt(index);
            int refCount = ((Integer)Player.refCounts.elementAt(index)).intValue();
            Player.refCounts.setElementAt(new Integer(refCount + 1), index);
        }
        else {
            // First use appends to all three Vectors together with count 1, keeping them
            // index-aligned.
            atlas = new l(Gdx.files.internal(new StringBuilder(String.valueOf(GameSettings.packDir)).append(path).toString()));
            actualPath = new StringBuilder(String.valueOf(GameSettings.packDir)).append(path).toString();
            Player.keys.addElement(new StringBuilder(String.valueOf(GameSettings.packDir)).append(path).toString());
            Player.sprites.addElement(atlas);
            Player.refCounts.addElement(new Integer(1));
        }

        return new ImageAsset(atlas.a(frameName), actualPath);
    }

    public static DataInputStream openDataStream(String fileName) {
        // The caller owns the stream and must close it.
        return new DataInputStream(AssetFiles.resolve(fileName).read());
    }

    public static boolean nearEnough(float fromX, float fromY, float centerX, float centerY, float width, float height) {
        // Treats (fromX, fromY) as the top-left of a 20 by 20 box and tests whether it overlaps or
        // touches the width by height box at (centerX, centerY), comparing centre distances with
        // half the summed sizes. Example: two 20 by 20 boxes with centres 20 apart give 20 <= 20,
        // so true.
        float distanceX = Math.abs(fromX + 10f - (width / 2f + centerX));
        float distanceY = Math.abs(fromY + 10f - (height / 2f + centerY));
        return distanceX <= (20f + width) / 2f && distanceY <= (20f + height) / 2f;
    }

    public static boolean containsPoint(float x, float y, Rect rect) {
        // Same test as Rect.contains: true only when left <= x < left + width and top <= y < top +
        // height; null or negative sizes give false.
        if(rect == null) {
            return false;
        }

        float width = rect.width;
        float height = rect.height;
        float left = rect.x;
        float top = rect.y;
        if(!(width < 0)) {
            if(!(height < 0)) {
                if(!(x < left)) {
                    if(!(y < top)) {
                        width += left;
                        height += top;
                        if((width < left) || (width > x)) {
                            if((height >= top) && (height <= y)) {
                                return false;
                            }

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static void reloadTextures() {
        for(int i = 0; i < Player.loadedKeys.size(); i = i + 1) {
            ImageAsset asset = (ImageAsset)Player.loadedKeys.get(i);
            // get needs the path already loaded in the manager; loadedKeys holds the assets and
            // loadedSprites their frame names, matched by index.
            l atlas = GameUtil.assets.get(asset.path, l.class);
            asset.atlasRegion = atlas.a((String)Player.loadedSprites.get(i));
            asset.region = asset.atlasRegion;
            int registeredIndex = Player.keys.indexOf(asset.path);
            if(registeredIndex != -1) {
                int refCount = ((Integer)Player.refCounts.elementAt(registeredIndex)).intValue();
                Player.refCounts.setElementAt(new Integer(refCount + 1), registeredIndex);
            }
            else {
                Player.keys.addElement(asset.path);
                Player.sprites.addElement(atlas);
                Player.refCounts.addElement(new Integer(1));
            }
        }

        Player.loadedKeys.removeAllElements();
        Player.loadedSprites.removeAllElements();
    }

    public static boolean inside(float px, float py, float x, float y, float width, float height) {
        // Closed box: points on an edge count, but a zero or negative size never matches. Example:
        // (10, 10, 5, 5) contains (15, 15) but not (15.1, 15).
        return !(width <= 0f) && !(height <= 0f) && !(px < x) && !(py < y) && !(px < x) && !(px > x + width) && !(py < y)
                && !(py > y + height);
    }

    public static void loadPending() {
        for(int i = 0; i < Player.instances.size(); i = i + 1) {
            Player animator = (Player)Player.instances.get(i);
            animator.sprite = GameUtil.assets.get(animator.key, l.class);
            int registeredIndex = Player.keys.indexOf(animator.key);
            if(registeredIndex != -1) {
                int refCount = ((Integer)Player.refCounts.elementAt(registeredIndex)).intValue();
                Player.refCounts.setElementAt(new Integer(refCount + 1), registeredIndex);
            }
            else {
                Player.keys.addElement(animator.key);
                Player.sprites.addElement(animator.sprite);
                Player.refCounts.addElement(new Integer(1));
            }

            // Runs after the sprite is stored and registered.
            animator.loadData(animator.spriteName);
        }

        Player.instances.removeAllElements();
    }

    public static boolean randomChance() {
        // True only when randomInt returns 0, about 1 chance in 101.
        return GameUtil.randomInt(0, 100) <= 0;
    }

    /**
     * Even chance either way.
     */
    public static boolean randomBoolean() {
        return GameUtil.random.nextBoolean();
    }

    public static ImageAsset loadImage(String frameName, String path) {
        return GameUtil.loadTexture(frameName, path);
    }

    public static boolean inRect(float px, float py, float x, float y, float width, float height) {
        return GameUtil.inside(px, py, x, y, width, height);
    }

    public static boolean hit(float x, float y, Rect rect) {
        return GameUtil.containsPoint(x, y, rect);
    }
}
