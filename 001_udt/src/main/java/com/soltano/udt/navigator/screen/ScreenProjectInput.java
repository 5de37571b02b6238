package com.soltano.udt.navigator.screen;

import com.soltano.core.navigator.NewObjectCreator;
import com.soltano.core.navigator.ProjectInput;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.event.AddEvent;
import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.RemoveEvent;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.event.AliasChangeEvent;
import com.soltano.dom.uiml.event.AliasChangeListener;
import com.soltano.dom.uiml.event.MetaChangeEvent;
import com.soltano.dom.uiml.event.MetaChangeListener;
import com.soltano.dom.uiml.exception.UIMLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * <p>
 * An <code>EditorInput</code> subclass that represents all the screens
 * contained with an given IProject.
 * </p>
 * 
 * <p>
 * <code>ScreenProjectInput</code> is typically used by {@link NavigatorView}s
 * and is generally associated with an {@link IProject}. Since a
 * {@link UIMLDocument} can be associated with an IProject, it is often referred
 * to as an IProject's <b>master document</b>. All {@link UIMLException}
 * instances related to a {@link UIMLDocument} are relevant in this class.
 * </p>
 * 
 * 
 */
public class ScreenProjectInput extends ProjectInput implements AliasChangeListener, RemoveListener, MetaChangeListener {

	/** Displayed label for creating a new screen */
    public static final String LABEL_NEW_SCREEN = "Double-Click to Create a New Screen";

	/**
	 * Creates a new input with the given IProject as the basis.
	 * 
	 * @param project
	 */
	public ScreenProjectInput(IProject project) {
		super(project);
	}

	/**
	 * Registers listeners to all parts and the structure node to listen for
	 * add, remove, and meta changes.
	 * 
	 * @see com.soltano.core.navigator.ProjectInput#hookListeners()
	 */
	@Override
	protected void hookListeners() {
		// The parent's listeners are hooked first. This method then adds screen and structure
		// listeners.
		super.hookListeners();

		try {
			// Only Part elements are registered. The trailing new-screen placeholder is skipped.
			List elements = getElements();
			for (int i = 0; i < elements.size(); i++) {
				Object obj = elements.get(i);
				// register for alias changes for this document's screen parts
				if (obj instanceof Part) {
					Part part = (Part) obj;
					// This object implements the alias, remove and meta listeners, so one
					// registration covers whichever of these events the part reports.
					part.addListener(this, true);
				}
			}

			AddListener addListener = getAddListener();
			// register for add events for to this document's Structure node
			Structure structure = getStructure();

			// Without a master document there is no structure, and additions go unwatched.
			if (structure != null) {
				structure.addListener(addListener, true);
			}

		} catch (CoreException ex) {
			// If hooking fails partway, it stops and the error is printed. Listeners that were
			// already added stay in place.
			ex.printStackTrace();
		} catch (UIMLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A convenience method that gets the <code>Structure</code> node from this
	 * input's document (master).
	 * 
	 * @return the document's structure node or null if the no master document
	 *         is set.
	 */
    private Structure getStructure() throws UIMLException {
        Structure structure;
        UIMLDocument doc = getMasterDocument();
        if (doc == null) {
            return null;
        }
        // Only the active interface's active structure is watched. Screens added under any other
        // structure fire no add event here.
        structure = doc.getUIML().getActiveInterface().getActiveStructure();

        return structure;
    }

	/**
	 * Creates an <code>AddListener</code> that fires a change event whenever
	 * an element is added.
	 * 
	 */
	private AddListener getAddListener() {
		return new AddListener() {
			public void addOccurred(AddEvent event) {
				// An addition is reported with no source, in the same way as an alias change.
				fireEvent(null, true);
			}
		};
	}

	/**
	 * The elements for this input include all the screen {@link Part}s of the
	 * master document and the {@link NewObjectCreator} instance for creating
	 * new screens.
	 * 
	 * @see com.soltano.core.navigator.ProjectInput#getElements()
	 */
	public List getElements() throws CoreException {
		// Screen parts come first, in the helper's order, then the placeholder last. For example,
		// three screens give four elements. With no master document the list is empty and has no
		// placeholder.
		List list = new ArrayList();

		UIMLDocument model = getMasterDocument();

		if (model != null) {
			List<Part> screens = WorkbenchHelper.getInstance().getDocHelper().getScreenParts(model);
			Iterator iter = screens.iterator();
			while (iter.hasNext()) {
				list.add((Part) iter.next());
			}
			list.add(new NewObjectCreator(LABEL_NEW_SCREEN));
		}

		return list;
	}

	/**
	 * Gets this model's master document, which is represents this input's
	 * project.
	 * 
	 * @return the document of this project input's project or null if the
	 *         project is null.
	 */
	protected UIMLDocument getMasterDocument() {
		UIMLDocument model = null;
		if (project != null) {
			WorkbenchHelper helper = WorkbenchHelper.getInstance();
			model = helper.getMasterDocument(project);
		}

		return model;
	}

	/**
	 * Fires a change event without a specific source
	 * 
	 * @see com.soltano.dom.uiml.event.AliasChangeListener#aliasChangeOccurred(com.soltano.dom.uiml.event.AliasChangeEvent)
	 */
	public void aliasChangeOccurred(AliasChangeEvent event) {
		// Alias, add and remove changes pass true. Only meta changes pass false.
		fireEvent(null, true);
	}

	/**
	 * Fires a change event with the event's source as the source of the change
	 * 
	 * @see com.soltano.dom.event.RemoveListener#removeOccurred(com.soltano.dom.event.RemoveEvent)
	 */
	public void removeOccurred(RemoveEvent event) {
		// A removal passes the removed event's source on with the change.
		fireEvent(event.getSource(), true);
	}

	/**
	 * Fires a meta change event with the event's source as the source of the
	 * change
	 * 
	 * @see com.soltano.dom.uiml.event.MetaChangeListener#metaChangeOccurred(com.soltano.dom.uiml.event.MetaChangeEvent)
	 */
	public void metaChangeOccurred(MetaChangeEvent event) {
		fireEvent(event.getSource(), false);
	}
}
