/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * a handler called for each configuration element of an extension it processes.
 */
package com.soltano.core.process;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public interface IProcessMember {

    Object process(IExtension extension, IConfigurationElement element);
}
