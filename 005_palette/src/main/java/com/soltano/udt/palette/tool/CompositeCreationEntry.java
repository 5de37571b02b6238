/*
 * Palette tool entry that creates UDTCreationTool instances from a UIMLCreationFactory and picks
 * its icons by where the factory's location points. For a protocol starting with http it asks the
 * repository interface whether that location is logged in, showing the no-connect icon if so and
 * the connect icon if not; any other protocol shows the normal icon. The icon getters store the
 * chosen icon on the entry before returning it, and createTool calls them first for remote
 * entries.
 */
package com.soltano.udt.palette.tool;

import com.soltano.udt.palette.factory.UIMLCreationFactory;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;

import java.net.URL;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

public class CompositeCreationEntry extends ToolEntry {
	/**
	 * All eight variants start as the constructor's icon of their size, so until a setter replaces
	 * some of them every state shows the same image.
	 */
	private ImageDescriptor iconSmallNoConnect = null;
	private ImageDescriptor iconSmallConnect = null;
	private ImageDescriptor iconSmallNormal = null;
	private ImageDescriptor iconSmallDisabled = null;
	private ImageDescriptor iconLargeNoConnect = null;
	private ImageDescriptor iconLargeConnect = null;
	private ImageDescriptor iconLargeNormal = null;
	private ImageDescriptor iconLargeDisabled = null;
			
	/**
	 * The factory is stored as the creation-factory tool property, which is where getFactory reads
	 * it back; it must be a UIMLCreationFactory or getFactory throws a ClassCastException.
	 */
	public CompositeCreationEntry( String aLabel, CreationFactory aFactory, String aDescription, ImageDescriptor aSmallIcon, ImageDescriptor aLargeIcon ) {
		super(aLabel, aDescription, aSmallIcon, aLargeIcon, UDTCreationTool.class);
		iconSmallNormal = aSmallIcon;
		iconSmallConnect = aSmallIcon;
		iconSmallNoConnect = aSmallIcon;
		iconSmallDisabled = aSmallIcon;
		iconLargeNormal = aLargeIcon;
		iconLargeConnect = aLargeIcon;
		iconLargeNoConnect = aLargeIcon;
		iconLargeDisabled = aLargeIcon;
		
		
		setToolProperty( CreationTool.PROPERTY_CREATION_FACTORY, aFactory );
	}

	public Tool createTool() {
		// The factory must have a non-null location, since its protocol is read before any tool is
		// created.
		String protocol = getFactory().getLocation().getProtocol();
		// Refresh the icons of remote entries before the tool is created
		if ( protocol != null && protocol.startsWith( "http" ) ) {
			// The returned descriptors are discarded; the calls matter because each getter sets
			// its chosen icon on the entry as it runs.
			getLargeIcon();
			getSmallIcon();
		}
		
		return super.createTool();
	}
	
	public UIMLCreationFactory getFactory() {
		return (UIMLCreationFactory)getToolProperty( CreationTool.PROPERTY_CREATION_FACTORY );
	}
	
	/**
	 * For example, a location with protocol https whose URL the repository reports as logged in
	 * sets iconLargeNoConnect, the same location when not logged in sets iconLargeConnect, and a
	 * file location sets iconLargeNormal.
	 */
	public ImageDescriptor getLargeIcon() {
		URL sourceURL = getFactory().getLocation();
		String location = sourceURL.toString();
		String protocol = sourceURL.getProtocol();
		IRepositoryInterface repositoryInterface = null;
		if ( protocol != null && protocol.startsWith( "http" ) ) {
			repositoryInterface = RepositoryManager.getInstance().getRepositoryInterface();
			// The whole URL string, not only its host, is passed as the library filter.
			if ( repositoryInterface.isLoggedIn( location ) ) {
				setLargeIcon( iconLargeNoConnect );
			} else {
				setLargeIcon( iconLargeConnect );
			}
		} else {
			setLargeIcon( iconLargeNormal );
		}
		
		return super.getLargeIcon();
	}
	
	/**
	 * Chooses the small variant by the same protocol and login test as getLargeIcon, then stores
	 * and returns it.
	 */
	public ImageDescriptor getSmallIcon() {
		URL sourceURL = getFactory().getLocation();
		String location = sourceURL.toString();
		String protocol = sourceURL.getProtocol();
		IRepositoryInterface repositoryInterface = null;
		if ( protocol != null && protocol.startsWith( "http" ) ) {
			repositoryInterface = RepositoryManager.getInstance().getRepositoryInterface();
			if ( repositoryInterface.isLoggedIn( location ) ) {
				setSmallIcon( iconSmallNoConnect );
			} else {
				setSmallIcon( iconSmallConnect );
			}
		} else {
			setSmallIcon( iconSmallNormal );
		}
		
		return super.getSmallIcon();
	}

	/**
	 * A replaced icon shows up the next time the matching getter runs, because the getters choose
	 * the displayed icon again on every call.
	 */
	public ImageDescriptor getIconLargeConnect() {
		return iconLargeConnect;
	}

	public void setIconLargeConnect(ImageDescriptor iconLargeConnect) {
		this.iconLargeConnect = iconLargeConnect;
	}

	public ImageDescriptor getIconLargeNoConnect() {
		return iconLargeNoConnect;
	}

	public void setIconLargeNoConnect(ImageDescriptor iconLargeNoConnect) {
		this.iconLargeNoConnect = iconLargeNoConnect;
	}

	public ImageDescriptor getIconLargeNormal() {
		return iconLargeNormal;
	}

	public void setIconLargeNormal(ImageDescriptor iconLargeNormal) {
		this.iconLargeNormal = iconLargeNormal;
	}

	public ImageDescriptor getIconLargeDisabled() {
		return iconLargeDisabled;
	}

	public void setIconLargeDisabled(ImageDescriptor iconLargeDisabled) {
		this.iconLargeDisabled = iconLargeDisabled;
	}

	public ImageDescriptor getIconSmallConnect() {
		return iconSmallConnect;
	}

	public void setIconSmallConnect(ImageDescriptor iconSmallConnect) {
		this.iconSmallConnect = iconSmallConnect;
	}

	public ImageDescriptor getIconSmallNoConnect() {
		return iconSmallNoConnect;
	}

	public void setIconSmallNoConnect(ImageDescriptor iconSmallNoConnect) {
		this.iconSmallNoConnect = iconSmallNoConnect;
	}

	public ImageDescriptor getIconSmallNormal() {
		return iconSmallNormal;
	}

	public void setIconSmallNormal(ImageDescriptor iconSmallNormal) {
		this.iconSmallNormal = iconSmallNormal;
	}

	public ImageDescriptor getIconSmallDisabled() {
		return iconSmallDisabled;
	}

	public void setIconSmallDisabled(ImageDescriptor iconSmallDisabled) {
		this.iconSmallDisabled = iconSmallDisabled;
	}
}
