package com.soltano.udt.ui.wizard.page;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.Style;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.impl.UIMLProjectImpl;
import com.soltano.dom.uiml.serializer.UIMLXMLSerializer;
import com.soltano.licencing.LicenseTypes;
import com.soltano.licencing.Licensor;
import com.soltano.licencing.exception.LicenseException;
import com.soltano.udt.palette.domain.Domain;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * Creates a new UIML Project, with Master document and basic configuration
 * 
 * 
 */
public class UDTNewProjectCreationPage extends WizardNewProjectCreationPage {

    /**
     * Preference page to use to select palette filters.
     */
    private static final String PALETTE_FILTER_PREF_PAGE_ID = "com.soltano.udt.palette.filter.preferences";

    /**
     * ID of the nature we're giving to our projects
     */
    private static final String NATURE_ID = "com.soltano.udt.ui.wizard.UIMLProjectNature"; //$NON-NLS-1$

    /**
     * The id of this page
     */
    public static final String PAGE_NAME = "NewProjectCreationWizard";

    /**
     * The title of this page
     */
    private static final String PAGE_TITLE = Messages.UDTNewProjectCreationPage_Title;

    /**
     * Regular expression that is used as an additional check for the project
     * name.
     */
    public static final String NAME_CHECK_REGEX = ".*[^a-zA-Z0-9_ ].*"; //$NON-NLS-1$

    /**
     * Operation that can be executed to run this page. The operations's
     * execution method then invokes {@link UDTNewProjectCreationPage#validatePage()}.
     */
    private final WorkspaceModifyOperation creationTask = new WorkspaceModifyOperation() {
        // Validation runs again inside the operation. InterruptedException is the signal for
        // cancellation, both for an invalid page and for a refused editor close.
        protected void execute(IProgressMonitor monitor)
            throws CoreException, InvocationTargetException, InterruptedException {
            if (!validatePage()) {
                throw new InterruptedException();
            }

            // we need to close the editor (if any is open) or the associated
            // project will otherwise not be closed - in this case if any
            // variant is currently open
            boolean saved = WorkbenchHelper.getInstance().closeAllEditors(true);
            // operation was canceled
            if (!saved) {
                // The user cancelled saving open editors. Nothing has been created yet, so
                // aborting leaves the workspace unchanged.
                throw new InterruptedException();
            }

            // definitively create the project
            createProject(monitor);
        }
    };

    /**
     * Tells the page if it needs to create a screen as the top level container
     */
    private boolean createScreen = true;

    /**
     * Constructs a new creation page. Uses {@link #PAGE_NAME} as name and
     * {@link #PAGE_TITLE} as page title.
     */
    public UDTNewProjectCreationPage() {
        this(PAGE_NAME);
    }

    /**
     * Constructs a new creation page with the given id. Uses {@link #PAGE_TITLE}
     * as page title.
     * 
     * @param pageName the name of this page
     */
    public UDTNewProjectCreationPage(String pageName) {
        super(pageName);
        setTitle(PAGE_TITLE);
        setDescription(Messages.UDTNewProjectCreationPage_Description);
    }

    /**
     * Checks the license and that the name of the project is valid, according
     * to a regular expression. Expects to be invoked by the
     * {@link #getCreationTask() creation task}.
     * 
     * {@inheritDoc}
     */
    protected boolean validatePage() {
        // not super-nice, but we have to check if
        // name is too weird so we'll check this directly.

        String projectName = getProjectName();

        try {
            // The license is checked first, so a license error is shown instead of any name error.
            Licensor.validateLicense(LicenseTypes.All);
        } catch (LicenseException e) {
            setErrorMessage(e.getMessage());
            return false;
        }

        // The pattern matches any name containing a character other than letters, digits,
        // underscore or space. For example, "my-app" is rejected and "My App_2" passes. An empty
        // name does not match and is left to the superclass check.
        if (Pattern.matches(NAME_CHECK_REGEX, projectName)) {
            setErrorMessage(Messages.UDTNewProjectCreationPage_ErrorInvalidName);
            return false;
        }

        return super.validatePage();
    }

    /**
     * Returns the operation that validates and creates the project with the
     * values given in this page.
     * 
     * @return the creation task
     */
    public WorkspaceModifyOperation getCreationTask() {
        return creationTask;
    }

    /**
     * Creates the project that is represented in this page, with our nature,
     * its folders and its documents.
     * 
     * @param monitor monitor used to visualize the progress of the creation task
     *            or null if it is not needed.
     * @throws InterruptedException if the creation was somehow cancelled by the
     *             user
     * @throws CoreException if the project could not be created
     */
    private void createProject(IProgressMonitor monitor)
        throws InterruptedException, CoreException {
        // SubProgressMonitor needs a parent monitor, so a null monitor is replaced.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        String name = getProjectName();
        IProject projectHandle = getProjectHandle();

        // location of the project data
        IPath dataPath = getLocationPath();
        // The documents are written under this path. With the default location, for example,
        // location "/ws" and name "Demo" give "/ws/Demo"; a user-chosen location is used as is.
        IPath dataFolder = useDefaults() ? dataPath.append(name) : dataPath;

        // actually create the project
        IWorkspace workspace = projectHandle.getWorkspace();
        IProjectDescription description = null;

        description = workspace.newProjectDescription(projectHandle.getName());
        if (!useDefaults()) {
            // With defaults the workspace picks the location; only a user-chosen location is set
            // on the description.
            description.setLocation(dataPath);
        }

        // add our nature
        description.setNatureIds(new String[] { NATURE_ID });

        // The project must be created and opened before folders can be created in it.
        projectHandle.create(description, new SubProgressMonitor(monitor, 1));
        projectHandle.open(new SubProgressMonitor(monitor, 1));

        // create project structure.
        createFolder(projectHandle, "images"); //$NON-NLS-1$
        createFolder(projectHandle, "library");
        createFolder(projectHandle, "resources"); //$NON-NLS-1$

        // Documents are written with java.io file paths, not through workspace resources, so the
        // workspace does not see them yet.
        createProject(dataFolder.toOSString(), name);

        // Depth 2 is IResource.DEPTH_INFINITE. The refresh makes the files written above visible
        // in the workspace.
        projectHandle.refreshLocal(2, monitor);
        // The palette filter page edits the current project, so the new one becomes current first.
        WorkbenchHelper.getInstance().setCurrentProject(name);
        
        // filterPaletteCheckbox only exists after createControl, so this requires the page's
        // control to have been built.
        if (filterPaletteCheckbox.getSelection()) {
            showPaletteFilterPreferencePage();
        }

    }

    /**
     * Creates the documents included in the project
     * 
     * @param base path of the project
     * @param projectName name of the project
     */
    private void createProject(String base, String projectName) {
        // For example, base "/ws/Demo" gives "/ws/Demo/project.xml".
        String projectFile = base + File.separator + "project.xml"; //$NON-NLS-1$

        UIMLProject project;
        try {
            project = new UIMLProjectImpl(projectFile, projectName);
            createDocument(base, project, "master"); //$NON-NLS-1$
            // createDocument has already run and read getBase(), so the master document sees the
            // base the project had before this call.
            project.setBase("Generic_1.3_Soltano_1.0"); //$NON-NLS-1$
            project.close();
        } catch (ModelException e) {
            // The exception is rethrown unchecked, so the creation operation fails instead of
            // continuing without the project file being finished.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates an empty document in an UIML project
     * 
     * @param base path of the project, where the file is going to be created
     * @param project project where the file is going to be included
     * @param docName name of the file that will be created
     */
    private void createDocument(String base, UIMLProject project,
        String docName) {
        try {
            UIMLDocument doc = project.generateDocument(docName, new File(base
                + File.separator + Messages.UDTNewProjectCreationPage_12) //$NON-NLS-1$
                .toURI().toString());

            String legacyBase = project.getBase();
            // A base equal to this message text is replaced with Domain.BASE_GENERIC for the
            // presentation.
            if (legacyBase.equals(Messages.UDTNewProjectCreationPage_13)) { //$NON-NLS-1$
                legacyBase = Domain.BASE_GENERIC;
            }

            // Create UIML
            UIML uimlElement = UIMLElementFactory.createUIML(doc);

            // Create Structure
            Structure structure = UIMLElementFactory.createStructure(
                UIMLElementFactory.createInterface(uimlElement));

            // Create Peers & Presentation
            UIMLElementFactory.createPresentation(
                UIMLElementFactory.createPeers(uimlElement)).setBase(legacyBase);

            // When createScreen is false, the document gets an empty structure with no top
            // container part.
            if (createScreen) {
                // Create Top Container
                Part part = UIMLElementFactory.createPart(structure);
                part.setPartClass("G:TopContainer"); //TODO get this from the domain //$NON-NLS-1$
                part.setAlias(part.setId("Screen")); //$NON-NLS-1$

                // Set Top Container style
                Style style = UIMLElementFactory.createStyle(part);
                Property size = UIMLElementFactory.createProperty(style);
                Property layout = UIMLElementFactory.createProperty(style);
                size.setValue("300,300"); //TODO get this from the domain //$NON-NLS-1$
                size.setName("g:size"); //$NON-NLS-1$
                layout.setName("g:layout"); //$NON-NLS-1$
                layout.setValue("Form"); //TODO get this from the domain //$NON-NLS-1$

                // Set the screen to be the one that is displayed
                // when data is opened.
                Meta meta = UIMLElementFactory.createMeta(part);
                // This meta marks the part as the screen displayed at startup.
                meta.setName("show at startup"); //$NON-NLS-1$
                meta.setContent("true"); //$NON-NLS-1$
            }

            // Save the doc
            UIMLXMLSerializer serializer = new UIMLXMLSerializer();
            serializer.serialize(doc, doc.getPath());

        } catch (ModelException e) {
            // The error is logged, not rethrown, so createProject still sets the base and closes
            // the project.
            String message = Messages
                .bind(
                    Messages.UDTNewProjectCreationPage_CouldNotCreateDocument_1, docName);
            SoltanoLogger.error("com.soltano.udt", message, e); //$NON-NLS-1$
            System.err.println(message);
            e.printStackTrace();
        }
    }

    /**
     * Creates a folder in the given project
     * 
     * @param project project where the folder is going to be created
     * @param folderName name of the folder that will be created
     */
    private void createFolder(IProject project, String folderName)
        throws CoreException {
        IFolder folder = project.getFolder(folderName);
        if (!folder.exists()) {
            // The existence check lets creation succeed when the location already holds this
            // folder. force is true.
            folder.create(IFolder.NONE, true, null);
        }
    }

    /**
     * This method returns whether the top container part is created.
     * 
     * @return true if the top container is created when the project is
     *         created, and false otherwise
     */
    public boolean getCreateScreen() {
        return createScreen;
    }

    /**
     * This method sets whether the top container part is created by default.
     * 
     * @param createScreen new value for createScreen property
     */
    public void setCreateScreen(boolean createScreen) {
        this.createScreen = createScreen;
    }

  /** Checkbox for filter palette item. */
    private Button filterPaletteCheckbox;
    /**
     * {@inheritDoc}
     */
    public void createControl(Composite parent) {
        // The superclass builds the page first. The checkbox is appended to its control, which is
        // cast to Composite.
        super.createControl(parent);
        Control aControl = getControl();

        // create a checkbox to filter palette.
        filterPaletteCheckbox = new Button((Composite) aControl, SWT.CHECK);
        filterPaletteCheckbox.setText(Messages.UDTNewProjectCreationPage_WantToSelectPaletteFilters);
    }

    /**
     * Show preference page used to select palette filters.
     */
    private void showPaletteFilterPreferencePage() {
        Shell parent = getShell();
        String id = PALETTE_FILTER_PREF_PAGE_ID;

        // Only this page id is passed as the displayed set, so the dialog shows the palette filter
        // page alone.
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
            parent, id, new String[] { id }, null);
        dialog.open();
    }
}
