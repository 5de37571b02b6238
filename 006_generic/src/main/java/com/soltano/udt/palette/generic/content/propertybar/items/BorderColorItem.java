/*
 * Shows a three-column grid of color swatch buttons followed by one button that opens a color
 * dialog, for picking a border color. The swatch order lives in the shared `colors` list, loaded
 * from a per-title preference string or from eight built-in colors, and every pick moves the
 * chosen color to the front. A pick builds a BorderModel carrying only the color and passes it to
 * handleValueChanged, which saves the list order and then notifies listeners. Buttons are fixed to
 * positions through colorOrderMap, and setValue repaints them from the current list order, so a
 * reordered list only shows once setValue runs.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.core.util.ColorConstants;
import com.soltano.core.vc.ValueTranslator;
import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.Activator;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.content.propertybar.model.BorderModel;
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

public class BorderColorItem extends PropertyBarItem<BorderModel>{

	private static final String EMPTY_STRING = "";
	/**
	 * Text put on the one swatch whose RGB matches the model's color in setValue.
	 */
	private static final String SELECTION_INDICATOR = "o";
	/**
	 * Written after every entry, so a saved list of two colors reads "a;b;" with a trailing
	 * separator.
	 */
	private static final String COLOR_SEPARATOR = ";";
	private static final String PREFERENCE_NAME = "Colors"; //$NON-NLS-1$

	/**
	 * Keyed by the translator's string form of each color, in insertion order, so the default
	 * swatches appear red, green, blue, magenta, yellow, cyan, black, white; these shared
	 * constants are never disposed here.
	 */
	private Map<String, Color> defaultColors = new LinkedHashMap<String, Color>();
	/**
	 * Index 0 is the most recently picked color; both pick paths keep the size fixed, which
	 * setValue relies on because there is one button per index.
	 */
	private LinkedList<Color> colors = new LinkedList<Color>();
	/**
	 * Filled once in createControl with position to button; setValue paints the button at position
	 * i with colors.get(i).
	 */
	private Map<Integer, PropertyBarButton> colorOrderMap =
		new HashMap<Integer, PropertyBarButton>();

	@Override
	protected void createControl(Composite parent) {

		// Must run first because the number of swatch buttons is taken from the loaded list size.
		initColors();

		// Colors created by this item are released together with its controls.
		parent.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				for (Color c : colors) {
					// Defaults are skipped because they are shared constants; the test compares by
					// RGB, not identity.
					if (!isDefaultColor(c) && !c.isDisposed()) c.dispose();
				}
			}
		});

		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		layout.makeColumnsEqualWidth = true;
		parent.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.widthHint = 20;
		gridData.heightHint = 15;

		// create color buttons
		PropertyBarButton button = null;
		// With the eight defaults this makes eight swatches plus the chooser, filling three rows
		// of three cells.
		for (int i = 0; i < colors.size(); i++) {
			button = new PropertyBarButton(parent, SWT.NONE);
			Color color = colors.get(i);
			colorOrderMap.put(i, button);
			button.setBackground(color);

			RGB rgb = color.getRGB();
			// Dark colors get white text, e.g. black (0,0,0) passes all three tests, while blue
			// (0,0,255) fails on blue and gets black text.
			if ((rgb.red < 75) && (rgb.blue < 75) && (rgb.green < 75)) {
				button.setForeground(ColorConstants.white);
			} else {
				button.setForeground(ColorConstants.black);
			}
			button.setAlignment(PropertyBarButton.CENTER);
			button.setLayoutData(gridData);
			button.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseUp(MouseEvent e) {
					PropertyBarButton button = (PropertyBarButton)e.getSource();
					// The background is the list's own Color instance, because swatches are only
					// ever painted from `colors`.
					Color color = (Color)button.getBackground();

					// always move to first position in colors list
					colors.remove(color);
					// Remove then addFirst keeps the list length, so every position still has a
					// button.
					colors.addFirst(color);

					RGB rgb = color.getRGB();
					BorderModel borderModel = new BorderModel();
					ColorModel colorModel = new ColorModel(rgb.red, rgb.green, rgb.blue);
					borderModel.setColorModel(colorModel);
					// Unlike the dialog path, setValue is not called here, so the swatches keep
					// their old positions until the next setValue.
					handleValueChanged(borderModel);
				}
			});
		}

		// create color chooser button
		button = new PropertyBarButton(parent, SWT.NONE);
		button.setBackground(ColorConstants.white);
		button.setArrowVisible(true);
		button.setLayoutData(gridData);
		button.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				ColorDialog dialog = new ColorDialog(getShell());
				// Null means the dialog was cancelled, and nothing changes.
				RGB color = dialog.open();
				if (color != null) {

					boolean contain = false;
					Color foundColor = null;
					// Matched by RGB, so choosing a color already in the list moves that entry
					// instead of adding a duplicate.
					for (Color c : colors) {
						if (c.getRGB().equals(color)) {
							contain = true;
							foundColor = c;
							break;
						}
					}
					if (contain) {
						// move color at first position
						colors.remove(foundColor);
						colors.addFirst(foundColor);
					} else {
						// Reusing the shared default instance keeps isDefaultColor true for it, so
						// it is never disposed.
						Color c = getDefaultColor(color);
						if (c == null) c = new Color(null, color);
						// insert at first position
						colors.addFirst(c);
						// remove last
						Color lastColor = colors.removeLast();
						if (!isDefaultColor(lastColor)) lastColor.dispose();
					}
					
					BorderModel borderModel = new BorderModel();
					ColorModel colorModel = new ColorModel(color.red, color.green, color.blue);
					borderModel.setColorModel(colorModel);
					// Repaints the swatches in the new order with the indicator on the chosen
					// color before listeners are told.
					setValue(borderModel);
					handleValueChanged(borderModel);
				}
			}
		});

	}

	private void initColors() {
		ValueTranslator vc = ValueTranslator.getInstance();
		defaultColors = new LinkedHashMap<String, Color>();
		// The string form used as the key is the same one savePreference writes, so loadPreference
		// can map stored entries back to these constants.
		defaultColors.put((String)vc.translate(ColorConstants.red, String.class), ColorConstants.red);
		defaultColors.put((String)vc.translate(ColorConstants.green, String.class), ColorConstants.green);
		defaultColors.put((String)vc.translate(ColorConstants.blue, String.class), ColorConstants.blue);
		defaultColors.put((String)vc.translate(ColorConstants.magenta, String.class), ColorConstants.magenta);
		defaultColors.put((String)vc.translate(ColorConstants.yellow, String.class), ColorConstants.yellow);
		defaultColors.put((String)vc.translate(ColorConstants.cyan, String.class), ColorConstants.cyan);
		defaultColors.put((String)vc.translate(ColorConstants.black, String.class), ColorConstants.black);
		defaultColors.put((String)vc.translate(ColorConstants.white, String.class), ColorConstants.white);
		
		// Runs after the defaults are built because loading looks stored strings up in
		// defaultColors.
		loadPreference();
	}

	@Override
	protected void handleValueChanged(BorderModel model) {
		// The order is saved on every pick, before listeners run.
		savePreference();
		fireValueChanged(model);
	}

	@Override
	public void setValue(BorderModel model) {
		
		// highlight the color of the model in the list; its cell contains 'o' char.
		for (int i = 0; i < colors.size(); i++) {
			// Assumes a button exists for every index, which holds while the list keeps its size
			// from createControl.
			PropertyBarButton cell = colorOrderMap.get(i);
			Color color = colors.get(i);
			cell.setBackground(color);

			RGB rgb = color.getRGB();
			if ((rgb.red < 75) && (rgb.blue < 75) && (rgb.green < 75)) {
				cell.setForeground(ColorConstants.white);
			} else {
				cell.setForeground(ColorConstants.black);
			}

			// Matched on the three RGB components; a null model or null color model clears the
			// indicator from every swatch.
			if (model != null && model.getColorModel()!=null &&
					rgb.red == model.getColorModel().getRed() &&
					rgb.blue == model.getColorModel().getBlue() &&
					rgb.green == model.getColorModel().getGreen()) {
				cell.setText(SELECTION_INDICATOR);
			} else {
				cell.setText(EMPTY_STRING);
			}

			// The item is active only for a line border; a null model leaves the state unchanged.
			if (model != null) setActive(model.isLine());
		}
	}

	private void savePreference() {
		ValueTranslator vc = ValueTranslator.getInstance();
		IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
		String prefValue = EMPTY_STRING;
		for (Color color : colors) {
			String c = (String)vc.translate(color, String.class);
			prefValue += c + COLOR_SEPARATOR;
		}
		// The key includes the item title, so items with different titles keep separate color
		// lists.
		prefStore.setValue(getTitle() + PREFERENCE_NAME, prefValue);
	}

	private void loadPreference() {
		ValueTranslator vc = ValueTranslator.getInstance();
		IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
		String prefValue = prefStore.getString(getTitle() + PREFERENCE_NAME);
		// An unset key reads back as an empty string from IPreferenceStore, which selects the
		// defaults.
		if(!prefValue.equals(EMPTY_STRING)) {
			// String.split drops the trailing empty entry left by the final separator.
			String[] preferenceColors = prefValue.split(COLOR_SEPARATOR);
			for (String preferenceColor : preferenceColors) {
				// Stored strings that equal a default's key map back to the shared constant;
				// others get a new Color from the translator, which this item later disposes.
				Color color = getDefaultColor(preferenceColor);
				if (color == null)
					color = (Color)vc.translate(preferenceColor, Color.class);
				colors.add(color);
			}
		} else {
			// No preference is set. Use the defaults
			colors.addAll(defaultColors.values());
		}
	}

	private Color getDefaultColor(String colorStr) {
		for (String color : defaultColors.keySet()) {
			if (color.equals(colorStr)) {
				return defaultColors.get(color);
			}
		}
		return null;
	}

	private Color getDefaultColor(RGB color) {
		for (Color c : defaultColors.values()) {
			if (c.getRGB().equals(color)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Compares by RGB, so any color whose value equals one of the eight counts as default.
	 */
	private boolean isDefaultColor(Color color) {
		RGB rgb = color.getRGB();
		for (Color c : defaultColors.values()) {
			if (c.getRGB().equals(rgb)) {
				return true;
			}
		}
		return false;
	}
}
