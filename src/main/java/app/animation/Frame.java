/*
 * Holds one animation frame: a list of placed parts with per-part offsets and either flags or
 * transforms, plus hit boxes. AnimationData calls load once per frame record; load resolves part
 * indices against owner.parts and keeps the owner so that drawing can check owner.loaded. drawFull
 * is the main renderer. When owner.loaded is true it applies each part's stored rotation and
 * scale; otherwise it treats each part's flag byte as one of eight orientation cases. getBoxes
 * returns shifted copies, so the stored boxes never move.
 */
package app.animation;

import app.text.FontBatch;
import game.GameConfig;

import java.io.DataInputStream;

public final class Frame {
    public int index;
    public HitRegion[] boxes;
    /**
     * partRefs and every part array after it are parallel and indexed by the slot number j, all
     * with the part count read in load.
     */
    public Part[] partRefs;
    private AnimationData owner;
    public short[] partXs;
    public short[] partYs;
    public byte[] partFlags;
    public int angle;
    public int offsetX, offsetY;
    public int anchorX, anchorY;
    public int[] partRotations;
    public int[] partOffsetsX;
    public int[] partOffsetsY;
    public float[] partAlpha;
    public float[] partScaleX;
    public float[] partScaleY;
    public int[] partDepths;
    public int[] partLayers;
    public float baseScaleX, scaleX, scaleY;
    
    public Frame() {
    	// These defaults of 1 stay in place when the frame header is not read, so a short-form
    	// frame draws at unit scale.
    	this.baseScaleX = 1 ;
		this.scaleX = 1 ;
		this.scaleY = 1 ;
    }

    private void drawDefault(FontBatch gc, float x, float y) {
		this.drawFull(gc, x, y, 0, false, 1, 1);
    }

	protected final void load(int index, DataInputStream dis, AnimationData owner) {
        this.index = index;
		this.owner = owner;

		try {
			short dotNum;
			// The frame header (angle, offset, scales, anchor) is present in the stream only when
			// owner.loaded is true.
			if(owner.loaded) {
				this.angle = dis.readShort();
				this.offsetX = dis.readShort();
				this.offsetY = dis.readShort();
				this.baseScaleX = dis.readFloat();
				this.scaleX = dis.readFloat();
				this.scaleY = dis.readFloat();
				this.anchorX = dis.readShort();
				this.anchorY = dis.readShort();
			}

			dotNum = dis.readShort();
			this.partXs = new short[dotNum];
			this.partYs = new short[dotNum];
			this.partFlags = new byte[dotNum];
			this.partRotations = new int[dotNum];
			this.partOffsetsX = new int[dotNum];
			this.partOffsetsY = new int[dotNum];
			this.partAlpha = new float[dotNum];
			this.partScaleX = new float[dotNum];
			this.partScaleY = new float[dotNum];
			this.partDepths = new int[dotNum];
			this.partLayers = new int[dotNum];
			this.partRefs = new Part[dotNum];
			int j;
			for(j = 0; j < dotNum; j++) {
				// This is an index into owner.parts. If it is out of range, the exception is
				// caught below and the remaining slots stay unfilled.
				short i = dis.readShort();
				Part part = owner.parts[i];
				this.partXs[j] = dis.readShort();
				this.partYs[j] = dis.readShort();
				// The long form stores rotation, offset, alpha, scale, depth and layer for each
				// slot. The short form stores only a flag byte and sets alpha and scale to 0;
				// those values are read only on the owner.loaded drawing path.
				if(owner.loaded) {
					this.partRotations[j] = dis.readShort();
					this.partOffsetsX[j] = dis.readShort();
					this.partOffsetsY[j] = dis.readShort();
					this.partAlpha[j] = dis.readFloat();
					this.partScaleX[j] = dis.readFloat();
					this.partScaleY[j] = dis.readFloat();
					this.partDepths[j] = dis.readShort();
					this.partLayers[j] = dis.readShort();
				}
				else {
					this.partFlags[j] = dis.readByte();
					this.partAlpha[j] = 0;
					this.partScaleX[j] = 0;
					this.partScaleY[j] = 0;
				}
				this.partRefs[j] = part;
			}

			// The box count is a byte, and each box is five shorts: id, x, y, width, height.
			dotNum = dis.readByte();
			this.boxes = new HitRegion[dotNum];
			for(j = 0; j < dotNum; j++) {
				HitRegion box = new HitRegion();
				box.id = dis.readShort() ;
				box.x = (float)dis.readShort();
				box.y = (float)dis.readShort();
				box.width = (float)dis.readShort();
				box.height = (float)dis.readShort();
				this.boxes[j] = box;
			}
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void draw(FontBatch gc) {
		// Integer division places the frame at the centre of the design area.
		this.drawDefault(gc, (float)(GameConfig.designWidth / 2), (float)(GameConfig.designHeight / 2));
		}

    public final void draw(FontBatch gc, float x, float y) {
        this.drawDefault(gc, x, y);
    }

    public final void drawFull(FontBatch spriteBatch, float x, float y, float angleOffset, boolean mirror, float scaleOffsetX, float scaleOffsetY) {
        int i;
        for(i = 0; i < this.partRefs.length; ++i) {
			Part p = this.partRefs[i];
			// The frame's own scale is multiplied by the caller's scale offset, so an offset of 1
			// keeps the stored scale.
			float actualScaleX = this.scaleX * scaleOffsetX;
			float actualScaleY = this.scaleY * scaleOffsetY;
			if (owner.loaded) {
				// The part's centre is rotated about the frame origin by angle plus angleOffset,
				// converted from degrees to radians. Half the part size is then subtracted to get
				// its corner. For example, with width 20, height 10, position 0,0, total angle 0
				// and scale 1, the centre is (10,5), and subtracting (10,5) gives back (0,0). The
				// radius uses only the X scale.
				if(mirror) {
					float centerX = (this.partXs[i]) + p.width / 2;
					float centerY = (this.partYs[i]) + p.height / 2;
					double radius = Math.sqrt((double)(centerX * centerX + centerY * centerY)) * actualScaleX;
					double theta = Math.atan2((double)centerY, (double)centerX) - (this.angle + angleOffset) * 0.017453292f;
					float rotatedX = (float)(Math.cos(theta) * radius) - ((float)(p.width / 2));
					float rotatedY = (float)(Math.sin(theta) * radius) - ((float)(p.height / 2));
					float drawScaleX = actualScaleX * this.partScaleX[i];
					float drawScaleY = actualScaleY * this.partScaleY[i];
					float drawAngle = -(-angleOffset + this.angle + this.partRotations[i]);
					spriteBatch.drawRegion(p.sprite, x + rotatedX, rotatedY + y, p.width / 2, p.height / 2, p.width, p.height, drawScaleX, drawScaleY,
							drawAngle);
				} else {
					// The position is the stored offset plus x, y without scaling. Scale and the
					// negated rotation are applied about the part's centre.
					spriteBatch.drawRegion(p.sprite, (float) (this.partXs[i]) + x, (float) (this.partYs[i]) + y,
							p.width / 2, p.height / 2, p.width, p.height,
							actualScaleX * this.partScaleX[i], actualScaleY * this.partScaleY[i],
							-(this.angle + angleOffset + this.partRotations[i]));
				}
			} else {
				// Each flag selects a sign for the X scale and adds 0, 90, 180 or 270 degrees.
				// Because the origin is 0,0, the width and height terms shift the draw point so
				// the part lands at its stored offset. A flag outside 0–7 draws nothing.
				switch(this.partFlags[i]) {
					case 0: {
						// Only a nonzero frame angle takes the rotate-about-origin path. That path
						// ignores partScaleX and partScaleY, which the short form sets to 0.
						if (this.angle != 0) {
							// rotate the part's center around the frame origin
							float centerX = (this.partXs[i]) + p.width / 2;
							float centerY = (this.partYs[i]) + p.height / 2;
							double radius = Math.sqrt((double)(centerX * centerX + centerY * centerY)) * actualScaleX;
							double theta = Math.atan2((double)centerY, (double)centerX) - (this.angle + angleOffset) * 0.017453292f;
							float rotatedX = (float)(Math.cos(theta) * radius) - ((float)(p.width / 2));
							float rotatedY = (float)(Math.sin(theta) * radius) - ((float)(p.height / 2));
							spriteBatch.drawRegion(p.sprite, x + rotatedX, rotatedY + y, p.width / 2, p.height / 2, p.width, p.height, actualScaleX, actualScaleY, -(-angleOffset + this.angle + this.partRotations[i]));
							break;
						}
						// The −height + height×scaleY term cancels at scale 1, giving y + partY.
						// At scale 2 with height 10, it moves the part up by 10.
						spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x, y - ((float)p.height) + ((float)p.height * actualScaleY) + ((float)this.partYs[i]) * actualScaleY, 0, 0, p.width, p.height, actualScaleX, actualScaleY, this.angle);
						break;
					}
					case 1: {
						spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x, ((float)this.partYs[i]) * actualScaleY + y - ((float)p.height * 2) + ((float)p.height * actualScaleY), 0, 0, p.width, p.height, -actualScaleX, actualScaleY, this.angle + 180);
						break;
					}
					case 2: {
						spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x + ((float)p.width * actualScaleX), ((float)this.partYs[i]) * actualScaleY + y - ((float)p.height) + ((float)p.height * actualScaleY), 0, 0, p.width, p.height, -actualScaleX, actualScaleY, this.angle);
						break;
					}
					case 3: {
						spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x + ((float)p.width * actualScaleX), ((float)this.partYs[i]) * actualScaleY + y - ((float)p.height * 2) + ((float)p.height * actualScaleY), 0, 0, p.width, p.height, actualScaleX, actualScaleY, this.angle + 180);
						break;
					}
					case 4: {
						spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x + ((float)p.height * actualScaleX), ((float)this.partYs[i]) * actualScaleY + y - ((float)p.height * 2) + ((float)p.height * actualScaleY), 0, 0, p.width, p.height, -actualScaleX, actualScaleY, this.angle + 90);
						break;
					}
					case 5: {
						spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x, ((float)this.partYs[i]) * actualScaleY + y - ((float)p.height * 2) + ((float)p.height * actualScaleY), 0, 0, p.width, p.height, actualScaleX, actualScaleY, this.angle + 270);
						break;
					}
					case 6: {
						spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x + ((float)p.height * actualScaleX), ((float)this.partYs[i]) * actualScaleY + y + ((float)p.width * actualScaleY) - ((float)p.height), 0, 0, p.width, p.height, actualScaleX, actualScaleY, this.angle + 90);
						break;
					}
					case 7: {
						spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x, ((float)this.partYs[i]) * actualScaleY + y + ((float)p.width * actualScaleY) - ((float)p.height), 0, 0, p.width, p.height, -actualScaleX, actualScaleY, this.angle + 270);
						break;
					}
				}
			}
		}
	}


    /**
     * Ignores flags, the frame angle and per-part scale. It uses origin (0, height) and treats
     * angleOffset as the whole rotation.
     */
    public final void draw(FontBatch spriteBatch, float x, float y, float angleOffset, float scaleOffsetX, float scaleOffsetY) {
        for (int i = 0; i < this.partRefs.length; ++i) {
			Part p = this.partRefs[i];
			float actualScaleX = this.scaleX * scaleOffsetX;
			float actualScaleY = this.scaleY * scaleOffsetY;
			spriteBatch.drawRegion(p.sprite, ((float)this.partXs[i]) * actualScaleX + x, ((float)this.partYs[i]) * actualScaleY + y, 0, p.height, p.width, p.height, actualScaleX, actualScaleY, angleOffset);
		}
	}

    /**
     * Each box is copied with HitRegion.copy and then moved by dx, dy. A frame with no boxes
     * returns an empty array.
     */
    public final HitRegion[] getBoxes(float dx, float dy) {
		HitRegion[] hr = this.boxes;
		HitRegion[] boxClones = new HitRegion[hr.length];
        for(int i = 0; i < hr.length; ++i) {
            HitRegion box = hr[i];
            boxClones[i] = box.copy();
			HitRegion clone = boxClones[i];
			clone.x += dx;
			clone.y += dy;
		}

        return boxClones;
    }
    
}
