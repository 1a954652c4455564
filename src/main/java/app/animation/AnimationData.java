/*
 * Loads an animation binary into image regions, parts, frames and actions, and keeps a list of the
 * Player objects that use it. The constructor opens the file through AssetFiles, and readData
 * reads its sections in a fixed order: region names, parts, frames, then actions. Frame.load and
 * Action.load read their own records from the same stream, so their layouts must match what comes
 * before them. For non-external data, images are shared between instances through three parallel
 * static vectors keyed by file name, each with a reference count; dispose decreases those counts.
 * addSlot and removeSlot manage a growable array of players.
 */
package app.animation;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.g2d.s;

import app.assets.AssetFiles;
import app.text.ImageAsset;
import game.GameSettings;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class AnimationData {
	public String path;
	public boolean external;
	public boolean loaded;
	public Frame[] frames;
	public String[] partNames;
	public Action[] actions;
	
	private l atlas;
	public ImageAsset[] regions;
	public Part parts[];
	/**
	 * Parallel vectors in which index i of each one belongs to the same file name: the name, its
	 * ImageAsset, and an Integer count of holders. All three are added and removed together, so
	 * their indices stay aligned.
	 */
	private static Vector cachedNames = new Vector(), cachedRegions = new Vector(), refCounts = new Vector();
	/**
	 * capacity always equals slots.length, and slotCount is the next index addSlot appends to
	 * while the array still has room.
	 */
	public int capacity = 16, slotCount = 0;
	public Player[] slots = new Player[capacity];
	public byte[] data = null;
	
	public AnimationData(String bin, boolean external, l atlas) {
		this.path = bin;
		this.external = external;
		this.atlas = atlas;
		// Frame.load reads the longer frame and part records only when this flag is true;
		// construction leaves it false.
		loaded = false;
		// Exceptions from opening or parsing are printed and swallowed, so a failed load leaves
		// unread arrays null instead of failing the caller.
		try (InputStream in = AssetFiles.resolve(bin).read()) {
			DataInputStream dos = new DataInputStream(in);
			readData(dos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	  /**
	   * A cache hit increases the shared count and returns the cached asset. On a miss, external
	   * data takes its asset from the atlas and does not enter the cache, while other data loads
	   * by name and enters the cache with count 1. A failed load prints the error and returns
	   * null.
	   */
	  private ImageAsset loadRegion(String name)
	    {
	        ImageAsset ad = null;
	        int j = -1;
	        for(int i = 0; i < cachedNames.size(); i++) 
	        {
	            if(((String)cachedNames.get(i)).equals(name))
	            {
	                j = i;
	                break;
	            }
	        }

	        if(j != -1)
	        {
	            refCounts.set(j, ((Integer)refCounts.get(j)).intValue() + 1);
	            ad = (ImageAsset) cachedRegions.get(j);
	        } else
	        {
	            try
	            {
	                if(external) {
	                    // The atlas key is the name up to its first dot, so "arm.png" is looked up
	                    // as "arm".
	                    n sub = atlas.a(name.substring(0, name.indexOf(".")));
	                    ad = new app.text.ImageAsset(sub, path);
	                } else {
	                    ad = app.text.ImageAsset.load(name);
	                    cachedNames.add(name);
	                    cachedRegions.add(ad);
	                    refCounts.add(new Integer(1));
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return ad;
	    }

	    private void readData(DataInputStream dis)
	    {

	        try {
	        // The name count is a signed byte, so a file can list at most 127 names. A larger
	        // value reads as negative, and the array allocation throws into the outer catch.
	        byte len = dis.readByte();
	        partNames = new String[len];
	        regions = new ImageAsset[len];
	        for(int i = 0; i < len; i++) {
	            if(external) {
	                partNames[i] = (new StringBuilder()).append(dis.readUTF()).append(".png").toString();
	            }
	            else {
	                // The spriteDir prefix becomes part of the cache key, and dispose later
	                // matches partNames against that same key.
	                partNames[i] = (new StringBuilder()).append(GameSettings.spriteDir).append(dis.readUTF()).append(".png").toString();
	            }

				ImageAsset imageAsset = (ImageAsset)loadRegion(partNames[i]);
	            regions[i] = imageAsset;
	        }

	        // Each part record starts with a type byte. Type 0 is a rectangle (x, y, width,
	        // height) plus a region index. Types 1–3 hold value, width and height. Types 4–5 add
	        // position and origin. Types 6–9 hold value, size and origin. Type 10 holds value,
	        // text and a second int. An unknown type reads nothing more.
	        short len1 = dis.readShort();
	        parts = new Part[len1];
	        for(int i = 0; i < len1 ; i++) {
	            parts[i] = new Part();
	            parts[i].owner = this;
				// A read error in one part is printed, and the loop still builds that part's
				// sprite and reads the next part from wherever the stream stopped.
				try {
					parts[i].index = i;
					parts[i].type = dis.readByte();
					switch (parts[i].type) {
						case 0:
							parts[i].x = dis.readShort();
							parts[i].y = dis.readShort();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							parts[i].regionIndex = dis.readByte();
							break;
						case 1:
							parts[i].value = dis.readInt();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							break;
						case 2:
							parts[i].value = dis.readInt();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							break;
						case 3:
							parts[i].value = dis.readInt();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							break;
						case 4:
							parts[i].value = dis.readInt();
							parts[i].x = dis.readShort();
							parts[i].y = dis.readShort();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							parts[i].originX = dis.readShort();
							parts[i].originY = dis.readShort();
							break;
						case 5:
							parts[i].value = dis.readInt();
							parts[i].x = dis.readShort();
							parts[i].y = dis.readShort();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							parts[i].originX = dis.readShort();
							parts[i].originY = dis.readShort();
							break;
						case 6:
							parts[i].value = dis.readInt();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							parts[i].originX = dis.readShort();
							parts[i].originY = dis.readShort();
							break;
						case 7:
							parts[i].value = dis.readInt();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							parts[i].originX = dis.readShort();
							parts[i].originY = dis.readShort();
							break;
						case 8:
							parts[i].value = dis.readInt();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							parts[i].originX = dis.readShort();
							parts[i].originY = dis.readShort();
							break;
						case 9:
							parts[i].value = dis.readInt();
							parts[i].width = dis.readShort();
							parts[i].height = dis.readShort();
							parts[i].originX = dis.readShort();
							parts[i].originY = dis.readShort();
							break;
						case 10:
							parts[i].value = dis.readInt();
							parts[i].text = dis.readUTF();
							parts[i].value2 = dis.readInt();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

	            // The sprite is cut from regions[regionIndex] at x, y, width, height. External
	            // data uses the asset's region, and other data uses its texture.
	            if(external)
	                parts[i].sprite = new s(regions[parts[i].regionIndex].region, parts[i].x, parts[i].y, parts[i].width, parts[i].height);
	            else
	                parts[i].sprite = new s(regions[parts[i].regionIndex].texture, parts[i].x, parts[i].y, parts[i].width, parts[i].height);
	        }

	        // Frames must be read after parts because Frame.load resolves its part indices against
	        // owner.parts.
	        len1 = dis.readShort();
	        frames = new Frame[len1];
	        for(int i = 0; i < len1; i++) {
	            frames[i] = new Frame();
	            frames[i].load(i, dis, this);
	        }

	        len1 = dis.readShort();
	        actions = new Action[len1];
	        for(int i = 0; i < len1; i++) {
	            actions[i] = new Action();
	            actions[i].load(i, dis, this);
	        }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	 /**
	  * External data only drops the atlas. Otherwise, each part name releases one reference. The
	  * last holder removes all three cache entries and unloads the texture; any other holder only
	  * decreases the count. In both cases regions ends up null.
	  */
	 public final void dispose()
	    {
	        if(external)
	        {
	            atlas = null;
	            external = false;
	        } else
	        {
	            for(int i = 0; i < partNames.length; i++)
	            {
	                int j = 0;
	                while(j < cachedNames.size()) 
	                {
	                    if(((String)cachedNames.get(j)).equals(partNames[i]))
	                    {
	                        int refCount = ((Integer)refCounts.get(j)).intValue();
	                        if(refCount == 1)
	                        {
	                            cachedNames.removeElementAt(j);
	                            refCounts.removeElementAt(j);
	                            cachedRegions.removeElementAt(j);
	                            if(!external)
	                                regions[i].unloadTexture();
	                            else
	                                regions[i] = null;
	                        } else  if(refCount > 1)
	                            refCounts.setElementAt(refCount - 1, j);
	                        // Only the first matching entry is handled per name. A name listed
	                        // twice in partNames releases twice, which matches the two references
	                        // loadRegion took for it.
	                        break;
	                    }
	                    j++;
	                }
	            }

	        }
	        regions = null;
	    }

	    /**
	     * While slotCount is below capacity, the player is appended. When full, the first null
	     * hole left by removeSlot is reused and slotCount stays the same. Only if there is no hole
	     * does the array double. For example, with capacity 16 and no holes, capacity becomes 32,
	     * the player goes to index 16, and slotCount becomes 17.
	     */
	    public final void addSlot(Player player)
	    {
	        if(slotCount == capacity)
	        {
	            for(int i = 0; i < slots.length; i++)
	                if(slots[i] == null)
	                {
	                    slots[i] = player;
	                    return;
	                }

	            capacity <<= 1;
	            Player p[] = new Player[capacity];
	            System.arraycopy(slots, 0, p, 0, slots.length);
	            slots = p;
	            slots[capacity >> 1] = player;
				slotCount ++;
	        } else
	        {
	            slots[slotCount++] = player;
	        }
	    }

	    /**
	     * Only the first matching slot is cleared, and slotCount does not change, so appends
	     * continue past the hole until capacity is reached.
	     */
	    public final void removeSlot(Player player)
	    {
	        for(int i = 0; i < slots.length; i++)
	            if(slots[i] != null && slots[i].equals(player))
	            {
	                slots[i] = null;
	                break;
	            }

	    }

	    @Override
	    public final String toString()
	    {
	        // Returns the array lengths, for example "frames=3 action=2".
	        return new StringBuilder(365)
	            .append("frames=").append(frames == null ? "null" : new StringBuilder().append(frames.length).toString())
	            .append(" action=").append(actions == null ? "null" : new StringBuilder().append(actions.length).toString())
	            .toString();
	    }

}
