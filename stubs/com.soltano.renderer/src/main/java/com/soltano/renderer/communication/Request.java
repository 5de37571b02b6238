/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: a batch of commands for one interface, run in order.
 */
package com.soltano.renderer.communication;

import java.util.ArrayList;
import java.util.List;

public class Request {

	/** One toolkit command; RequestFactory fills in its arguments. */
	public static class Command {

		public enum Type {
			CMD_PART_CREATE, CMD_PART_REMOVE, CMD_SET_PROPERTY, CMD_SET_PROPERTY_DEFAULT, CMD_SET_TOOLKIT_PROPERTY,
			CMD_GET_ALL_TOOLKIT_PROPERTIES, CMD_GET_IMAGE_UNCOMPRESSED, CMD_GET_IMAGE_UNOPTIMIZED, CMD_GET_METADATA,
			CMD_GET_METADATA_UNOPTIMIZED
		}

		private final Type type;
		private String partName;
		/** Parent id of a created part. */
		private String parentName;
		/** Part class of a created part, or the name of a property. */
		private String name;
		private PropertyData data;
		private int index = -1;

		public Command(Type type) {
			this.type = type;
		}

		public Type getType() {
			return type;
		}

		public String getPartName() {
			return partName;
		}

		public void setPartName(String partName) {
			this.partName = partName;
		}

		public String getParentName() {
			return parentName;
		}

		public void setParentName(String parentName) {
			this.parentName = parentName;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public PropertyData getData() {
			return data;
		}

		public void setData(PropertyData data) {
			this.data = data;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	private final InterfaceID interfaceID;
	private final List<Command> commands = new ArrayList<Command>();

	public Request(InterfaceID interfaceID) {
		this.interfaceID = interfaceID;
	}

	public InterfaceID getInterfaceID() {
		return interfaceID;
	}

	public void appendCommand(Command command) {
		commands.add(command);
	}

	public List<Command> getCommands() {
		return commands;
	}

	public void addAll(List<Command> more) {
		commands.addAll(more);
	}

	public void clearCommands() {
		commands.clear();
	}

	public boolean isEmpty() {
		return commands.isEmpty();
	}
}
