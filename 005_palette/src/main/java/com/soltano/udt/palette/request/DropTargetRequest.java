/*
 * GEF request describing a drop: where it lands, the dropped data, the translator chosen for that
 * data and whether its format is supported. It does no work of its own; fields start null or false
 * until their setters are called.
 */
package com.soltano.udt.palette.request;

import com.soltano.udt.palette.content.ContentTranslator;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;

public class DropTargetRequest extends Request {

	public static final String TYPE_CONTENT = "content";
	public static final String TYPE_PART = "part";
	private Point location = null;
	private Object data = null;
	private ContentTranslator<?,?> translator = null;
	/**
	 * Defaults to false, so a request whose format was never checked counts as unsupported.
	 */
	private boolean supportedFormat = false;

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public ContentTranslator<?, ?> getTranslator() {
		return translator;
	}

	public void setTranslator(ContentTranslator<?, ?> translator) {
		this.translator = translator;
	}

	public boolean isSupportedFormat() {
		return supportedFormat;
	}

	public void setSupportedFormat(boolean supportedFormat) {
		this.supportedFormat = supportedFormat;
	}

}
