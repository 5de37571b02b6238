/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: builds requests and their commands.
 */
package com.soltano.renderer;

import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.PropertyData;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.communication.Request.Command;
import com.soltano.renderer.communication.Request.Command.Type;

public final class RequestFactory {

	private RequestFactory() {
	}

	public static Request createRequest(InterfaceID id) {
		return new Request(id);
	}

	private static Command command(Type type, String partId) {
		Command command = new Command(type);
		command.setPartName(partId);
		return command;
	}

	/** A null parent makes a top part; index -1 appends. */
	public static Command createPartCreateCommand(String parentId, String partClass, String partId, int index) {
		Command command = command(Type.CMD_PART_CREATE, partId);
		command.setParentName(parentId);
		command.setName(partClass);
		command.setIndex(index);
		return command;
	}

	public static Command createPartRemoveCommand(String partId) {
		return command(Type.CMD_PART_REMOVE, partId);
	}

	public static PropertyData createPropertyData(Object value) {
		return new PropertyData(value);
	}

	public static Command createSetPropertyCommand(String partId, String name, PropertyData data) {
		Command command = command(Type.CMD_SET_PROPERTY, partId);
		command.setName(name);
		command.setData(data);
		return command;
	}

	public static Command createSetPropertyDefaultCommand(String partId, String name) {
		Command command = command(Type.CMD_SET_PROPERTY_DEFAULT, partId);
		command.setName(name);
		return command;
	}

	public static Command createGetImageUncompressedCommand(String partId) {
		return command(Type.CMD_GET_IMAGE_UNCOMPRESSED, partId);
	}

	public static Command createGetImageUnoptimizedCommand(String partId) {
		return command(Type.CMD_GET_IMAGE_UNOPTIMIZED, partId);
	}

	public static Command createGetMetadataCommand(String partId) {
		return command(Type.CMD_GET_METADATA, partId);
	}

	/** The interface is the request's own; the id only names it. */
	public static Command createSetToolkitPropertyCommand(InterfaceID id, String name, PropertyData data) {
		Command command = new Command(Type.CMD_SET_TOOLKIT_PROPERTY);
		command.setName(name);
		command.setData(data);
		return command;
	}

	public static Command createGetAllToolkitPropertiesCommand(InterfaceID id) {
		return new Command(Type.CMD_GET_ALL_TOOLKIT_PROPERTIES);
	}
}
