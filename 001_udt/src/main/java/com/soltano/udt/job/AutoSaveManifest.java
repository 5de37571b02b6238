package com.soltano.udt.job;

import org.eclipse.core.resources.IFile;

/**
 * Information that is needed to back up unsaved editor content.
 * 
 */
public class AutoSaveManifest {
	/**
	 * AutoSaveJob backs data up under name; it does not read file.
	 */
	public IFile file=null;
	public byte[] data=null;
	public String name=null;
}
