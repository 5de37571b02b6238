package com.soltano.udt.palette.generic.qconnect.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Widget that shows the URL of the WSDL document that should be fetched to
 * obtain the operations. This composite hosts only a label and a text field.
 *
 */
public class WSDLSourceComposite extends Composite
{
  /** Label attached to the url text field */
  private Label urlLabel = null;

  /** Text field that retrieves the url. */
  private Text urlText = null;

  /**
   * Listener that listen to the text modification. When a text is modified,
   * this composite in turn fires {@link #fireModifyEvent()}.
   */
  private ModifyListener textListener = new ModifyListener() {
    // Fires on every edit. The composite re-fires it as SWT.Modify on itself, so the page listens
    // without touching the text field.
    @Override
    public void modifyText(ModifyEvent evt) {
      fireModifyEvent();
    }
  };

  /**
   * Creates a URL composite with a text filed and a label. The provided style
   * will be set to the created composite.
   * @param parent Container of the composite
   * @param style Style to apply to the composite
   */
  public WSDLSourceComposite(final Composite parent, final int style) {
    super(parent, style);
    initialize();
  }


  /**
   * Initialize the composite by adding respectively the label and the text to
   * the composite with the 2 widgets on the same row.
   */
  private void initialize() {
    // Only the text field gets this GridData, so it stretches and the label keeps its natural
    // width.
    GridData data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    data.verticalAlignment = GridData.CENTER;
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    urlLabel = new Label(this, SWT.NONE);
    urlLabel.setText("URL:");
    urlText = new Text(this, SWT.BORDER);
    urlText.setLayoutData(data);
    urlText.addModifyListener(textListener);
    setLayout(layout);
    setSize(new Point(300, 200));
  }


  /**
   * Returns the URL text set by the user within the text field.
   * @return URL specified by the user.
   */
  public String getURL() {
    // The raw text, neither trimmed nor checked. It may be empty.
    return urlText.getText();
  }


  /**
   * Notify that the composite has changed. This method is called any time that
   * the user specified a new URL in the text field. The listeners of this
   * composite are then notified of this change.
   * This method makes use of {@link #notifyListeners(int, Event)} to inform
   * listeners.
   */
  private void fireModifyEvent() {
    // The event carries no detail. Listeners read the URL through getURL.
    notifyListeners(SWT.Modify, new Event());
  }

}
