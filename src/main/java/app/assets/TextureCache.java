/*
 * Caches textures by path, with a reference count for each. loadTexture returns the cached texture
 * and raises its count, or else creates the texture and appends it with a count of 1. It builds a
 * new texture either from a region of a pack file, located through packedImages, or directly from
 * the asset file. unloadTexture lowers the count and disposes the texture once the last reference
 * is gone, so each load of a path should be paired with one unload of that same path.
 */
package app.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import game.GameSettings;

import java.util.Vector;

/**
 * 纹理资源的缓存管理器。
 * <p>
 * 支持引用计数，确保纹理只加载一次，只有当最后一个引用被移除时才释放。
 * 可选择从打包文件中加载图片。
 */
public final class TextureCache {

    /**
     * paths, textures and refCounts are parallel lists. They must always be added to and removed
     * from together so that their indices stay aligned.
     */
    private static Vector paths = new Vector();
    private static Vector textures = new Vector();
    private static Vector refCounts = new Vector();
    public static PackInfo packedImages;
    public static String packFile;
    public static boolean usePacked = false;

    /** 加载指定路径的纹理，如果已加载则增加引用计数 */
    public static Texture loadTexture(String path) {
        Texture texture;
        int packWidth = 0;
        int packPos = 0;

        // 检查纹理是否已加载
        for (int i = 0; i < paths.size(); i++) {
            // Lookup is a linear scan by exact string, so "a/b.png" and "a//b.png" are cached as
            // separate textures.
            if (path.equals(paths.get(i))) {
                refCounts.set(i, ((Integer) refCounts.get(i)).intValue() + 1);
                texture = (Texture) textures.get(i);
                return texture;
            }
        }
        
        if (usePacked) {
            // 在打包信息中查找文件名对应的位置和大小
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            for (int i = 0; i < packedImages.names.length; i++) {
                if (packedImages.names[i].equals(fileName)) {
                    packPos = packedImages.positions[i];
                    packWidth = packedImages.sizes[i];
                    break;
                }
            }

            // A size of 0 means no name matched, and a listed entry whose size is 0 is treated the
            // same way.
            if (packWidth == 0) {
                // 源文件未打包，回退到标准加载
                System.err.println("No Pcaked Image as \"" + fileName + "\"! load image from " + path);
                texture = new Texture(AssetFiles.resolve(path));
            } else {
                // 从打包文件中读取该图片区域
                PackedRegion regLoader = new PackedRegion(AssetFiles.resolve(packFile), packPos + packedImages.baseOffset, packWidth);
                texture = new Texture(regLoader);
            }
        } else {
            // 从文件加载纹理，可选使用低色彩模式
            if (GameSettings.useLowColor) {
                // Low-color mode applies only on this unpacked path. It loads the image as 16-bit
                // RGB565, which has no alpha channel, and without mipmaps.
                texture = new Texture(AssetFiles.resolve(path), Pixmap.Format.RGB565, false);
            } else {
                texture = new Texture(AssetFiles.resolve(path));
            }
        }

        textures.add(texture);
        paths.add(path);
        // The count is autoboxed to Integer, which the Integer casts in this class depend on.
        refCounts.add(1);
        return texture;
    }

    /** 卸载或递减指定路径的纹理引用计数 */
    public static void unloadTexture(String path) {
        boolean unloaded = false;
        if (path != null) {
            // 搜索纹理并减少引用计数
            for (int i = 0; i < paths.size(); i++) {
                if (path.equals(paths.get(i))) {
                    int refCount = ((Integer) refCounts.get(i)).intValue();
                    // At count one the entry leaves all three vectors before texture.dispose() is
                    // called.
                    if (refCount == 1) {
                        Texture texture = (Texture) textures.get(i);
                        textures.removeElementAt(i);
                        paths.removeElementAt(i);
                        refCounts.removeElementAt(i);
                        texture.dispose();
                    } else if (refCount > 1) {
                        refCounts.set(i, ((Integer) refCounts.get(i)).intValue() - 1);
                    }
                    unloaded = true;
                }
            }
        }
        // A null path, or one that is not in the cache, is only reported on stderr, and nothing is
        // thrown.
        if (!unloaded) {
            System.err.println("Unload Texture Error: No such texture[" + path + "]!");
        }
    }
}
