/*
 * Builds every placeholder asset under assets/td from nothing. main deletes the tree, then each
 * builder adds images to named Packs (texture atlases) and Anims (sprite files) kept in the static
 * PACKS and ANIMS. Only when all builders have run are the packs and animations written, since an
 * Anim's parts are regions of a Pack and a pack is laid out once, from all its regions. Fonts,
 * silent sounds and the level files are written straight away. Some steps read the game's own
 * sources under src/main/java, so the tool has to run from the project root.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * Writes every placeholder asset the game loads into assets/td/: texture atlases (td/pack/NAME +
 * NAME.png), animations (td/sprite/NAME.bin, the format app.animation.AnimationData, Frame and
 * Action read), fonts (td/img, td/font: BMFont text fonts drawn from the machine's Droid Sans
 * Fallback), silent sounds (td/sound) and the 50 level files (td/def/levN.bin, LevelLoader's format).
 *
 * Run from the project root: java tools/Placeholders.java
 * The art is one plain shape in one colour each: a page a plain area with its name, a control one
 * shape with its word. Screen coordinates are the 480x800 design screen, y down; frame coordinates
 * are relative to the point the code draws the frame at (mostly the screen centre 240,400).
 */
public class Placeholders {

	/**
	 * Relative to the working directory, like the source paths read by titles and fonts.
	 */
	static final Path ROOT = Paths.get("assets", "td");
	/**
	 * Insertion ordered. pack() makes each name's Pack on first use, so every builder adding to
	 * one name shares one page.
	 */
	static final Map<String, Pack> PACKS = new LinkedHashMap<>();
	/**
	 * Filled by the Anim constructor itself, so creating an Anim is enough for it to be written.
	 */
	static final List<Anim> ANIMS = new ArrayList<>();

	static final Color ICE = new Color(90, 200, 255);
	static final Color FIRE = new Color(240, 90, 40);
	static final Color THUNDER = new Color(250, 215, 40);
	/**
	 * Indexed by element, 0 ice, 1 fire, 2 thunder: the order towers, orbs and spellIcon (i / 3)
	 * use.
	 */
	static final Color[] ELEM = { ICE, FIRE, THUNDER };
	static final Color GOLD = new Color(250, 200, 50);
	static final Color BTN = new Color(40, 80, 190);
	static final Color BTN_DOWN = new Color(245, 150, 30);
	static final Color PANEL = new Color(40, 44, 70, 235);
	static final Color LIGHT = new Color(235, 225, 195);
	static final Color WHITE = Color.WHITE;
	static final Color DARK = new Color(30, 20, 10);

	/** The names in one of Game.java's achievement tables (achievementTexts, B or C): the badges' region names. */
	static List<String> titles(String table) throws IOException {
		String text = Files.readString(Paths.get("src", "main", "java", "com", "nortator", "core", "Game.java"), StandardCharsets.UTF_8);
		// Non-greedy with DOTALL, so the match runs from "table = {" to the first "};" after it.
		// The \b and the " = " keep achievementTexts from matching achievementTextsB.
		Matcher m = Pattern.compile("\\b" + table + " = \\{(.*?)\\};", Pattern.DOTALL).matcher(text);
		// If the table is not there, find returns false and m.group throws IllegalStateException,
		// which stops the run.
		m.find();
		// Only a quoted string straight after "{ " is taken, so each row gives its first string: {
		// "Name", "text" } yields Name.
		Matcher t = Pattern.compile("\\{ \"([^\"]*)\"").matcher(m.group(1));
		List<String> out = new ArrayList<>();
		while (t.find()) {
			out.add(t.group(1));
		}
		return out;
	}

	public static void main(String[] args) throws Exception {
		// Set before any AWT graphics object or GraphicsEnvironment is made, which first happens
		// in the builders below.
		System.setProperty("java.awt.headless", "true");
		// Everything under assets/td goes first, so files this run does not write are gone
		// afterwards.
		clean(ROOT);
		loadScreen();
		menu();
		optionPanel();
		achievementBanner();
		badges();
		map();
		spellScreen();
		achievementList();
		battleImages();
		hud();
		pauseMenu();
		result();
		sun();
		enemies();
		boss2Extras();
		towers();
		orbs();
		hero();
		hand();
		buffs();
		coin();
		shots();
		skills();
		// Written only after every builder has run, since Pack.write lays out the regions it holds
		// at that moment.
		for (Pack p : PACKS.values()) {
			p.write();
		}
		for (Anim a : ANIMS) {
			a.write();
		}
		// fonts, sounds and levels use neither PACKS nor ANIMS and write their own files.
		fonts();
		sounds();
		levels();
		System.out.println("packs " + PACKS.size() + ", animations " + ANIMS.size());
	}

	// ---------------------------------------------------------------- drawing

	/** A small image drawn with java.awt shapes and words. */
	static final class Pic {
		final BufferedImage im;
		final Graphics2D g;
		final int w, h;

		Pic(int w, int h) {
			this.w = w;
			this.h = h;
			// ARGB, so every pixel not drawn stays transparent: a round or oval image has clear
			// corners.
			im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			g = im.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}

		Pic fill(String shape, Color c) {
			return fill(shape, c, 0, 0, w, h);
		}

		Pic fill(String shape, Color c, double x, double y, double ww, double hh) {
			g.setColor(c);
			g.fill(shape(shape, x, y, ww, hh));
			return this;
		}

		/** The outline of the shape: a ring that leaves what lies below it seen. */
		Pic line(String shape, Color c, float width) {
			g.setColor(c);
			g.setStroke(new BasicStroke(width));
			// The stroke is centred on the path, so the shape is inset by half the width to keep
			// the ring inside the image: a 6 px ring on 64x64 follows a 58x58 box at (3, 3).
			g.draw(shape(shape, width / 2.0, width / 2.0, w - width, h - width));
			return this;
		}

		Pic text(String s, Color c) {
			return text(s, c, 0, 0, w, h);
		}

		/** The word centred in the box, as large as fits (bold sans serif). */
		Pic text(String s, Color c, double x, double y, double ww, double hh) {
			// Starts at 62 % of the box height, at most 44, and steps down one point at a time
			// while the word is wider than the box less 4: a 36 tall box starts at 22.
			int size = (int) Math.min(hh * 0.62, 44);
			do {
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
			} while (size > 7 && g.getFontMetrics().stringWidth(s) > ww - 4);
			FontMetrics fm = g.getFontMetrics();
			g.setColor(c);
			// The baseline is the box top plus half the room left by the line height plus the
			// ascent, which centres the line box vertically; x centres the measured width.
			g.drawString(s, (float) (x + (ww - fm.stringWidth(s)) / 2.0), (float) (y + (hh - fm.getHeight()) / 2.0 + fm.getAscent()));
			return this;
		}

		/**
		 * Disposes the graphics, so this is the last call made on a Pic.
		 */
		BufferedImage get() {
			g.dispose();
			return im;
		}
	}

	static Shape shape(String k, double x, double y, double w, double h) {
		switch (k) {
		case "rect":
			return new Rectangle2D.Double(x, y, w, h);
		case "round": {
			// The corner arc is at most 16 and at most 40 % of the shorter side: 90x60 gives 16,
			// 18x18 gives 7.2.
			double r = Math.min(16, Math.min(w, h) / 2.5);
			return new RoundRectangle2D.Double(x, y, w, h, r, r);
		}
		case "oval":
			return new Ellipse2D.Double(x, y, w, h);
		case "diamond":
			return poly(x + w / 2, y, x + w, y + h / 2, x + w / 2, y + h, x, y + h / 2);
		case "down":
			return poly(x, y, x + w, y, x + w / 2, y + h);
		case "up":
			return poly(x + w / 2, y, x + w, y + h, x, y + h);
		case "star": {
			double[] p = new double[20];
			// Ten points from the top (-90°) in 36° steps, outer at half the box and inner at 0.21
			// of it, each scaled by width and height apart; the centre sits at 53 % of the height
			// rather than half.
			for (int i = 0; i < 10; i++) {
				double r = (i % 2 == 0) ? 0.5 : 0.21;
				double a = -Math.PI / 2 + i * Math.PI / 5;
				p[2 * i] = x + w / 2 + Math.cos(a) * r * w;
				p[2 * i + 1] = y + h * 0.53 + Math.sin(a) * r * h;
			}
			return poly(p);
		}
		case "hex":
			return poly(x + w * 0.25, y, x + w * 0.75, y, x + w, y + h / 2, x + w * 0.75, y + h, x + w * 0.25, y + h, x, y + h / 2);
		case "bolt":
			return poly(x + w * 0.55, y, x + w * 0.15, y + h * 0.55, x + w * 0.45, y + h * 0.55, x + w * 0.3, y + h,
					x + w * 0.85, y + h * 0.4, x + w * 0.55, y + h * 0.4, x + w * 0.75, y);
		case "flame":
			return poly(x + w / 2, y, x + w * 0.8, y + h * 0.45, x + w, y + h * 0.75, x + w * 0.5, y + h, x, y + h * 0.75,
					x + w * 0.2, y + h * 0.45);
		default:
			// An unknown shape name stops the run, with the name as the message.
			throw new IllegalArgumentException(k);
		}
	}

	/**
	 * Takes x, y pairs in order; the path is closed back to the first point.
	 */
	static Shape poly(double... p) {
		Path2D.Double path = new Path2D.Double();
		path.moveTo(p[0], p[1]);
		for (int i = 2; i < p.length; i += 2) {
			path.lineTo(p[i], p[i + 1]);
		}
		path.closePath();
		return path;
	}

	/** A button: one shape in its colour with its word in white. */
	static BufferedImage button(int w, int h, Color c, String word) {
		return new Pic(w, h).fill("round", c).text(word, WHITE).get();
	}

	/** The pressed look of a button: orange, dark word. */
	static BufferedImage pressed(int w, int h, String word) {
		return new Pic(w, h).fill("round", BTN_DOWN).text(word, DARK).get();
	}

	/** One plain shape in one colour. */
	static BufferedImage plain(String shape, int w, int h, Color c) {
		return new Pic(w, h).fill(shape, c).get();
	}

	static Color shade(Color c, double f) {
		// Each channel is multiplied and capped at 255, alpha kept: shade((225, 85, 45), 1.6)
		// gives (255, 136, 72), and a factor below 1 darkens.
		return new Color((int) Math.min(255, c.getRed() * f), (int) Math.min(255, c.getGreen() * f),
				(int) Math.min(255, c.getBlue() * f), c.getAlpha());
	}

	static Color alpha(Color c, int a) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
	}

	// ---------------------------------------------------------------- atlases

	static Pack pack(String name) {
		// The same name always gives the same Pack, so for example the BOSS2 monster and
		// boss2Extras' two Anims share one page.
		return PACKS.computeIfAbsent(name, Pack::new);
	}

	/**
	 * One libGDX text texture atlas td/pack/NAME (the format libGDX 1.9.13+ writes: page, size,
	 * filter, then per region its name and bounds) with its single page td/pack/NAME.png.
	 */
	static final class Pack {
		final String name;
		/**
		 * Insertion order is the order regions are listed in the atlas file; placement sorts a
		 * copy by height.
		 */
		final LinkedHashMap<String, BufferedImage> regions = new LinkedHashMap<>();

		Pack(String name) {
			this.name = name;
		}

		/** Adds a region that GameUtil.loadTexture/loadImage looks up by this exact name. */
		Pack add(String region, BufferedImage im) {
			// The atlas text below puts ':' after keys and ',' between values, so a name holding
			// either, or a blank one, is refused.
			if (region.contains(":") || region.contains(",") || region.trim().isEmpty()) {
				throw new IllegalArgumentException("bad region name " + region);
			}
			// Adding the same image object again is allowed; a different image under a name
			// already taken throws, so two builders cannot overwrite each other.
			BufferedImage old = regions.putIfAbsent(region, im);
			if (old != null && old != im) {
				throw new IllegalStateException("region " + name + "/" + region + " twice");
			}
			return this;
		}

		void write() throws IOException {
			int pad = 2;
			List<Map.Entry<String, BufferedImage>> list = new ArrayList<>(regions.entrySet());
			// Tallest first, so the first image on each shelf sets the shelf height and shorter
			// ones follow it.
			list.sort(Comparator.comparingInt((Map.Entry<String, BufferedImage> e) -> -e.getValue().getHeight()));
			long area = 0;
			int maxW = 1;
			for (Map.Entry<String, BufferedImage> e : list) {
				area += (long) (e.getValue().getWidth() + pad) * (e.getValue().getHeight() + pad);
				maxW = Math.max(maxW, e.getValue().getWidth() + 2 * pad);
			}
			// The width is about the square root of the padded area plus 64, at most 1024, but
			// never narrower than the widest region with its padding: one 480x800 image gives
			// sqrt(482 × 802) ≈ 621, + 64 = 685.
			int pageW = Math.max(maxW, Math.min(1024, (int) Math.sqrt(area) + 64));
			Map<String, int[]> at = new HashMap<>();
			int x = pad, y = pad, rowH = 0;
			for (Map.Entry<String, BufferedImage> e : list) {
				int w = e.getValue().getWidth(), h = e.getValue().getHeight();
				// A region that would run past the right edge, padding included, starts a new
				// shelf below the tallest image of the current one.
				if (x + w + pad > pageW) {
					x = pad;
					y += rowH + pad;
					rowH = 0;
				}
				at.put(e.getKey(), new int[] { x, y });
				x += w + pad;
				rowH = Math.max(rowH, h);
			}
			// The page is exactly as tall as the last shelf plus padding; no size is rounded to a
			// power of two.
			int pageH = y + rowH + pad;
			BufferedImage page = new BufferedImage(pageW, pageH, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = page.createGraphics();
			StringBuilder sb = new StringBuilder();
			// Starts the page section of libGDX's text atlas format: a blank line, then the page
			// image's file name, then its size and filter.
			sb.append('\n').append(name).append(".png\n");
			sb.append("size:").append(pageW).append(',').append(pageH).append('\n');
			sb.append("filter:Linear,Linear\n");
			// Regions are listed in insertion order, not in the height order they were placed in,
			// each looking up its spot in at.
			for (Map.Entry<String, BufferedImage> e : regions.entrySet()) {
				int[] p = at.get(e.getKey());
				int w = e.getValue().getWidth(), h = e.getValue().getHeight();
				g.drawImage(e.getValue(), p[0], p[1], null);
				sb.append(e.getKey()).append('\n');
				// Bounds are x, y, width, height, with y down from the page top, as drawn into
				// page above.
				sb.append("bounds:").append(p[0]).append(',').append(p[1]).append(',').append(w).append(',').append(h).append('\n');
			}
			g.dispose();
			Path dir = ROOT.resolve("pack");
			Files.createDirectories(dir);
			ImageIO.write(page, "png", dir.resolve(name + ".png").toFile());
			// The atlas file has no extension: td/pack/NAME sits next to td/pack/NAME.png.
			Files.write(dir.resolve(name), sb.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A loose image (region) of a pack, fetched by name with GameUtil.loadTexture/loadImage. */
	static void image(String pack, String region, BufferedImage im) {
		pack(pack).add(region, im);
	}

	// ---------------------------------------------------------------- animations

	/**
	 * One td/sprite/NAME.bin: region names (looked up in the Player's pack), parts (each a whole
	 * region), frames (parts placed relative to the draw point, hit boxes) and actions (frame index +
	 * duration in ms; a Player update adds 33 ms).
	 */
	static final class Anim {
		final String name;
		final Pack pack;
		/**
		 * Region names of this Anim in the order written; a part's region index points into this
		 * list.
		 */
		final List<String> names = new ArrayList<>();
		final List<int[]> parts = new ArrayList<>(); // region index, width, height
		/**
		 * Region name to part index, so asking for the same key twice gives the first part.
		 */
		final Map<String, Integer> partOf = new HashMap<>();
		final List<Fr> frames = new ArrayList<>();
		final List<int[][]> actions = new ArrayList<>();

		Anim(String name, String pack) {
			this.name = name;
			this.pack = pack(pack);
			ANIMS.add(this);
		}

		int part(String key, BufferedImage im) {
			// The Anim's name prefixes every region, so Anims that share a Pack never clash on
			// keys such as "ring".
			String region = name + "_" + key;
			if (region.contains(".")) {
				throw new IllegalArgumentException(region);
			}
			Integer k = partOf.get(region);
			// A repeated key returns the existing part and ignores the new image.
			if (k != null) {
				return k;
			}
			pack.add(region, im);
			names.add(region);
			// names and parts grow together, so a part's region index equals its own index.
			parts.add(new int[] { names.size() - 1, im.getWidth(), im.getHeight() });
			partOf.put(region, parts.size() - 1);
			return parts.size() - 1;
		}

		Fr frame() {
			Fr f = new Fr(this, frames.size());
			frames.add(f);
			return f;
		}

		/**
		 * Every frame of the action gets the same duration in ms: act(70, 1, 2) stores { {1, 70},
		 * {2, 70} }.
		 */
		Anim act(int millis, int... fr) {
			int[][] a = new int[fr.length][];
			for (int i = 0; i < fr.length; i++) {
				a[i] = new int[] { fr[i], millis };
			}
			actions.add(a);
			return this;
		}

		void write() throws IOException {
			// An Anim with no action gets one showing frame 0 for 100 ms; if it has no frame
			// either, the frame check below throws.
			if (actions.isEmpty()) {
				act(100, 0);
			}
			// The region count is written in one byte, and 127 is the most that stays positive
			// when read back as a signed byte.
			if (names.size() > 127) {
				throw new IllegalStateException(name + ": too many regions");
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bytes);
			// DataOutputStream writes big-endian; writeUTF puts a two-byte length before each
			// name.
			o.writeByte(names.size());
			for (String n : names) {
				o.writeUTF(n);
			}
			// Each part is a type byte, source x and y (always 0, 0: the whole region), its width
			// and height, then the region index in one byte.
			o.writeShort(parts.size());
			for (int[] p : parts) {
				o.writeByte(0); // type 0: a rectangle of a region
				o.writeShort(0);
				o.writeShort(0);
				o.writeShort(p[1]);
				o.writeShort(p[2]);
				o.writeByte(p[0]);
			}
			o.writeShort(frames.size());
			// Each frame is its placement count, then part, x, y and a flag per placement, then
			// the box count in one byte and id, x, y, w, h per box.
			for (Fr f : frames) {
				o.writeShort(f.put.size());
				for (int[] p : f.put) {
					o.writeShort(p[0]);
					o.writeShort(p[1]);
					o.writeShort(p[2]);
					o.writeByte(0); // flag 0: drawn as is
				}
				o.writeByte(f.boxes.size());
				for (int[] b : f.boxes) {
					o.writeShort(b[0]);
					o.writeShort(b[1]);
					o.writeShort(b[2]);
					o.writeShort(b[3]);
					o.writeShort(b[4]);
				}
			}
			o.writeShort(actions.size());
			for (int[][] a : actions) {
				o.writeShort(a.length);
				for (int[] e : a) {
					// An action naming a frame that was never made stops the run with the Anim's
					// name.
					if (e[0] >= frames.size()) {
						throw new IllegalStateException(name + ": action uses missing frame " + e[0]);
					}
					o.writeShort(e[0]);
					o.writeShort(e[1]);
				}
			}
			o.flush();
			Path dir = ROOT.resolve("sprite");
			Files.createDirectories(dir);
			// Written as td/sprite/NAME.bin; the pixels themselves live in the Pack's page.
			Files.write(dir.resolve(name + ".bin"), bytes.toByteArray());
		}
	}

	static final class Fr {
		final Anim a;
		/**
		 * Position in Anim.frames, the number actions refer to.
		 */
		final int index;
		final List<int[]> put = new ArrayList<>(); // part, x, y (top-left, relative to the draw point)
		final List<int[]> boxes = new ArrayList<>(); // id, x, y, w, h (relative to the draw point)

		Fr(Anim a, int index) {
			this.a = a;
			this.index = index;
		}

		Fr at(int part, int x, int y) {
			put.add(new int[] { part, x, y });
			return this;
		}

		/** Places the part with its centre on (cx, cy). */
		Fr c(int part, int cx, int cy) {
			// Halves are integer ones: a 46 wide part centred on 0 starts at -23, a 45 wide one at
			// -22.
			return at(part, cx - a.parts.get(part)[1] / 2, cy - a.parts.get(part)[2] / 2);
		}

		/** A hit box given in screen coordinates of a frame drawn at the screen centre (240,400). */
		Fr screenBox(int x, int y, int w, int h) {
			// Box ids count up from 0 in the order boxes are added, and the point is shifted by
			// (-240, -400): screen (140, 565) becomes (-100, 165).
			boxes.add(new int[] { boxes.size(), x - 240, y - 400, w, h });
			return this;
		}

		Fr box(int x, int y, int w, int h) {
			boxes.add(new int[] { boxes.size(), x, y, w, h });
			return this;
		}

		/** Places the part with its top-left corner at a screen point of a frame drawn at (240,400). */
		Fr screenAt(int part, int x, int y) {
			return at(part, x - 240, y - 400);
		}
	}

	// ---------------------------------------------------------------- loading screen, menu

	static void loadScreen() {
		image("load", "load1", plain("round", 300, 110, new Color(110, 60, 170)));
		image("load", "load2", plain("round", 276, 18, new Color(80, 220, 90)));
	}

	static void menu() {
		Anim a = new Anim("fengmian", "fengmian");
		int bg = a.part("bg", plain("rect", 480, 800, new Color(20, 24, 60)));
		int logo = a.part("logo", plain("round", 300, 110, GOLD));
		int castle = a.part("castle", plain("rect", 110, 130, new Color(120, 110, 150)));
		int mage = a.part("mage", plain("up", 100, 120, new Color(150, 80, 200)));
		int crystal = a.part("crystal", plain("diamond", 70, 90, ICE));
		int start = a.part("start", button(200, 70, new Color(40, 160, 60), "START"));
		int startDown = a.part("start_down", pressed(200, 70, "START"));
		int spark = a.part("spark", plain("oval", 12, 12, new Color(255, 240, 180, 230)));
		int band = a.part("band", plain("rect", 480, 30, new Color(0, 0, 0, 110)));
		a.frame() // whole screen; boxes 0 logo, 1 castle (part 2), 2 mage (part 3), 3 crystal (part 4, wobbles), 4 START
				.at(bg, -240, -400)
				.screenBox(90, 105, 300, 110)
				.screenBox(50, 340, 110, 130)
				.screenBox(325, 345, 100, 120)
				.screenBox(205, 225, 70, 90)
				.screenBox(140, 565, 200, 70);
		a.frame().c(logo, 0, 0); // logo, centred
		a.frame().c(castle, 0, 0); // castle, centred
		a.frame().c(mage, 0, 0); // mage, centred
		a.frame().c(crystal, 0, 0); // crystal, centred
		a.frame().c(start, 0, 0); // START, centred
		a.frame().c(startDown, 0, 0); // START pressed, centred
		a.frame().c(spark, 0, 0); // falling spark
		a.frame().at(band, -240, 370); // foreground band at the bottom (drawn at the centre)
		a.act(100, 0);
	}

	static void optionPanel() {
		Anim a = new Anim("fmanniu", "fmanniu");
		int menu = a.part("menu", button(64, 64, BTN, "MENU"));
		int close = a.part("close", button(64, 64, new Color(190, 80, 30), "CLOSE"));
		int panel = a.part("panel", plain("round", 110, 300, PANEL));
		String[] words = { "HELP", "ABOUT", "SOUND", "EXIT" };
		int[] btn = new int[4];
		int[] down = new int[4];
		for (int i = 0; i < 4; i++) {
			btn[i] = a.part("b" + i, button(90, 60, BTN, words[i]));
			down[i] = a.part("d" + i, pressed(90, 60, words[i]));
		}
		int off = a.part("soundoff", plain("round", 90, 60, new Color(230, 40, 40, 150)));
		// Panel corner at (10, 405); button i at (20, 415 + 70i), so EXIT (i = 3) sits at y 625.
		int px = 10, py = 405, bx = 20, by0 = 415, step = 70;
		Fr f0 = a.frame(); // boxes only (never drawn): 0 MENU toggle, 1 HELP, 2 ABOUT, 3 SOUND, 4 EXIT
		f0.screenBox(12, 724, 64, 64);
		for (int i = 0; i < 4; i++) {
			f0.screenBox(bx, by0 + step * i, 90, 60);
		}
		// frames 1..4: the opening, buttons appear from the bottom up
		for (int k = 1; k <= 4; k++) {
			Fr f = a.frame(); // opening step k
			if (k == 4) {
				f.screenAt(panel, px, py);
			}
			// Step k shows the last k buttons: k = 1 only EXIT, k = 2 SOUND and EXIT; the panel
			// joins only at k = 4.
			for (int i = 4 - k; i < 4; i++) {
				f.screenAt(btn[i], bx, by0 + step * i);
			}
		}
		// The three empty frames keep what follows at fixed indices: open panel 8, EXIT pressed 9,
		// sound off 10, ABOUT 11, HELP 12, MENU 13, CLOSE 14.
		a.frame(); // empty
		a.frame(); // empty
		a.frame(); // empty
		Fr open = a.frame(); // open panel with its four buttons
		open.screenAt(panel, px, py);
		for (int i = 0; i < 4; i++) {
			open.screenAt(btn[i], bx, by0 + step * i);
		}
		a.frame().screenAt(down[3], bx, by0 + step * 3); // EXIT pressed
		a.frame().screenAt(off, bx, by0 + step * 2); // sound is off: red over SOUND
		a.frame().screenAt(down[1], bx, by0 + step); // ABOUT pressed
		a.frame().screenAt(down[0], bx, by0); // HELP pressed
		a.frame().c(menu, 0, 0); // MENU toggle (closed), centred
		a.frame().c(close, 0, 0); // CLOSE toggle (open), centred
		// Opening plays frames 1 to 4, and closing plays the same four backwards, 70 ms each.
		a.act(70, 1, 2, 3, 4); // action 0: open
		a.act(70, 4, 3, 2, 1); // action 1: close
	}

	static void achievementBanner() {
		Anim a = new Anim("AchieveBg", "AchieveBg");
		// Drawn at scale 0.7 round (240, y) after the 76x76 badge at (202, y-55): a band below the badge.
		int banner = a.part("banner", plain("round", 400, 50, new Color(120, 70, 20)));
		// x -200 centres the 400 wide band; y 40 puts its top 40 px below the draw point.
		a.frame().at(banner, -200, 40); // band below the badge
		a.act(100, 0);
	}

	/** The badges under the names of Game's achievement tables: gold once won, grey (achievementBW) before. */
	static void badges() throws IOException {
		for (String table : new String[] { "achievementTexts", "achievementTextsB", "achievementTextsC" }) {
			for (String name : titles(table)) {
				// Each call draws a new image, so a name found twice across the three tables makes
				// Pack.add throw instead of keeping one badge.
				image("achievement", name, plain("oval", 76, 76, GOLD));
				image("achievementBW", name, plain("oval", 76, 76, new Color(120, 120, 120)));
			}
		}
	}

	// ---------------------------------------------------------------- level map

	/** Centre of stage i (0-based) in map-frame coordinates (the frame is drawn at the screen centre). */
	static int[] stageCentre(int i) {
		// Five stages a row, and odd rows run right to left, so the path snakes: stage 5 (i = 4)
		// is at (180, 300) and stage 6 (i = 5) straight above it at (180, 230).
		int row = i / 5, col = i % 5;
		if (row % 2 == 1) {
			col = 4 - col;
		}
		// x runs from -180 to 180 in steps of 90; y falls 70 a row, from 300 for stages 1..5 to
		// -330 for 46..50.
		return new int[] { -180 + col * 90, 300 - row * 70 };
	}

	static void map() {
		Anim a = new Anim("daditu", "daditu");
		// ox and oy are half the map, so drawing the map at (-ox, -oy) centres it on the draw
		// point.
		int mw = 870, mh = 1215, ox = mw / 2, oy = mh / 2;
		// a plain page with the 50 stages, each a button with its number
		Pic m = new Pic(mw, mh).fill("rect", new Color(140, 180, 100));
		for (int i = 0; i < 50; i++) {
			int[] c = stageCentre(i);
			// Adding (ox, oy) turns a frame coordinate into a pixel of the map image: stage 1 at
			// (-180, 300) is centred on (255, 907).
			m.fill("oval", new Color(80, 80, 95), c[0] + ox - 26, c[1] + oy - 26, 52, 52);
			m.text(String.valueOf(i + 1), WHITE, c[0] + ox - 22, c[1] + oy - 18, 44, 36);
		}
		int map = a.part("map", m.get());
		int played = a.part("played", new Pic(64, 64).line("oval", new Color(40, 230, 70), 6).get());
		int locked = a.part("locked", new Pic(64, 64).line("oval", new Color(120, 120, 120), 4).get());
		int[] mark = new int[3];
		for (int k = 0; k < 3; k++) {
			int s = 62 + 10 * k;
			mark[k] = a.part("mark" + k, new Pic(s, s).line("oval", new Color(255, 235, 40), 6).get());
		}
		int star = a.part("star", plain("star", 26, 26, GOLD));
		int star2 = a.part("star2", plain("star", 26, 26, new Color(255, 240, 150)));
		Fr f0 = a.frame(); // the map (870x1215, centred); boxes 0..49 = stages 1..50 (64x64 round the numbered nodes)
		f0.at(map, -ox, -oy);
		for (int i = 0; i < 50; i++) {
			int[] c = stageCentre(i);
			// Box i, for stage i + 1, is 64x64 round its 52 px node, in frame coordinates.
			f0.box(c[0] - 32, c[1] - 32, 64, 64);
		}
		a.frame().c(locked, 0, 0); // locked ring (unused)
		a.frame().c(played, 0, 0); // played stage: green ring
		a.frame().c(mark[0], 0, 0); // newest stage marker 1
		a.frame().c(mark[1], 0, 0); // newest stage marker 2
		a.frame().c(mark[2], 0, 0); // newest stage marker 3
		a.frame().c(star, 0, 0); // star
		a.frame().c(star2, 0, 0); // star, bright
		// Frame indices are 0 map, 1 locked, 2 played, 3..5 markers, 6 and 7 stars; the marker
		// grows 3, 4, 5 and back to 4.
		a.act(120, 3, 4, 5, 4); // action 0: newest stage marker
		a.act(250, 6, 7); // action 1: star
		image("back", "back1", button(80, 44, BTN, "BACK"));
		image("back", "back2", pressed(80, 44, "BACK"));
	}

	// ---------------------------------------------------------------- spell screen

	static final String[] SPELL_WORDS = { "ZERO", "FROST", "HAIL", "BLAZE", "WALL", "QUAKE", "FIELD", "BOLT", "WRATH" };

	static BufferedImage spellIcon(int i, int size) {
		// i / 3 picks the element colour: spells 0..2 ice, 3..5 fire, 6..8 thunder, each with its
		// word from SPELL_WORDS.
		return new Pic(size, size).fill("round", ELEM[i / 3]).text(SPELL_WORDS[i], DARK).get();
	}

	static void spellScreen() {
		// im[i] is stored under names[i], so every index used below must match its place in this
		// list.
		String[] names = { "IPAD底图2去掉框", "冰1", "冰2", "冰3", "冰", "冰元素", "大招框",
				"底图", "底图小框体", "发光1", "法阵", "关闭按钮2", "关闭按钮", "火1", "火2", "火3", "火", "火元素",
				"雷1", "雷2", "雷3", "雷", "雷元素", "连接线连接星星", "升级1", "升级2", "移动的光效", "元素动画框",
				"元素矿体", "冰线", "火线", "雷线", "chenghao1", "chenghao2", "chenghao3", "chenghao4",
				"chenghao5", "chenghao6", "chenghao7", "chenghao8", "chenghao9", "chenghao10",
				"商城", "成就", "钱框" };
		BufferedImage[] im = new BufferedImage[names.length];
		im[0] = plain("rect", 480, 800, new Color(35, 25, 60));
		for (int k = 0; k < 3; k++) {
			// The three icons of element k go into slots base..base + 2: 1..3 for ice, 13..15 for
			// fire, 18..20 for thunder.
			int base = k == 0 ? 1 : k == 1 ? 13 : 18;
			for (int j = 0; j < 3; j++) {
				// drawn from the top-left of its 70x70 box; 54 keeps the right-most one on the screen
				im[base + j] = spellIcon(k * 3 + j, 54);
			}
			int glyph = k == 0 ? 4 : k == 1 ? 16 : 21;
			// glyph, element and 29 + k are element k's other slots: its diamond (4, 16, 21), its
			// orb (5, 17, 22) and its 6x100 line (29..31).
			im[glyph] = plain("diamond", 34, 34, ELEM[k]);
			int element = k == 0 ? 5 : k == 1 ? 17 : 22;
			im[element] = new Pic(60, 60).fill("oval", ELEM[k]).text(k == 0 ? "ICE" : k == 1 ? "FIRE" : "BOLT", DARK).get();
			im[29 + k] = plain("rect", 6, 100, ELEM[k]);
		}
		im[6] = new Pic(80, 80).line("round", GOLD, 4).get();
		im[7] = plain("round", 420, 500, new Color(95, 105, 150, 245));
		im[8] = plain("round", 420, 500, new Color(120, 90, 95, 245));
		im[9] = plain("oval", 90, 90, new Color(255, 255, 200, 110));
		im[10] = new Pic(170, 170).line("oval", new Color(200, 120, 255, 220), 6).get();
		im[11] = pressed(56, 56, "X");
		im[12] = button(56, 56, new Color(190, 40, 40), "X");
		im[23] = plain("rect", 8, 60, GOLD);
		im[24] = button(100, 56, new Color(40, 150, 60), "UPGRADE");
		im[25] = pressed(100, 56, "UPGRADE");
		im[26] = plain("oval", 40, 40, new Color(255, 255, 255, 120));
		im[27] = new Pic(80, 80).line("oval", new Color(230, 230, 255), 4).get();
		im[28] = plain("hex", 84, 84, new Color(70, 60, 90));
		// t = 0 gives (120, 70, 20) and t = 9 gives (237, 196, 20).
		for (int t = 0; t < 10; t++) {
			// the title reached: bronze to gold
			im[32 + t] = plain("round", 200, 40, new Color(120 + 13 * t, 70 + 14 * t, 20));
		}
		im[42] = button(60, 60, new Color(40, 140, 70), "SHOP");
		im[43] = button(60, 60, new Color(150, 90, 20), "BADGES");
		im[44] = plain("round", 160, 40, new Color(0, 0, 0, 160));
		// Every slot 0..44 is filled above; a slot left null would reach Pack.write and fail there
		// on getHeight.
		for (int i = 0; i < names.length; i++) {
			image("skillCover", names[i], im[i]);
		}
		image("BS", "jineng14", button(130, 60, BTN, "MAP"));
		image("BS", "jineng15", pressed(130, 60, "MAP"));
		image("BS", "jineng16", button(130, 60, new Color(40, 150, 60), "BATTLE"));
		image("BS", "jineng17", pressed(130, 60, "BATTLE"));
		image("star", "jineng18", plain("star", 16, 16, GOLD));
		image("Money", "Money", plain("oval", 40, 40, GOLD));
	}

	static void achievementList() {
		Anim a = new Anim("UI-chengjiu", "UI-chengjiu");
		int bg = a.part("bg", new Pic(480, 800).fill("rect", new Color(25, 40, 55)).text("ACHIEVEMENTS", GOLD, 40, 20, 400, 56).get());
		int row = a.part("row", plain("round", 420, 90, LIGHT));
		int line = a.part("line", plain("rect", 480, 3, GOLD));
		String[] tabs = { "GROUP A", "GROUP B", "GROUP C" };
		int[] tab = new int[3];
		int[] sel = new int[3];
		for (int i = 0; i < 3; i++) {
			tab[i] = a.part("tab" + i, button(140, 50, BTN, tabs[i]));
			sel[i] = a.part("sel" + i, pressed(140, 50, tabs[i]));
		}
		int back = a.part("back", button(120, 55, BTN, "BACK"));
		int backDown = a.part("back_down", pressed(120, 55, "BACK"));
		a.frame().at(bg, -240, -400) // list background; boxes 0..2 tabs A/B/C, 3 BACK (leaves the list)
				.screenBox(20, 90, 140, 50).screenBox(170, 90, 140, 50).screenBox(320, 90, 140, 50)
				.screenBox(340, 735, 120, 55);
		a.frame().at(row, -230, -45); // list row (drawn at 290, rowY)
		a.frame().at(line, -240, -248).at(line, -240, 370); // gold lines over the list edges (drawn at the centre)
		for (int i = 0; i < 3; i++) {
			a.frame().c(tab[i], 0, 0); // tab i, centred
		}
		for (int i = 0; i < 3; i++) {
			a.frame().c(sel[i], 0, 0); // tab i chosen, centred
		}
		// drawn at the box centre + (20, 10)
		a.frame().c(back, -20, -10); // BACK (drawn at box 3 centre + (20,10))
		a.frame().c(backDown, -20, -10); // BACK pressed
		a.act(100, 0);
	}

	// ---------------------------------------------------------------- battle images

	static void battleImages() {
		image("GameBg", "Grass", plain("rect", 480, 800, new Color(80, 140, 65)));
		image("GameBg", "Wather", plain("rect", 480, 800, new Color(50, 95, 150)));
		image("GameBg", "Battle", plain("rect", 480, 800, new Color(120, 95, 65)));
		image("tower_foundation", "tower_foundation", plain("round", 56, 56, new Color(110, 105, 100)));
		image("UI_game_arrow", "UI_game_arrow1", plain("down", 40, 50, new Color(255, 230, 40)));
		image("UI_game_arrow", "UI_game_arrow2", plain("down", 40, 50, new Color(255, 150, 40)));
		image("ImgEnemy", "IMG1", button(64, 64, new Color(120, 60, 150), "BOOK"));
		image("ImgEnemy", "IMG2", pressed(64, 64, "BOOK"));
		image("yingzi_1", "yingzi-1", plain("oval", 44, 16, new Color(0, 0, 0, 110)));
		image("hp", "hp", plain("rect", 80, 6, WHITE));
		image("defBuff", "defBuff1", plain("round", 18, 18, new Color(60, 110, 230)));
		image("defBuff", "defBuff2", plain("round", 18, 18, new Color(220, 60, 40)));
		image("defBuff", "defBuff3", plain("round", 18, 18, new Color(40, 170, 60)));
		image("quan", "quan1", plain("oval", 128, 128, new Color(255, 255, 255, 55)));
		image("quan", "quan2", new Pic(128, 128).line("oval", new Color(255, 255, 255, 210), 3).get());
		for (int i = 0; i < 3; i++) {
			image("element", "element" + (i + 1), plain("oval", 22, 22, ELEM[i]));
		}
		// the shop page with its six products, each a button
		Pic shop = new Pic(480, 800).fill("rect", new Color(30, 40, 35, 245)).text("SHOP", GOLD, 40, 60, 400, 70);
		// Top-left corners of the six 150x150 product boxes, the left column at x 15 and the right
		// at 248.
		int[][] boxes = { { 15, 175 }, { 15, 339 }, { 15, 538 }, { 248, 166 }, { 248, 340 }, { 248, 533 } };
		// ids[i] is the number written on box i, so the right column reads 5, 6, 4 from top to
		// bottom.
		int[] ids = { 1, 2, 3, 5, 6, 4 };
		for (int i = 0; i < 6; i++) {
			shop.fill("round", new Color(60, 110, 80), boxes[i][0], boxes[i][1], 150, 150)
					.text("BUY " + ids[i], WHITE, boxes[i][0], boxes[i][1] + 40, 150, 60);
		}
		image("shop", "shop", shop.get());
		image("life", "xuetiao", plain("round", 26, 64, new Color(20, 20, 20, 220)));
		image("life", "xuetiao2", plain("round", 20, 58, new Color(220, 30, 40)));
		image("focus", "focus", new Pic(60, 60).line("oval", WHITE, 4).get());
		image("weather", "sun", button(60, 80, new Color(230, 170, 20), "SUN"));
		image("weather", "rain", button(60, 80, new Color(40, 90, 200), "RAIN"));
		image("weather", "snow", button(60, 80, new Color(150, 190, 220), "SNOW"));
		image("weather", "weatherBg", new Pic(300, 180).fill("round", PANEL).text("WEATHER", WHITE, 20, 6, 260, 34).get());
		image("weatherNum", "weatherNum", plain("oval", 24, 24, new Color(170, 30, 30)));
		String[] help = { "底图1", "底图2", "怪物图鉴", "底1", "属性对应", "冰冻", "寒气", "痉挛", "麻痹", "燃烧", "炙热" };
		image("help", help[0], new Pic(480, 800).fill("rect", new Color(30, 45, 70)).text("HELP", WHITE, 40, 40, 400, 60).get());
		image("help", help[1], new Pic(480, 800).fill("rect", new Color(45, 35, 70)).text("HELP", WHITE, 40, 40, 400, 60).get());
		image("help", help[2], new Pic(300, 60).fill("round", new Color(120, 60, 150)).text("MONSTERS", WHITE).get());
		image("help", help[3], plain("round", 440, 180, LIGHT));
		image("help", help[4], new Pic(300, 60).fill("round", new Color(120, 60, 150)).text("ELEMENTS", WHITE).get());
		// Six colours for help[5] to help[10], in that order.
		Color[] statusColor = { ICE, new Color(160, 220, 255), new Color(170, 90, 200), THUNDER, FIRE, new Color(250, 150, 40) };
		for (int i = 0; i < 6; i++) {
			image("help", help[5 + i], plain("oval", 80, 80, statusColor[i]));
		}
		image("helpBg", "helpBg", plain("rect", 480, 800, new Color(20, 25, 40)));
		image("dot", "dot", plain("oval", 12, 12, WHITE));
		// the guided steps draw it twice, stacked, centred on x up to 400 at scale 1: 160 wide stays on the screen
		image("tip", "tip", plain("round", 160, 70, new Color(20, 30, 90, 225)));
		image("rain", "rain", plain("rect", 3, 26, new Color(180, 210, 255, 200)));
		image("snow", "Snowflake", plain("oval", 40, 40, new Color(255, 255, 255, 235)));
		String[] spellIcons = { "冰1", "冰2", "冰3", "火1", "火2", "火3", "雷1", "雷2", "雷3" };
		for (int i = 0; i < 9; i++) {
			// The same icons as the spell screen's, but 56 px, under the names spellIcons lists.
			image("skillIcon", spellIcons[i], spellIcon(i, 56));
		}
		image("skillIcon", "主角头顶三个罩", new Pic(60, 60).line("round", new Color(255, 255, 255, 230), 3).get());
		image("jineng6_2", "liefeng", plain("oval", 140, 50, new Color(60, 30, 15, 200)));
		Color[] storyColor = { new Color(40, 30, 60), new Color(60, 25, 25), new Color(25, 45, 40) };
		for (int i = 0; i < 3; i++) {
			image("juqingbeijing", "juqingbeijing" + (i + 1), plain("rect", 480, 800, storyColor[i]));
		}
	}

	// ---------------------------------------------------------------- battle HUD, pause, result

	static void hud() {
		Anim a = new Anim("youxijiemian", "youxijiemian");
		// Placed at (-240, 300) below, the 100 tall bar covers screen y 700 to 800 when the HUD
		// frame is drawn at the centre.
		int bar = a.part("bar", plain("rect", 480, 100, new Color(30, 30, 45, 235)));
		int shop = a.part("shop", button(58, 58, new Color(40, 140, 70), "SHOP"));
		int pause = a.part("pause", button(58, 58, BTN, "PAUSE"));
		int coins = a.part("coins", plain("round", 150, 36, new Color(0, 0, 0, 170)));
		int weather = a.part("weather", new Pic(100, 22).fill("round", new Color(70, 70, 120)).text("WEATHER", WHITE).get());
		int storm = a.part("stormword", new Pic(56, 16).fill("round", new Color(120, 40, 120)).text("STORM", WHITE).get());
		int slot = a.part("lifeslot", plain("round", 26, 62, new Color(15, 15, 15, 230)));
		int gaugeBg = a.part("gaugebg", plain("round", 56, 70, new Color(15, 15, 15, 230)));
		int fill = a.part("gauge", plain("round", 52, 66, new Color(230, 70, 230)));
		int frame = a.part("gaugeframe", new Pic(56, 70).line("round", new Color(255, 200, 255), 3).get());
		int ring = a.part("orbring", new Pic(60, 60).line("oval", new Color(240, 240, 255), 3).get());
		int count = a.part("count", plain("round", 56, 24, new Color(245, 240, 215)));
		int life = a.part("life", plain("round", 20, 58, new Color(220, 30, 40)));
		int level = a.part("level", plain("rect", 26, 4, WHITE));
		// HUD (drawn at the centre); parts 1 SHOP, 2 PAUSE (moved when pressed); boxes 0 pause, 1 shop, 2 coin text,
		// 3..5 ice/fire/thunder orbs, 6..8 their counts, 9 storm gauge
		a.frame()
				.at(bar, -240, 300)
				.screenAt(shop, 35, 10)
				.screenAt(pause, 412, 10)
				.screenAt(coins, 88, 16)
				.screenAt(weather, 180, 721)
				.screenAt(storm, 80, 712)
				.screenAt(slot, 10, 738)
				.screenAt(gaugeBg, 80, 730)
				.screenBox(412, 10, 58, 58)
				.screenBox(35, 10, 58, 58)
				.screenBox(122, 18, 116, 32)
				.screenBox(312, 740, 56, 60)
				.screenBox(372, 740, 56, 60)
				.screenBox(424, 740, 56, 60)
				.screenBox(312, 712, 56, 24)
				.screenBox(372, 712, 56, 24)
				.screenBox(424, 712, 56, 24)
				.screenBox(80, 730, 56, 70);
		a.frame().c(fill, 0, 0); // storm gauge fill, centred
		a.frame().c(frame, 0, 0); // storm gauge frame, centred
		a.frame().c(ring, 0, 0); // ring round an element orb, centred
		a.frame().c(count, 0, 0); // plate under an element count, centred
		a.frame().at(life, -10, -29); // life vial (drawn at 23,770)
		a.frame().at(level, -5, 0); // life level line (drawn at 16, 738 + 7.1 x leaks)
		a.act(100, 0);
	}

	static void pauseMenu() {
		Anim a = new Anim("zanting", "zanting");
		int panel = a.part("panel", new Pic(300, 440).fill("round", PANEL).text("PAUSED", WHITE, 20, 8, 260, 44).get());
		String[] words = { "RESUME", "RESTART", "HELP", "SOUND", "BADGES", "EXIT" };
		Fr f0 = a.frame() // panel (drawn at the centre); boxes 0 resume, 1 restart, 2 help, 3 sound, 4 achievements, 5 exit
				.screenAt(panel, 90, 180);
		for (int i = 0; i < 6; i++) {
			// Six 150x50 boxes at x 165, from y 240 in steps of 62, so EXIT's is at y 550.
			f0.screenBox(165, 240 + 62 * i, 150, 50);
		}
		// SOUND (3) is left out because it gets the two images below, so normal[3] stays null and
		// is never read.
		int[] order = { 0, 1, 2, 4, 5 };
		int[][] normal = new int[6][];
		for (int i : order) {
			normal[i] = new int[] { a.part("b" + i, button(150, 50, BTN, words[i])), a.part("d" + i, pressed(150, 50, words[i])) };
		}
		int soundOff = a.part("soundoff", button(150, 50, new Color(110, 110, 110), "SOUND OFF"));
		int soundOn = a.part("soundon", button(150, 50, new Color(40, 150, 60), "SOUND ON"));
		// frames 1..12 in the order GameScreen draws them
		a.frame().c(normal[0][0], 0, 0); // RESUME
		a.frame().c(normal[0][1], 0, 0); // RESUME pressed
		a.frame().c(normal[1][0], 0, 0); // RESTART
		a.frame().c(normal[1][1], 0, 0); // RESTART pressed
		a.frame().c(normal[2][0], 0, 0); // HELP
		a.frame().c(normal[2][1], 0, 0); // HELP pressed
		a.frame().c(soundOff, 0, 0); // SOUND OFF
		a.frame().c(soundOn, 0, 0); // SOUND ON
		a.frame().c(normal[4][0], 0, 0); // BADGES (achievements)
		a.frame().c(normal[4][1], 0, 0); // BADGES pressed
		a.frame().c(normal[5][0], 0, 0); // EXIT
		a.frame().c(normal[5][1], 0, 0); // EXIT pressed
		a.act(100, 0);
	}

	static void result() {
		Anim a = new Anim("shenglishibai", "shenglishibai");
		// Drawn at (240, 266); its boxes are read at (240, 400), GameScreen shifts by 133.
		int winPanel = a.part("win", new Pic(400, 340).fill("round", new Color(40, 60, 40, 240)).text("VICTORY", GOLD, 20, 10, 360, 56).get());
		int losePanel = a.part("lose", new Pic(400, 340).fill("round", new Color(70, 30, 30, 240)).text("DEFEAT", new Color(255, 200, 200), 20, 10, 360, 56).get());
		int retry = a.part("retry", button(110, 56, BTN, "RETRY"));
		int mapBtn = a.part("map", button(110, 56, new Color(120, 80, 30), "MAP"));
		int next = a.part("next", button(110, 56, new Color(40, 150, 60), "NEXT"));
		int star = a.part("star", plain("star", 44, 44, GOLD));
		a.frame() // win panel (drawn at 240,266); boxes 0 retry, 1 map, 2 next, 3..5 star slots
				.at(winPanel, -200, -150).at(retry, -185, 90).at(mapBtn, -55, 90).at(next, 75, 90)
				.box(-185, 90, 110, 56).box(-55, 90, 110, 56).box(75, 90, 110, 56)
				.box(-115, -75, 50, 50).box(-25, -75, 50, 50).box(65, -75, 50, 50);
		a.frame().at(losePanel, -200, -150).at(retry, -185, 90).at(mapBtn, 75, 90); // defeat panel: RETRY on box 0, MAP on box 2
		// The three empty frames put the star at frame 5.
		a.frame(); // empty
		a.frame(); // empty
		a.frame(); // empty
		a.frame().c(star, 0, 0); // star, centred
		a.act(100, 0);
	}

	static void sun() {
		Anim a = new Anim("sun", "sun");
		int beam = a.part("beam", plain("rect", 60, 420, new Color(255, 240, 150, 90)));
		int beam2 = a.part("beam2", plain("rect", 40, 420, new Color(255, 250, 190, 80)));
		int glow = a.part("glow", plain("oval", 320, 320, new Color(255, 230, 120, 70)));
		int glow2 = a.part("glow2", plain("oval", 260, 260, new Color(255, 245, 170, 80)));
		a.frame().at(beam, 0, 0); // beam
		a.frame().at(beam2, 0, 0); // thin beam
		a.frame().at(glow, 0, 0); // glow
		a.frame().at(glow2, 30, 30); // small glow
		a.act(100, 0);
	}

	// ---------------------------------------------------------------- enemies

	static final String[] ENEMY = { "xiezi_1", "shiren", "kulou1", "wushi", "lang1", "shuiguai_1", "shuren_1", "zhizhu_1",
			"BOSS1_1", "BOSS2", "BOSS3" };

	static void enemies() {
		Color fire = new Color(225, 85, 45), dark = new Color(135, 70, 175), water = new Color(45, 115, 220), wood = new Color(55, 160, 65);
		// One colour per ENEMY entry: fire, dark, water and wood pairs, then the three bosses.
		Color[] colors = { fire, fire, dark, dark, water, water, wood, wood, new Color(170, 30, 30), new Color(235, 135, 25),
				new Color(70, 25, 95) };
		String[] shapes = { "round", "hex", "oval", "diamond", "round", "oval", "hex", "diamond", "hex", "round", "oval" };
		for (int t = 0; t < 11; t++) {
			// The last three names are bosses, drawn twice as big: 92 px against 46.
			boolean boss = t >= 8;
			int s = boss ? 92 : 46;
			Anim a = new Anim(ENEMY[t], ENEMY[t]);
			// actions 4*block + (0 wait, 1 walk, 2 special 12 frames, 3 death) for a boss, else 3*block + (0 walk, 1 attack, 2 death)
			// and 9..11 repeat block 0
			int[] body = new int[3];
			int[] flash = new int[3];
			for (int b = 0; b < 3; b++) {
				// the three blocks (stronger kinds past levels 10 and 20) darker in turn; a hit flashes lighter
				Color c = shade(colors[t], 1.0 - 0.18 * b);
				body[b] = a.part("body" + b, plain(shapes[t], s, s, c));
				flash[b] = a.part("flash" + b, plain(shapes[t], s, s, shade(c, 1.6)));
			}
			int poof = a.part("poof", plain("oval", s * 4 / 5, s * 3 / 5, new Color(200, 200, 200, 170)));
			int poof2 = a.part("poof2", plain("oval", s / 2, s / 2, new Color(230, 230, 230, 120)));
			// x = -s / 2 centres the body; y = -s + 8 leaves its bottom 8 px below the draw point,
			// so for s = 46 the body spans -38 to 8.
			int x = -s / 2, y = -s + 8;
			int[][] fr = new int[3][];
			// Each block adds seven frames, so block b uses frames 7b to 7b + 6.
			for (int b = 0; b < 3; b++) {
				fr[b] = new int[] {
						a.frame().at(body[b], x, y).index, // 0 stand
						a.frame().at(body[b], x, y - 4).index, // 1 step
						a.frame().at(body[b], x, y + 8).index, // 2 lunge
						a.frame().at(flash[b], x, y + 8).index, // 3 hit flash
						a.frame().at(body[b], x, y + 3).at(poof2, x + s / 4, y + s / 2).index, // 4 dying
						a.frame().at(poof, x + s / 10, y + s / 5).index, // 5 poof
						a.frame().at(poof2, x + s / 4, y + s / 2).index // 6 fading
				};
			}
			for (int bb = 0; bb < 3; bb++) {
				int[] f = fr[bb];
				if (!boss) {
					a.act(160, f[0], f[1]); // walk
					a.act(140, f[0], f[2], f[3], f[2]); // attack
					a.act(130, f[4], f[5], f[6]); // death
				} else {
					a.act(200, f[0], f[1]); // wait
					a.act(220, f[0], f[1]); // walk
					a.act(110, f[0], f[3], f[0], f[3], f[0], f[3], f[2], f[3], f[2], f[3], f[2], f[0]); // special (12 frames)
					a.act(150, f[4], f[5], f[6]); // death
				}
			}
			// Only ordinary monsters get these three, copies of block 0's, so both kinds end with
			// twelve actions.
			if (!boss) {
				int[] f = fr[0];
				a.act(160, f[0], f[1]);
				a.act(140, f[0], f[2], f[3], f[2]);
				a.act(130, f[4], f[5], f[6]);
			}
		}
	}

	static void boss2Extras() {
		// Both Anims go into the BOSS2 pack beside the BOSS2 monster; their own names prefix the
		// regions.
		Anim ring = new Anim("huoquan", "BOSS2");
		int r1 = ring.part("ring", new Pic(110, 110).line("oval", new Color(255, 120, 20, 230), 8).get());
		int r2 = ring.part("ring2", new Pic(110, 110).line("oval", new Color(255, 200, 40, 230), 6).get());
		ring.frame().c(r1, 0, -30); // fire ring
		ring.frame().c(r2, 0, -30); // fire ring, bright
		ring.act(100, 0, 1);
		Anim arm = new Anim("BOSS2_bz", "BOSS2");
		int[] burst = new int[4];
		for (int k = 0; k < 4; k++) {
			// Sizes 20, 34, 48 and 62; the green and alpha fall as the burst grows.
			int s = 20 + 14 * k;
			burst[k] = arm.part("burst" + k, plain("star", s, s, new Color(255, 150 - 25 * k, 30, 230 - 30 * k)));
		}
		for (int k = 0; k < 8; k++) {
			// Eight frames, two per size: 0, 0, 1, 1, 2, 2, 3, 3.
			arm.frame().c(burst[Math.min(3, k / 2)], 0, 0);
		}
		arm.act(100, 0, 1, 2, 3, 4, 5, 6, 7);
	}

	// ---------------------------------------------------------------- towers, orbs, hero, hand

	static void towers() {
		Anim a = new Anim("yuansuta", "yuansuta");
		// action e (0 ice, 1 fire, 2 thunder); drawn at the cell centre
		for (int e = 0; e < 3; e++) {
			int body = a.part("t" + e, plain("up", 40, 52, ELEM[e]));
			// Element e gets frames 2e and 2e + 1, the body raised 6 then 8 px, and action e
			// alternates them every 300 ms.
			int idle = a.frame().c(body, 0, -6).index;
			int up = a.frame().c(body, 0, -8).index;
			a.act(300, idle, up);
		}
	}

	static void orbs() {
		Anim a = new Anim("yuansuqiu", "yuansuqiu");
		// action 0 ice, 1 fire, 2 thunder; centred
		for (int e = 0; e < 3; e++) {
			int o = a.part("o" + e, plain("oval", 48, 48, ELEM[e]));
			// The second frame is the orb 1.25 times lighter; action e alternates the two.
			int o2 = a.part("p" + e, plain("oval", 48, 48, shade(ELEM[e], 1.25)));
			int f1 = a.frame().c(o, 0, 0).index;
			int f2 = a.frame().c(o2, 0, 0).index;
			a.act(300, f1, f2);
		}
	}

	static void hero() {
		Anim a = new Anim("renwu", "renwu");
		int body = a.part("hero", plain("up", 40, 50, new Color(150, 80, 200)));
		a.frame().c(body, 0, 0); // hero
		a.frame().c(body, 0, -3); // hero, up
		a.act(400, 0, 1);
	}

	static void hand() {
		Anim a = new Anim("shou", "shou");
		// the point at the top is the finger tip, the draw point
		int h = a.part("hand", plain("up", 34, 44, new Color(255, 235, 210)));
		// The "up" triangle's tip is at its top centre, so x = -17, half of 34, puts the tip on
		// the draw point.
		a.frame().at(h, -17, 0); // hand, finger tip at the draw point
		a.frame().at(h, -15, 6); // hand, pressing
		a.act(250, 0, 1, 0);
	}
	// ---------------------------------------------------------------- buffs, coins, shots

	static void buffs() {
		// names and colors line up by index: 0..2 draw a ground ring, 3 and 4 a bolt or flame
		// pair, 5 the freeze.
		String[] names = { "hanqi", "zhire", "jingluan", "mabi", "ranshao", "bingdong" };
		Color[] colors = { new Color(160, 220, 255), new Color(255, 150, 40), new Color(180, 90, 210), THUNDER, FIRE, ICE };
		for (int i = 0; i < 6; i++) {
			Anim a = new Anim(names[i], "Buff");
			Color c = colors[i];
			int f1, f2, f3;
			if (i < 3) {
				// ground aura round the feet
				int p1 = a.part("a", new Pic(56, 20).line("oval", alpha(c, 220), 4).get());
				int p2 = a.part("b", plain("oval", 56, 20, alpha(c, 110)));
				f1 = a.frame().c(p1, 0, 0).index;
				f2 = a.frame().c(p2, 0, 0).index;
				// f3 = f1 gives action 0 three frames, first, second, first, like the flame and
				// bolt kinds.
				f3 = f1;
			} else if (i == 5) {
				// freeze: the ice block forms (action 0), then holds (action 1)
				int p1 = a.part("a", plain("round", 30, 30, alpha(c, 120)));
				int p2 = a.part("b", plain("round", 44, 44, alpha(c, 150)));
				int p3 = a.part("c", plain("round", 52, 56, alpha(c, 160)));
				f1 = a.frame().c(p1, 0, -10).index;
				f2 = a.frame().c(p2, 0, -14).index;
				f3 = a.frame().c(p3, 0, -18).index;
				a.act(100, f1, f2, f3);
				a.act(200, f3);
				// continue skips the two shared actions after the if, so the freeze has exactly
				// its own two.
				continue;
			} else {
				String shape = i == 3 ? "bolt" : "flame";
				int p1 = a.part("a", plain(shape, 22, 30, c));
				int p2 = a.part("b", plain(shape, 22, 30, shade(c, 1.3)));
				// The two flames swap places between the frames, 24 px apart and 4 px out of step.
				f1 = a.frame().c(p1, -12, -30).c(p2, 12, -34).index;
				f2 = a.frame().c(p2, -12, -34).c(p1, 12, -30).index;
				f3 = f1;
			}
			a.act(150, f1, f2, f3);
			a.act(150, f2, f1);
		}
	}

	static void coin() {
		Anim a = new Anim("jinbi", "jinbi");
		int c1 = a.part("c", plain("oval", 20, 20, GOLD));
		int c2 = a.part("c2", plain("oval", 10, 20, GOLD));
		a.frame().c(c1, 0, 0); // coin
		a.frame().c(c2, 0, 0); // coin, turned
		a.act(120, 0, 1);
	}

	static void shots() {
		Anim a = new Anim("zidan_1", "ZhiDan");
		// action 0 = MissileEnemy's missile (drawn turned 180 degrees)
		int m = a.part("missile", plain("oval", 14, 24, new Color(150, 60, 200)));
		a.frame().c(m, 0, 0);
		a.frame().c(m, 0, 3);
		a.act(100, 0, 1);
	}

	// ---------------------------------------------------------------- spells

	/** Rings of growing size, as frames of one action. */
	static int[] rings(Anim a, String key, Color c, int from, int to, int n, int width) {
		int[] f = new int[n];
		for (int k = 0; k < n; k++) {
			// Sizes run evenly from from to to: 60 to 240 in five gives 60, 105, 150, 195, 240;
			// max(1, n - 1) keeps n = 1 from dividing by 0.
			int s = from + (to - from) * k / Math.max(1, n - 1);
			// Keys are key + k, so a second call with the same key in one Anim gets the first
			// call's parts back.
			int p = a.part(key + k, new Pic(s, s).line("oval", c, width).get());
			// Each ring is a new frame appended after the Anim's existing ones; the returned
			// indices are what act needs.
			f[k] = a.frame().c(p, 0, 0).index;
		}
		return f;
	}

	static void magicCircle(String name, Color c) {
		// Both circles go into the fazhen pack, their own names prefixing the regions.
		Anim a = new Anim(name, "fazhen");
		// action 0 = the circle (loops), action 1 = its pulse; centred, 240 across at scale 1
		int circle = a.part("circle", plain("oval", 240, 240, alpha(c, 70)));
		int circle2 = a.part("circle2", plain("oval", 240, 240, alpha(c, 100)));
		int f1 = a.frame().c(circle, 0, 0).index;
		int f2 = a.frame().c(circle2, 0, 0).index;
		a.act(200, f1, f2);
		// The pulse rings are frames 2..6, after the two circle frames.
		int[] pulse = rings(a, "pulse", alpha(c, 220), 60, 240, 5, 8);
		a.act(80, pulse);
	}

	static void skills() {
		// frost sorrow / ice rain: cast (action 0), shard strike (1), rain shard (2)
		Anim ice = new Anim("jineng2", "jineng2-3");
		// Cast rings run from 30 to 110 in six: 30, 46, 62, 78, 94, 110, frames 0..5.
		int[] cast = rings(ice, "cast", alpha(ICE, 220), 30, 110, 6, 6);
		ice.act(70, cast);
		int shard = ice.part("shard", plain("down", 18, 40, ICE));
		int splash = ice.part("splash", plain("oval", 50, 30, alpha(shade(ICE, 1.3), 200)));
		int[] strike = new int[5];
		for (int k = 0; k < 4; k++) {
			// The shard falls from 80 to 20 px above the draw point in 20 px steps, frames 6..9,
			// then splashes at frame 10.
			strike[k] = ice.frame().c(shard, 0, -80 + 20 * k).index;
		}
		strike[4] = ice.frame().c(splash, 0, 0).index;
		// Actions 1 and 2 play the same five frames, at 70 and 60 ms.
		ice.act(70, strike);
		ice.act(60, strike);
		magicCircle("bingzhen", ICE);
		magicCircle("huozhen", FIRE);
		// fire wall tile
		Anim wall = new Anim("jineng5", "jineng5");
		int fl1 = wall.part("f1", plain("flame", 30, 30, FIRE));
		int fl2 = wall.part("f2", plain("flame", 30, 30, new Color(255, 170, 40)));
		wall.frame().c(fl1, 0, 0);
		wall.frame().c(fl2, 0, -2);
		wall.act(120, 0, 1);
		// earthquake bursts
		Anim quake = new Anim("jineng6_2", "jineng6_2");
		int[] burst = new int[5];
		for (int k = 0; k < 5; k++) {
			int h = 20 + 16 * k;
			int p = quake.part("b" + k, plain("flame", 36, h, new Color(255, 160 - 20 * k, 30, 230)));
			// Placed at (-18, -h), the flame's bottom centre is on the draw point, so each burst
			// rises from it, 20 to 84 px high.
			burst[k] = quake.frame().at(p, -18, -h).index;
		}
		quake.act(70, burst);
		// thunder field: field (action 0, loops) and its ring (action 1)
		Anim field = new Anim("jineng7", "jineng7");
		int fa = field.part("field", plain("oval", 240, 240, alpha(THUNDER, 70)));
		int fb = field.part("field2", plain("oval", 240, 240, alpha(THUNDER, 100)));
		field.frame().c(fa, 0, 0);
		field.frame().c(fb, 0, 0);
		field.act(150, 0, 1);
		// The rings follow the two field frames, so they are frames 2..6.
		field.act(80, rings(field, "ring", alpha(THUNDER, 220), 60, 240, 5, 6));
		// thunder strike: the cloud (9 frames, the bolt starts at frame 5)
		Anim cloud = new Anim("jineng8", "jineng8");
		int[] cl = new int[3];
		for (int k = 0; k < 3; k++) {
			cl[k] = cloud.part("c" + k, plain("oval", 80 + 20 * k, 40 + 8 * k, new Color(90 - 15 * k, 90 - 15 * k, 120, 220)));
		}
		int[] cf = new int[9];
		for (int k = 0; k < 9; k++) {
			// Three frames for each cloud size, 170 px above the draw point: 0..2 small, 3..5
			// middle, 6..8 large.
			cf[k] = cloud.frame().c(cl[Math.min(2, k / 3)], 0, -170).index;
		}
		cloud.act(80, cf);
		Anim bolt = new Anim("leiquan", "leiquan");
		// action 0 = ground flash (drawn scaled), action 1 = the bolt
		int[] flash = rings(bolt, "flash", alpha(THUNDER, 230), 60, 120, 4, 10);
		bolt.act(70, flash);
		int b1 = bolt.part("bolt", plain("bolt", 40, 170, THUNDER));
		int b2 = bolt.part("bolt2", plain("bolt", 40, 170, shade(THUNDER, 1.3)));
		// Top at -170 for a 170 tall image, so the bolt ends on the draw point; the two colours
		// alternate over frames 4..7.
		int[] bf = { bolt.frame().at(b1, -20, -170).index, bolt.frame().at(b2, -20, -170).index, bolt.frame().at(b1, -20, -170).index,
				bolt.frame().at(b2, -20, -170).index };
		bolt.act(70, bf);
	}

	// ---------------------------------------------------------------- fonts, sounds, levels

	/**
	 * The machine font that holds the game's Chinese glyphs (Debian's fonts-droid-fallback), found by
	 * its family name; the Latin letters and digits, which it lacks, come from Java's sans serif font.
	 */
	static final String FONT = "Droid Sans Fallback";

	/**
	 * The five BMFont text fonts (NAME.fnt and its one page NAME.png) at a pixel size that fits where
	 * the code draws them: the printable ASCII characters and every other character of the Java
	 * sources whose texts the font draws (Game.font draws from all of them, Game.boldFont the spell
	 * screen's, Game.aboutFont the menu's about page; num draws numbers; font/font draws nothing).
	 */
	static void fonts() throws IOException {
		// Stops the run when the family is not installed, before any font file is written.
		if (!Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains(FONT)) {
			throw new IllegalStateException("font " + FONT + " not found (Debian: apt-get install fonts-droid-fallback)");
		}
		Path src = Paths.get("src", "main", "java");
		Path core = src.resolve(Paths.get("com", "nortator", "core"));
		// gameFont takes every character of src/main/java, skilFont only SpellScene's; num and
		// font/font get an empty text, so only printable ASCII.
		font("img/gameFont", 22, sources(src));
		font("img/skilFont", 20, sources(core.resolve("SpellScene.java")));
		font("img/num", 20, "");
		font("img/about", 26, sources(core.resolve("MenuScreen.java")));
		font("font/font", 16, "");
	}

	/** The text of the Java sources under the path, with Java's unicode escapes read as the characters they stand for. */
	static String sources(Path path) throws IOException {
		StringBuilder sb = new StringBuilder();
		try (Stream<Path> s = Files.walk(path)) {
			// Files.walk also takes a single file, so the path may be one source such as
			// SpellScene.java; only .java names are read.
			for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".java"))::iterator) {
				sb.append(Files.readString(p, StandardCharsets.UTF_8));
			}
		}
		return Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(sb)
				.replaceAll(m -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
	}

	/** Draws the glyphs in white cells of one line height, row by row on a 1024 wide page, and writes the .fnt beside it. */
	static void font(String name, int size, String text) throws IOException {
		Font f = new Font(FONT, Font.PLAIN, size), latin = new Font(Font.SANS_SERIF, Font.PLAIN, size);
		TreeSet<Character> chars = new TreeSet<>();
		// Printable ASCII 32 to 126 is always in, whatever the text.
		for (char c = 32; c < 127; c++) {
			chars.add(c);
		}
		for (char c : text.toCharArray()) {
			// Above 127 a character joins only if one of the two fonts can draw it; the TreeSet
			// drops duplicates and keeps ids ascending.
			if (c > 127 && (f.canDisplay(c) || latin.canDisplay(c))) {
				chars.add(c);
			}
		}
		// A throwaway 1x1 Pic, used only for its font metrics.
		Graphics2D g = new Pic(1, 1).g;
		// One line height for both fonts, the larger ascent plus the larger descent, so glyphs
		// from either share one baseline.
		int asc = Math.max(g.getFontMetrics(f).getAscent(), g.getFontMetrics(latin).getAscent());
		int h = asc + Math.max(g.getFontMetrics(f).getDescent(), g.getFontMetrics(latin).getDescent()), x = 0, y = 0;
		StringBuilder lines = new StringBuilder();
		List<int[]> cells = new ArrayList<>();
		for (char c : chars) {
			// The fallback font draws whatever it can, and the sans serif font takes the rest.
			int w = g.getFontMetrics(f.canDisplay(c) ? f : latin).charWidth(c);
			// A glyph that would pass the 1024 edge starts a new row h + 1 lower; glyphs on a row
			// are 1 px apart, matching the spacing=1,1 written below.
			if (x + w > 1024) {
				x = 0;
				y += h + 1;
			}
			cells.add(new int[] { c, x, y, w });
			// Each cell is a full line high, so yoffset 0 lines every glyph up, and xadvance
			// equals the cell width.
			lines.append(String.format("char id=%d x=%d y=%d width=%d height=%d xoffset=0 yoffset=0 xadvance=%d page=0 chnl=15\n", (int) c, x, y, w, h, w));
			x += w + 1;
		}
		// The page is as tall as the last row's top plus one line.
		Pic page = new Pic(1024, y + h);
		page.g.setColor(WHITE);
		for (int[] c : cells) {
			page.g.setFont(f.canDisplay(c[0]) ? f : latin);
			// Drawn at the row top plus the shared ascent, the baseline written as base in the
			// .fnt.
			page.g.drawString(String.valueOf((char) c[0]), c[1], c[2] + asc);
		}
		Path png = ROOT.resolve(name + ".png");
		Files.createDirectories(png.getParent());
		ImageIO.write(page.get(), "png", png.toFile());
		String base = png.getFileName().toString();
		// scaleH is the page height, and the page file is named without its folder, as it sits
		// beside the .fnt.
		Files.writeString(ROOT.resolve(name + ".fnt"), String.format("info face=\"%s\" size=%d bold=0 italic=0 charset=\"\" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1\n"
				+ "common lineHeight=%d base=%d scaleW=1024 scaleH=%d pages=1 packed=0\npage id=0 file=\"%s\"\nchars count=%d\n", FONT, size, h,
				asc, y + h, base, chars.size()) + lines);
	}

	/**
	 * MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono; each 104-byte frame is a header and all-zero side
	 * info and main data, which decodes to silence.
	 */
	static byte[] silentMp3(int frames) {
		// 144 × 32000 / 44100 = 104.5, rounded down to the 104 bytes each frame takes here;
		// everything after each frame's four header bytes stays zero.
		byte[] out = new byte[104 * frames];
		for (int i = 0; i < frames; i++) {
			out[i * 104] = (byte) 0xFF;
			out[i * 104 + 1] = (byte) 0xFB;
			out[i * 104 + 2] = (byte) 0x10;
			out[i * 104 + 3] = (byte) 0xC0;
		}
		return out;
	}

	static void sounds() throws IOException {
		String[] names = { "sound_1", "sound_2", "sound_3", "sound_4", "sound_5", "sound_6", "sound_7", "sound_8", "sound_9_1",
				"sound_9_2", "sound_10_1", "sound_10_2", "sound_11", "sound_12", "sound_13", "firewall", "HitEnemy", "HitTower",
				"hurt", "shengli", "shibai" };
		Path dir = ROOT.resolve("sound");
		Files.createDirectories(dir);
		for (String n : names) {
			// Only sound_1 to sound_3 (seven characters, last digit at most 3) get 40 frames; the
			// rest, sound_10_1 included, get 10. At 1152 samples a Layer III frame, 40 frames last
			// about 1.04 s and 10 about 0.26 s.
			Files.write(dir.resolve(n + ".mp3"), silentMp3(n.startsWith("sound_") && n.length() == 7 && n.charAt(6) <= '3' ? 40 : 10));
		}
	}

	/**
	 * td/def/levN.bin: int 0 (no grid bytes), int record count, then records of int wave (1-based,
	 * ascending), int lane (1..8), int enemy type (1..11), int first spawn (s), int count, int
	 * interval (s), float scale.
	 */
	static void levels() throws IOException {
		Path dir = ROOT.resolve("def");
		Files.createDirectories(dir);
		// The monster total of the level before, 0 before level 1.
		int before = 0;
		for (int lev = 1; lev <= 50; lev++) {
			List<float[]> recs = level(lev);
			// Each level holds more monsters than the one before: the groups that are no bosses grow in turn.
			for (int k = 0; total(recs) <= before; k++) {
				float[] r = recs.get(k % recs.size());
				r[4] += r[2] < 9 ? 1 : 0;
			}
			before = total(recs);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bytes);
			// The leading int 0 says no grid bytes follow.
			o.writeInt(0);
			o.writeInt(recs.size());
			for (float[] r : recs) {
				for (int k = 0; k < 6; k++) {
					// The first six fields are whole numbers held in floats and are written as
					// ints; the scale stays a float.
					o.writeInt((int) r[k]);
				}
				o.writeFloat(r[6]);
			}
			o.flush();
			Files.write(dir.resolve("lev" + lev + ".bin"), bytes.toByteArray());
		}
	}

	static int total(List<float[]> recs) {
		// Sums the count field r[4] over all records, bosses included.
		int n = 0;
		for (float[] r : recs) {
			n += (int) r[4];
		}
		return n;
	}

	static List<float[]> level(int lev) {
		List<float[]> recs = new ArrayList<>();
		// Seeded from the level number, so every run writes the same 50 files.
		Random rnd = new Random(7919L * lev);
		if (lev == 1) {
			// the guided level: scorpions and stone men, 12 of its 14 outside lane 3 where the guided tower goes
			recs.add(new float[] { 1, 4, 1, 3, 3, 4, 1f });
			recs.add(new float[] { 1, 2, 1, 5, 2, 4, 1f });
			recs.add(new float[] { 2, 5, 2, 3, 3, 4, 1f });
			recs.add(new float[] { 2, 7, 1, 5, 2, 4, 1f });
			recs.add(new float[] { 3, 3, 1, 2, 2, 4, 1f });
			recs.add(new float[] { 3, 6, 2, 4, 2, 4, 1f });
			return recs;
		}
		// Types widen with the level: 1..2 up to level 2, 1..4 up to 4, 1..6 up to 6, then 1..8.
		int[] pool = lev <= 2 ? new int[] { 1, 2 } : lev <= 4 ? new int[] { 1, 2, 3, 4 } : lev <= 6 ? new int[] { 1, 2, 3, 4, 5, 6 }
				: new int[] { 1, 2, 3, 4, 5, 6, 7, 8 };
		// Three waves for levels 1 to 5, one more every five levels, twelve for 46 to 50.
		int waves = 3 + (lev - 1) / 5;
		for (int w = 1; w <= waves; w++) {
			// Rounded to hundredths: level 12, wave 3 gives 1 + 0.44 + 0.06 = 1.50.
			float scale = Math.round((1f + 0.04f * (lev - 1) + 0.03f * (w - 1)) * 100f) / 100f;
			// One group in waves 1..3, two in 4..6, three after, one more past level 10, never
			// over three.
			int groups = Math.min(3, 1 + (w - 1) / 3 + (lev > 10 ? 1 : 0));
			for (int g = 0; g < groups; g++) {
				int type = pool[rnd.nextInt(pool.length)];
				int lane = 1 + rnd.nextInt(8);
				// Level 12, wave 3: 2 + 1 + 1 = 4 monsters per group.
				int count = 2 + w / 2 + lev / 10;
				// The groups of a wave start 2, 5 and 8 s in.
				int start = 2 + g * 3;
				int interval = lev < 10 ? 3 : 2;
				recs.add(new float[] { w, lane, type, start, count, interval, scale });
			}
			boolean last = w == waves;
			if (last && lev % 5 == 0) {
				// Levels 5, 20, 35 and 50 get type 9, levels 10, 25 and 40 type 10, and 15, 30 and
				// 45 type 11, in lane 4 or 5; from level 35 on, two come.
				int boss = lev % 15 == 5 ? 9 : lev % 15 == 10 ? 10 : 11;
				recs.add(new float[] { w, 4 + rnd.nextInt(2), boss, 6, lev >= 35 ? 2 : 1, 10, scale });
			} else if (lev > 25 && w == waves / 2) {
				recs.add(new float[] { w, 4 + rnd.nextInt(2), 9, 6, 1, 10, scale });
			}
		}
		return recs;
	}

	// ---------------------------------------------------------------- misc

	static void clean(Path dir) throws IOException {
		if (!Files.exists(dir)) {
			return;
		}
		try (Stream<Path> s = Files.walk(dir)) {
			// Reverse order puts children before their folder, so each folder is empty when it is
			// deleted.
			for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
		}
	}
}
