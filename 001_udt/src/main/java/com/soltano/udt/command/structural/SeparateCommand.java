package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.UDTCommand;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Dissolves a group. Its child parts move into the group's parent at the group's position, and the
 * group's transformation is folded into each leaf.
 */
public class SeparateCommand extends UDTCommand {

	Part group;
	List<Part> parts;
	UIMLElement parent;
	int originalIndex = 0;

	public SeparateCommand(Part p) {
		this.group = p;
	}

	@Override
	public void execute(){

		this.parent = (UIMLElement)group.getParent();
		try {
			/*
			 * Get the group affine Transformation and apply it on its
			 * children In the end the group is removed
			 */
			AffineTransform transf = getTransformProperty(group);
			parent.getDocument().beginBatch();
			

			//keep track of the original insertion point of the group. All the orphaned parts will be inserted from there.
			List children = parent.getChildren(Part.class);
			// Children are inserted from here in order. For example, a group at 2 with three
			// children gives them 2, 3 and 4.
			int index = children.indexOf(group);
			originalIndex = index;
			//iterate over every part child and apply the transformation. Use setAffine to deal with nested groups.
			this.parts = group.getParts();
			for(Part child : parts){
				setAffine(child, transf);
				group.removePart(child);
				parent.add(child, index);
				index++;
			}
			parent.remove(group);
		} catch (ModelException e) {
			e.printStackTrace();
		} finally{
			parent.getDocument().commitBatch();
		}
		super.execute();
	}

	/**
	 * Recurses through nested groups, so only leaf parts (those with no child parts) get a new
	 * transformation. preConcatenate applies the leaf's own transform first and then the group's.
	 */
	private void setAffine(Part group, AffineTransform transf)
			throws ModelException {
		List<Part> parts = group.getParts();
		if (parts.size() == 0) {
			AffineTransform t = getTransformProperty(group);
			t.preConcatenate(transf);
			Property p = group
					.getProperty("g:transformation");
			double matrix[] = new double[6];
			t.getMatrix(matrix);
			// Writes the six matrix values as comma-separated text in the form stringToAffine
			// reads. For example, the identity becomes "1.0,0.0,0.0,1.0,0.0,0.0".
			StringBuffer buffer = new StringBuffer("");
			for(int i = 0; i < 6; ++i){
				buffer.append(Double.toString(matrix[i]));
				if(i != 5)
					buffer.append(",");
			}
			p.setValue(buffer.toString());
		} else {
			for (Part child : parts)
				setAffine(child, transf);
		}
	}
	
	@Override
	public void undo(){
		try {
			Part newPartPart = null;
			try {
				parent.getDocument().beginBatch();
				newPartPart = UIMLElementFactory.createPart(parent);
				newPartPart.setPartClass("G:Group");
				// The parts keep the transformation the separate gave them, so the new group has
				// the identity one, which a redo reads.
				newPartPart.setProperty("g:transformation", "1.0,0.0,0.0,1.0,0.0,0.0");
				parent.add(newPartPart, originalIndex);
				group = newPartPart;
			} finally {
				parent.getDocument().commitBatch();
			}

			try {
				parent.getDocument().beginBatch();
				for (Part part : parts) {
					parent.remove(part);
				}
				for (Part part : parts) {
					newPartPart.add(part);
				}
			} finally {
				parent.getDocument().commitBatch();
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}
		super.execute();
		
	}
	
	/**
	 * Needs at least six comma-separated numbers. Fewer throws ArrayIndexOutOfBoundsException, a
	 * non-number throws NumberFormatException, and values past the sixth are ignored.
	 */
	private AffineTransform stringToAffine(String transf_s) {
		String[] params = transf_s.split(",");
		double[] nums = new double[6];
		for (int i = 0; i < 6; ++i) {
			double d = Double.parseDouble(params[i]);
			nums[i] = d;
		}
		return new AffineTransform(nums);
	}

	private AffineTransform getTransformProperty(Part g) throws ModelException {
		Property p = g
				.getProperty("g:transformation");
		String transf_s = (String) p.getValue();
		return stringToAffine(transf_s);
	}

}
