/*
 * Carries the data describing a composite as plain read-only values: its parts together with its
 * label, location, author, description and tags, all passed in at construction. It also records
 * the moment the record was created.
 */
package com.soltano.udt.job;

import com.soltano.dom.uiml.Part;

import java.util.List;

/**
 * Holds the parts of a composite together with its label, location, author, description, tags
 * and creation time.
 * 
 */
public class CompositeDataRecord {
	private List<Part> parts=null;
	private String label=null;
	private String location=null;
	private String author=null;
	private String desc=null;
	private String tags=null;
	/**
	 * Set when the instance is created, in milliseconds since the epoch.
	 */
	private long date=System.currentTimeMillis();
	
	public CompositeDataRecord(List<Part> parts, String label, String location, String author, String desc, String tags) {
		// The list is stored as given, not copied, so later changes by the caller show through
		// getParts.
		this.parts = parts;
		this.label = label;
		this.location = location;
		this.author = author;
		this.desc = desc;
		this.tags = tags;
	}
	
	public String getAuthor() {
		return author;
	}
	public String getDesc() {
		return desc;
	}
	public String getLabel() {
		return label;
	}
	public String getLocation() {
		return location;
	}
	public List<Part> getParts() {
		return parts;
	}
	public String getTags() {
		return tags;
	}
	public long getDate() {
		return date;
	}
}
