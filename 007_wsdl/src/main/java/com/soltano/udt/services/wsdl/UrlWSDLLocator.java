/*
 * Supplies WSDL4J with input streams for a WSDL and its imports, each opened over a URLConnection
 * with a connect timeout. At most one stream is held at a time: opening an import closes the
 * previous one, and close releases the last. Connection failures are printed, and a null source is
 * returned.
 */
package com.soltano.udt.services.wsdl;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.wsdl.xml.WSDLLocator;

import org.xml.sax.InputSource;

public class UrlWSDLLocator implements WSDLLocator {
 
  private String urlString;
  private InputStream is = null;
  private int timeOut;
  private String latestImportURI = null;

  public UrlWSDLLocator(String urlString) {
    this(urlString, -1);
  }

  public UrlWSDLLocator(String urlString, int timeOut) {
    // -1 selects the default of 120000 ms.
    this.timeOut = timeOut == -1 ? 120000 : timeOut;
    this.urlString = urlString;
  }

  @Override
  public InputSource getBaseInputSource() {
    try {
      URL url = new URL(urlString);
      URLConnection urlConn = url.openConnection();
      urlConn.setConnectTimeout(timeOut);
      is = urlConn.getInputStream();
      return new InputSource(is);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;

  }

  @Override
  public InputSource getImportInputSource(String arg0, String arg1) {
    try {
      URL url = new URL(arg0 == null ? null : new URL(arg0), arg1);
      latestImportURI = url.toString();
      URLConnection urlConn = url.openConnection();
      urlConn.setConnectTimeout(timeOut);
      InputStream importStream = urlConn.getInputStream();
      // The previous stream is closed only after the new one has opened.
      close();
      is = importStream;
      return new InputSource(is);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public String getBaseURI() {
    return this.urlString;
  }

  @Override
  public String getLatestImportURI() {
    // Before any import this falls back to the base URL.
    return latestImportURI == null ? this.urlString : latestImportURI;
  }

  @Override
  public void close() { try { if (is != null) { is.close(); } } catch (IOException e) { e.printStackTrace(); } }
}
