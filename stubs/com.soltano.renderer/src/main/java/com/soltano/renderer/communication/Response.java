/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the answer to one request.
 */
package com.soltano.renderer.communication;

import java.util.ArrayList;
import java.util.List;

public class Response {

	/** The answer of one command. */
	public static class CommandResponse {

		private final Request.Command command;
		private final Object responseObject;

		public CommandResponse(Request.Command command, Object responseObject) {
			this.command = command;
			this.responseObject = responseObject;
		}

		public Request.Command getCommand() {
			return command;
		}

		public Object getResponseObject() {
			return responseObject;
		}
	}

	private ToolkitImageData image;
	private Metadata metadata;
	private final List<CommandResponse> commandResponses = new ArrayList<CommandResponse>();

	public ToolkitImageData getImage() {
		return image;
	}

	public void setImage(ToolkitImageData image) {
		this.image = image;
	}

	/** @return the metadata asked for, or null when no command asked for any */
	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	public List<CommandResponse> getCommandResponseList() {
		return commandResponses;
	}
}
