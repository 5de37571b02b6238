/*
 * Reloads a composite part from its source and then reapplies the constraint map given to the
 * constructor, all in one document batch. The part's source is compressed, its how attribute is
 * set to "cascade", and it is expanded again through the repository's resolver. If expansion
 * fails, the user gets a warning that names the part's alias, and the constraints are still
 * reapplied.
 */
package com.soltano.udt.command.composite;

import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class RefreshElementCommand extends UDTCommand {
	private Part model = null;

	public RefreshElementCommand(Part part, Map<String,Object> constraints) {
		super();
		model = part;
		// The constraint map is kept as given and read in execute; execute iterates its keys, so
		// it must not be null.
		properties = constraints;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
        RepositoryManager manager = RepositoryManager.getInstance();
        IRepositoryInterface repositoryInterface = manager.getRepositoryInterface();
        IResolver resolver = repositoryInterface.getResolver();
        UIMLDocument document = model.getDocument();
        // The alias is read before any change so that the warning can name the part even when
        // expansion fails partway.
        String thisAlias = model.getAlias();
        try {
            document.beginBatch();
            // If compressSource throws a ModelException, the outer catch skips both the expansion
            // and the constraint replay, though the batch is still committed.
            model.compressSource();
            try {
            	model.setHow("cascade");
            	model.expandSource(false,true,true,resolver);
            }
            catch (Exception e) {
            	e.printStackTrace();
            	MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            			"Composite Not Found","The composite referenced by " + "\"" + thisAlias + "\" was not accessible.  The composite may have been deleted or the host repository may be unavailable.");
            }
			Iterator iter = properties.keySet().iterator();
	        while (iter.hasNext()) {
	        	String constraint = (String)iter.next();
	        	setProperty(constraint,properties.get(constraint),model);
	        }
        }
        catch (ModelException e) {
        	e.printStackTrace();
        }
        finally {
	        // Runs on every path, so the batch begun above is always committed.
	        document.commitBatch();
        }
	}
}
