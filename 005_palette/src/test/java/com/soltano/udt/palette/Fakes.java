package com.soltano.udt.palette;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * Plain stand-ins for the extension registry's elements, for tests that run without a platform.
 */
final class Fakes {

	static IExtension extension(String point) {
		return (IExtension) Proxy.newProxyInstance(Fakes.class.getClassLoader(), new Class[] { IExtension.class },
				(proxy, method, args) -> method.getName().equals("getExtensionPointUniqueIdentifier")
						? "com.soltano.udt.palette." + point : identity(proxy, method.getName(), args));
	}

	/**
	 * Pairs of key and value: a String value is an attribute, an element is a child (the key is
	 * ignored), a CoreException is thrown by createExecutableExtension(key), any other value is
	 * returned by it.
	 */
	static IConfigurationElement element(IExtension extension, String name, Object... pairs) {
		List<IConfigurationElement> children = new ArrayList<IConfigurationElement>();
		for (int i = 1; i < pairs.length; i += 2) {
			if (pairs[i] instanceof IConfigurationElement) {
				children.add((IConfigurationElement) pairs[i]);
			}
		}
		return (IConfigurationElement) Proxy.newProxyInstance(Fakes.class.getClassLoader(),
				new Class[] { IConfigurationElement.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getName":
						return name;
					case "getDeclaringExtension":
						return extension;
					case "getChildren":
						return children.stream().filter(c -> args == null || c.getName().equals(args[0]))
								.toArray(IConfigurationElement[]::new);
					case "getAttribute":
					case "createExecutableExtension":
						for (int i = 0; i < pairs.length; i += 2) {
							if (pairs[i].equals(args[0]) && (pairs[i + 1] instanceof String) == method.getName().equals("getAttribute")) {
								if (pairs[i + 1] instanceof CoreException) {
									throw (CoreException) pairs[i + 1];
								}
								return pairs[i + 1];
							}
						}
						return null;
					default:
						return identity(proxy, method.getName(), args);
					}
				});
	}

	private static Object identity(Object proxy, String method, Object[] args) {
		return method.equals("hashCode") ? System.identityHashCode(proxy) : method.equals("equals") ? proxy == args[0] : null;
	}
}
