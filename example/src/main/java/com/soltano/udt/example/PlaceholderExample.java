/*
 * Example: does the renderer's part for 003's and 004's placeholder components, which the maker's renderer
 * creates for its parts and nothing in this product does. It creates each component with the renderer
 * stand-in's JavaToolkitController, as the renderer would, and prints what each one shows.
 */
package com.soltano.udt.example;

import com.soltano.renderer.communication.PropertyData;
import com.soltano.renderer.toolkit.java.JavaToolkitController;
import com.soltano.udt.customization.html.toolkit.java.PlaceholderHTMLComponent;
import com.soltano.udt.customization.html.widget.FakeHTMLWidget;
import com.soltano.udt.customization.jsp.google.maps.Activator;
import com.soltano.udt.customization.jsp.google.toolkit.java.PlaceholderGoogleComponent;

import java.lang.reflect.Proxy;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class PlaceholderExample {

    public static void main(String[] args) throws Exception {
        JavaToolkitController controller = new JavaToolkitController();

        PlaceholderHTMLComponent html = new PlaceholderHTMLComponent(controller, "html1", "HTML", "G:HTML");
        FakeHTMLWidget note = (FakeHTMLWidget) html.getWidget();
        html.setProperty("HTMLContent", new PropertyData(""));
        System.out.println("HTML, content empty:\n" + note.getHtmlContent());
        html.setProperty("HTMLContent", new PropertyData("<p>Hello</p>"));
        System.out.println("HTML, content set:\n" + note.getHtmlContent());

        // the host's part: the map plug-in is started, its bundle serving the plug-in's own entries
        Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
            (proxy, method, arguments) -> method.getName().equals("getResource")
                ? Activator.class.getClassLoader().getResource((String) arguments[0]) : null);
        new Activator().start((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
            new Class[] { BundleContext.class }, (proxy, method, arguments) -> bundle));
        PlaceholderGoogleComponent map = new PlaceholderGoogleComponent(controller, "Map", "png", "map1");
        Icon image = ((JLabel) map.getWidget()).getIcon();
        System.out.println("Map: " + (image == null ? "no image" : "image " + image.getIconWidth() + " x " + image.getIconHeight()));
    }
}
