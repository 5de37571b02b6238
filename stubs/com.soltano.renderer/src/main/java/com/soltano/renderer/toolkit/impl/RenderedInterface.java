/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: one rendering context. It keeps the parts it is sent, lays them out from their
 * g:location and g:size or their g:transformation (a part without them gets a size from its text or
 * children and a place in its parent's flow) and draws them as plain boxes with Java2D, a path as
 * the line through its knots.
 */
package com.soltano.renderer.toolkit.impl;

import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.communication.Metadata.PartMetadata;
import com.soltano.renderer.communication.Request.Command;
import com.soltano.renderer.communication.Response;
import com.soltano.renderer.communication.ToolkitImageData;
import com.soltano.renderer.ex.RendererException;
import com.soltano.renderer.utility.Dimension;
import com.soltano.renderer.utility.Insets;
import com.soltano.renderer.utility.Point;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

public class RenderedInterface {

	private static final int GAP = 5;
	private static final int LEAF_HEIGHT = 25;
	private static final int TAB_HEIGHT = 22;
	private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private static final Color CONTAINER = new Color(238, 238, 238);

	private final String base;
	private final URI root;
	private final Map<String, RenderedPart> parts = new LinkedHashMap<String, RenderedPart>();
	private final Map<String, Object> toolkitProperties = new HashMap<String, Object>();
	private final Map<String, BufferedImage> images = new HashMap<String, BufferedImage>();
	private final FontMetrics metrics;

	public RenderedInterface(String base, URI root) {
		this.base = base;
		this.root = root;
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		metrics = g.getFontMetrics(FONT);
		g.dispose();
	}

	/** Runs one command, storing its answer (image, metadata or object) in the response. */
	public void run(Command command, Response response) throws RendererException {
		String id = command.getPartName();
		Object answer = null;
		switch (command.getType()) {
		case CMD_PART_CREATE:
			createPart(command.getParentName(), command.getName(), id, command.getIndex());
			break;
		case CMD_PART_REMOVE:
			removePart(parts.get(id));
			break;
		case CMD_SET_PROPERTY:
		case CMD_SET_PROPERTY_DEFAULT:
			RenderedPart part = parts.get(id);
			if (part != null && command.getData() != null && command.getType() == Command.Type.CMD_SET_PROPERTY)
				part.properties.put(command.getName(), command.getData().getData());
			else if (part != null)
				part.properties.remove(command.getName());
			break;
		case CMD_SET_TOOLKIT_PROPERTY:
			setToolkitProperty(command.getName(), command.getData() == null ? null : command.getData().getData());
			break;
		case CMD_GET_ALL_TOOLKIT_PROPERTIES:
			answer = Collections.singletonList(new LookAndFeelPropertyDescriptor());
			break;
		case CMD_GET_IMAGE_UNCOMPRESSED:
		case CMD_GET_IMAGE_UNOPTIMIZED:
			layout();
			ToolkitImageData image = image(parts.get(id));
			response.setImage(image);
			answer = image;
			break;
		case CMD_GET_METADATA:
		case CMD_GET_METADATA_UNOPTIMIZED:
			layout();
			Metadata metadata = response.getMetadata() == null ? new Metadata() : response.getMetadata();
			addMetadata(metadata, parts.get(id), command.getType() == Command.Type.CMD_GET_METADATA);
			response.setMetadata(metadata);
			answer = metadata;
			break;
		}
		response.getCommandResponseList().add(new Response.CommandResponse(command, answer));
	}

	/** A part sent again replaces the old one; an unknown parent makes a top part. */
	private void createPart(String parentId, String partClass, String id, int index) {
		removePart(parts.get(id));
		RenderedPart part = new RenderedPart(id, partClass);
		part.parent = parentId == null ? null : parts.get(parentId);
		if (part.parent != null) {
			List<RenderedPart> siblings = part.parent.children;
			siblings.add(index < 0 || index > siblings.size() ? siblings.size() : index, part);
		}
		parts.put(id, part);
	}

	private void removePart(RenderedPart part) {
		if (part == null)
			return;
		for (RenderedPart child : new ArrayList<RenderedPart>(part.children))
			removePart(child);
		if (part.parent != null)
			part.parent.children.remove(part);
		parts.remove(part.id);
	}

	/** The look-and-feel must be an installed one; null or "" goes back to the default. */
	public void setToolkitProperty(String name, Object value) throws RendererException {
		if ("lookAndFeel".equals(name) && value != null && !"".equals(value)) {
			boolean installed = false;
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
				installed |= info.getClassName().equals(value);
			if (!installed)
				throw new RendererException("The look-and-feel " + value + " is not installed");
		}
		if (value == null || "".equals(value))
			toolkitProperties.remove(name);
		else
			toolkitProperties.put(name, value);
	}

	private void layout() {
		for (RenderedPart part : parts.values())
			if (part.parent == null)
				layout(part);
	}

	private void layout(RenderedPart part) {
		List<RenderedPart> tabs = part.tabs();
		int flowY = tabs.isEmpty() ? GAP : TAB_HEIGHT + GAP;
		int right = 0;
		int bottom = 0;
		for (RenderedPart child : part.children) {
			if (tabs.contains(child))
				continue;
			layout(child);
			int[] location = child.pair("g:location");
			Rectangle shape = child.transformed();
			if (location != null) {
				child.bounds.setLocation(location[0], location[1]);
			} else if (shape != null) {
				child.bounds.setBounds(shape);
			} else if ("G:Path".equals(child.partClass)) {
				// the knots' transformations place them in this part's client area, so the path covers it
				child.bounds.setLocation(0, 0);
			} else {
				child.bounds.setLocation(GAP, flowY);
				flowY += child.bounds.height + GAP;
			}
			right = Math.max(right, child.bounds.x + child.bounds.width);
			bottom = Math.max(bottom, child.bounds.y + child.bounds.height);
		}
		int border = part.border();
		int[] size = part.pair("g:size");
		if (size != null)
			part.bounds.setSize(size[0], size[1]);
		else if (!part.children.isEmpty())
			part.bounds.setSize(Math.max(right + GAP, 100) + 2 * border, Math.max(bottom + GAP, 60) + 2 * border);
		else
			part.bounds.setSize(metrics.stringWidth(part.label()) + 16 + 2 * border, LEAF_HEIGHT + 2 * border);
		part.visible = !"false".equalsIgnoreCase(part.text("g:visible"));

		// Tabs share the client area below the tab headers; only the selected one shows.
		int selected = 0;
		try {
			String value = part.text("g:selectedIndex");
			selected = value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// the first tab stays selected
		}
		for (RenderedPart tab : tabs) {
			layout(tab);
			tab.bounds.setBounds(0, TAB_HEIGHT, part.bounds.width - 2 * border,
					part.bounds.height - 2 * border - TAB_HEIGHT);
			tab.visible &= tabs.indexOf(tab) == selected;
		}
	}

	/** @return the tab header rectangles of the part, in part coordinates */
	private ArrayList<Rectangle> tabRectangles(RenderedPart part) {
		ArrayList<Rectangle> rectangles = new ArrayList<Rectangle>();
		int x = part.border();
		for (RenderedPart tab : part.tabs()) {
			int width = metrics.stringWidth(tab.label()) + 16;
			rectangles.add(new Rectangle(x, part.border(), width, TAB_HEIGHT));
			x += width;
		}
		return rectangles;
	}

	private void addMetadata(Metadata metadata, RenderedPart part, boolean withChildren) {
		if (part == null)
			return;
		Map<String, Object> extended = new HashMap<String, Object>();
		if ("G:TabbedPane".equals(part.partClass)) {
			extended.put("tab_placement", "tab_placement_top");
			extended.put("tab_rectangle_list", tabRectangles(part));
		}
		int border = part.border();
		Rectangle b = part.bounds;
		metadata.put(part.id, new PartMetadata(new Point(b.x, b.y), new Dimension(b.width, b.height),
				new Insets(border, border, border, border), part.visible, extended));
		if (withChildren)
			for (RenderedPart child : part.children)
				addMetadata(metadata, child, true);
	}

	private ToolkitImageData image(RenderedPart part) throws RendererException {
		if (part == null)
			return null;
		int width = Math.max(1, part.bounds.width);
		int height = Math.max(1, part.bounds.height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(FONT);
		draw(g, part, 0, 0, true);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", bytes);
		} catch (IOException e) {
			throw new RendererException("Can't encode the image of " + part.id, e);
		}
		ToolkitImageData data = new ToolkitImageData(width, height);
		data.getSubImages().add(new ToolkitImageData.SubImageData(0, 0, bytes.toByteArray()));
		return data;
	}

	/** Draws the part (the image's own part even when hidden) and its visible children. */
	private void draw(Graphics2D parentGraphics, RenderedPart part, int x, int y, boolean top) {
		if (!part.visible && !top)
			return;
		Rectangle b = part.bounds;
		Graphics2D g = (Graphics2D) parentGraphics.create(x, y, b.width, b.height);
		if ("G:Path".equals(part.partClass)) {
			// A path shows only as the line through the centres of its knots.
			Polygon line = new Polygon();
			for (RenderedPart knot : part.children)
				if ("G:Knot".equals(knot.partClass))
					line.addPoint((int) knot.bounds.getCenterX(), (int) knot.bounds.getCenterY());
			g.setColor(color(part.text("g:strokeColor"), Color.BLACK));
			g.drawPolyline(line.xpoints, line.ypoints, line.npoints);
			g.dispose();
			return;
		}
		// Containers (parts with children, and tabs) show no text of their own, like a Swing panel.
		boolean container = !part.children.isEmpty() || "G:Tab".equals(part.partClass);
		g.setColor(color(part.text("g:bgcolor"), container ? CONTAINER : Color.WHITE));
		g.fillRect(0, 0, b.width, b.height);
		BufferedImage picture = picture(part.text("g:image-src") != null ? part.text("g:image-src") : part.text("g:icon"));
		g.setColor(color(part.text("g:fgcolor"), Color.BLACK));
		if (picture != null)
			g.drawImage(picture, 0, 0, b.width, b.height, null);
		else if (!container)
			g.drawString(part.label(), 4, (b.height + metrics.getAscent()) / 2 - 2);
		List<RenderedPart> tabs = part.tabs();
		List<Rectangle> headers = tabRectangles(part);
		for (int i = 0; i < tabs.size(); i++) {
			Rectangle r = headers.get(i);
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
			g.drawString(tabs.get(i).label(), r.x + 8, r.y + (r.height + metrics.getAscent()) / 2 - 2);
		}
		g.setColor(Color.GRAY);
		for (int i = 0; i < Math.max(1, part.border()); i++)
			g.drawRect(i, i, b.width - 1 - 2 * i, b.height - 1 - 2 * i);
		int border = part.border();
		for (RenderedPart child : part.children)
			draw(g, child, border + child.bounds.x, border + child.bounds.y, false);
		g.dispose();
	}

	/** @return the color of an "r,g,b" value, or the fallback */
	private static Color color(String value, Color fallback) {
		if (value == null)
			return fallback;
		String[] rgb = value.split(",");
		try {
			return rgb.length == 3 ? new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
					Integer.parseInt(rgb[2].trim())) : fallback;
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	/** @return the image file at the path (relative paths are read from the interface's root), or null */
	private BufferedImage picture(String path) {
		if (path == null || path.length() == 0)
			return null;
		File file = new File(path);
		if (!file.isAbsolute() && root != null && "file".equals(root.getScheme()))
			file = new File(new File(root), path);
		String key = file.getPath() + '@' + file.lastModified();
		if (!images.containsKey(key)) {
			BufferedImage picture = null;
			try {
				picture = file.isFile() ? ImageIO.read(file) : null;
			} catch (IOException e) {
				// an unreadable image draws as a box
			}
			images.put(key, picture);
		}
		return images.get(key);
	}

	@Override
	public String toString() {
		return base + (root == null ? "" : " at " + root);
	}
}
