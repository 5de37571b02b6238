package com.soltano.udt.palette.resource;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide registry of the repository interfaces contributed to the repositoryManagement
 * extension point. The first one registered is the active one.
 */
public class RepositoryManager {
	private static RepositoryManager instance = null;

	private List<IRepositoryInterface> repositoryInterfaces = new LinkedList<IRepositoryInterface>();

	public static RepositoryManager getInstance() {
		if (instance == null) {
			instance = new RepositoryManager();
		}
		return instance;
	}

	public void addRepositoryInterface(IRepositoryInterface repositoryInterface) {
		repositoryInterfaces.add(repositoryInterface);
	}

	/**
	 * Returns null while no repository is contributed.
	 */
	public IRepositoryInterface getRepositoryInterface() {
		return repositoryInterfaces.isEmpty() ? null : repositoryInterfaces.get(0);
	}
}
