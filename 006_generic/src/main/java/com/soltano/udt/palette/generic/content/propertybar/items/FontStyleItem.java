/*
 * Builds a font-style editor of three toggle buttons, Bold, Italic and Underline, stacked in one
 * column. One mouse listener, shared by all three, reads the buttons' checked states on each
 * press. It fires them as a single comma-separated string in fixed order, or "plain" when none is
 * checked. setValue does the reverse, splitting such a string and checking the buttons whose style
 * names appear, without firing a change.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.core.util.FontUtil;
import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The String value is a comma-separated list drawn from bold, italic and underline. createControl
 * must run first, since setValue uses the buttons it creates.
 */
public class FontStyleItem extends PropertyBarItem<String> {
	
	private PropertyBarButton boldButton;
	private PropertyBarButton italicButton;
	private PropertyBarButton underlineButton;
	
	protected void createControl(Composite parent) {
		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 2;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		layout.marginBottom = 5;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = true;
		parent.setLayout(layout);
		
		// Used by boldButton only; the other two buttons get their own GridData.
		final GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		// Builds a comma-separated style list from the checked buttons, "plain" if none
		final MouseAdapter styleListener = new MouseAdapter() {
			// The order is always bold, italic, underline, whatever the click order: bold and
			// underline checked gives "bold,underline". A comma is added only when a name already
			// precedes it.
			@Override
			public void mouseDown(MouseEvent e) {
				super.mouseDown(e);
				
				String value = "";
				if(boldButton.isChecked()) {
					if(!value.equals(""))
						value += ",";

					value += "bold";
				}
				if(italicButton.isChecked()) {
					if(!value.equals(""))
						value += ",";

					value    += "italic";
				}
				if(underlineButton.isChecked()) {
					if(!value.equals(""))
						value += ",";

					value    += "underline";
				}

				if(value.equals(""))
					value = "plain";
				
				handleValueChanged(value);
			}
		};
		
		// Created with SWT.CHECK so the button carries the checked state that isChecked and
		// setChecked read and set.
		boldButton = new PropertyBarButton(parent, SWT.CHECK);
		boldButton.setText("Bold");
		Font font = FontUtil.getBoldPropertyBarFont();
		boldButton.setFont(font);
		boldButton.setBackground(ColorConstants.lightGray);
		boldButton.setParentBackground(ColorConstants.white);
		boldButton.setRounded(true);
		boldButton.setLayoutData(gd);
		boldButton.addMouseListener(styleListener);
		
		italicButton = new PropertyBarButton(parent, SWT.CHECK);
		italicButton.setText("Italic");
		font = FontUtil.getItalicPropertyBarFont();
		italicButton.setFont(font);
		italicButton.setBackground(ColorConstants.lightGray);
		italicButton.setParentBackground(ColorConstants.white);
		italicButton.setRounded(true);
		italicButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		italicButton.addMouseListener(styleListener);
		
		underlineButton = new PropertyBarButton(parent, SWT.CHECK);
		underlineButton.setText("Underline");
		// Uses the plain property-bar font, unlike the bold and italic buttons.
		font = FontUtil.getPropertyBarFont();
		underlineButton.setFont(font);
		underlineButton.setBackground(ColorConstants.lightGray);
		underlineButton.setParentBackground(ColorConstants.white);
		underlineButton.setRounded(true);
		underlineButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		underlineButton.addMouseListener(styleListener);
		
	}

	/**
	 * Forwards the string unchanged; it is not checked or normalised before it reaches listeners.
	 */
	protected void handleValueChanged(String newValue) {
		fireValueChanged(newValue);
	}
	

	@Override
	public void setValue(String value) {
		// An inactive item shows no style checked.
		if(!isActive()) {
			boldButton.setChecked(false);
			italicButton.setChecked(false);
			underlineButton.setChecked(false);
		} else {
			String newValue = value;
			// Null is treated as empty, which matches no style and unchecks all three buttons.
			if(newValue == null)
				newValue = "";

			// Matching ignores case but tokens are not trimmed, so "Bold,Italic" checks both
			// buttons while "bold, italic" checks only bold. "plain" or an unknown name checks
			// nothing.
			final List<String> tokens = Arrays.asList(newValue.toLowerCase().split(","));
			final Set<String> tokenSet = new HashSet<String>(tokens);

			boldButton.setChecked(tokenSet.contains("bold"));
			italicButton.setChecked(tokenSet.contains("italic"));
			underlineButton.setChecked(tokenSet.contains("underline"));
		}
	}

}
