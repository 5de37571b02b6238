package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.core.util.ColorConstants;
import com.soltano.core.vc.ValueTranslator;
import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.Activator;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.content.propertybar.model.ColorModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

/**
 * Palette of color buttons plus a final button that opens a color dialog. Buttons follow the order
 * of the colors list, a chosen color moves to the front, and that order is saved per item title in
 * the plugin preferences.
 */
public class ColorItem extends PropertyBarItem<ColorModel> {

	/** Default colors, keyed by their translated string form. */
	private Map<String, Color> defaultColors = new LinkedHashMap<String, Color>();

	/** Colors shown by the buttons, most recently chosen first. */
	private LinkedList<Color> colors = new LinkedList<Color>();

	/** Button for each color position. */
	private Map<Integer, PropertyBarButton> colorOrderMap = new HashMap<Integer, PropertyBarButton>();

	private static final String EMPTY_STRING = "";

	private static final String SELECTION_INDICATOR = "o"; // Circle.
	
	private static final String COLOR_SEPARATOR = ";";
	
	private static final String PREFERENCE_NAME = "Colors";

	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#createControl(org.eclipse.swt.widgets.Composite)
	 */
	protected void createControl(Composite parent) {
		// The init of colors is dependent with the value translator service.
		initColors();

		// Create the layout for this item (composite).
		GridLayout gridLayout =new GridLayout();
		// The colors must be loaded before this point, because one button is made per entry. With
		// the eight default colors plus the chooser, that is nine buttons: three rows of three.
		gridLayout.numColumns = 3;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		gridLayout.makeColumnsEqualWidth = true;
		parent.setLayout(gridLayout);

		// Release the non-default colors still shown when the control goes away.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				for (Color c : colors) {
					if (!isDefaultColor(c)) {
						c.dispose();
					}
				}
			}
		});

		// Create the layout data for each color button.
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.widthHint = 20;
		gridData.heightHint = 15;

		// Create the color buttons.
		PropertyBarButton colorButton = null;
		Color color = null;

		// Button i shows colors.get(i), and colorOrderMap keeps that pairing so setValue can
		// repaint by position after the list is reordered.
		for (int i = 0; i < colors.size(); i++) {
			// Create the button.
			colorButton = new PropertyBarButton(parent,	SWT.NONE);
			
			// Get the color.
			color = colors.get(i);
			
			// Update the color order map.
			colorOrderMap.put(i, colorButton);
			
			// Shows the color.
			colorButton.setBackground(color);
			
			// Compute the foreground (to provide the visual effect of selection message).
			RGB foregroundColor = color.getRGB();
			// Dark colors, where every channel is below 75, get white text so the selection mark
			// stays readable. For example, black (0,0,0) gets white text, but pure blue (0,0,255)
			// gets black.
			if(foregroundColor.red < 75 && foregroundColor.blue < 75 && foregroundColor.green < 75) {
				colorButton.setForeground(ColorConstants.white);
			} else {
				colorButton.setForeground(ColorConstants.black);
			}
			
			// Set the alignment of the text to be on the center.
			colorButton.setAlignment(PropertyBarButton.CENTER);
			
			// Set layout data.
			colorButton.setLayoutData(gridData);
			
			// Listens to mouse events.
			colorButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					// The clicked color comes from the button's background rather than its index,
					// since the list may have been reordered after the button was made.
					PropertyBarButton button = (PropertyBarButton) e.getSource();
					Color color = button.getBackground();
										
					// Move the chosen color to the first position.
					colors.remove(color);
					// Removing and then re-adding keeps the list length unchanged, so it still
					// matches the number of buttons.
					colors.addFirst(color);
					
					// Fire the event with the new value.
					RGB rgb = color.getRGB();
					handleValueChanged(new ColorModel(rgb.red, rgb.green,
							rgb.blue));
				}
			});
		}

		// Create the button for choose another color.
		colorButton = new PropertyBarButton(parent, SWT.NONE);
		
		// Set the white color.
		colorButton.setBackground(ColorConstants.white);
		
		// Draws the arrow.
		colorButton.setArrowVisible(true);
		
		// Set the layout data.
		colorButton.setLayoutData(gridData);
		
		// Listens to mouse events.
		colorButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				// Create a color dialog.
				ColorDialog colorDialog = new ColorDialog(getShell());

				// Open the dialog.
				RGB newColor = colorDialog.open();

				// Handle the change through the new color, if available.
				if (newColor != null) {
					Color color = null;
					boolean isCreated = false;

					// Search for the color in the possible colors list.
					for (Color c : colors) {
						// Matching is by RGB, so picking an existing color reuses that instance
						// instead of adding a duplicate.
						if (c.getRGB().equals(newColor)) {
							color = c;
							isCreated = true;
							// Add the new one in first.
							colors.remove(c);
							colors.addFirst(c);
							// Breaking right after changing the list ends the for-each loop before
							// its iterator is used again.
							break;
						}
					}
					
					// Add the color if it's not already created.
					if(!isCreated) {
						// A default RGB reuses the shared constant; only other RGBs get a new
						// Color.
						color = getDefaultColor(newColor);
						if(color == null) {
							color = new Color(null, newColor);
						}
						colors.addFirst(color);
						
						// Dropping the last entry keeps the list the same length as the set of
						// buttons. The dropped color is disposed only if its RGB is not one of the
						// defaults.
						Color removed = colors.removeLast();
						
						if(!isDefaultColor(removed)) {
							removed.dispose();
						}
					}
					
					// Set the new value to be visualized.
					setValue(new ColorModel(newColor.red, newColor.green, newColor.blue));
					
					// Fire the event value changed.
					handleValueChanged(new ColorModel(newColor.red, newColor.green, newColor.blue));
				}
			}

		});
	}

	/**
	 * Handles the initial colors list
	 * and colors map according with possible colors:
	 * red, green, blue, magenta, yellow, cyan,
	 * black and white.
	 */
	private void initColors() {
		// Get an instance of value translator service. 
		final ValueTranslator vts = ValueTranslator.getInstance(); 
		
		// Keys are the translated string forms, the same form savePreference writes, so stored
		// entries can be matched back to these instances.
		defaultColors = new LinkedHashMap<String, Color>();
		defaultColors.put((String) vts.translate(ColorConstants.red, String.class), ColorConstants.red);
		defaultColors.put((String) vts.translate(ColorConstants.green, String.class), ColorConstants.green);
		defaultColors.put((String) vts.translate(ColorConstants.blue, String.class), ColorConstants.blue);
		defaultColors.put((String) vts.translate(ColorConstants.magenta, String.class), ColorConstants.magenta);
		defaultColors.put((String) vts.translate(ColorConstants.yellow, String.class), ColorConstants.yellow);
		defaultColors.put((String) vts.translate(ColorConstants.cyan, String.class), ColorConstants.cyan);
		defaultColors.put((String) vts.translate(ColorConstants.black, String.class), ColorConstants.black);
		defaultColors.put((String) vts.translate(ColorConstants.white, String.class), ColorConstants.white);
		
		// Load the preference
		loadPreference();
	}

	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#handleValueChanged(java.lang.Object)
	 */
	protected void handleValueChanged(ColorModel value) {		
		// Store the current color order.
		savePreference();
		
		// The order is saved before listeners are notified, so the stored order already includes
		// the move.
		fireValueChanged(value);
	}

	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(ColorModel value) {
		// Shows all colors.
		PropertyBarButton button = null;
		Color color = null;
		RGB rgb = null;
		for(int i = 0; i < colors.size(); i++) {
			// This assumes one button per list position, as set up in createControl.
			button = colorOrderMap.get(i);
			
			color = colors.get(i);
			button.setBackground(color);
			
			// Compute the foreground (to provide the visual effect of selection message).
			rgb = color.getRGB();
			if(rgb.red < 75 && rgb.blue < 75 && rgb.green < 75) {
				button.setForeground(ColorConstants.white);
			} else {
				button.setForeground(ColorConstants.black);
			}
			
			// Shows the selection message, if the color is the same.
			if(value != null && rgb.red == value.getRed() && rgb.blue == value.getBlue() && rgb.green == value.getGreen()) {
				// The mark goes on every button whose RGB equals the value; a null value clears
				// all marks.
				button.setText(SELECTION_INDICATOR);
			} else {
				button.setText(EMPTY_STRING);
			}						
		}
	}	
		
	/**
	 * Stores the colors list, in its current order, in the preference store.
	 */
	private void savePreference() {
		final ValueTranslator vts = ValueTranslator.getInstance();
		
		// Bundles the view colors list.		
		String colorsPreference = EMPTY_STRING;
		
		// Each entry is followed by the separator, so three colors give "a;b;c;" with a trailing
		// separator.
		for(Color tempColor : colors) {
			String tempPreference = (String) vts.translate(tempColor, String.class);
			colorsPreference += tempPreference;
			colorsPreference += COLOR_SEPARATOR;
		}
		
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();

		// The key includes the item title, so items with different titles keep separate orders.
		preferenceStore.setValue(getTitle() + PREFERENCE_NAME, colorsPreference);
	}
	
	/**
	 * Fills the colors list from the preference store, or with the default
	 * colors if no preference is stored.
	 */
	private void loadPreference() {
		final ValueTranslator vts = ValueTranslator.getInstance();
		
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		
		String colorsPreference = preferenceStore.getString(getTitle() + PREFERENCE_NAME);
		
		// An empty value means nothing is stored, so the default colors are used in their
		// insertion order.
		if(!colorsPreference.equals(EMPTY_STRING)) {
			// split drops trailing empty strings, so the trailing separator adds no empty entry:
			// "a;b;c;" gives three.
			String[] tempColors = colorsPreference.split(COLOR_SEPARATOR);
						
			for(String str : tempColors) {
				// Verify the color in the default colors list.
				Color color = getDefaultColor(str);
				
				// If it's not, then translates the string into the color and add it to the list.
				if(color == null) {
					// Stored colors that are not defaults are rebuilt from their string form.
					color = (Color) vts.translate(str, Color.class);
				}
				
				colors.add(color);
			}
		} else {
			colors.addAll(defaultColors.values());
		}
	}

	/**
	 * Returns the default color with the given name, or null if there is none.
	 */
	private Color getDefaultColor(String colorName) {
		for(String str : defaultColors.keySet()) {
			if(str.equals(colorName)) {
				return defaultColors.get(str);
			}
		}
		 
		return null;
	}
	
	/**
	 * Returns the default color with the given RGB, or null if there is none.
	 */
	private Color getDefaultColor(RGB rgb) {
		for(Color color : defaultColors.values()) {
			if(color.getRGB().equals(rgb)) {
				return color;
			}
		}
		
		return null;
	}
	
	/**
	 * Tells whether a default color has the same RGB as the given color.
	 */
	private boolean isDefaultColor(Color color) {
		RGB rgb = color.getRGB();
		
		for(Color c : defaultColors.values()) {
			if(c.getRGB().equals(rgb)) {
				return true;
			}
		}
		
		return false;
	}
	
}
