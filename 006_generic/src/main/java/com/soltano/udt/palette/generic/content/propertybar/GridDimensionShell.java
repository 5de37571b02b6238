/*
 * Shows a pop-up grid picker where the user moves the pointer over cells to choose a
 * rows-by-columns size. open builds a shell with a top bar, a middle row (left bar, grid canvas,
 * right bar) and a feedback strip. Mouse listeners update the shared xCell and yCell fields, and
 * the canvas and feedback painters read them. Any click or loss of activation calls deactivate,
 * which closes the shell, passes the cells to the registered GridListeners and resets all state.
 * Because that clears the listeners, they must be added again before each open.
 */
package com.soltano.udt.palette.generic.content.propertybar;

import java.util.ArrayList;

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
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class GridDimensionShell {

private Shell shell = null;
private Canvas canvas = null;
private Canvas feedback = null;
private Composite middle = null;

private ArrayList<GridListener> listeners = new ArrayList<GridListener>();

/**
 * Columns and rows currently highlighted, counted from 1. The value 0 shows "Remove Grid" and -1
 * shows "Cancel". Whatever they hold when the shell closes is sent to listeners.
 */
private int xCell = 0;
private int yCell = 0;

private static final int DEFAULT_GRID_ROWS = 5;
private static final int DEFAULT_GRID_COLS = 6;
/**
 * Grid size drawn on the canvas. It grows past the defaults as the pointer reaches the last row or
 * column, and deactivate resets it.
 */
private int rows = DEFAULT_GRID_ROWS;
private int cols = DEFAULT_GRID_COLS;

/**
 * Fits the default 6 by 5 grid: 6 × 20 + 8 + 8 = 136 wide and 5 × 12 + 8 + 19 = 87 high.
 */
private Dimension shellSize = new Dimension(136, 87);

private static final int CELL_WIDTH = 20;
private static final int CELL_HEIGHT = 12;
private static final int FEEDBACK_AREA_HEIGHT = 19;
private static final int TOP_BAR_HEIGHT = 8;
private static final int SIDE_BAR_WIDTH = 8;

/**
 * The caller's Point is moved one pixel in place before the shell is positioned.
 */
public void open(Shell parent, Point position, Dimension gridDimensions) {
position.x ++;
position.y ++;
createShell(parent, position, gridDimensions);
shell.open();
}

private void createShell(Shell parent, Point position, Dimension gridDimensions) {
// Create the shell
shell = new Shell(parent, SWT.ON_TOP);
shell.setSize(shellSize.width, shellSize.height);
shell.setBackground(ColorConstants.white);
shell.setLocation(position);

// Close when the shell loses activation
shell.addListener(SWT.Deactivate, new Listener() {
public void handleEvent(Event event) {
deactivate();
}
});

// Grid layout
GridLayout layout = new GridLayout();
layout.numColumns = 1;
layout.horizontalSpacing = 0;
layout.verticalSpacing = 0;
layout.marginHeight = 0;
layout.marginWidth = 0;
layout.makeColumnsEqualWidth = false;
shell.setLayout(layout);

// Create middle
createMiddle(gridDimensions);

// Create feedback area
createFeedbackArea();
}

private void createMiddle(Dimension gridDimensions) {
// Create top bar
Composite top = new Composite(shell, SWT.NONE);
GridData gridData = new GridData (GridData.FILL, GridData.HORIZONTAL_ALIGN_END,
false, false);
gridData.heightHint = TOP_BAR_HEIGHT;
top.setBackground(ColorConstants.white);
top.setLayoutData(gridData);

// Create middle composite
middle = new Composite(shell, SWT.NONE);
gridData = new GridData (GridData.FILL, GridData.FILL,
true, true);
// Grid layout
GridLayout layout = new GridLayout();
layout.numColumns = 3;
layout.horizontalSpacing = 0;
layout.verticalSpacing = 0;
layout.marginHeight = 0;
layout.marginWidth = 0;
layout.makeColumnsEqualWidth = false;
middle.setLayout(layout);
middle.setLayoutData(gridData);

// Left
Composite left = new Composite(middle, SWT.NONE);
gridData = new GridData (SWT.LEFT, GridData.FILL,
false, false);
gridData.widthHint = SIDE_BAR_WIDTH;
left.setBackground(ColorConstants.white);
left.setLayoutData(gridData);

// Create canvas
createCanvas(gridDimensions);

// Right
Composite right = new Composite(middle, SWT.NONE);
gridData = new GridData (SWT.LEFT, GridData.FILL,
false, false);
gridData.widthHint = SIDE_BAR_WIDTH;
right.setLayoutData(gridData);
right.setBackground(ColorConstants.white);
// Draws the vertical line that closes the right edge of the grid.
right.addPaintListener(new PaintListener() {
public void paintControl(PaintEvent e) {
e.gc.drawLine(e.x, e.y, e.x, e.y + e.height);
}
});

// Add mouse tracker
MouseTrackAdapter mouseTrack = new MouseTrackAdapter() {

// Leaving a top or side bar sets -1 ("Cancel"). Entering one sets 0 ("Remove Grid"), so a click on
// a bar closes with 0 by 0.
public void mouseExit(MouseEvent e) {
xCell = -1;
yCell = -1;
feedback.redraw();
}

public void mouseEnter(MouseEvent e) {
xCell = 0;
yCell = 0;
feedback.redraw();
}

};
MouseAdapter ma = new MouseAdapter() {

@Override
public void mouseDown(MouseEvent e) {
deactivate();
}

};
left.addMouseTrackListener(mouseTrack);
left.addMouseListener(ma);
top.addMouseTrackListener(mouseTrack);
top.addMouseListener(ma);
right.addMouseTrackListener(mouseTrack);
right.addMouseListener(ma);
}

private void createCanvas(Dimension gridDimensions) {
// Seeds the highlight with the size passed to open (height as rows, width as columns) so the
// current grid shows on first paint.
yCell = gridDimensions.height;
xCell = gridDimensions.width;
// Create
canvas = new Canvas(middle, SWT.NONE);
GridData gridData = new GridData (GridData.FILL,
GridData.FILL, true, true);
canvas.setLayoutData(gridData);
canvas.setBackground(ColorConstants.white);

// Add a paint listener
canvas.addPaintListener(new PaintListener() {
public void paintControl(PaintEvent e) {
// The clip runs from the canvas origin to the far corner of the damaged area, so lines always
// start at the top-left. When the seeded size exceeds the grid, the shell grows to fit: a width of
// 8 against 6 columns adds 2 × 20 = 40 pixels, for a shell 176 wide.
Rectangle clip = new Rectangle(0, 0, e.width + e.x, e.height + e.y);
GC gc = e.gc;

// Grow the shell if the selection exceeds the grid
if (yCell > rows) {
shellSize.height += (yCell - rows) * CELL_HEIGHT;
shell.setSize(shellSize.width, shellSize.height);
rows = yCell;
}
if (xCell > cols) {
shellSize.width += (xCell - cols) * CELL_WIDTH;
shell.setSize(shellSize.width, shellSize.height);
cols = xCell;
}
// Draw selected area
gc.setBackground(ColorConstants.titleBackground);
gc.fillRectangle(new Rectangle(0, 0, xCell * CELL_WIDTH, yCell
* CELL_HEIGHT));
// Draw lines
gc.setForeground(ColorConstants.black);
// Only each cell's top and left edges are drawn here.
for (int i = 0; i < rows; i++) {
gc.drawLine(clip.x, clip.y + i * CELL_HEIGHT, clip.x
+ clip.width, clip.y + i * CELL_HEIGHT);
}
for (int i = 0; i < cols; i++) {
gc.drawLine(clip.x + i * CELL_WIDTH, clip.y, clip.x + i
* CELL_WIDTH, clip.y + clip.height);
}
}
});

// Add mouse listener
canvas.addMouseListener(new MouseAdapter() {

@Override
public void mouseDown(MouseEvent e) {
deactivate();
}

});

// Add mouse moved
canvas.addMouseMoveListener(new MouseMoveListener() {
public void mouseMove(MouseEvent e) {
int oldx = xCell;
int oldy = yCell;
// Pointer pixels map to cell counts by rounding up: x = 45 gives ceil(2.25) = 3 columns, and x = 0
// gives 0.
xCell = (int)Math.ceil(e.x / (double)CELL_WIDTH);
yCell = (int)Math.ceil(e.y / (double)CELL_HEIGHT);
// Do we need to update the shell
if (xCell == cols) {
shellSize.width += CELL_WIDTH;
shell.setSize(shellSize.width, shellSize.height);
cols ++;
}
if (yCell == rows) {
shellSize.height += CELL_HEIGHT;
shell.setSize(shellSize.width, shellSize.height);
rows ++;
}
// Do we need to redraw?
if ((xCell != oldx) || (yCell != oldy)) {
canvas.redraw();
feedback.redraw();
}
}
});

// Mouse track listener
canvas.addMouseTrackListener(new MouseTrackAdapter() {

@Override
public void mouseExit(MouseEvent e) {
// Leaving the canvas resets both counts to 0. The bars' enter handler keeps that value, and their
// exit handler turns it into -1.
xCell = 0;
yCell = 0;
canvas.redraw();
feedback.redraw();
}

});
}

private void createFeedbackArea() {
// Create composite
feedback = new Canvas(shell, SWT.NONE);
feedback.setBackground(ColorConstants.white);
GridData gridData = new GridData (GridData.FILL,
SWT.BOTTOM, true, false);
gridData.heightHint = FEEDBACK_AREA_HEIGHT;
feedback.setLayoutData(gridData);
// Add paint listener
feedback.addPaintListener(new PaintListener() {

public void paintControl(PaintEvent e) {
GC gc = e.gc;
String text = "";
// Draw border
int textWidth = 0;
int textHeight = 0;
gc.setForeground(ColorConstants.black);
gc.drawLine(e.x, e.y, e.x + e.width, e.y);
// Set text
if ((xCell == -1) || (yCell == -1)) {
text = "Cancel";
} else if ((xCell == 0) || (yCell == 0)) {
text = "Remove Grid";
gc.setForeground(ColorConstants.red);
} else {
text = yCell + " x " + xCell;
}
// Calculate text width and height
textWidth = gc.getFontMetrics().getAverageCharWidth() * text.length();
textHeight = gc.getFontMetrics().getHeight();
// Draw text
gc.drawText(text, (e.x + (e.width - textWidth) / 2), (e.y + (e.height - textHeight) / 2));
}
});
}

public void addGridCreationListener(GridListener listener) {
listeners.add(listener);
}

/**
 * Passes yCell as rows and xCell as columns.
 */
public void fireGridDimensionChanged() {
for (GridListener l : listeners) {
l.gridDimensionChanged(yCell, xCell);
}
}

/**
 * Order matters. Listeners are notified before the cells are zeroed, and the list is then cleared
 * so a reopened shell starts with no listeners.
 */
private void deactivate() {
if (!shell.isDisposed()) {
shell.close();
}
shellSize = new Dimension(136, 87);
rows = DEFAULT_GRID_ROWS;
cols = DEFAULT_GRID_COLS;
fireGridDimensionChanged();
listeners.clear();
yCell = 0;
xCell = 0;
}

}
