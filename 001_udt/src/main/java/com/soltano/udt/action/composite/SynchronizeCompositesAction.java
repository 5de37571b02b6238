/*
 * Action that refreshes every sourced, non-imported part in the active UDTEditor. run walks the
 * graphical viewer's edit part registry. For each qualifying part it asks the repository whether
 * the home library redirects the part's resolved source. If it does, a MoveCompositeCommand for
 * that redirection is queued first, then the part's "refresh" command, and the whole compound is
 * executed at once.
 */
package com.soltano.udt.action.composite;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.impl.UIMLElementImpl;
import com.soltano.udt.action.AbstractUDTAction;
import com.soltano.udt.command.composite.MoveCompositeCommand;
import com.soltano.udt.editor.UDTEditor;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IWorkbenchPart;

public class SynchronizeCompositesAction extends AbstractUDTAction {
	public static final String ID = "com.soltano.udt.action.composite."
			+ "SynchronizeCompositesAction";

	public static final String TEXT = "Refresh Composites";

	public SynchronizeCompositesAction(final IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
	}

	protected boolean calculateEnabled() {
		return true;
	}

	public void run() {
		try {
			CompoundCommand command = new CompoundCommand();
			IWorkbenchPart part = getWorkbenchPart();
			UIMLDocument document = null;

			// If it is a UDTEditor - refresh every sourced, non-imported part
			Request request = new Request();
			request.setType("refresh");
			// For any other kind of part the compound stays empty but is still passed to execute.
			if (part instanceof UDTEditor) {
				UDTEditor editor = (UDTEditor) part;
				Map map = ((GraphicalViewer) part
						.getAdapter(GraphicalViewer.class)).getEditPartRegistry();
				Iterator keys = map.keySet().iterator();
				while (keys.hasNext()) {
					Object object = keys.next();
					// The registry key is the part's model; it is cast to UIMLElementImpl further
					// down to read its resolved source and its document.
					EditPart editPart = (EditPart) map.get(object);
					boolean source = isSelectionSourced(editPart);
					boolean imported = isSelectionImported(editPart);

					if (source && !imported) {

						IRepositoryInterface anInterface = RepositoryManager
								.getInstance().getRepositoryInterface();

						// The home library URL is looked up again for each qualifying part, by the
						// name "Home Library".
						URL home = anInterface
								.getLibraryURL("Home Library");

						// Check if this source has a redirection in the home
						// library
						UIMLElementImpl impl = (UIMLElementImpl) object;
						String targetSource = impl.getResolvedSource();
						URL entry = anInterface.getSourceRedirection(home
								.toString(), targetSource);

						// A redirection specified
						if (entry != null) {
							document = impl.getDocument();
							String to = entry.toString();
							// The move is added before the refresh command for the same part, and
							// a compound runs commands in the order they were added, so the source
							// is moved to the redirected location before that part refreshes.
							Command cmd = new MoveCompositeCommand(
									targetSource, to, document);
							command.add(cmd);
						}

						Command cmd = editPart.getCommand(request);
						command.add(cmd);
					}
				}
			}
			execute(command);
		} catch (ModelException e) {
			// A ModelException anywhere in the scan skips execute, so none of the commands queued
			// so far runs.
			e.printStackTrace();
		}
	}
}
