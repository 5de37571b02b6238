/*
 * Exposes localized strings as public static fields; the static initializer has Eclipse NLS load
 * the bundle and give each field the value whose key matches its name.
 */
package com.soltano.udt;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; its keys must match the field names below.
	 */
	private static final String BUNDLE_NAME = "com.soltano.udt.messages"; //$NON-NLS-1$
	public static String MetaDataComp_Author_lbl;
	public static String MetaDataComp_Description_lbl;
	public static String MetaDataComp_Tag_Lbl;
	public static String MetaDataComp_Add_Btn;
	public static String MetaDataComp_Edit_Btn;
	public static String MetaDataComp_Remove_Btn;
	public static String MetaDataComp_Tag_Group;
	public static String MetaDataComp_Author_ToolTip;
	public static String MetaDataComp_Desc_ToolTip;
	public static String MetaDataComp_Tag_ToolTip;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
