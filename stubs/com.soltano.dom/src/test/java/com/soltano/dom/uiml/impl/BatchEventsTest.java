package com.soltano.dom.uiml.impl;

import static org.junit.Assert.assertEquals;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.BatchEndListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.UIMLElementFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The element events raised inside beginBatch/commitBatch reach their listeners, in order, when the
 * outermost batch commits and before its BatchEndEvent, so a part made in a batch is heard of with
 * its class.
 */
public class BatchEventsTest {

	@Test
	public void elementEventsOfABatchArriveWhenTheOutermostBatchCommits() throws Exception {
		UIMLDocumentImpl document = new UIMLDocumentImpl();
		Structure structure = UIMLElementFactory.createStructure(
				UIMLElementFactory.createInterface(UIMLElementFactory.createUIML(document)));
		List<String> heard = new ArrayList<String>();
		structure.addListener((AddListener) e -> heard.add(((Part) e.child).getPartClass()), true);
		document.getEventManager().addBatchEndListener((BatchEndListener) e -> heard.add("end"));
		document.beginBatch();
		document.beginBatch();
		UIMLElementFactory.createPart(structure).setPartClass("G:Group");
		document.commitBatch();
		UIMLElementFactory.createPart(structure).setPartClass("G:Button");
		assertEquals(Arrays.asList("end"), heard);
		document.commitBatch();
		assertEquals(Arrays.asList("end", "G:Group", "G:Button", "end"), heard);
	}
}
