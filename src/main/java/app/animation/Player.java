/*
 * Plays one action of an AnimationData: the current picture is frames[frameIndex] of
 * actions[actionIndex], and advance moves through frames as tick grows. Two groups of static
 * parallel vectors cache loaded packs (keys, sprites, refCounts) and animation data (dataNames,
 * dataObjects, dataRefCounts), each with a holder count. The constructors and loadData increase
 * these counts, and dispose decreases them and releases an entry when the last holder leaves. The
 * three-argument constructor, when its pack is not yet cached, only queues the pack with
 * GameUtil.assets and leaves data null. Drawing forwards to Frame.drawFull, and some draw methods
 * change Frame state that is shared by every Player of the same data.
 */
package app.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.l;

import app.text.FontBatch;
import app.util.GameUtil;
import game.GameSettings;

import java.util.Vector;

public final class Player {

	public static Vector keys = new Vector();
	public static Vector sprites = new Vector();
	public static Vector refCounts = new Vector();
	/**
	 * Players whose pack was queued with GameUtil.assets but which have no data yet.
	 */
	public static Vector instances = new Vector();
	
    public static Vector loadedKeys = new Vector();
    public static Vector loadedSprites = new Vector();
	
	public String  key, spriteName;
	public l sprite;
	public AnimationData data;
	public int frameIndex, tick, actionIndex;
	public boolean finished = false, cycleEnded = true;
	public int loopCount = 0;
	public boolean loaded = false;
	/**
	 * speed is added to tick on every advance and compared against action durations, so those
	 * durations are in the same unit as frameMillis.
	 */
	private int speed = GameSettings.frameMillis;
	private boolean mirrored = false;
	private AnimationListener listener;
	public float scaleX = 1, scaleY = 1;
	private float baseAngle;
	
	
	public static Vector dataNames = new Vector(), dataObjects = new Vector(), dataRefCounts = new Vector();
	
	public Player() {}
	
	public Player(String item, String pack) {
        loaded = true;
        
        // The cache key is the full path, GameSettings.packDir plus pack.
        int idx = keys.indexOf(GameSettings.packDir + pack);
        if(idx != -1)
        {
            sprite = (l)sprites.elementAt(idx);
            key = (String)keys.elementAt(idx);
            int refCount = ((Integer)refCounts.elementAt(idx)).intValue();
            refCounts.setElementAt(new Integer(refCount + 1), idx);
        } else
        {
            sprite = new l(Gdx.files.internal(GameSettings.packDir + pack));
            key = GameSettings.packDir + pack;
            keys.addElement(GameSettings.packDir + pack);
            sprites.addElement(sprite);
            refCounts.addElement(new Integer(1));
        }
		
        // Because loaded is true, loadData builds AnimationData with external set to true, so its
        // images come from this pack.
        loadData(item);
    }


    public Player(String res, String pack, byte v)
    {
        spriteName = res;
        loaded = true;
        
        int idx = keys.indexOf(GameSettings.packDir + pack);
        if(idx != -1) {
            sprite = (l)sprites.elementAt(idx);
            key = (String)keys.elementAt(idx);
            int refCount = ((Integer)refCounts.elementAt(idx)).intValue();
            refCounts.setElementAt(new Integer(refCount + 1), idx);
            loadData(res);
        } else {
            // On a cache miss this constructor neither loads data nor takes a count, and dispose
            // handles the resulting null data separately.
            key = GameSettings.packDir + pack;
            GameUtil.assets.load(key, l.class);
            instances.add(this);
        }
    }
	
	public final void reset() {
		this.frameIndex = 0;
		this.tick = 0;
		this.actionIndex = 0;
		this.finished = false;
		this.cycleEnded = true;
		this.loopCount = 0;
	}

	/**
	 * Unlike setActionLoops, this keeps the current loopCount.
	 */
	public final void setAction(int action) {
		this.actionIndex = action;
		this.frameIndex = 0;
		this.tick = 0;
		this.finished = false;
	}

    public final void setActionLoops(int action, int loops) {
        this.actionIndex = action;
        this.loopCount = loops;
        this.frameIndex = 0;
        this.tick = 0;
        this.finished = false;
	}

	public final void draw(FontBatch gc, float x, float y) {
        this.data.actions[this.actionIndex].frames[this.frameIndex].drawFull(gc, x, y, this.baseAngle, this.mirrored, this.scaleX, this.scaleY);
    }

    public final void drawScaled(FontBatch gc, float x, float y, float scaleX, float scaleY) {
        this.data.actions[this.actionIndex].frames[this.frameIndex].drawFull(gc, x, y, this.baseAngle, this.mirrored, scaleX, scaleY);
	}

	public final void draw(FontBatch gc, float x, float y, boolean flip) {
		app.animation.Frame frame = this.data.actions[this.actionIndex].frames[this.frameIndex];
		frame.angle = 0;
		// Frames live in the shared AnimationData, so flipping changes them in place. Each part's
		// sprite is flipped and its X is mirrored as −width − x, for example width 20 at x 5
		// becomes −25. Applying this a second time restores 5, which is why the loop runs again
		// after drawing.
		if(flip) {
			for(int i = 0; i < frame.partRefs.length; i++) {
				frame.partRefs[i].sprite.a(flip, false);
				frame.partXs[i] = ((short)(-frame.partRefs[i].width - frame.partXs[i]));
			}

			frame.drawFull(gc, x, y, this.baseAngle, this.mirrored, this.scaleX, this.scaleY);
			for(int i = 0; i < frame.partRefs.length; i++) {
				frame.partRefs[i].sprite.a(flip, false);
				frame.partXs[i] = ((short)(-frame.partRefs[i].width - frame.partXs[i]));
			}
		}
		else {
			frame.drawFull(gc, x, y, this.baseAngle, this.mirrored, this.scaleX, this.scaleY);
		}
	}

	public final void drawRotated(FontBatch gc, float x, float y, boolean flip, float scaleX, float scaleY) {
		app.animation.Frame frame = this.data.actions[this.actionIndex].frames[this.frameIndex];
        // This sets the shared frame's angle permanently. A flip is done by negating the Y scale
        // instead of changing the parts.
        frame.angle = 180;
		if(flip) {
			frame.drawFull(gc, x, y, this.baseAngle, this.mirrored, scaleX, -scaleY);
		}
		else {
			frame.drawFull(gc, x, y, this.baseAngle, this.mirrored, scaleX, scaleY);
		}
	}

	/**
	 * Cached data is shared by file name and its count increased. On a miss, data is built with
	 * external set to this.loaded and this player's pack. Either way the player registers itself
	 * as a slot.
	 */
	public final void loadData(String bin) {
		if(!bin.endsWith(".bin"))
			bin += ".bin";
		int i = dataNames.indexOf(bin);
		if(i != -1) {
			AnimationData cached = (AnimationData) dataObjects.elementAt(i);
			int refCount = ((Integer)dataRefCounts.elementAt(i)).intValue();
			dataRefCounts.setElementAt(new Integer(refCount + 1), i);
			this.data = cached;
		}
		else {
			this.data = new AnimationData(bin, this.loaded, this.sprite);
			dataNames.addElement(bin);
			dataObjects.addElement(this.data);
			dataRefCounts.addElement(new Integer(1));
		}

		this.data.addSlot(this);
	}

	/**
	 * Returns data.frames[index]; despite its name, it returns a frame, not a part.
	 */
	public final Frame getPart(int index) {
		return this.data.frames[index];
	}

	public final Frame getFrame(int index) {
		return this.getPart(index);
	}

	/**
	 * Unlike setAction(int), this steps the animation immediately through advance.
	 */
	public final void setAction(int action, int loops) {
		this.advance(action, loops);
	}

	public final void update() {
		this.advance(this.actionIndex, this.loopCount);
	}

	public final void advance(int actionIndex, int loopCount) {
		this.finished = false;
		boolean newLoop = false;
		// An action out of range, or a frame index past the current action's end, sets finished
		// and returns without adding to tick.
		if(actionIndex >= this.data.actions.length) {
			this.finished = true;
			return;
		}
		else if(this.data.actions[this.actionIndex].frames.length <= this.frameIndex) {
			this.finished = true;
			return;
		}

		if(this.actionIndex != actionIndex) {
			this.actionIndex = actionIndex;
			this.frameIndex = 0;
			this.tick = 0;
		}

		// A loop count is taken from the caller only while the current count is 0. A count of 0
		// becomes −1 on the first wrap and then keeps decreasing, so looping never sets finished
		// in that case.
		if(this.loopCount == 0) {
			this.loopCount = loopCount;
		}

		// tick is tested before it is increased. With a duration of 100 and a speed of 50, tick
		// goes 0→50 and 50→100, and the frame changes on the third call.
		if(this.tick >= this.data.actions[this.actionIndex].durations[this.frameIndex]) {
			this.tick = 0;
			if(this.frameIndex < this.data.actions[this.actionIndex].frames.length - 1) {
				++this.frameIndex;
				this.cycleEnded = false;
			}
			else {
				this.cycleEnded = true;
				this.frameIndex = 0;
				--this.loopCount;
				if(this.loopCount == 0) {
					this.finished = true;
					newLoop = true;
				}
			}
		}

		this.tick += this.speed;
		if(newLoop == true && this.listener != null) {
			AnimationListener currentListener = this.listener;
		}

	}
	
	
	public final boolean isFinished() {
        return this.finished;
    }

    public final boolean isLastFrame() {
		return this.frameIndex == this.data.actions[this.actionIndex].frames.length - 1;
    }
	
    public final boolean isCycleEnded() {
        return this.cycleEnded;
    }

	
	/**
	 * The pack and the data are released separately. Each is removed from its cache only when this
	 * is the last holder. A player still waiting for its pack only leaves the queue.
	 */
	public final void dispose() {
		// A player still waiting for its pack has no data and holds no cache counts, so it only
		// leaves the queue and unloads its key.
		if(data == null) {
			instances.removeElement(this);
			GameUtil.assets.unload(key);
			return;
		}
		int idx = dataNames.indexOf(data.path);
      
        int idx1 = keys.indexOf(key);
        if(idx1 != -1)
        {
            int refCount = ((Integer)refCounts.elementAt(idx1)).intValue();
            if(refCount <= 1)
            {
                keys.removeElementAt(idx1);
                sprites.removeElementAt(idx1);
                // unload is repeated until isLoaded reports false, so every load taken on this key
                // is dropped before the pack itself is disposed.
                while(GameUtil.assets.isLoaded(key)) 
				GameUtil.assets.unload(key);
                 sprite.dispose();
                sprite = null;
                refCounts.removeElementAt(idx1);
            } else
            {
                refCounts.setElementAt(new Integer(refCount - 1), idx1);
            }
        }
        // If the data path is missing from the cache, an error is printed and nothing more is
        // done; the pack has already been released by this point.
        if(idx == -1)
        {
            System.err.println((new StringBuilder()).append("error occurs when clear the Playerr[").append(data.path).append("]").toString());
        } else
        {
            int refCount = ((Integer)dataRefCounts.elementAt(idx)).intValue();
            if(refCount > 1)
            {
                dataRefCounts.setElementAt(new Integer(refCount - 1), idx);
            } else
            {
                dataNames.removeElementAt(idx);
                dataObjects.removeElementAt(idx);
                data.dispose();
                dataRefCounts.removeElementAt(idx);
            }
            // The slot is removed whether or not the data was disposed.
            data.removeSlot(this);
        }
    }

    public final int getFrameIndex()
    {
        return frameIndex;
    }

}
