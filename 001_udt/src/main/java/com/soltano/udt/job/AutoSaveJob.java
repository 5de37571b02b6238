package com.soltano.udt.job;

import com.soltano.core.util.workbench.WorkbenchHelper;

import java.util.List;

/**
 * Backs up the data of each given {@link AutoSaveManifest} under its name.
 * 
 */
public class AutoSaveJob implements Runnable {
	private List<AutoSaveManifest> manifests=null;
	
	public AutoSaveJob(List<AutoSaveManifest> manifests) {
		this.manifests = manifests;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		WorkbenchHelper wbh = WorkbenchHelper.getInstance();
		
		// A null list throws NullPointerException; an empty list backs up nothing.
		for ( AutoSaveManifest manifest : manifests ) {
			wbh.backup(manifest.data, manifest.name);
		}
	}
}
