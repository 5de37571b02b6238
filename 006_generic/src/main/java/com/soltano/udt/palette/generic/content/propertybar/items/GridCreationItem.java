/*
 * Edits a shape's grid from the property bar. A small painted icon shows whether the target has a
 * grid, and a click on it opens a GridDimensionShell to pick row and column counts. The shell
 * answers through gridDimensionChanged, which builds, resizes or drops the list of GridCell
 * objects and fires that list as the new value. Cells are placed in fractions of the whole grid,
 * with 1 as the far edge. The current counts are recovered from the cells by counting their
 * distinct offsets.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.editor.direct.grid.GridCell;
import com.soltano.udt.palette.generic.content.propertybar.GridDimensionShell;
import com.soltano.udt.palette.generic.content.propertybar.GridListener;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class GridCreationItem extends PropertyBarItem<List<GridCell>> implements GridListener {
  // grid icon size
  private static final int GRID_ICON_SIZE = 48;

  // direction of a grid resize operation
  private enum GridOperation {ROW_OPERATION, COL_OPERATION};

  /**
   * The list last set or built; null means no grid. It is the caller's list from setValue, and
   * resizes change it and its cells in place.
   */
  private List<GridCell> data = null;
  private Composite gridIcon = null;
  /**
   * Area of the painted grid box, set on every paint; it stays null until the first paint, so
   * mouse moves before then are ignored.
   */
  private Rectangle box = null;
  private GridDimensionShell gridCreator = new GridDimensionShell();
  /**
   * targetHasGrid follows whether setValue got a list, mouseHovered is true while the pointer is
   * inside box, and creatingGrid is true from the click that opens the shell until
   * gridDimensionChanged answers.
   */
  private boolean targetHasGrid = false;
  private boolean mouseHovered = false;
  private boolean creatingGrid = false;

  @Override
  protected void createControl(Composite parent) {
    final GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginHeight = 3;
    layout.marginWidth = 3;
    layout.makeColumnsEqualWidth = true;
    parent.setLayout(layout);

    // Create the grid icon composite.
    GridData imageData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
    imageData.heightHint = GRID_ICON_SIZE;
    imageData.widthHint = GRID_ICON_SIZE;
    gridIcon = new Composite(parent, SWT.NONE);
    gridIcon.setLayoutData(imageData);
    gridIcon.setBackground(ColorConstants.white);
    gridIcon.addPaintListener(new PaintListener() {
      @Override
      public void paintControl(PaintEvent e) {
        GC gc = e.gc;
        // Paint the icon.
        box = new Rectangle(4, 7, 38, 38);
        // Without a grid, the cross appears only on hover, and a fill is added while the shell is
        // open.
        if (!targetHasGrid) {
          gc.setForeground(ColorConstants.gray);
          gc.setBackground(ColorConstants.darkGray);
          gc.setLineStyle(SWT.LINE_DOT);
          if (mouseHovered) {
            gc.setAlpha(32);  
            gc.drawLine(box.x + (int) (box.width * 0.5), box.y, box.x
                + (int) (box.width * 0.5), box.y + box.height);
            gc.drawLine(box.x, box.y + (int) (box.height * 0.5), box.x
                + box.width, box.y + (int) (box.height * 0.5));
            if (creatingGrid) {
              gc.fillRoundRectangle(box.x,  box.y, box.width, box.height, 3, 3);
            }
            gc.setAlpha(255);
          }
        } else {
          // With a grid, the cross is always drawn in faint green, dotted on hover, with a fainter
          // fill while the shell is open.
          gc.setForeground(ColorConstants.darkGreen);
          gc.setBackground(ColorConstants.darkGreen);
          gc.setAlpha(32);
          if (mouseHovered) {
            gc.setLineStyle(SWT.LINE_DOT);
          }
          gc.drawLine(box.x + (int) (box.width * 0.5), box.y, box.x
                + (int) (box.width * 0.5), box.y + box.height);
          gc.drawLine(box.x, box.y + (int) (box.height * 0.5), box.x
              + box.width, box.y + (int) (box.height * 0.5));
          if (creatingGrid) {
            gc.setAlpha(16);
            gc.fillRoundRectangle(box.x, box.y, box.width, box.height, 3, 3);
          }
          gc.setLineStyle(SWT.LINE_SOLID);
          gc.setAlpha(255);
        }
        // The outline keeps the colour and line style the branch left: dotted gray without a grid,
        // solid dark green with one.
        gc.drawRoundRectangle(box.x, box.y, box.width, box.height, 3, 3);
      }
    });
    gridIcon.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDown(MouseEvent e) {
        // A click counts only inside box; the shell opens at the click's screen position and is
        // seeded with the counts from getGridDimensions.
        if (mouseHovered) {
          Point loc = gridIcon.toDisplay(e.x, e.y);
          Dimension dim = getGridDimensions();
          gridCreator.open(getShell(), loc, dim);
          gridCreator.addGridCreationListener(GridCreationItem.this);
          creatingGrid = true;
          gridIcon.redraw();
        }
      }
    });
    gridIcon.addMouseMoveListener(new MouseMoveListener() {
      @Override
      public void mouseMove(MouseEvent e) {
        // Redraws only when the pointer crosses the box edge, not on every move inside it.
        if (box != null) {
          Point p = new Point(e.x, e.y);
          if (!mouseHovered) {
            if (box.contains(p)) {
              mouseHovered = true;
              gridIcon.redraw();
            }
          } else {
            if (!box.contains(p)) {
              mouseHovered = false;
              gridIcon.redraw();
            }
          }
        }
      }
    });
    gridIcon.addMouseTrackListener(new MouseTrackAdapter() {
      @Override
      public void mouseExit(MouseEvent e) {
        // Leaving the icon clears the hover even when no move event reported leaving box.
        if (mouseHovered) {
          mouseHovered = false;
          gridIcon.redraw();
        }        
      }
    });
  }

  @Override
  public void layoutContainer(Composite parent) {
    // Do nothing.
  }

  @Override
  protected void handleValueChanged(List<GridCell> value) {
    fireValueChanged(value);
  }

  /**
   * A null list switches the icon to its gray no-grid look; a non-null list is kept, not copied.
   */
  @Override
  public void setValue(List<GridCell> value) {
    // Update parameter data
    if (value == null) {
      targetHasGrid = false;
    } else {
      targetHasGrid = true;
    }
    data = value;

    // Update UI elements
    gridIcon.redraw();
  }

  /**
   * The shell reports the chosen size here; each outcome clears creatingGrid. For a real size, a
   * missing grid is first given one full cell, then resized and fired.
   */
  @Override
  public void gridDimensionChanged(int rows, int cols) {
    // Check for invalid grid size
    if (rows == -1 || cols == -1) {
      creatingGrid = false;
      gridIcon.redraw();
      return;
    }

    /*
     * Check for a zero row or zero column grid (i.e. removal of grid from the shape)
     */
    if (rows == 0 || cols == 0) {
      creatingGrid = false;
      gridIcon.redraw();
      data = null;
      handleValueChanged(data);
    } else {
      if (data == null) {
        // One cell spanning the whole 0..1 area counts as 1 by 1, so a choice of 2 by 3 grows it
        // by one row and two columns.
        data = new LinkedList<GridCell>();
        data.add(new GridCell(0,0,1,1));
      }
      setGridDimensions(rows, cols);
      creatingGrid = false;
      gridIcon.redraw();
      handleValueChanged(data);
    }
  }

  /**
   * Width counts distinct X offsets and height counts distinct Y offsets, each rounded to two
   * decimals. E.g. 2 rows of 3 equal columns give X offsets 0, 0.33, 0.67 and Y offsets 0, 0.5, so
   * the result is 3 by 2. With no grid the result is 0 by 0.
   */
  private Dimension getGridDimensions() {
    Dimension result = new Dimension(0, 0);
    if (data != null) {
      Set<Double> rows = new LinkedHashSet<Double>();
      Set<Double> cols = new LinkedHashSet<Double>();
      for (GridCell cell : data) {
        rows.add(roundDouble(cell.getX(),2));
        cols.add(roundDouble(cell.getY(),2));
      }
      result = new Dimension(rows.size(), cols.size());
    }
    return result;
  }

  /**
   * Rounds only the fractional part, half up. E.g. 0.666 at precision 2: 66.6 + 0.5 floors to 67,
   * giving 0.67.
   */
  private double roundDouble(double value, int precision) {
    int base = (int) value;
    return (float) base + Math.floor((value - base)
        *Math.pow(10, precision) + 0.5) / Math.pow(10, precision);
  }

  private void setGridDimensions(int rows, int cols) {

    Dimension currentSize = getGridDimensions();
    // Columns are changed before rows, and both differences come from the size measured first.
    // E.g. going from 2 by 2 to 3 rows by 1 column: widthDiff = -1 removes one column, and
    // heightDiff = 1 adds one row.
    int widthDiff = cols - currentSize.width;
    int heightDiff = rows - currentSize.height;

    /*
     * If the new width is larger, enlarge the grid dimensions from the right. Otherwise, shrink
     * grid dimensions from the right.
     */
    if (widthDiff > 0) {
      growGrid(GridOperation.COL_OPERATION, widthDiff, currentSize.width);
    } else if (widthDiff < 0) {
      shrinkGrid(GridOperation.COL_OPERATION, Math.abs(widthDiff));
    }

    /*
     * If the new height is larger, enlarge the grid dimensions from the bottom. Otherwise, shrink
     * grid dimensions from the bottom.
     */
    if (heightDiff > 0) {
      growGrid(GridOperation.ROW_OPERATION, heightDiff, currentSize.height);
    } else if (heightDiff < 0) {
      shrinkGrid(GridOperation.ROW_OPERATION, Math.abs(heightDiff));
    }
  }

  /**
   * Removes difference trailing segments, one per pass. A segment is all cells sharing one exact X
   * for columns or Y for rows. difference must not exceed the number of segments, because
   * Collections.max throws on an empty key set.
   */
  private void shrinkGrid(GridOperation type, int difference) {
    Map<Double, LinkedList<GridCell>> segments = new TreeMap<Double, LinkedList<GridCell>>();
    for (GridCell cell : data) {
      double key = 0.0;
      if (type.equals(GridOperation.COL_OPERATION)) {
        key = cell.getX();
      } else if (type.equals(GridOperation.ROW_OPERATION)) {
        key = cell.getY();
      }
      LinkedList<GridCell> segment = (LinkedList<GridCell>) segments.get(key);
      if (segment == null) {
        segment = new LinkedList<GridCell>();
      }
      segment.add(cell);
      segments.put(key, segment);
    }
    double segmentSize = 0.0;
    for (int i = 0; i < difference; i++) {
      double actualSegmentSize = 0.0;
      // The largest offset is the last column or row. Later passes see the same cell objects, so
      // their sizes are already rescaled by earlier passes.
      double lastDir = Collections.max(segments.keySet());
      LinkedList<GridCell> lastSegment = (LinkedList<GridCell>) segments.get(lastDir);
      data.removeAll(lastSegment);
      segments.remove(lastDir);
      // Double.MIN_VALUE is the smallest positive double, so any cell with a positive extent
      // replaces it.
      double divisor = Double.MIN_VALUE;
      for (GridCell cell : lastSegment) {
        if (type.equals(GridOperation.COL_OPERATION)) {
          if (cell.getWidth() > divisor) {
            divisor = cell.getWidth();
          }
        } else if (type.equals(GridOperation.ROW_OPERATION)) {
          if (cell.getHeight() > divisor) {
            divisor = cell.getHeight();
          }
        }
      }
      actualSegmentSize = divisor;
      // Remaining cells are divided by 1 - size so they fill 0..1 again. E.g. with three columns
      // of width 1/3, removing one gives size 1/3, and dividing by 2/3 turns each remaining width
      // into 0.5.
      for (GridCell cell : data) {
        /* Rescale the remaining cells to fill the space freed by the removed segment. Cells that
         * end at the far edge are stretched up to that edge.
         */
        if (type.equals(GridOperation.COL_OPERATION)) {
          // A cell ending exactly at 1 spans into the removed segment, so its width is set to end
          // at 1 again rather than being scaled.
          if (cell.getX()+cell.getWidth() != 1) {
            cell.setX(cell.getX() / (1 - actualSegmentSize));
            cell.setWidth(cell.getWidth() / (1 - actualSegmentSize));
          } else {
            cell.setX(cell.getX() / (1 - actualSegmentSize));
            cell.setWidth(1 - cell.getX());
          }
        } else if (type.equals(GridOperation.ROW_OPERATION)) {
          if (cell.getY()+cell.getHeight() != 1) {
            cell.setY(cell.getY() / (1 - actualSegmentSize));
            cell.setHeight(cell.getHeight() / (1 - actualSegmentSize));
          } else {
            cell.setY(cell.getY() / (1 - actualSegmentSize));
            cell.setHeight(1 - cell.getY());
          }
        }
      } 
    }
  }

  /**
   * Compresses every cell along the growth axis and appends change new segments in the freed tail.
   * With original 2 and change 1: ratio = 1/3, inverseRatio = 2/3, and the new segment is 1/3
   * wide, starting at 2/3.
   */
  private void growGrid(GridOperation type, int change, int original) {
    // headersSet dedupes cross-axis offsets after rounding, while headers keeps the exact values
    // for placing the new cells.
    Set<Double> headersSet = new LinkedHashSet<Double>();
    List<Double> headers = new LinkedList<Double>();
    double ratio = (double) change/(original+change);
    double inverseRatio = 1 - ratio;
    double segmentSize = ratio / change;

    // Apply grid dimension growth to all cells
    for (GridCell cell : data) {
      if (type.equals(GridOperation.COL_OPERATION)) {
        cell.setWidth(cell.getWidth() * inverseRatio);
        cell.setX(cell.getX() * inverseRatio);
        if (headersSet.add(roundDouble(cell.getY(), 2))) {
          headers.add(cell.getY());
        }
      } else if (type.equals(GridOperation.ROW_OPERATION)) {
        cell.setHeight(cell.getHeight() * inverseRatio);
        cell.setY(cell.getY() * inverseRatio);
        if (headersSet.add(roundDouble(cell.getX(), 2))) {
          headers.add(cell.getX());
        }
      }
    }
    // Sorting lets each new cell reach from its header to the next one, or to 1.0. E.g. row
    // offsets 0 and 0.5 give new column cells of height 0.5, even where existing cells span both
    // rows.
    Collections.sort(headers);
    for (int i = 0; i < change; i++) {
      if (!headers.isEmpty()) {
        for (int j = 0; j < headers.size(); j++) {
          double offset = headers.get(j);
          double ub = 1.0;
          if ((j+1) < headers.size()) {
            ub = headers.get(j+1);
          }
          GridCell cell = null;
          if (type.equals(GridOperation.COL_OPERATION)) {
            cell = new GridCell(inverseRatio + i * segmentSize, offset,  segmentSize, ub - offset);
          } else if (type.equals(GridOperation.ROW_OPERATION)) {
            cell = new GridCell(offset, inverseRatio + i * segmentSize, ub - offset, segmentSize);
          }
          data.add(cell);
        }
      }
    }
  }
}
