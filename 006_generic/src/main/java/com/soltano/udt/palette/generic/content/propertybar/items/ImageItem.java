/*
 * Shows an image path in a read-only text field beside a Browse button. The button opens an
 * ImageBrowserDialog prefilled with the current path, writes the picked path into the held
 * ImageTranslatorModel and fires that model as the new value. setValue supplies the model that the
 * button later edits, so it has to run while the item is active before any browse.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.ui.dialog.image.ImageBrowserDialog;
import com.soltano.ui.dialog.image.ImageTranslatorModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ImageItem extends PropertyBarItem<ImageTranslatorModel> {
  private Text fileText;
  // Local reference to the image translator model; its image source is updated when the user
  // browses for a new image.
  private ImageTranslatorModel model = null;

  @Override
  protected void createControl(Composite parent) {
    final GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.makeColumnsEqualWidth = false;
    parent.setLayout(layout);

    final GridData fileTextData = new GridData(SWT.FILL, 
        SWT.BOTTOM, false, true);
    fileTextData.widthHint = 120;
    fileTextData.heightHint = 10;

    fileText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
    fileText.setLayoutData(fileTextData);
    fileText.setBackground(ColorConstants.white);

    final GridData buttonData = new GridData(SWT.RIGHT,
        SWT.TOP, false, true);
    buttonData.widthHint = 60;
    buttonData.heightHint = 20;

    final PropertyBarButton button = new PropertyBarButton(parent, SWT.NONE);
    button.setLayoutData(buttonData);
    button.setText("Browse...");
    button.setRounded(true);
    button.setAlignment(PropertyBarButton.CENTER);
    button.setBackground(ColorConstants.lightGray);
    button.setParentBackground(ColorConstants.white);

    button.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(MouseEvent e) {
        // Cancel returns null, so listeners are notified only when an image was picked.
        // The model must already have been set by an active setValue.
        String path = doBrowse();
        if (path != null) {
          model.setImgSource(path);
          handleValueChanged(model);
        }
      }
    });
  }

  /**
   * Refreshes the text from the model before listeners are told, so the field shows the path just
   * fired.
   */
  @Override
  protected void handleValueChanged(ImageTranslatorModel model) {
    fileText.setText(model.getImgSource());
    fireValueChanged(model);
  }

  /**
   * Does nothing once the text field is disposed. When inactive, it only clears the text and keeps
   * the earlier model. When active, a null source is replaced by an empty string in the given
   * model itself.
   */
  @Override
  public void setValue(ImageTranslatorModel model) {
    if (fileText.isDisposed()) {
      return;
    }
    if (!isActive()) {
      fileText.setText("");
    } else {
      if (model.getImgSource() == null) {
        model.setImgSource("");
      }
      fileText.setText(model.getImgSource());
      this.model = model;
    }
  }

  /**
   * Must run on the UI thread, where Display.getCurrent is set; the dialog is parented on that
   * display's active shell. Returns the chosen path only on OK.
   */
  private String doBrowse() {
    Shell shell = Display.getCurrent().getActiveShell();
    String prefill = this.model.getImgSource();
    ImageBrowserDialog dialog = new ImageBrowserDialog(shell, prefill);
    if (dialog.open() == Window.OK) {
      return dialog.getPath();
    }
    return null;
  }
}
