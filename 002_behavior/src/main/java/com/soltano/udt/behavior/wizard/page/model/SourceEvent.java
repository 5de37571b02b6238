package com.soltano.udt.behavior.wizard.page.model;

/**
 * An event a part can fire: the alias shown to the user and the UIML event name. Events are
 * ordered by alias, the text the lists show.
 */
public class SourceEvent implements Comparable<SourceEvent> {

	private final String alias;
	private final String name;

	public SourceEvent(String alias, String name) {
		this.alias = alias;
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public String getName() {
		return name;
	}

	public int compareTo(SourceEvent other) {
		return alias.compareTo(other.alias);
	}
}
