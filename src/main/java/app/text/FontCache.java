/*
 * Hands out one FontCache per size from a static Hashtable keyed by that size, building it on
 * first request, so later calls with the same size get the same object. The constructor accepts
 * only sizes 0, 8, 16 and 32 and throws IllegalArgumentException for any other, in which case
 * nothing is cached.
 */
package app.text;

import java.util.Hashtable;

public final class FontCache {
    private com.badlogic.gdx.graphics.g2d.a_2 font;
    private int size;
    private int mode;
    private int style;
    private static FontCache instance;
    private static Hashtable cache;
    private static FontCache[] sizeTable;
    private int defaultSize;

    static {
        FontCache.sizeTable = new FontCache[]{FontCache.instance, FontCache.instance};
        FontCache.cache = new Hashtable();
    }

    private FontCache(int size) {
        this.defaultSize = 32;
        boolean valid = this.mode == 0 ? true : false;
        if(valid || (this.mode & 1) != 0) {
            valid = true;
        }
        else {
            valid = false;
        }

        if(valid || (this.mode & 2) != 0) {
            valid = true;
        }
        else {
            valid = false;
        }

        if(!(valid || (this.mode & 4) != 0)) {
            valid = false;
        }
        else {
            valid = true;
        }

        if(!valid) {
            throw new IllegalArgumentException();
        }

        if(((size == 0) || (size == 8)) || ((size == 16) || (size == 32))) {
            valid = true;
        }
        else {
            valid = false;
        }

        if(!valid) {
            throw new IllegalArgumentException();
        }

        // mode is set to 0 here, so the branch below takes FontBatch.regularFont, which is null if
        // no font file was found.
        this.style = 0;
        this.mode = 0;
        this.size = size;
        if(this.font == null) {
            if(this.mode == 0) {
                this.font = FontBatch.regularFont;
            }
            else if(this.mode == 2) {
                this.font = FontBatch.italicFont;
            }
            else if(this.mode == 1) {
                this.font = FontBatch.boldFont;
            }
        }
    }

    public static FontCache forSize(int size) {
        // Example: forSize(16) twice returns one instance; forSize(12) throws and leaves the cache
        // unchanged.
        Integer key = new Integer(size + 0 + 0);
        FontCache cachedFont = (FontCache)FontCache.cache.get(key);
        if(cachedFont == null) {
            cachedFont = new FontCache(size);
            FontCache.cache.put(key, cachedFont);
        }

        return cachedFont;
    }

    @Override
    public int hashCode() {
        // Sum of the three fields; with style and mode 0 it equals the size.
        return this.size + this.mode + this.style;
    }
}
