/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the shared toolkit. It runs in process only and answers each request from the parts
 * and properties sent to the interface (see toolkit.impl.RenderedInterface).
 */
package com.soltano.renderer;

import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.PropertyData;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.communication.Response;
import com.soltano.renderer.ex.RendererException;
import com.soltano.renderer.toolkit.impl.RenderedInterface;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

public class ToolkitInterface {

	private static final String ENABLE_RPC = "com.soltano.renderer.enablerpc";

	private static ToolkitInterface instance;

	private final Map<InterfaceID, RenderedInterface> interfaces = new HashMap<InterfaceID, RenderedInterface>();

	private ToolkitInterface() {
	}

	/** The first call loads the toolkit and reports each step on System.out. */
	public static synchronized ToolkitInterface getInstance() {
		if (instance == null) {
			System.out.println("Starting the toolkit");
			System.out.println("Found " + UIManager.getInstalledLookAndFeels().length + " look-and-feels");
			System.out.println("PNG encoder " + (ImageIO.getImageWritersByFormatName("png").hasNext() ? "found" : "missing"));
			instance = new ToolkitInterface();
			System.out.println("Toolkit ready");
		}
		return instance;
	}

	/** Only the in-process toolkit exists, so rpc can't be enabled. */
	public synchronized void initialize(Properties properties) throws RendererException {
		if (Boolean.parseBoolean(properties.getProperty(ENABLE_RPC, "false")))
			throw new RendererException("This toolkit runs in process only; rpc can't be enabled");
	}

	public synchronized InterfaceID createInterface(String base, URI root) throws RendererException {
		InterfaceID id = new InterfaceID();
		interfaces.put(id, new RenderedInterface(base, root));
		return id;
	}

	public synchronized void setToolkitProperty(InterfaceID id, String name, PropertyData value) throws RendererException {
		get(id).setToolkitProperty(name, value == null ? null : value.getData());
	}

	public synchronized void destroyInterface(InterfaceID id) throws RendererException {
		get(id);
		interfaces.remove(id);
	}

	/** Runs the commands of the request in order on the calling thread. */
	public synchronized Response dispatchRequest(Request request) throws RendererException {
		RenderedInterface iface = get(request.getInterfaceID());
		Response response = new Response();
		for (Request.Command command : request.getCommands())
			iface.run(command, response);
		return response;
	}

	private RenderedInterface get(InterfaceID id) throws RendererException {
		RenderedInterface iface = interfaces.get(id);
		if (iface == null)
			throw new RendererException("Unknown " + id);
		return iface;
	}
}
