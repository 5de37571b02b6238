package com.soltano.udt.editpolicy;

import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.tool.CloneablePart;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * A container editpolicy that decides whether a new child part may be placed in the host
 * (creation, addition and paste). Children can be excluded or included by part class and edit
 * part type, and their number can be limited.
 * 
 */
public class ChildExclusiveEditPolicy extends ContainerEditPolicy {

	/**
	 * -1 means there is no overall limit, and exceedsAllMax skips the check for that value.
	 */
	private int allMax = -1;
	public static final String ALL = "*";

	/**
	 * Maps part classes to max allowed occurrences.
	 */
	private HashMap<String, Integer> classMax = new HashMap<String, Integer>();

	/**
	 * Maps edit part types to max allowed occurrences.
	 */
	private HashMap<String, Integer> typeMax = new HashMap<String, Integer>();

	/**
	 * Part classes that override all exclusions.
	 * 
	 * Warning: use {@link #defineClassInclusion(String, Integer)} to add entries.
	 */
	private HashSet<String> classInclusions = new HashSet<String>();

	/*
	 * Warning: use {@link #defineTypeInclusion(String, Integer)} to add entries.
	 */
	private HashSet<String> typeInclusions = new HashSet<String>();

	/**
	 * Part classes that are not allowed in the host. Exclusion definitions can be overriden by a
	 * corresponding inclusion definition.
	 * 
	 * Warning: use {@link #defineClassExclusion(String, Integer)} to add entries.
	 */
	private HashSet<String> classExclusions = new HashSet<String>();

	/*
	 * Warning: use {@link #defineTypeExclusion(String, Integer)} to add entries.
	 */
	private HashSet<String> typeExclusions = new HashSet<String>();

	/**
	 * Creates an exclusion policy with no exclusion rules. Define exclusion rules with the
	 * setXMax, defineXInclusion and defineXExclusion functions.
	 */
	public ChildExclusiveEditPolicy() {
	}

	/**
	 * Creates a new policy to maintain a specific number of accepted children regardless of the
	 * class or type of the edit parts that are created.
	 * 
	 * @param max
	 *            the greatest number of children that can exist in the host container.
	 */
	public ChildExclusiveEditPolicy(int max) {
		setAllMax(max);
	}

	/**
	 * Sets the greatest number of children of any class or type that the host container can
	 * accommodate.
	 * 
	 * @param max
	 */
	public void setAllMax(int max) {
		this.allMax = max;
	}

	/**
	 * Sets the greatest number of children of the <code>partClass</code> that the host container
	 * can accommodate. <code>"*"</code> sets the limit for all children.
	 * 
	 * @param partClass
	 *            the class of the child to be confined
	 * @param max
	 *            the max for that specific child class.
	 */
	public void setClassMax(String partClass, Integer max) {
		// "*" goes to the overall limit instead of becoming a class key. In that case max must not
		// be null, since it is unboxed.
		if (partClass != null && partClass.equals(ALL))
			setAllMax(max);
		else
			classMax.put(partClass, max);
	}

	/**
	 * Sets the greatest number of children of the <code>editPartType</code> that the host container
	 * can accommodate. <code>"*"</code> sets the limit for all children.
	 * 
	 * @param editPartType
	 *            the edit part type of the child to be confined
	 * @param max
	 *            the max for that specific child type.
	 */
	public void setTypeMax(String editPartType, Integer max) {
		if (editPartType != null && editPartType.equals(ALL))
			setAllMax(max);
		else
			typeMax.put(editPartType, max);
	}

	/**
	 * Adds a part class that overrides all exclusions. A non-zero <code>max</code> also sets the
	 * class max.
	 * 
	 * @param partClass
	 * @param max
	 */
	public void defineClassInclusion(String partClass, Integer max) {
		if (partClass == null)
			return;

		// A null or zero max only registers the inclusion, without any limit.
		if (max != null && max != 0)
			setClassMax(partClass, max);
		classInclusions.add(partClass);
	}

	/**
	 * Adds an edit part type that overrides all exclusions. A non-zero <code>max</code> is
	 * registered as class max.
	 * 
	 * @param editPartType
	 * @param max
	 */
	public void defineTypeInclusion(String editPartType, Integer max) {
		if (editPartType == null)
			return;

		if (max != null && max != 0)
			setClassMax(editPartType, max);
		typeInclusions.add(editPartType);
	}

	/**
	 * Excludes a part class from the host. If <code>max</code> is given, the class is limited to
	 * that number instead of being excluded.
	 * 
	 * @param partClass
	 *            the class that is to be excluded
	 * @param max
	 */
	public void defineClassExclusion(String partClass, Integer max) {
		if (partClass == null)
			return;

		// With a max the class stays allowed up to that count; for example, max 2 rejects a third
		// part of the class. Max 0 rejects every part of it through the count check, not through
		// the exclusion set.
		if (max != null)
			setClassMax(partClass, max);
		else
			classExclusions.add(partClass);
	}

	/**
	 * Excludes an edit part type from the host. If <code>max</code> is given, the type is limited
	 * to that number instead of being excluded.
	 * 
	 * @param editPartType
	 * @param max
	 * @see #defineClassExclusion(String, Integer)
	 */
	public void defineTypeExclusion(String editPartType, Integer max) {
		if (editPartType == null)
			return;

		if (max != null)
			setTypeMax(editPartType, max);
		else
			typeExclusions.add(editPartType);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request) {
		// Only palette CloneableParts are checked, against the part they were cloned from. Any
		// other new object gets null, so this policy adds no command and does not veto it.
		Object newObject = request.getNewObject();

		if (newObject instanceof CloneablePart)
			return performExclusions(((CloneablePart) newObject).getOriginal());

		return null;
	}

	/**
	 * Evaluates whether an arriving <code>Part</code> can be accepted in the current host
	 * container.
	 * 
	 * @param part
	 *            the arriving object
	 * @return <code>null</code> to indicate there is no reason to object the arrival or an
	 *         unexecutable command if a rule is violated.
	 */
	private Command performExclusions(Part part) {
		// Rules run in the order exclusion, overall count, class count, type count. The first
		// failure returns an unexecutable command, which blocks the whole request.
		List parts = ((UIMLElement) getHost().getModel()).getChildren(Part.class);

		if (notAllowed(part))
			return fail(null);

		// The overall count ignores class and type: with allMax 3 and three existing parts, a
		// fourth is refused.
		if (exceedsAllMax(parts, 1))
			return fail(null);

		if (exceedsClassMax(part, parts))
			return fail(null);

		if (exceedsTypeMax(part, parts))
			return fail(null);

		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getOrphanChildrenCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command getOrphanChildrenCommand(GroupRequest request) {
		return super.getOrphanChildrenCommand(request);
	}

	/**
	 * Verifies whether an arriving part is excluded from the host container.
	 * 
	 * @param part
	 * @return <code>true</code> if this <code>partClass</code> is not allowed into this
	 *         container.
	 */
	private boolean notAllowed(Part part) {
		// A missing original part is always refused.
		if (part == null)
			return true;

		String partClass = part.getPartClass();
		// The palette must hold an entry for every part class checked here, because its edit part
		// type is read without a null check. The same holds in exceedsTypeMax for every existing
		// child.
		String editPartType = ((IDomainEditPart) getHost()).getDomain().getPaletteRoot(null).getEntryByPartClass(partClass).getEditPartType();

		// If an exclusion restriction exists and the class is not being overriden, reject the
		// part.
		if ((classExclusions.contains(partClass) || classExclusions.contains(ALL)) && !typeInclusions.contains(editPartType) && !classInclusions.contains(partClass))
			return true;

		// An inclusion of either the part's class or its edit part type overrides both class and
		// type exclusions, including the "*" wildcard.
		if ((typeExclusions.contains(editPartType) || typeExclusions.contains(ALL)) && !typeInclusions.contains(editPartType) && !classInclusions.contains(partClass))
			return true;

		return false;
	}

	/**
	 * Verifies that an arriving part does not exceed the max number of container entries.
	 * 
	 * @param validation
	 *            the existing children
	 * @param x
	 * @return <code>true</code> if the container already holds the max number of children.
	 */
	private boolean exceedsAllMax(List<?> validation, int x) {
		// If there is an overall max registered and it has been reached
		if (allMax != -1 && validation.size() >= allMax)
			return true;

		return false;
	}

	/**
	 * Verifies that an arriving part does not exceed the max number of class entries.
	 * 
	 * @param part
	 *            the part to be added as child to the current host
	 * @param permissions
	 *            the existing children
	 * @return <code>true</code> if the part is not allowed to enter by reason of class max
	 *         violation.
	 */
	private boolean exceedsClassMax(Part part, List<?> permissions) {
		// Get the class for the part that is arriving
		String partClass = part.getPartClass();

		// If there is a class max registered
		Integer max = classMax.get(partClass);
		if (max != null) {
			// Count the existing children of the same class
			int length = 0;
			for (int i = 0; i < permissions.size(); i++)
				if (partClass.equals(((Part) permissions.get(i)).getPartClass()))
					length++;

			// The max is the number of children allowed. With max 2 and two existing parts of the
			// class, the arriving one is refused.
			return (length >= max.intValue());
		}

		return false;
	}

	/**
	 * Checks if adding this extra element would exceed the per type number allowed in this
	 * container.
	 * 
	 * @param part
	 *            the part to be added to the host
	 * @param parts
	 *            the existing children
	 * @return <code>true</code> if adding this part will violate the type max.
	 */
	private boolean exceedsTypeMax(Part part, List<?> parts) {
		String partClass = part.getPartClass();
		UDTPaletteRoot paletteRoot = ((IDomainEditPart) getHost()).getDomain().getPaletteRoot(null);
		String editPartType = paletteRoot.getEntryByPartClass(partClass).getEditPartType();

		// The limit is looked up by the edit part type
		Integer max = typeMax.get(editPartType);
		if (max != null) {

			int length = 0;
			// Existing children are grouped by the edit part type of their palette entry, so parts
			// of different classes that share one type count together.
			for (int i = 0; i < parts.size(); i++) {
				String existingClass = ((Part) parts.get(i)).getPartClass();
				String type2 = paletteRoot.getEntryByPartClass(existingClass).getEditPartType();
				if (editPartType.equals(type2))
					length++;
			}

			return (length >= max.intValue());
		}

		return false;
	}

	private Command fail(String message) {
		return UnexecutableCommand.INSTANCE;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getAddCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command getAddCommand(GroupRequest request) {
		for (Iterator it = request.getEditParts().iterator(); it.hasNext();) {
			Object o = ((EditPart) it.next()).getModel();
			if (o instanceof Part) {
				Command cmd = performExclusions((Part) o);
				if (cmd != null)
					return cmd;
			}
		}

		// A group with no Part models is not vetoed.
		return null;
	}

	/**
	 * Checks the parts of the pasted interface's active structure against the exclusion rules.
	 */
	protected Command getPasteCommand(ChangeBoundsRequest request) {
		// The "elements" extended data must hold an Interface, and the children of its active
		// structure are the parts being pasted.
		List parts = (List) ((Interface) request.getExtendedData().get("elements")).getActiveStructure().getChildren();
		Command cmd = null;
		for (int i = 0; i < parts.size(); i++) {
			cmd = performExclusions((Part) parts.get(i));
			if (cmd != null)
				break;
		}

		return cmd;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request) {

		Command command;

		// Paste requests are handled here directly. All other requests go through
		// ContainerEditPolicy's dispatch, which routes create and add requests to the methods
		// above.
		if (request.getType().equals("paste"))
			command = getPasteCommand((ChangeBoundsRequest) request);
		else
			command = super.getCommand(request);

		return command;
	}

}
