import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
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
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;

/**
 * Writes every placeholder asset the game loads into assets/td/: texture atlases (td/pack/NAME +
 * NAME.png), animations (td/sprite/NAME.bin, the format app.animation.AnimationData, Frame and
 * Action read), fonts (td/img, td/font: copies of the font inside the gdx jar), silent sounds
 * (td/sound) and the 50 level files (td/def/levN.bin, LevelLoader's format).
 *
 * Run from the project root: java tools/Placeholders.java [path of gdx-1.11.0.jar [listing.md]]
 * (the jar defaults to the local Maven repository; the listing of the animations is optional).
 * The art is plain shapes with a word where a control needs one. Screen coordinates are the
 * 480x800 design screen, y down; frame coordinates are relative to the point the code draws the
 * frame at (mostly the screen centre 240,400). /work/notes/assets.md lists the layouts.
 */
public class Placeholders {

	static final Path ROOT = Paths.get("assets", "td");
	static final Map<String, Pack> PACKS = new LinkedHashMap<>();
	static final List<Anim> ANIMS = new ArrayList<>();

	static final Color ICE = new Color(90, 200, 255);
	static final Color FIRE = new Color(240, 90, 40);
	static final Color THUNDER = new Color(250, 215, 40);
	static final Color[] ELEM = { ICE, FIRE, THUNDER };
	static final Color GOLD = new Color(250, 200, 50);
	static final Color BTN = new Color(40, 80, 190);
	static final Color BTN_DOWN = new Color(245, 150, 30);
	static final Color PANEL = new Color(40, 44, 70, 235);
	static final Color LIGHT = new Color(235, 225, 195);
	static final Color WHITE = Color.WHITE;
	static final Color BLACK = Color.BLACK;
	static final Color DARK = new Color(30, 20, 10);

	/**
	 * Achievement titles: Game.achievementTexts/B/C[i][0], the region names of the badge packs. When
	 * src/main/java/com/nortator/core/Game.java is there, its titles are read instead (see titles()).
	 */
	static String[] TITLES_A = { "Apprentice", "Novice Mage", "Mage", "Adept", "Magus", "Archmage", "Grand Archmage",
			"Elementalist", "Element Lord", "Storm Master" };
	static String[] TITLES_B = { "Burn", "Freeze", "Paralyse", "Fire on Frost", "Thunder on Heat", "Ice on Spasm",
			"Ice Circle", "Fire Circle", "Thunder Circle", "Storm Lord", "Storm Caller", "Pure Ice", "Pure Fire",
			"Pure Thunder", "Secret I", "Secret II", "Secret III", "Collector", "Hoarder", "Element Master" };
	static String[] TITLES_C = { "Level 1 Clear", "Level 3 Clear", "Level 5 Clear", "Level 10 Clear", "Level 15 Clear",
			"Level 20 Clear", "Level 30 Clear", "Level 40 Clear", "Level 50 Clear", "Flawless", "Level 5 Stars",
			"Level 10 Stars", "Level 15 Stars", "Level 20 Stars", "Level 25 Stars", "Level 30 Stars", "Level 35 Stars",
			"Level 40 Stars", "Level 45 Stars", "Level 50 Stars" };

	/** Takes the titles from Game.java's tables when the source is there, so the badges keep its names. */
	static void titles() throws IOException {
		Path src = Paths.get("src", "main", "java", "com", "nortator", "core", "Game.java");
		if (!Files.exists(src)) {
			return;
		}
		String text = Files.readString(src, StandardCharsets.UTF_8);
		TITLES_A = titles(text, "achievementTexts", TITLES_A);
		TITLES_B = titles(text, "achievementTextsB", TITLES_B);
		TITLES_C = titles(text, "achievementTextsC", TITLES_C);
	}

	static String[] titles(String text, String table, String[] fallback) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + table + "\\s*=\\s*\\{(.*?)\\};", java.util.regex.Pattern.DOTALL)
				.matcher(text);
		if (!m.find()) {
			return fallback;
		}
		java.util.regex.Matcher t = java.util.regex.Pattern.compile("\\{\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(m.group(1));
		List<String> out = new ArrayList<>();
		while (t.find()) {
			out.add(t.group(1));
		}
		if (out.size() != fallback.length) {
			System.out.println("warning: " + table + " has " + out.size() + " titles, kept the built-in ones");
			return fallback;
		}
		if (!java.util.Arrays.equals(out.toArray(), fallback)) {
			System.out.println("note: " + table + " titles taken from Game.java: " + out);
		}
		return out.toArray(new String[0]);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Path jar = args.length > 0 && !args[0].isEmpty() ? Paths.get(args[0])
				: Paths.get(System.getProperty("user.home"), ".m2", "repository", "com", "badlogicgames", "gdx", "gdx", "1.11.0",
						"gdx-1.11.0.jar");
		if (!Files.exists(jar)) {
			System.err.println("gdx-1.11.0.jar (its font is copied) not found at " + jar + "; pass its path as the first argument");
			System.exit(1);
		}
		clean(ROOT);
		titles();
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
		for (Pack p : PACKS.values()) {
			p.write();
		}
		for (Anim a : ANIMS) {
			a.write();
		}
		fonts(jar);
		sounds();
		levels();
		if (args.length > 1) {
			Files.writeString(Paths.get(args[1]), dump());
		}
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

		Pic line(String shape, Color c, float width) {
			return line(shape, c, width, 0, 0, w, h);
		}

		Pic line(String shape, Color c, float width, double x, double y, double ww, double hh) {
			g.setColor(c);
			g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			double i = width / 2.0;
			g.draw(shape(shape, x + i, y + i, ww - width, hh - width));
			return this;
		}

		/** A polyline through the given x,y pairs. */
		Pic seg(Color c, float width, double... p) {
			g.setColor(c);
			g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			Path2D.Double path = new Path2D.Double();
			path.moveTo(p[0], p[1]);
			for (int k = 2; k < p.length; k += 2) {
				path.lineTo(p[k], p[k + 1]);
			}
			g.draw(path);
			return this;
		}

		/** Makes the given rectangle fully transparent. */
		Pic clear(double x, double y, double ww, double hh) {
			g.setComposite(AlphaComposite.Clear);
			g.fill(new Rectangle2D.Double(x, y, ww, hh));
			g.setComposite(AlphaComposite.SrcOver);
			return this;
		}

		Pic text(String s, Color c) {
			return text(s, c, 0, 0, w, h);
		}

		/** The word centred in the box, as large as fits (bold sans serif). */
		Pic text(String s, Color c, double x, double y, double ww, double hh) {
			return text(s, c, x, y, ww, hh, fit(s, ww, hh));
		}

		/** The largest font size (bold sans serif) at which the words fit the box. */
		int fit(String s, double ww, double hh) {
			int size = (int) Math.min(hh * 0.62, 44);
			while (size > 7) {
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
				if (g.getFontMetrics().stringWidth(s) <= ww - 4) {
					break;
				}
				size--;
			}
			return size;
		}

		Pic text(String s, Color c, double x, double y, double ww, double hh, int size) {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
			FontMetrics fm = g.getFontMetrics();
			g.setColor(c);
			float tx = (float) (x + (ww - fm.stringWidth(s)) / 2.0);
			float ty = (float) (y + (hh - fm.getHeight()) / 2.0 + fm.getAscent());
			g.drawString(s, tx, ty);
			return this;
		}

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
			throw new IllegalArgumentException(k);
		}
	}

	static Shape poly(double... p) {
		Path2D.Double path = new Path2D.Double();
		path.moveTo(p[0], p[1]);
		for (int i = 2; i < p.length; i += 2) {
			path.lineTo(p[i], p[i + 1]);
		}
		path.closePath();
		return path;
	}

	/** A button in its normal look: filled, light border, white word. */
	static BufferedImage button(int w, int h, Color c, String word) {
		return new Pic(w, h).fill("round", c).line("round", new Color(230, 230, 255), 2).text(word, WHITE).get();
	}

	/** The pressed look of a button: orange, dark border, dark word. */
	static BufferedImage pressed(int w, int h, String word) {
		return new Pic(w, h).fill("round", BTN_DOWN).line("round", DARK, 3).text(word, DARK).get();
	}

	static BufferedImage plate(int w, int h, Color c) {
		return new Pic(w, h).fill("round", c).line("round", new Color(150, 160, 220), 2).get();
	}

	static BufferedImage screen(Color c, String word, Color wordColor) {
		Pic p = new Pic(480, 800).fill("rect", c);
		if (word != null) {
			p.text(word, wordColor, 40, 40, 400, 60);
		}
		return p.get();
	}

	/** A full-screen page with a title and a few lines of plain text. */
	static BufferedImage page(Color c, String title, String... lines) {
		Pic p = new Pic(480, 800).fill("rect", c).text(title, WHITE, 40, 40, 400, 60);
		int size = 44;
		for (String line : lines) {
			size = Math.min(size, p.fit(line, 420, 40));
		}
		for (int i = 0; i < lines.length; i++) {
			p.text(lines[i], new Color(230, 230, 240), 30, 160 + 60 * i, 420, 40, size);
		}
		return p.get();
	}

	static Color shade(Color c, double f) {
		return new Color((int) Math.min(255, c.getRed() * f), (int) Math.min(255, c.getGreen() * f),
				(int) Math.min(255, c.getBlue() * f), c.getAlpha());
	}

	static Color alpha(Color c, int a) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
	}

	static Color mix(Color a, Color b) {
		return new Color((a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2, (a.getBlue() + b.getBlue()) / 2);
	}

	// ---------------------------------------------------------------- atlases

	static Pack pack(String name) {
		return PACKS.computeIfAbsent(name, Pack::new);
	}

	/**
	 * One libGDX text texture atlas td/pack/NAME (the format libGDX 1.9.13+ writes: page, size,
	 * filter, then per region its name and bounds) with its single page td/pack/NAME.png.
	 */
	static final class Pack {
		final String name;
		final LinkedHashMap<String, BufferedImage> regions = new LinkedHashMap<>();

		Pack(String name) {
			this.name = name;
		}

		/** Adds a region that GameUtil.loadTexture/loadImage looks up by this exact name. */
		Pack add(String region, BufferedImage im) {
			if (region.contains(":") || region.contains(",") || region.trim().isEmpty()) {
				throw new IllegalArgumentException("bad region name " + region);
			}
			BufferedImage old = regions.putIfAbsent(region, im);
			if (old != null && old != im) {
				throw new IllegalStateException("region " + name + "/" + region + " twice");
			}
			return this;
		}

		void write() throws IOException {
			int pad = 2;
			List<Map.Entry<String, BufferedImage>> list = new ArrayList<>(regions.entrySet());
			list.sort(Comparator.comparingInt((Map.Entry<String, BufferedImage> e) -> -e.getValue().getHeight()));
			long area = 0;
			int maxW = 1;
			for (Map.Entry<String, BufferedImage> e : list) {
				area += (long) (e.getValue().getWidth() + pad) * (e.getValue().getHeight() + pad);
				maxW = Math.max(maxW, e.getValue().getWidth() + 2 * pad);
			}
			int pageW = Math.max(maxW, Math.min(1024, (int) Math.sqrt(area) + 64));
			Map<String, int[]> at = new HashMap<>();
			int x = pad, y = pad, rowH = 0;
			for (Map.Entry<String, BufferedImage> e : list) {
				int w = e.getValue().getWidth(), h = e.getValue().getHeight();
				if (x + w + pad > pageW) {
					x = pad;
					y += rowH + pad;
					rowH = 0;
				}
				at.put(e.getKey(), new int[] { x, y });
				x += w + pad;
				rowH = Math.max(rowH, h);
			}
			int pageH = y + rowH + pad;
			BufferedImage page = new BufferedImage(pageW, pageH, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = page.createGraphics();
			StringBuilder sb = new StringBuilder();
			sb.append('\n').append(name).append(".png\n");
			sb.append("size:").append(pageW).append(',').append(pageH).append('\n');
			sb.append("filter:Linear,Linear\n");
			for (Map.Entry<String, BufferedImage> e : regions.entrySet()) {
				int[] p = at.get(e.getKey());
				int w = e.getValue().getWidth(), h = e.getValue().getHeight();
				g.drawImage(e.getValue(), p[0], p[1], null);
				sb.append(e.getKey()).append('\n');
				sb.append("bounds:").append(p[0]).append(',').append(p[1]).append(',').append(w).append(',').append(h).append('\n');
			}
			g.dispose();
			Path dir = ROOT.resolve("pack");
			Files.createDirectories(dir);
			ImageIO.write(page, "png", dir.resolve(name + ".png").toFile());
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
		final List<String> names = new ArrayList<>();
		final List<int[]> parts = new ArrayList<>(); // region index, width, height
		final Map<String, Integer> partOf = new HashMap<>();
		final List<Fr> frames = new ArrayList<>();
		final List<int[][]> actions = new ArrayList<>();
		final List<String> notes = new ArrayList<>();

		Anim(String name, String pack) {
			this.name = name;
			this.pack = pack(pack);
			ANIMS.add(this);
		}

		int part(String key, BufferedImage im) {
			String region = name + "_" + key;
			if (region.contains(".")) {
				throw new IllegalArgumentException(region);
			}
			Integer k = partOf.get(region);
			if (k != null) {
				return k;
			}
			pack.add(region, im);
			names.add(region);
			parts.add(new int[] { names.size() - 1, im.getWidth(), im.getHeight() });
			partOf.put(region, parts.size() - 1);
			return parts.size() - 1;
		}

		Fr frame() {
			Fr f = new Fr(this, frames.size());
			frames.add(f);
			return f;
		}

		Fr frame(String note) {
			notes.add("frame " + frames.size() + ": " + note);
			return frame();
		}

		Anim act(int millis, int... fr) {
			int[][] a = new int[fr.length][];
			for (int i = 0; i < fr.length; i++) {
				a[i] = new int[] { fr[i], millis };
			}
			actions.add(a);
			return this;
		}

		void write() throws IOException {
			if (actions.isEmpty()) {
				act(100, 0);
			}
			if (names.size() > 127) {
				throw new IllegalStateException(name + ": too many regions");
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bytes);
			o.writeByte(names.size());
			for (String n : names) {
				o.writeUTF(n);
			}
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
			Files.write(dir.resolve(name + ".bin"), bytes.toByteArray());
		}
	}

	static final class Fr {
		final Anim a;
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
			return at(part, cx - a.parts.get(part)[1] / 2, cy - a.parts.get(part)[2] / 2);
		}

		/** A hit box given in screen coordinates of a frame drawn at the screen centre (240,400). */
		Fr screenBox(int x, int y, int w, int h) {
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
		image("load", "load1", new Pic(300, 110).fill("round", new Color(110, 60, 170)).line("round", GOLD, 4)
				.text("TOWER DEFENCE", WHITE, 10, 10, 280, 60).text("loading", new Color(230, 220, 255), 10, 66, 280, 34).get());
		image("load", "load2", new Pic(276, 18).fill("round", new Color(80, 220, 90)).line("round", new Color(20, 90, 30), 2).get());
	}

	static void menu() {
		Anim a = new Anim("fengmian", "fengmian");
		int bg = a.part("bg", new Pic(480, 800).fill("rect", new Color(20, 24, 60))
				.fill("oval", new Color(35, 45, 100), -60, 220, 600, 520).fill("rect", new Color(30, 70, 40), 0, 640, 480, 160).get());
		int logo = a.part("logo", new Pic(300, 110).fill("round", GOLD).line("round", new Color(120, 60, 10), 4)
				.text("TOWER DEFENCE", new Color(90, 30, 10)).get());
		int castle = a.part("castle", new Pic(110, 130).fill("rect", new Color(120, 110, 150), 25, 35, 60, 95)
				.fill("up", new Color(170, 60, 60), 12, 0, 86, 38).fill("rect", new Color(40, 30, 60), 45, 95, 20, 35).get());
		int mage = a.part("mage", new Pic(100, 120).fill("up", new Color(120, 60, 170), 10, 22, 80, 98)
				.fill("oval", new Color(240, 210, 170), 33, 4, 34, 34).fill("up", new Color(90, 40, 140), 28, 0, 44, 22).get());
		int crystal = a.part("crystal", new Pic(70, 90).fill("diamond", ICE).line("diamond", WHITE, 2).get());
		int start = a.part("start", button(200, 70, new Color(40, 160, 60), "START"));
		int startDown = a.part("start_down", pressed(200, 70, "START"));
		int spark = a.part("spark", new Pic(12, 12).fill("oval", new Color(255, 240, 180, 230)).get());
		int band = a.part("band", new Pic(480, 30).fill("rect", new Color(0, 0, 0, 110)).get());
		a.frame("whole screen; boxes 0 logo, 1 castle (part 2), 2 mage (part 3), 3 crystal (part 4, wobbles), 4 START")
				.at(bg, -240, -400)
				.screenBox(90, 105, 300, 110)
				.screenBox(50, 340, 110, 130)
				.screenBox(325, 345, 100, 120)
				.screenBox(205, 225, 70, 90)
				.screenBox(140, 565, 200, 70);
		a.frame("logo, centred").c(logo, 0, 0);
		a.frame("castle, centred").c(castle, 0, 0);
		a.frame("mage, centred").c(mage, 0, 0);
		a.frame("crystal, centred").c(crystal, 0, 0);
		a.frame("START, centred").c(start, 0, 0);
		a.frame("START pressed, centred").c(startDown, 0, 0);
		a.frame("falling spark").c(spark, 0, 0);
		a.frame("foreground band at the bottom (drawn at the centre)").at(band, -240, 370);
		a.act(100, 0);
	}

	static void optionPanel() {
		Anim a = new Anim("fmanniu", "fmanniu");
		int menu = a.part("menu", button(64, 64, BTN, "MENU"));
		int close = a.part("close", button(64, 64, new Color(190, 80, 30), "CLOSE"));
		int panel = a.part("panel", plate(110, 300, PANEL));
		String[] words = { "HELP", "ABOUT", "SOUND", "EXIT" };
		int[] btn = new int[4];
		int[] down = new int[4];
		for (int i = 0; i < 4; i++) {
			btn[i] = a.part("b" + i, button(90, 60, BTN, words[i]));
			down[i] = a.part("d" + i, pressed(90, 60, words[i]));
		}
		int off = a.part("soundoff", new Pic(90, 60).fill("round", new Color(0, 0, 0, 90)).seg(new Color(230, 40, 40, 220), 3, 8, 8, 82, 52)
				.seg(new Color(230, 40, 40, 220), 3, 82, 8, 8, 52).line("round", new Color(230, 40, 40), 3).get());
		int px = 10, py = 405, bx = 20, by0 = 415, step = 70;
		Fr f0 = a.frame("boxes only (never drawn): 0 MENU toggle, 1 HELP, 2 ABOUT, 3 SOUND, 4 EXIT");
		f0.screenBox(12, 724, 64, 64);
		for (int i = 0; i < 4; i++) {
			f0.screenBox(bx, by0 + step * i, 90, 60);
		}
		// frames 1..4: the opening, buttons appear from the bottom up
		for (int k = 1; k <= 4; k++) {
			Fr f = a.frame("opening step " + k);
			if (k == 4) {
				f.screenAt(panel, px, py);
			}
			for (int i = 4 - k; i < 4; i++) {
				f.screenAt(btn[i], bx, by0 + step * i);
			}
		}
		a.frame("empty");
		a.frame("empty");
		a.frame("empty");
		Fr open = a.frame("open panel with its four buttons");
		open.screenAt(panel, px, py);
		for (int i = 0; i < 4; i++) {
			open.screenAt(btn[i], bx, by0 + step * i);
		}
		a.frame("EXIT pressed").screenAt(down[3], bx, by0 + step * 3);
		a.frame("sound is off: cross over SOUND").screenAt(off, bx, by0 + step * 2);
		a.frame("ABOUT pressed").screenAt(down[1], bx, by0 + step);
		a.frame("HELP pressed").screenAt(down[0], bx, by0);
		a.frame("MENU toggle (closed), centred").c(menu, 0, 0);
		a.frame("CLOSE toggle (open), centred").c(close, 0, 0);
		a.act(70, 1, 2, 3, 4); // action 0: open
		a.act(70, 4, 3, 2, 1); // action 1: close
	}

	static void achievementBanner() {
		Anim a = new Anim("AchieveBg", "AchieveBg");
		// Drawn at scale 0.7 round (240, y) after the 76x76 badge at (202, y-55): the hole shows it.
		int banner = a.part("banner", new Pic(400, 150).fill("round", new Color(60, 35, 10, 235)).line("round", GOLD, 4)
				.clear(145, 21, 110, 110).line("rect", GOLD, 4, 141, 17, 118, 118)
				.text("NEW", GOLD, 10, 40, 130, 70).text("BADGE", GOLD, 262, 40, 130, 70).get());
		a.frame("banner with a window for the badge").at(banner, -200, -100);
		a.act(100, 0);
	}

	static void badges() {
		String[][] groups = { TITLES_A, TITLES_B, TITLES_C };
		String[] letters = { "A", "B", "C" };
		for (int gi = 0; gi < 3; gi++) {
			for (int i = 0; i < groups[gi].length; i++) {
				String word = letters[gi] + (i + 1);
				image("achievement", groups[gi][i], new Pic(76, 76).fill("oval", GOLD).line("oval", new Color(150, 80, 10), 4)
						.text(word, DARK, 10, 14, 56, 48).get());
				image("achievementBW", groups[gi][i], new Pic(76, 76).fill("oval", new Color(120, 120, 120))
						.line("oval", new Color(70, 70, 70), 4).text(word, new Color(60, 60, 60), 10, 14, 56, 48).get());
			}
		}
	}

	// ---------------------------------------------------------------- level map

	/** Centre of stage i (0-based) in map-frame coordinates (the frame is drawn at the screen centre). */
	static int[] stageCentre(int i) {
		int row = i / 5, col = i % 5;
		if (row % 2 == 1) {
			col = 4 - col;
		}
		return new int[] { -180 + col * 90, 300 - row * 70 };
	}

	static void map() {
		Anim a = new Anim("daditu", "daditu");
		int mw = 870, mh = 1215, ox = mw / 2, oy = mh / 2;
		Pic m = new Pic(mw, mh).fill("rect", new Color(140, 180, 100)).line("rect", new Color(80, 110, 60), 8);
		double[] path = new double[100];
		for (int i = 0; i < 50; i++) {
			int[] c = stageCentre(i);
			path[2 * i] = c[0] + ox;
			path[2 * i + 1] = c[1] + oy;
		}
		m.seg(new Color(150, 110, 60), 12, path);
		for (int i = 0; i < 50; i++) {
			int[] c = stageCentre(i);
			m.fill("oval", new Color(80, 80, 95), c[0] + ox - 26, c[1] + oy - 26, 52, 52);
			m.line("oval", WHITE, 2, c[0] + ox - 26, c[1] + oy - 26, 52, 52);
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
		int star = a.part("star", new Pic(26, 26).fill("star", GOLD).line("star", new Color(140, 80, 0), 2).get());
		int star2 = a.part("star2", new Pic(26, 26).fill("star", new Color(255, 240, 150)).line("star", new Color(140, 80, 0), 2).get());
		Fr f0 = a.frame("the map (870x1215, centred); boxes 0..49 = stages 1..50 (64x64 round the numbered nodes)");
		f0.at(map, -ox, -oy);
		for (int i = 0; i < 50; i++) {
			int[] c = stageCentre(i);
			f0.box(c[0] - 32, c[1] - 32, 64, 64);
		}
		a.frame("locked ring (unused)").c(locked, 0, 0);
		a.frame("played stage: green ring").c(played, 0, 0);
		a.frame("newest stage marker 1").c(mark[0], 0, 0);
		a.frame("newest stage marker 2").c(mark[1], 0, 0);
		a.frame("newest stage marker 3").c(mark[2], 0, 0);
		a.frame("star").c(star, 0, 0);
		a.frame("star, bright").c(star2, 0, 0);
		a.act(120, 3, 4, 5, 4); // action 0: newest stage marker
		a.act(250, 6, 7); // action 1: star
		image("back", "back1", button(80, 44, BTN, "BACK"));
		image("back", "back2", pressed(80, 44, "BACK"));
	}

	// ---------------------------------------------------------------- spell screen

	static final String[] SPELL_WORDS = { "ZERO", "FROST", "HAIL", "BLAZE", "WALL", "QUAKE", "FIELD", "BOLT", "WRATH" };

	static BufferedImage spellIcon(int i, int size) {
		Color c = ELEM[i / 3];
		return new Pic(size, size).fill("round", shade(c, 0.75)).line("round", WHITE, 2)
				.fill("oval", c, size * 0.18, size * 0.08, size * 0.64, size * 0.5)
				.text(SPELL_WORDS[i], DARK, 2, size * 0.56, size - 4, size * 0.4).get();
	}

	static void spellScreen() {
		String[] names = { "IPAD底图2去掉框", "冰1", "冰2", "冰3", "冰", "冰元素", "大招框",
				"底图", "底图小框体", "发光1", "法阵", "关闭按钮2", "关闭按钮", "火1", "火2", "火3", "火", "火元素",
				"雷1", "雷2", "雷3", "雷", "雷元素", "连接线连接星星", "升级1", "升级2", "移动的光效", "元素动画框",
				"元素矿体", "冰线", "火线", "雷线", "chenghao1", "chenghao2", "chenghao3", "chenghao4",
				"chenghao5", "chenghao6", "chenghao7", "chenghao8", "chenghao9", "chenghao10",
				"商城", "成就", "钱框" };
		BufferedImage[] im = new BufferedImage[names.length];
		im[0] = new Pic(480, 800).fill("rect", new Color(35, 25, 60)).fill("oval", new Color(50, 38, 85), 20, 180, 440, 440).get();
		for (int k = 0; k < 3; k++) {
			int base = k == 0 ? 1 : k == 1 ? 13 : 18;
			for (int j = 0; j < 3; j++) {
				im[base + j] = spellIcon(k * 3 + j, 70);
			}
			int glyph = k == 0 ? 4 : k == 1 ? 16 : 21;
			im[glyph] = new Pic(34, 34).fill("diamond", ELEM[k]).line("diamond", WHITE, 2).get();
			int element = k == 0 ? 5 : k == 1 ? 17 : 22;
			im[element] = new Pic(60, 60).fill("oval", ELEM[k]).text(k == 0 ? "ICE" : k == 1 ? "FIRE" : "BOLT", DARK).get();
			im[29 + k] = new Pic(6, 100).fill("rect", ELEM[k]).get();
		}
		im[6] = new Pic(80, 80).line("round", GOLD, 4).get();
		im[7] = new Pic(420, 500).fill("round", new Color(95, 105, 150, 245)).line("round", new Color(200, 210, 255), 4).get();
		im[8] = new Pic(420, 500).fill("round", new Color(120, 90, 95, 245)).line("round", new Color(255, 200, 200), 4)
				.text("LOCKED", new Color(255, 220, 220), 20, 420, 380, 60).get();
		im[9] = new Pic(90, 90).fill("oval", new Color(255, 255, 200, 110)).get();
		im[10] = new Pic(170, 170).line("oval", new Color(200, 120, 255, 220), 6).line("oval", new Color(200, 120, 255, 160), 3, 30, 30, 110, 110).get();
		im[11] = pressed(56, 56, "X");
		im[12] = button(56, 56, new Color(190, 40, 40), "X");
		im[23] = new Pic(8, 60).fill("rect", GOLD).get();
		im[24] = button(100, 56, new Color(40, 150, 60), "UPGRADE");
		im[25] = pressed(100, 56, "UPGRADE");
		im[26] = new Pic(40, 40).fill("oval", new Color(255, 255, 255, 120)).get();
		im[27] = new Pic(80, 80).line("oval", new Color(230, 230, 255), 4).get();
		im[28] = new Pic(84, 84).fill("hex", new Color(70, 60, 90)).line("hex", new Color(140, 130, 170), 2).get();
		for (int t = 0; t < 10; t++) {
			im[32 + t] = new Pic(200, 40).fill("round", new Color(120, 70, 20)).line("round", GOLD, 2).text("RANK " + (t + 1), GOLD).get();
		}
		im[42] = button(60, 60, new Color(40, 140, 70), "SHOP");
		im[43] = button(60, 60, new Color(150, 90, 20), "BADGES");
		im[44] = new Pic(160, 40).fill("round", new Color(0, 0, 0, 160)).get();
		for (int i = 0; i < names.length; i++) {
			image("skillCover", names[i], im[i]);
		}
		image("BS", "jineng14", button(130, 60, BTN, "MAP"));
		image("BS", "jineng15", pressed(130, 60, "MAP"));
		image("BS", "jineng16", button(130, 60, new Color(40, 150, 60), "BATTLE"));
		image("BS", "jineng17", pressed(130, 60, "BATTLE"));
		image("star", "jineng18", new Pic(16, 16).fill("star", GOLD).line("star", new Color(140, 80, 0), 1).get());
		image("Money", "Money", new Pic(40, 40).fill("oval", GOLD).line("oval", new Color(150, 90, 0), 3).text("$", DARK).get());
	}

	static void achievementList() {
		Anim a = new Anim("UI-chengjiu", "UI-chengjiu");
		int bg = a.part("bg", new Pic(480, 800).fill("rect", new Color(25, 40, 55)).fill("rect", new Color(15, 25, 35), 0, 0, 480, 150)
				.text("ACHIEVEMENTS", GOLD, 40, 20, 400, 56).get());
		int row = a.part("row", new Pic(420, 90).fill("round", LIGHT).line("round", new Color(150, 120, 70), 3).get());
		int line = a.part("line", new Pic(480, 3).fill("rect", GOLD).get());
		String[] tabs = { "GROUP A", "GROUP B", "GROUP C" };
		int[] tab = new int[3];
		int[] sel = new int[3];
		for (int i = 0; i < 3; i++) {
			tab[i] = a.part("tab" + i, button(140, 50, BTN, tabs[i]));
			sel[i] = a.part("sel" + i, pressed(140, 50, tabs[i]));
		}
		int back = a.part("back", button(120, 55, BTN, "BACK"));
		int backDown = a.part("back_down", pressed(120, 55, "BACK"));
		a.frame("list background; boxes 0..2 tabs A/B/C, 3 BACK (leaves the list)").at(bg, -240, -400)
				.screenBox(20, 90, 140, 50).screenBox(170, 90, 140, 50).screenBox(320, 90, 140, 50)
				.screenBox(340, 735, 120, 55);
		a.frame("list row (drawn at 290, rowY)").at(row, -230, -45);
		a.frame("gold lines over the list edges (drawn at the centre)").at(line, -240, -248).at(line, -240, 370);
		for (int i = 0; i < 3; i++) {
			a.frame("tab " + i + ", centred").c(tab[i], 0, 0);
		}
		for (int i = 0; i < 3; i++) {
			a.frame("tab " + i + " chosen, centred").c(sel[i], 0, 0);
		}
		// drawn at the box centre + (20, 10)
		a.frame("BACK (drawn at box 3 centre + (20,10))").c(back, -20, -10);
		a.frame("BACK pressed").c(backDown, -20, -10);
		a.act(100, 0);
	}

	// ---------------------------------------------------------------- battle images

	static void battleImages() {
		image("GameBg", "Grass", new Pic(480, 800).fill("rect", new Color(80, 140, 65)).get());
		image("GameBg", "Wather", new Pic(480, 800).fill("rect", new Color(50, 95, 150)).get());
		image("GameBg", "Battle", new Pic(480, 800).fill("rect", new Color(120, 95, 65)).get());
		image("tower_foundation", "tower_foundation", new Pic(56, 56).fill("round", new Color(110, 105, 100)).line("round", new Color(60, 55, 50), 3).get());
		image("UI_game_arrow", "UI_game_arrow1", new Pic(40, 50).fill("down", new Color(255, 230, 40)).line("down", DARK, 2).get());
		image("UI_game_arrow", "UI_game_arrow2", new Pic(40, 50).fill("down", new Color(255, 150, 40)).line("down", DARK, 2).get());
		image("ImgEnemy", "IMG1", button(64, 64, new Color(120, 60, 150), "BOOK"));
		image("ImgEnemy", "IMG2", pressed(64, 64, "BOOK"));
		image("yingzi_1", "yingzi-1", new Pic(44, 16).fill("oval", new Color(0, 0, 0, 110)).get());
		image("hp", "hp", new Pic(80, 6).fill("rect", WHITE).get());
		image("defBuff", "defBuff1", new Pic(18, 18).fill("round", new Color(60, 110, 230)).text("D", WHITE).get());
		image("defBuff", "defBuff2", new Pic(18, 18).fill("round", new Color(220, 60, 40)).text("A", WHITE).get());
		image("defBuff", "defBuff3", new Pic(18, 18).fill("round", new Color(40, 170, 60)).text("+", WHITE).get());
		image("quan", "quan1", new Pic(128, 128).fill("oval", new Color(255, 255, 255, 55)).get());
		image("quan", "quan2", new Pic(128, 128).line("oval", new Color(255, 255, 255, 210), 3).get());
		for (int i = 0; i < 3; i++) {
			image("element", "element" + (i + 1), new Pic(22, 22).fill("oval", ELEM[i]).line("oval", WHITE, 2).get());
		}
		Pic shop = new Pic(480, 800).fill("rect", new Color(30, 40, 35, 245)).text("SHOP", GOLD, 40, 60, 400, 70);
		int[][] boxes = { { 15, 175 }, { 15, 339 }, { 15, 538 }, { 248, 166 }, { 248, 340 }, { 248, 533 } };
		int[] ids = { 1, 2, 3, 5, 6, 4 };
		for (int i = 0; i < 6; i++) {
			shop.fill("round", new Color(60, 110, 80), boxes[i][0], boxes[i][1], 150, 150)
					.line("round", GOLD, 3, boxes[i][0], boxes[i][1], 150, 150)
					.text("ITEM " + ids[i], WHITE, boxes[i][0], boxes[i][1] + 40, 150, 60);
		}
		image("shop", "shop", shop.get());
		image("life", "xuetiao", new Pic(26, 64).fill("round", new Color(20, 20, 20, 220)).get());
		image("life", "xuetiao2", new Pic(20, 58).fill("round", new Color(220, 30, 40)).get());
		image("focus", "focus", new Pic(60, 60).line("oval", new Color(255, 255, 255), 4).get());
		image("weather", "sun", button(60, 80, new Color(230, 170, 20), "SUN"));
		image("weather", "rain", button(60, 80, new Color(40, 90, 200), "RAIN"));
		image("weather", "snow", button(60, 80, new Color(150, 190, 220), "SNOW"));
		image("weather", "weatherBg", new Pic(300, 180).fill("round", PANEL).line("round", new Color(150, 160, 220), 3)
				.text("WEATHER", WHITE, 20, 6, 260, 34).get());
		image("weatherNum", "weatherNum", new Pic(24, 24).fill("oval", new Color(170, 30, 30)).get());
		String[] help = { "底图1", "底图2", "怪物图鉴", "底1", "属性对应", "冰冻", "寒气", "痉挛", "麻痹", "燃烧", "炙热" };
		image("help", help[0], page(new Color(30, 45, 70), "HELP 1/2", "Monsters walk down the lanes.", "Drag an element orb onto a free cell:",
				"a tower of that element is built.", "Tap an orb, then a spell icon,", "then tap the field to cast it.",
				"Do not let 9 monsters through!"));
		image("help", help[1], page(new Color(45, 35, 70), "HELP 2/2", "Each element hurts some monsters more.",
				"Defeated monsters drop elements", "and coins.", "When the STORM gauge is full,", "tap it to strike every monster.",
				"Tap WEATHER to use a weather card."));
		image("help", help[2], new Pic(300, 60).fill("round", new Color(120, 60, 150)).text("MONSTERS", WHITE).get());
		image("help", help[3], new Pic(440, 180).fill("round", LIGHT).line("round", new Color(150, 120, 70), 3).get());
		image("help", help[4], new Pic(300, 60).fill("round", new Color(120, 60, 150)).text("ELEMENTS", WHITE).get());
		String[] status = { "FREEZE", "CHILL", "SPASM", "NUMB", "BURN", "HEAT" };
		Color[] statusColor = { ICE, new Color(160, 220, 255), new Color(170, 90, 200), THUNDER, FIRE, new Color(250, 150, 40) };
		for (int i = 0; i < 6; i++) {
			image("help", help[5 + i], new Pic(80, 80).fill("oval", statusColor[i]).line("oval", DARK, 2).text(status[i], DARK, 4, 20, 72, 40).get());
		}
		image("helpBg", "helpBg", screen(new Color(20, 25, 40), null, null));
		image("dot", "dot", new Pic(12, 12).fill("oval", WHITE).get());
		image("tip", "tip", new Pic(340, 70).fill("round", new Color(20, 30, 90, 225)).line("round", new Color(170, 190, 255), 3).get());
		image("rain", "rain", new Pic(3, 26).fill("rect", new Color(180, 210, 255, 200)).get());
		image("snow", "Snowflake", new Pic(40, 40).fill("oval", new Color(255, 255, 255, 235)).get());
		String[] spellIcons = { "冰1", "冰2", "冰3", "火1", "火2", "火3", "雷1", "雷2", "雷3" };
		for (int i = 0; i < 9; i++) {
			image("skillIcon", spellIcons[i], spellIcon(i, 56));
		}
		image("skillIcon", "主角头顶三个罩", new Pic(60, 60).line("round", new Color(255, 255, 255, 230), 3).get());
		image("jineng6_2", "liefeng", new Pic(140, 50).fill("oval", new Color(60, 30, 15, 200))
				.seg(new Color(255, 120, 30), 4, 10, 25, 40, 15, 60, 32, 85, 18, 110, 30, 130, 22).get());
		String[] story = { "STORY 1", "STORY 2", "STORY 3" };
		Color[] storyColor = { new Color(40, 30, 60), new Color(60, 25, 25), new Color(25, 45, 40) };
		for (int i = 0; i < 3; i++) {
			image("juqingbeijing", "juqingbeijing" + (i + 1), new Pic(480, 800).fill("rect", storyColor[i])
					.fill("oval", shade(storyColor[i], 1.8), 140, 430, 200, 200).text(story[i], WHITE, 40, 40, 400, 60).get());
		}
	}

	// ---------------------------------------------------------------- battle HUD, pause, result

	static void hud() {
		Anim a = new Anim("youxijiemian", "youxijiemian");
		int bar = a.part("bar", new Pic(480, 100).fill("rect", new Color(30, 30, 45, 235)).fill("rect", new Color(110, 110, 150), 0, 0, 480, 3).get());
		int shop = a.part("shop", button(58, 58, new Color(40, 140, 70), "SHOP"));
		int pause = a.part("pause", button(58, 58, BTN, "PAUSE"));
		int coins = a.part("coins", new Pic(150, 36).fill("round", new Color(0, 0, 0, 170)).fill("oval", GOLD, 7, 6, 24, 24).get());
		int weather = a.part("weather", new Pic(100, 22).fill("round", new Color(70, 70, 120)).text("WEATHER", WHITE).get());
		int storm = a.part("stormword", new Pic(56, 16).text("STORM", new Color(255, 160, 255)).get());
		int slot = a.part("lifeslot", new Pic(26, 62).fill("round", new Color(15, 15, 15, 230)).line("round", new Color(200, 200, 200), 2).get());
		int gaugeBg = a.part("gaugebg", new Pic(56, 70).fill("round", new Color(15, 15, 15, 230)).get());
		int fill = a.part("gauge", new Pic(52, 66).fill("round", new Color(230, 70, 230)).get());
		int frame = a.part("gaugeframe", new Pic(56, 70).line("round", new Color(255, 200, 255), 3).get());
		int ring = a.part("orbring", new Pic(60, 60).line("oval", new Color(240, 240, 255), 3).get());
		int count = a.part("count", new Pic(56, 24).fill("round", new Color(245, 240, 215)).line("round", new Color(120, 100, 60), 2).get());
		int life = a.part("life", new Pic(20, 58).fill("round", new Color(220, 30, 40)).get());
		int level = a.part("level", new Pic(26, 4).fill("rect", WHITE).get());
		a.frame("HUD (drawn at the centre); parts 1 SHOP, 2 PAUSE (moved when pressed); boxes 0 pause, 1 shop,"
				+ " 2 coin text, 3..5 ice/fire/thunder orbs, 6..8 their counts, 9 storm gauge")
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
		a.frame("storm gauge fill, centred").c(fill, 0, 0);
		a.frame("storm gauge frame, centred").c(frame, 0, 0);
		a.frame("ring round an element orb, centred").c(ring, 0, 0);
		a.frame("plate under an element count, centred").c(count, 0, 0);
		a.frame("life vial (drawn at 23,770)").at(life, -10, -29);
		a.frame("life level line (drawn at 16, 738 + 7.1 x leaks)").at(level, -5, 0);
		a.act(100, 0);
	}

	static void pauseMenu() {
		Anim a = new Anim("zanting", "zanting");
		int panel = a.part("panel", new Pic(300, 440).fill("round", PANEL).line("round", new Color(150, 160, 220), 3)
				.text("PAUSED", WHITE, 20, 8, 260, 44).get());
		String[] words = { "RESUME", "RESTART", "HELP", "SOUND", "BADGES", "EXIT" };
		Fr f0 = a.frame("panel (drawn at the centre); boxes 0 resume, 1 restart, 2 help, 3 sound, 4 achievements, 5 exit")
				.screenAt(panel, 90, 180);
		for (int i = 0; i < 6; i++) {
			f0.screenBox(165, 240 + 62 * i, 150, 50);
		}
		int[] order = { 0, 1, 2, 4, 5 };
		int[][] normal = new int[6][];
		for (int i : order) {
			normal[i] = new int[] { a.part("b" + i, button(150, 50, BTN, words[i])), a.part("d" + i, pressed(150, 50, words[i])) };
		}
		int soundOff = a.part("soundoff", button(150, 50, new Color(110, 110, 110), "SOUND OFF"));
		int soundOn = a.part("soundon", button(150, 50, new Color(40, 150, 60), "SOUND ON"));
		// frames 1..12 in the order GameScreen draws them
		a.frame("RESUME").c(normal[0][0], 0, 0);
		a.frame("RESUME pressed").c(normal[0][1], 0, 0);
		a.frame("RESTART").c(normal[1][0], 0, 0);
		a.frame("RESTART pressed").c(normal[1][1], 0, 0);
		a.frame("HELP").c(normal[2][0], 0, 0);
		a.frame("HELP pressed").c(normal[2][1], 0, 0);
		a.frame("SOUND OFF").c(soundOff, 0, 0);
		a.frame("SOUND ON").c(soundOn, 0, 0);
		a.frame("BADGES (achievements)").c(normal[4][0], 0, 0);
		a.frame("BADGES pressed").c(normal[4][1], 0, 0);
		a.frame("EXIT").c(normal[5][0], 0, 0);
		a.frame("EXIT pressed").c(normal[5][1], 0, 0);
		a.act(100, 0);
	}

	static void result() {
		Anim a = new Anim("shenglishibai", "shenglishibai");
		// Drawn at (240, 266); its boxes are read at (240, 400), GameScreen shifts by 133.
		Pic win = new Pic(400, 340).fill("round", new Color(40, 60, 40, 240)).line("round", GOLD, 4)
				.text("VICTORY", GOLD, 20, 10, 360, 56);
		Pic lose = new Pic(400, 340).fill("round", new Color(70, 30, 30, 240)).line("round", new Color(255, 150, 150), 4)
				.text("DEFEAT", new Color(255, 200, 200), 20, 10, 360, 56);
		for (int k = -1; k <= 1; k++) {
			win.line("star", new Color(255, 230, 150), 2, 200 + 90 * k - 25, 100 - 25, 50, 50);
		}
		int winPanel = a.part("win", win.get());
		int losePanel = a.part("lose", lose.get());
		int retry = a.part("retry", button(110, 56, BTN, "RETRY"));
		int mapBtn = a.part("map", button(110, 56, new Color(120, 80, 30), "MAP"));
		int next = a.part("next", button(110, 56, new Color(40, 150, 60), "NEXT"));
		int star = a.part("star", new Pic(44, 44).fill("star", GOLD).line("star", new Color(140, 80, 0), 2).get());
		a.frame("win panel (drawn at 240,266); boxes 0 retry, 1 map, 2 next, 3..5 star slots")
				.at(winPanel, -200, -150).at(retry, -185, 90).at(mapBtn, -55, 90).at(next, 75, 90)
				.box(-185, 90, 110, 56).box(-55, 90, 110, 56).box(75, 90, 110, 56)
				.box(-115, -75, 50, 50).box(-25, -75, 50, 50).box(65, -75, 50, 50);
		a.frame("defeat panel: RETRY on box 0, MAP on box 2").at(losePanel, -200, -150).at(retry, -185, 90).at(mapBtn, 75, 90);
		a.frame("empty");
		a.frame("empty");
		a.frame("empty");
		a.frame("star, centred").c(star, 0, 0);
		a.act(100, 0);
	}

	static void sun() {
		Anim a = new Anim("sun", "sun");
		int beam = a.part("beam", new Pic(60, 420).fill("rect", new Color(255, 240, 150, 90)).get());
		int beam2 = a.part("beam2", new Pic(40, 420).fill("rect", new Color(255, 250, 190, 80)).get());
		int glow = a.part("glow", new Pic(320, 320).fill("oval", new Color(255, 230, 120, 70)).get());
		int glow2 = a.part("glow2", new Pic(260, 260).fill("oval", new Color(255, 245, 170, 80)).get());
		a.frame("beam").at(beam, 0, 0);
		a.frame("thin beam").at(beam2, 0, 0);
		a.frame("glow").at(glow, 0, 0);
		a.frame("small glow").at(glow2, 30, 30);
		a.act(100, 0);
	}

	// ---------------------------------------------------------------- enemies

	static final String[] ENEMY = { "xiezi_1", "shiren", "kulou1", "wushi", "lang1", "shuiguai_1", "shuren_1", "zhizhu_1",
			"BOSS1_1", "BOSS2", "BOSS3" };
	static final String[] ENEMY_WORD = { "SCORP", "GOLEM", "SKULL", "WARLOCK", "WOLF", "NAGA", "TREANT", "SPIDER",
			"BOSS 1", "BOSS 2", "BOSS 3" };

	static void enemies() {
		Color fire = new Color(225, 85, 45), dark = new Color(135, 70, 175), water = new Color(45, 115, 220), wood = new Color(55, 160, 65);
		Color[] colors = { fire, fire, dark, dark, water, water, wood, wood, new Color(170, 30, 30), new Color(235, 135, 25),
				new Color(70, 25, 95) };
		String[] shapes = { "round", "hex", "oval", "diamond", "round", "oval", "hex", "diamond", "hex", "round", "oval" };
		Color[] rims = { WHITE, new Color(200, 200, 210), GOLD };
		for (int t = 0; t < 11; t++) {
			boolean boss = t >= 8;
			int s = boss ? 92 : 46;
			Anim a = new Anim(ENEMY[t], ENEMY[t]);
			a.notes.add(boss ? "actions 4*block + (0 wait, 1 walk, 2 special 12 frames, 3 death)"
					: "actions 3*block + (0 walk, 1 attack, 2 death); 9..11 repeat block 0");
			int[] body = new int[3];
			int[] flash = new int[3];
			for (int b = 0; b < 3; b++) {
				Color c = shade(colors[t], 1.0 - 0.18 * b);
				String word = ENEMY_WORD[t] + (b == 0 ? "" : b == 1 ? "+" : "++");
				body[b] = a.part("body" + b, new Pic(s, s).fill(shapes[t], c).line(shapes[t], rims[b], boss ? 4 : 2)
						.text(word, WHITE, 2, s * 0.3, s - 4, s * 0.4).get());
				flash[b] = a.part("flash" + b, new Pic(s, s).fill(shapes[t], mix(c, WHITE)).line(shapes[t], THUNDER, boss ? 5 : 3)
						.text(word, DARK, 2, s * 0.3, s - 4, s * 0.4).get());
			}
			int poof = a.part("poof", new Pic(s, s).fill("oval", new Color(200, 200, 200, 170), s * 0.1, s * 0.2, s * 0.8, s * 0.6).get());
			int poof2 = a.part("poof2", new Pic(s / 2, s / 2).fill("oval", new Color(230, 230, 230, 120)).get());
			int x = -s / 2, y = -s + 8;
			int[][] fr = new int[3][];
			for (int b = 0; b < 3; b++) {
				fr[b] = new int[] {
						a.frame().at(body[b], x, y).index, // 0 stand
						a.frame().at(body[b], x, y - 4).index, // 1 step
						a.frame().at(body[b], x, y + 8).index, // 2 lunge
						a.frame().at(flash[b], x, y + 8).index, // 3 hit flash
						a.frame().at(body[b], x, y + 3).at(poof2, x + s / 4, y + s / 2).index, // 4 dying
						a.frame().at(poof, x, y).index, // 5 poof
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
			if (!boss) {
				int[] f = fr[0];
				a.act(160, f[0], f[1]);
				a.act(140, f[0], f[2], f[3], f[2]);
				a.act(130, f[4], f[5], f[6]);
			}
		}
	}

	static void boss2Extras() {
		Anim ring = new Anim("huoquan", "BOSS2");
		int r1 = ring.part("ring", new Pic(110, 110).line("oval", new Color(255, 120, 20, 230), 8).get());
		int r2 = ring.part("ring2", new Pic(110, 110).line("oval", new Color(255, 200, 40, 230), 6).get());
		ring.frame("fire ring").c(r1, 0, -30);
		ring.frame("fire ring, bright").c(r2, 0, -30);
		ring.act(100, 0, 1);
		Anim arm = new Anim("BOSS2_bz", "BOSS2");
		int[] burst = new int[4];
		for (int k = 0; k < 4; k++) {
			int s = 20 + 14 * k;
			burst[k] = arm.part("burst" + k, new Pic(s, s).fill("star", new Color(255, 150 - 25 * k, 30, 230 - 30 * k)).get());
		}
		for (int k = 0; k < 8; k++) {
			arm.frame("burst " + k).c(burst[Math.min(3, k / 2)], 0, 0);
		}
		arm.act(100, 0, 1, 2, 3, 4, 5, 6, 7);
	}

	// ---------------------------------------------------------------- towers, orbs, hero, hand

	static void towers() {
		Anim a = new Anim("yuansuta", "yuansuta");
		a.notes.add("action e (0 ice, 1 fire, 2 thunder); drawn at the cell centre");
		String[] word = { "ICE", "FIRE", "BOLT" };
		for (int e = 0; e < 3; e++) {
			int body = a.part("t" + e, new Pic(40, 52).fill("rect", shade(ELEM[e], 0.7), 6, 18, 28, 34)
					.fill("diamond", ELEM[e], 0, 0, 40, 30).line("diamond", WHITE, 2, 0, 0, 40, 30)
					.text(word[e], WHITE, 4, 30, 32, 18).get());
			int idle = a.frame().c(body, 0, -6).index;
			int up = a.frame().c(body, 0, -8).index;
			a.act(300, idle, up);
		}
	}

	static void orbs() {
		Anim a = new Anim("yuansuqiu", "yuansuqiu");
		a.notes.add("action 0 ice, 1 fire, 2 thunder; centred");
		for (int e = 0; e < 3; e++) {
			int o = a.part("o" + e, new Pic(48, 48).fill("oval", ELEM[e]).fill("oval", alpha(WHITE, 150), 12, 8, 14, 10).get());
			int o2 = a.part("p" + e, new Pic(48, 48).fill("oval", mix(ELEM[e], WHITE)).line("oval", ELEM[e], 4).get());
			int f1 = a.frame().c(o, 0, 0).index;
			int f2 = a.frame().c(o2, 0, 0).index;
			a.act(300, f1, f2);
		}
	}

	static void hero() {
		Anim a = new Anim("renwu", "renwu");
		int body = a.part("hero", new Pic(40, 50).fill("up", new Color(110, 60, 170), 2, 14, 36, 36)
				.fill("oval", new Color(240, 210, 170), 12, 2, 16, 16).fill("up", new Color(80, 40, 130), 10, 0, 20, 10).get());
		a.frame("hero").c(body, 0, 0);
		a.frame("hero, up").c(body, 0, -3);
		a.act(400, 0, 1);
	}

	static void hand() {
		Anim a = new Anim("shou", "shou");
		// the finger tip is the draw point
		int h = a.part("hand", new Pic(34, 44).fill("round", new Color(255, 235, 210), 10, 0, 12, 26)
				.fill("round", new Color(255, 235, 210), 2, 18, 30, 26).line("round", DARK, 2, 2, 18, 30, 26)
				.line("round", DARK, 2, 10, 0, 12, 26).get());
		a.frame("hand, finger tip at the draw point").at(h, -16, 0);
		a.frame("hand, pressing").at(h, -14, 6);
		a.act(250, 0, 1, 0);
	}

	// ---------------------------------------------------------------- buffs, coins, shots

	static void buffs() {
		String[] names = { "hanqi", "zhire", "jingluan", "mabi", "ranshao", "bingdong" };
		Color[] colors = { new Color(160, 220, 255), new Color(255, 150, 40), new Color(180, 90, 210), THUNDER, FIRE, ICE };
		for (int i = 0; i < 6; i++) {
			Anim a = new Anim(names[i], "Buff");
			Color c = colors[i];
			int f1, f2, f3;
			if (i < 3) {
				// ground aura round the feet
				int p1 = a.part("a", new Pic(56, 20).line("oval", alpha(c, 220), 4).get());
				int p2 = a.part("b", new Pic(56, 20).fill("oval", alpha(c, 90)).line("oval", alpha(c, 220), 3).get());
				f1 = a.frame().c(p1, 0, 0).index;
				f2 = a.frame().c(p2, 0, 0).index;
				f3 = f1;
			} else if (i == 5) {
				// freeze: the ice block forms (action 0), then holds (action 1)
				int p1 = a.part("a", new Pic(30, 30).fill("round", alpha(c, 120)).get());
				int p2 = a.part("b", new Pic(44, 44).fill("round", alpha(c, 150)).line("round", WHITE, 2).get());
				int p3 = a.part("c", new Pic(52, 56).fill("round", alpha(c, 160)).line("round", WHITE, 3).get());
				f1 = a.frame().c(p1, 0, -10).index;
				f2 = a.frame().c(p2, 0, -14).index;
				f3 = a.frame().c(p3, 0, -18).index;
				a.act(100, f1, f2, f3);
				a.act(200, f3);
				continue;
			} else {
				String shape = i == 3 ? "bolt" : "flame";
				int p1 = a.part("a", new Pic(22, 30).fill(shape, c).get());
				int p2 = a.part("b", new Pic(22, 30).fill(shape, mix(c, WHITE)).get());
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
		int c1 = a.part("c", new Pic(20, 20).fill("oval", GOLD).line("oval", new Color(150, 90, 0), 2).get());
		int c2 = a.part("c2", new Pic(10, 20).fill("oval", GOLD).line("oval", new Color(150, 90, 0), 2).get());
		a.frame("coin").c(c1, 0, 0);
		a.frame("coin, turned").c(c2, 0, 0);
		a.act(120, 0, 1);
	}

	static void shots() {
		Anim a = new Anim("zidan_1", "ZhiDan");
		a.notes.add("action 0 = MissileEnemy's missile (drawn turned 180 degrees)");
		int m = a.part("missile", new Pic(14, 24).fill("oval", new Color(150, 60, 200)).line("oval", WHITE, 2).get());
		a.frame().c(m, 0, 0);
		a.frame().c(m, 0, 3);
		a.act(100, 0, 1);
	}

	// ---------------------------------------------------------------- spells

	/** Rings of growing size, as frames of one action. */
	static int[] rings(Anim a, String key, Color c, int from, int to, int n, int width) {
		int[] f = new int[n];
		for (int k = 0; k < n; k++) {
			int s = from + (to - from) * k / Math.max(1, n - 1);
			int p = a.part(key + k, new Pic(s, s).line("oval", c, width).get());
			f[k] = a.frame().c(p, 0, 0).index;
		}
		return f;
	}

	static void magicCircle(String name, Color c) {
		Anim a = new Anim(name, "fazhen");
		a.notes.add("action 0 = the circle (loops), action 1 = its pulse; centred, 240 across at scale 1");
		int circle = a.part("circle", new Pic(240, 240).fill("oval", alpha(c, 60)).line("oval", alpha(c, 230), 6)
				.line("star", alpha(c, 200), 3, 30, 30, 180, 180).get());
		int circle2 = a.part("circle2", new Pic(240, 240).fill("oval", alpha(c, 80)).line("oval", alpha(mix(c, WHITE), 230), 6)
				.line("star", alpha(c, 200), 3, 30, 30, 180, 180).get());
		int f1 = a.frame().c(circle, 0, 0).index;
		int f2 = a.frame().c(circle2, 0, 0).index;
		a.act(200, f1, f2);
		int[] pulse = rings(a, "pulse", alpha(mix(c, WHITE), 220), 60, 240, 5, 8);
		a.act(80, pulse);
	}

	static void skills() {
		// frost sorrow / ice rain: cast (action 0), shard strike (1), rain shard (2)
		Anim ice = new Anim("jineng2", "jineng2-3");
		int[] cast = rings(ice, "cast", alpha(ICE, 220), 30, 110, 6, 6);
		ice.act(70, cast);
		int shard = ice.part("shard", new Pic(18, 40).fill("down", ICE).line("down", WHITE, 2).get());
		int splash = ice.part("splash", new Pic(50, 30).fill("oval", alpha(mix(ICE, WHITE), 200)).get());
		int[] strike = new int[5];
		for (int k = 0; k < 4; k++) {
			strike[k] = ice.frame().c(shard, 0, -80 + 20 * k).index;
		}
		strike[4] = ice.frame().c(splash, 0, 0).index;
		ice.act(70, strike);
		ice.act(60, strike);
		magicCircle("bingzhen", ICE);
		magicCircle("huozhen", FIRE);
		// fire wall tile
		Anim wall = new Anim("jineng5", "jineng5");
		int fl1 = wall.part("f1", new Pic(30, 30).fill("flame", FIRE).get());
		int fl2 = wall.part("f2", new Pic(30, 30).fill("flame", new Color(255, 170, 40)).get());
		wall.frame().c(fl1, 0, 0);
		wall.frame().c(fl2, 0, -2);
		wall.act(120, 0, 1);
		// earthquake bursts
		Anim quake = new Anim("jineng6_2", "jineng6_2");
		int[] burst = new int[5];
		for (int k = 0; k < 5; k++) {
			int h = 20 + 16 * k;
			int p = quake.part("b" + k, new Pic(36, h).fill("flame", new Color(255, 160 - 20 * k, 30, 230)).get());
			burst[k] = quake.frame().at(p, -18, -h).index;
		}
		quake.act(70, burst);
		// thunder field: field (action 0, loops) and its ring (action 1)
		Anim field = new Anim("jineng7", "jineng7");
		int fa = field.part("field", new Pic(240, 240).fill("oval", alpha(THUNDER, 50)).line("oval", alpha(THUNDER, 220), 5).get());
		int fb = field.part("field2", new Pic(240, 240).fill("oval", alpha(THUNDER, 80)).line("oval", alpha(mix(THUNDER, WHITE), 230), 5).get());
		field.frame().c(fa, 0, 0);
		field.frame().c(fb, 0, 0);
		field.act(150, 0, 1);
		field.act(80, rings(field, "ring", alpha(mix(THUNDER, WHITE), 220), 60, 240, 5, 6));
		// thunder strike: the cloud (9 frames, the bolt starts at frame 5)
		Anim cloud = new Anim("jineng8", "jineng8");
		int[] cl = new int[3];
		for (int k = 0; k < 3; k++) {
			cl[k] = cloud.part("c" + k, new Pic(80 + 20 * k, 40 + 8 * k).fill("oval", new Color(90 - 15 * k, 90 - 15 * k, 120, 220)).get());
		}
		int[] cf = new int[9];
		for (int k = 0; k < 9; k++) {
			cf[k] = cloud.frame().c(cl[Math.min(2, k / 3)], 0, -170).index;
		}
		cloud.act(80, cf);
		Anim bolt = new Anim("leiquan", "leiquan");
		bolt.notes.add("action 0 = ground flash (drawn scaled), action 1 = the bolt");
		int[] flash = rings(bolt, "flash", alpha(THUNDER, 230), 60, 120, 4, 10);
		bolt.act(70, flash);
		int b1 = bolt.part("bolt", new Pic(40, 170).fill("bolt", THUNDER).get());
		int b2 = bolt.part("bolt2", new Pic(40, 170).fill("bolt", mix(THUNDER, WHITE)).get());
		int[] bf = { bolt.frame().at(b1, -20, -170).index, bolt.frame().at(b2, -20, -170).index, bolt.frame().at(b1, -20, -170).index,
				bolt.frame().at(b2, -20, -170).index };
		bolt.act(70, bf);
	}

	// ---------------------------------------------------------------- fonts, sounds, levels

	static void fonts(Path jar) throws IOException {
		byte[] fnt, png;
		try (ZipFile zip = new ZipFile(jar.toFile())) {
			fnt = read(zip, "com/badlogic/gdx/utils/lsans-15.fnt");
			png = read(zip, "com/badlogic/gdx/utils/lsans-15.png");
		}
		String text = new String(fnt, StandardCharsets.UTF_8);
		String[] fonts = { "img/gameFont", "img/skilFont", "img/num", "img/about", "font/font" };
		for (String f : fonts) {
			Path p = ROOT.resolve(f + ".fnt");
			Files.createDirectories(p.getParent());
			String base = p.getFileName().toString().replace(".fnt", "");
			Files.write(p, text.replace("file=\"lsans-15.png\"", "file=\"" + base + ".png\"").getBytes(StandardCharsets.UTF_8));
			Files.write(ROOT.resolve(f + ".png"), png);
		}
	}

	static byte[] read(ZipFile zip, String name) throws IOException {
		ZipEntry e = zip.getEntry(name);
		try (InputStream in = zip.getInputStream(e)) {
			return in.readAllBytes();
		}
	}

	/**
	 * MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono; each 104-byte frame is a header and all-zero side
	 * info and main data, which decodes to silence.
	 */
	static byte[] silentMp3(int frames) {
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
			o.writeInt(0);
			o.writeInt(recs.size());
			for (float[] r : recs) {
				for (int k = 0; k < 6; k++) {
					o.writeInt((int) r[k]);
				}
				o.writeFloat(r[6]);
			}
			o.flush();
			Files.write(dir.resolve("lev" + lev + ".bin"), bytes.toByteArray());
		}
	}

	static int total(List<float[]> recs) {
		int n = 0;
		for (float[] r : recs) {
			n += (int) r[4];
		}
		return n;
	}

	static List<float[]> level(int lev) {
		List<float[]> recs = new ArrayList<>();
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
		int[] pool = lev <= 2 ? new int[] { 1, 2 } : lev <= 4 ? new int[] { 1, 2, 3, 4 } : lev <= 6 ? new int[] { 1, 2, 3, 4, 5, 6 }
				: new int[] { 1, 2, 3, 4, 5, 6, 7, 8 };
		int waves = 3 + (lev - 1) / 5;
		for (int w = 1; w <= waves; w++) {
			float scale = Math.round((1f + 0.04f * (lev - 1) + 0.03f * (w - 1)) * 100f) / 100f;
			int groups = Math.min(3, 1 + (w - 1) / 3 + (lev > 10 ? 1 : 0));
			for (int g = 0; g < groups; g++) {
				int type = pool[rnd.nextInt(pool.length)];
				int lane = 1 + rnd.nextInt(8);
				int count = 2 + w / 2 + lev / 10;
				int start = 2 + g * 3;
				int interval = lev < 10 ? 3 : 2;
				recs.add(new float[] { w, lane, type, start, count, interval, scale });
			}
			boolean last = w == waves;
			if (last && lev % 5 == 0) {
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
			for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
		}
	}

	/** A plain listing of every animation: frames, parts, boxes, actions (for the notes). */
	static String dump() {
		StringBuilder sb = new StringBuilder();
		for (Anim a : ANIMS) {
			sb.append("### ").append(a.name).append(" (pack ").append(a.pack.name).append(")\n");
			for (String n : a.notes) {
				sb.append("- ").append(n).append('\n');
			}
			for (Fr f : a.frames) {
				if (f.boxes.isEmpty()) {
					continue;
				}
				sb.append("- frame ").append(f.index).append(" boxes (x,y,w,h relative to the draw point):");
				for (int[] b : f.boxes) {
					sb.append(" ").append(b[0]).append("=(").append(b[1]).append(',').append(b[2]).append(',').append(b[3]).append(',')
							.append(b[4]).append(')');
				}
				sb.append('\n');
			}
			sb.append("- ").append(a.frames.size()).append(" frames; actions:");
			for (int i = 0; i < a.actions.size(); i++) {
				sb.append(" ").append(i).append("=[");
				for (int k = 0; k < a.actions.get(i).length; k++) {
					sb.append(k == 0 ? "" : ",").append(a.actions.get(i)[k][0]);
				}
				sb.append(']');
			}
			sb.append("\n\n");
		}
		return sb.toString();
	}
}
