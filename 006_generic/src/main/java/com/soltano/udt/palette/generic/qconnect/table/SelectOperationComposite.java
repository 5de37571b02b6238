package com.soltano.udt.palette.generic.qconnect.table;

import com.soltano.core.util.provider.ListContentProvider;
import com.soltano.udt.services.wsdl.operations.WSDLOperation;
import com.soltano.udt.services.wsdl.types.ServiceType;

import java.util.List;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Widget used to show the operations. The user can select the operation in
 * the table. This composite is primarly a composite that holds a table
 * viewer.
 *
 * @see SelectOperationPage
 */
public class SelectOperationComposite extends Composite
{
  /** Viewer showing the operations */
  private TableViewer viewer = null;

  /**
   * Listener to fire when the table contain has changed thus making it
   * complete. This listener is registered with the viewer and forwards the
   * event to {@link #fireModifyEvent()} when a row in the table is selected.
   */
  private ISelectionChangedListener selectionListener = new ISelectionChangedListener() {
    // Every selection change, including one that clears the selection, is forwarded as an
    // SWT.Modify event on this composite.
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
      fireModifyEvent();
    }
  };

  /**
   * Instanciates a new selection composite as a child of the given composite
   * with the provided style.
   * @param parent Widget that will hold the composite
   * @param style Style to apply to the composite
   */
  public SelectOperationComposite(final Composite parent, final int style) {
    super(parent, style);
    initialize();
  }


  /**
   * Initializes the composite by adding a layout, a table viewer and a
   * default size to the composite.
   */
  private void initialize() {
    // The viewer is created before the grid layout is set. The table gets its GridData in
    // createTableViewer, so it fills the composite.
    viewer = createTableViewer(this);
    setSize(new Point(300, 200));
    setLayout(new GridLayout());
  }


  /**
   * Creates a table viewer as a child of the provided compoiste. The viewer
   * has a list content provider and contains a name and type column.
   * @param parent Composite holding the viewer
   * @return Table viewer added to the view.
   */
  private TableViewer createTableViewer(final Composite parent) {
    // The default viewer style allows several rows to be selected. getSelectedOperation uses only
    // the first one.
    TableViewer viewer = new TableViewer(parent);
    ListContentProvider contentProvider = new ListContentProvider();
    Table table = viewer.getTable();
    GridData data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.grabExcessVerticalSpace = true;
    data.grabExcessHorizontalSpace = true;
    data.verticalAlignment = GridData.FILL;
    // The input is the List given to setOperations. Each element must be a WSDLOperation, because
    // both label providers cast to it.
    viewer.setContentProvider(contentProvider);
    viewer.addSelectionChangedListener(selectionListener);
    table.setHeaderVisible(true);
    table.setLayoutData(data);
    // Columns appear in the order they are created: operation name first, then return type.
    createNameColumn(viewer);
    createTypeColumn(viewer);
    return viewer;
  }


  /**
   * Creates the name column. It is attached to the given viewer and has a
   * width of 200.
   * @param viewer Viewer on which the column is added.
   */
  private void createNameColumn(final TableViewer viewer) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
    TableColumn tableColumn = column.getColumn();
    CellLabelProvider provider = new OperationNameLabelProvider();
    column.setLabelProvider(provider);
    tableColumn.setText("Operation");
    tableColumn.setWidth(200);
  }


  /**
   * Creates the type column. The column is added to the given viewer and has
   * a width of 200.
   * @param viewer Viewer on which the column is added.
   */
  private void createTypeColumn(final TableViewer viewer) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
    TableColumn tableColumn = column.getColumn();
    CellLabelProvider provider = new OperationTypeLabelProvider();
    column.setLabelProvider(provider);
    tableColumn.setText("Return Type");
    tableColumn.setWidth(200);
  }


  /**
   * Sets the given operations to the viewer.
   * @param operations Operations to set to the viewer.
   */
  public void setOperations(final List<WSDLOperation> operations) {
    viewer.setInput(operations);
    viewer.refresh();
  }


  /**
   * Returns the operation selected by the user. If no operation has been
   * selected, null will be returned.
   * @return The operation selected by the user or null if no operation is
   *         selected.
   */
  public WSDLOperation getSelectedOperation() {
    // A TableViewer selection is always structured, so this cast holds. With several rows
    // selected, only the first is returned.
    IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
    WSDLOperation operation = null;
    if (!selection.isEmpty())
      operation = (WSDLOperation)selection.getFirstElement();
    return operation;
  }


  /**
   * Notifies listeners that a modify event has occured. The listeners
   * can query this composite to know what operation is selected.
   *
   * @see #getSelectedOperation()
   */
  private void fireModifyEvent() {
    // The event carries no detail. Listeners must call getSelectedOperation to find out what
    // changed.
    notifyListeners(SWT.Modify, new Event());
  }


  /**
   * Shows the operation name in the first column.
   */
  private class OperationNameLabelProvider extends CellLabelProvider {
    @Override
    public void update(ViewerCell cell) {
      WSDLOperation operation = (WSDLOperation)cell.getElement();
      cell.setText(operation.getOperationName());
    }
  }


  /**
   * Shows the return type's class name. An operation without a return type gets a placeholder
   * instead of an empty cell.
   */
  private class OperationTypeLabelProvider extends CellLabelProvider {
    @Override
    public void update(ViewerCell cell) {
      WSDLOperation operation = (WSDLOperation)cell.getElement();
      ServiceType type = operation.getReturnType();
      if (type != null)
        cell.setText(type.getTypeClassName());
      else
        cell.setText("<No return value>");
    }
  }

}
