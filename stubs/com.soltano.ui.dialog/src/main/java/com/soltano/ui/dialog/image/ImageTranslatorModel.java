/*
 * Replacement of the maker's dialog library, written from the project's callers: the image a
 * part shows (its source path) with the document folder and project it belongs to.
 */
package com.soltano.ui.dialog.image;

public class ImageTranslatorModel {

	private String imgSource = ""; //$NON-NLS-1$
	private String relativePath;
	private String projectName;

	public String getImgSource() {
		return imgSource;
	}

	public void setImgSource(String imgSource) {
		this.imgSource = imgSource;
	}

	/** @param relativePath the folder of the part's document, ending with a separator */
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

}
