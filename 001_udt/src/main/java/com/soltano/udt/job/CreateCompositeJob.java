package com.soltano.udt.job;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Call;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.D_Param;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Data;
import com.soltano.dom.uiml.Head;
import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.UIMLElementMapper;
import com.soltano.dom.uiml.impl.D_ClassImpl;
import com.soltano.dom.uiml.impl.PartImpl;
import com.soltano.dom.uiml.impl.UIMLDocumentImpl;
import com.soltano.renderer.RequestFactory;
import com.soltano.renderer.ToolkitInterface;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.communication.ToolkitImageData;
import com.soltano.renderer.ex.RendererException;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.factory.CompositeCreationFactory;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;
import com.soltano.udt.palette.tool.CompositeCreationEntry;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.progress.UIJob;

/**
 * UI job that turns each given part into a stand-alone composite document. It copies the part, the
 * data trunks it uses and the d-classes it depends on into a new UIML document, writes that
 * document with a captured PNG into the composite library, and adds a palette entry for it.
 */
public class CreateCompositeJob extends UIJob {

	/**
	 * Names of the meta elements written into the composite's head. A head that already has a meta
	 * element with one of these names has that element reused rather than duplicated.
	 */
	public final static String META_SEARCH_TAG = "composite-search-tags";
	public final static String META_COMP_DESC = "composite-description";
	public final static String META_COMP_AUTHOR = "composite-author";
	public final static String META_COMP_DATE = "composite-date";

	/** list of parts to be copied over to the composite library. */
	private List<Part> parts = null;

	/**
	 * Its composites drawer receives one entry for each composite that reaches the palette step.
	 */
	private UDTPaletteRoot root = null;

	/** the composite library path. */
	private String location = null;

	/** the composite label. */
	private String label = null;

	/** the composites authors name. */
	private String author = null;

	/** the composites description. */
	private String desc = null;

	/** the search tags associated with the composite. */
	private String tags = null;

	/** the calender time associated with the composite. */
	private long date = -1;

	/** the UIML Editor that houses the composite. */
	private InterfaceEditor editor = null;

	public CreateCompositeJob(String name, CompositeDataRecord record, UDTPaletteRoot root, InterfaceEditor editor) {
		super(name);

		this.parts = record.getParts();
		this.root = root;
		this.location = record.getLocation();
		this.label = record.getLabel();
		this.editor = editor;
		this.author = record.getAuthor();
		this.desc = record.getDesc();
		this.tags = record.getTags();
		this.date = record.getDate();
	}

	/**
	 * Each part is handled on its own. An exception is logged and the loop goes on with the next
	 * part, but a missing library folder ends the whole job with CANCEL_STATUS, and composites
	 * written before that stay on disk. Every part counts 10 units whether it succeeds, fails or
	 * cancels, matching the parts.size() * 10 total.
	 */
	public IStatus runInUIThread(IProgressMonitor monitor) {

		monitor.beginTask("Copying widgets to composite library.", parts.size() * 10);

		for (Iterator<Part> it = parts.iterator(); it.hasNext();) {
			Part part = it.next();
			try {
				String partId = part.getId();

				monitor.setTaskName("Copying " + partId);

				//
				// create resources for new composite interface.
				//

				IRepositoryInterface repository = RepositoryManager.getInstance().getRepositoryInterface();

				UIMLDocument doc = part.getDocument();

				UIMLDocumentImpl newDoc = new UIMLDocumentImpl();
				UIML uiml = UIMLElementFactory.createUIML(newDoc);

				Presentation presentation = UIMLElementFactory.createPresentation(UIMLElementFactory.createPeers(uiml));
				Template template = UIMLElementFactory.createTemplate(uiml);

				presentation.setBase(doc.getBase());

				// One map is shared by every internalCopy for this part: data trunks first, then
				// d-classes, then the part itself. The same map is then handed to copyResources.
				HashMap map = new HashMap();
				// An empty set means the new document gets no data element at all.
				Set<Part> dataTrunks = getDataParts(part);

				if (!dataTrunks.isEmpty()) {
					Data newData = UIMLElementFactory.createData(uiml);

					for (Iterator<Part> dataIt = dataTrunks.iterator(); dataIt.hasNext();) {
						PartImpl dataTrunk = (PartImpl) dataIt.next();

						PartImpl newPart = (PartImpl) dataTrunk.internalCopy(map);
						newData.addPart(newPart);
					}

				}

				// Classes reached from the part and from each of its trunks are merged into one
				// set, so a class shared by both is copied only once.
				Set<D_Class> classElems = getDClassesForServices(part);

				// Iterate through each trunk in data.
				for (Iterator<Part> dataIt = dataTrunks.iterator(); dataIt.hasNext();) {
					Part dataTrunk = dataIt.next();

					Set<D_Class> depClasses = getDClassesForServices(dataTrunk);
					classElems.addAll(depClasses);
				}

				for (Iterator<D_Class> classIt = classElems.iterator(); classIt.hasNext();) {
					D_ClassImpl classElem = (D_ClassImpl) classIt.next();

					D_ClassImpl newClassElem = (D_ClassImpl) classElem.internalCopy(map);
					presentation.add(newClassElem);
				}

				// The part must be a PartImpl, or this cast throws and the part is skipped.
				PartImpl newPart = (PartImpl) ((PartImpl) part).internalCopy(map);

				template.add(newPart);
				template.setAlias(label);

				addUIMLMetaData(uiml);
				uiml.localize();

				// The template handle names both the composite's directory and its file. For a
				// handle "t1" the image goes to location + "t1/t1.png" and the document to
				// "t1/t1.tuiml" relative to location.
				String compDir = template.getHandle().toString();

				// write the new document out to its resources (creating any
				// directories if needed).
				String compName = compDir;
				// A capture that throws skips writing this composite. A null image is only logged,
				// and the document is still written.
				getCompositeImage(part, location + compDir + File.separator + compName + ".png");

				String tuimlPath = compDir + File.separator + compName + ".tuiml";
				repository.copyResources(location + File.separator + compDir, doc, newDoc, map);
				repository.write(location, tuimlPath, newDoc);

				//
				// add composite to palette
				//

				// each interface will be placed in it's own directory.

				File dir = new File(doc.getPath());

				// The palette is updated only when a folder named "library" exists beside the
				// source document. Otherwise the job returns CANCEL_STATUS here, after this
				// composite is already written and without handling the remaining parts.
				dir = new File(dir.getParentFile(), "library");

				if (dir.exists() && dir.isDirectory()) {
					String relativePath = compDir + File.separator + compName + ".tuiml";

					// The library folder and the composite location are passed as URL strings,
					// together with the document path relative to the location.
					repository.subscribe(dir.toURI().toURL().toString(), new File(location).toURI().toURL()
							.toString(), relativePath);

					// This URL feeds the creation factory and also becomes the entry id.
					File file = new File(location + relativePath);
					URL url = file.toURI().toURL();

					CreationFactory factory = getCreationFactory(url, label);

					// create icons
					ImageDescriptor iconSmallNormal = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_16");
					ImageDescriptor iconLargeNormal = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_32");
					ImageDescriptor iconSmallConnect = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_CONNECT_16");
					ImageDescriptor iconLargeConnect = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_CONNECT_32");
					ImageDescriptor iconSmallNoConnect = UDTImages
							.getImageDescriptor("IMG_COMPOSITE_WIDGET_NO_CONNECT_16");
					ImageDescriptor iconLargeNoConnect = UDTImages
							.getImageDescriptor("IMG_COMPOSITE_WIDGET_NO_CONNECT_32");

					// create the palette entry
					CompositeCreationEntry entry = new CompositeCreationEntry(label, factory,
							"A Composite Widget", iconSmallNormal, iconLargeNormal);

					// set the various icons for different situations.
					entry.setIconSmallConnect(iconSmallConnect);
					entry.setIconLargeConnect(iconLargeConnect);
					entry.setIconSmallNoConnect(iconSmallNoConnect);
					entry.setIconLargeNoConnect(iconLargeNoConnect);

					entry.setIconSmallNormal(iconSmallNormal);
					entry.setIconLargeNormal(iconLargeNormal);

					entry.setId(url.toString());

					// add reference to the entry.
					root.getCompositesDrawer().add(entry);
				} else {
					return Status.CANCEL_STATUS;
				}

			} catch (Exception e) {
				// The part is skipped and the loop moves on to the next one.
				SoltanoLogger.error("com.soltano.udt", e.getMessage(), e);
			} finally {
				// Also runs when the loop returns CANCEL_STATUS, since the finally block executes
				// before that return completes.
				monitor.worked(10);
			}

		}

		return Status.OK_STATUS;
	}

	/**
	 * Get the creation factory for a composite widget (the
	 * <code>CompositeCreationFactory</code>) for the composite document located
	 * at the specified url.
	 * 
	 * @param url
	 *            the url location of the composite document.
	 * @param label
	 *            the label associated with the manufactured palette entry.
	 * @return a new creation factory that can handle composite widgets from the
	 *         given document.
	 */
	private CreationFactory getCreationFactory(URL url, String label) {
		return new CompositeCreationFactory(url, label);
	}

	/**
	 * Get the image for the specified composite widget.
	 * 
	 * @param part
	 *            the parts whose image is to be captured.
	 * @param path
	 *            the file path where the image will be stored.
	 * @throws RendererException
	 * @throws IOException
	 */
	private void getCompositeImage(Part part, String path) throws RendererException, IOException {
		// Asks the editor interface's toolkit for an unoptimized image of the part and saves only
		// the first sub-image as PNG. If there are no sub-images, nothing is written and nothing
		// is logged.
		ToolkitInterface iface = ToolkitInterface.getInstance();

		Request r = RequestFactory.createRequest(editor.getInterfaceID());
		r.appendCommand(RequestFactory.createGetImageUnoptimizedCommand(part.getId()));
		ToolkitImageData im = iface.dispatchRequest(r).getImage();
		if (im != null) {
			List subImages = im.getSubImages();
			if (subImages.size() > 0) {
				ToolkitImageData.SubImageData subIm = (ToolkitImageData.SubImageData) subImages.get(0);
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(subIm.getImageByteData()));
				File file = new File(path);

				// Creates the composite directory before the document is written into it.
				// createNewFile leaves an existing file in place; ImageIO.write then replaces its
				// contents.
				file.getParentFile().mkdirs();
				file.createNewFile();

				ImageIO.write(image, "png", file);

			}
		} else {
			SoltanoLogger.error("com.soltano.udt", "Unable to capture image of " + part.getId(), new Exception(
					"Image Capture Failure"));
		}
	}

	/**
	 * Add relevant meta data to the UIML Document
	 * 
	 * @param uiml
	 * @throws ModelException
	 */
	private void addUIMLMetaData(UIML uiml) throws ModelException {
		// if no existing head, create one.
		Head head = uiml.getHead();
		// Existing head and meta elements are reused, but their contents are always overwritten
		// with this job's values.
		if (head == null) {
			head = UIMLElementFactory.createHead(uiml);
		}

		Meta tag = head.getMeta(META_SEARCH_TAG);
		if (tag == null) {
			tag = UIMLElementFactory.createMeta(head);
			tag.setName(META_SEARCH_TAG);
		}
		Meta desc = head.getMeta(META_COMP_DESC);
		if (desc == null) {
			desc = UIMLElementFactory.createMeta(head);
			desc.setName(META_COMP_DESC);
		}
		Meta author = head.getMeta(META_COMP_AUTHOR);
		if (author == null) {
			author = UIMLElementFactory.createMeta(head);
			author.setName(META_COMP_AUTHOR);
		}
		Meta date = head.getMeta(META_COMP_DATE);
		if (date == null) {
			date = UIMLElementFactory.createMeta(head);
			date.setName(META_COMP_DATE);
		}

		author.setContent(this.author);
		desc.setContent(this.desc);
		tag.setContent(this.tags);
		date.setContent(Long.toString(this.date));
	}

	/**
	 * Get a set of DataTrunks that the provided part is dependent upon.
	 * 
	 * @param part
	 * @return a set of <code>DataTrunk</code> objects that <code>Part</code> is
	 *         dependent upon. 'dependent upon' is defined by being a source to
	 *         a properties for the provided part, or being the source to a
	 *         property for a descendant.
	 * @throws ModelException
	 */
	private Set<Part> getDataParts(Part part) throws ModelException {
		// Empty when the document has no active data.
		Set<Part> parts = new HashSet<Part>();

		UIMLDocument doc = part.getDocument();
		Data data = doc.getUIML().getActiveData();

		if (data != null) {
			// Keyed by trunk id; if two trunks share an id, the later one wins.
			Map<String, Part> partMap = new HashMap<String, Part>();

			List<PartImpl> dataContent = data.getParts();

			// iterate and gather the trunks into a map by id.
			for (Part dataPart : dataContent) {
				partMap.put(dataPart.getId(), dataPart);
			}

			checkPartReferences(partMap, part, parts);

		}
		return parts;
	}

	/**
	 * Recursively check all references between the given part and data trunks.
	 * For every data trunk accessed by the part, and every data trunk that
	 * references the part, add it into the <code>parts</code> set. The
	 * children of the part are checked the same way.
	 * 
	 * @param partMap
	 *            a map of parts that <code>part</code> in capable of accessing.
	 *            Map is id to Part
	 * @param part
	 *            the current part to be recursed over.
	 * @param parts
	 *            the set of parts.
	 * @throws ModelException
	 */
	private void checkPartReferences(Map<String, Part> partMap, Part part, Set<Part> parts) throws ModelException {
		// Looks at references in both directions. Trunks named by properties in this part's
		// behavior are added, and so are trunks whose own behavior holds properties naming this
		// part. Every child is then checked against the same set, so each trunk is added once
		// however many parts reach it. The cost grows as parts in the subtree times trunks.
		List<Property> propList;

		// DOWN
		// examine properties for the parent
		Behavior behavior = part.getBehavior();
		propList = getBehaviorProperties(behavior);
		getPropertyDataPartRef(propList, partMap, parts);

		// UP
		// examine properties for parts of the data that reference this part.
		List<Part> toCheck = new LinkedList<Part>(partMap.values());

		for (Part partCheck : toCheck) {			
			behavior = partCheck.getBehavior();
			propList = getBehaviorProperties(behavior);
			getPropertyPartRef(propList, parts, part);
		}

		// examine children
		List<Part> children = part.getParts();
		for (Part child : children) {
			checkPartReferences(partMap, child, parts);
		}

	}

	/**
	 * Get all properties associated with a behavior element, regardless of
	 * location.
	 * 
	 * @param behave
	 * @return a <code>List</code> of all <code>Property</code> elements linked
	 *         to <code>behave</code>
	 * @throws ModelException
	 */
	private List<Property> getBehaviorProperties(Behavior behave) throws ModelException {
		// Collects properties at any depth under the behavior. A null behavior gives an empty
		// list.
		List<Property> props = new LinkedList<Property>();

		if (behave != null) {
			List<INode> children = behave.getDescendants(UIMLElementMapper.getTagNameByElementClass(Property.class));

			for (int i = 0; i < children.size(); i++) {
				props.add((Property) children.get(i));
			}

			return props;
		}

		return props;
	}

	/**
	 * for each property in the list, if that property is referencing a part
	 * that is in the <code>data</code> map, add that part to the
	 * <code>toSearch</code> set.
	 * 
	 * @param properties
	 *            the list of <code>Property</code> elements to check for
	 *            data-trunk references with.
	 * @param data
	 *            a map of data-trunks.
	 * @param toSearch
	 *            the set of data-trunks that have been used as sources.
	 * @throws ModelException
	 */
	private void getPropertyDataPartRef(List<Property> properties, Map<String, Part> data, Set<Part> toSearch)
			throws ModelException {

		// Part names that are not trunk ids are ignored.
		for (Property prop : properties) {
			Part part = data.get(prop.getPartName());
			if (part != null) {
				toSearch.add(part);
			}
		}
	}

	/**
	 * Given a set of <code>Property</code> elements, search for properties that
	 * reference the provided <code>origin</code> part. If a property is found
	 * that is a source for the <code>origin</code> part, then add the
	 * associated Data trunk to the <code>data</code> set.
	 * 
	 * @param properties
	 *            the set of properties to search through.
	 * @param data
	 *            the set of data trunks that <code>origin</code> is dependent
	 *            upon.
	 * @param origin
	 *            the part who's references are being checked.
	 * @throws ModelException
	 */
	private void getPropertyPartRef(List<Property> properties, Set<Part> data, Part origin) throws ModelException {
		String id = origin.getId();

		for (Property prop : properties) {
			if (prop.getPartName().equals(id)) {
				// original part is used by this property, add the data trunk
				// that contains this property to data.
				INode parent = prop.getParent();
				// First climbs to the nearest enclosing Part.
				while (parent != null && !(parent instanceof Part)) {
					parent = parent.getParent();
				}

				// add any appropriate data parts to the set.
				Part dataPart = (Part) parent;
				// Then keeps climbing through nested Parts, so dataPart ends as the outermost one.
				// It counts only when its parent is the Data element, that is, when it is a
				// top-level trunk. A property outside any Part adds nothing.
				while (parent instanceof Part) {
					dataPart = (Part) parent;
					parent = parent.getParent();
				}

				if (parent instanceof Data) {
					if (dataPart != null) {
						data.add(dataPart);
					}
				}
			}

		}
	}

	/**
	 * Get all <code>D_Class</code> elements that are referenced by the given
	 * interface element.
	 * 
	 * @param part
	 *            the part containing this element. This is used to get
	 *            <code>Call</code> elements from.
	 * @return a <code>Set</code> of <code>D_Class</code> objects.
	 * @throws ModelException
	 */
	private Set<D_Class> getDClassesForServices(Part part) throws ModelException {
		// References come from the part's own class, from the class of every descendant part, and
		// from the component id of every descendant call. Each reference is resolved against the
		// presentation's d-classes by id; a duplicate id keeps the last class.
		Set<D_Class> classes = new HashSet<D_Class>();
		Map<String, D_Class> dClassMap = new HashMap<String, D_Class>();

		UIMLDocument doc = part.getDocument();
		List<D_Class> dClassList = doc.getPresentation().getD_Classes();

		// add all classes to the map.
		for (D_Class dc : dClassList) {
			dClassMap.put(dc.getId(), dc);
		}

		// search for any classes from this part
		List<INode> parts = part.getDescendants(UIMLElementMapper.getTagNameByElementClass(Part.class));

		// gather part type
		if (part instanceof Part) {
			String type = part.getPartClass();
			getDClassElements(type, dClassMap, classes);
		}

		for (int i = 0; i < parts.size(); i++) {
			Part p = (Part) parts.get(i);

			// check for d_class elements.
			String type = p.getPartClass();
			getDClassElements(type, dClassMap, classes);
		}

		// check for call elements.
		List<INode> calls = part.getDescendants(UIMLElementMapper.getTagNameByElementClass(Call.class));
		for (int i = 0; i < calls.size(); i++) {
			Call call = (Call) calls.get(i);
			String type = call.getComponentId();

			getDClassElements(type, dClassMap, classes);
		}

		return classes;

	}

	/**
	 * Walk down d-class elements and their dependencies recursively. All
	 * encountered d-classes will be added to the <code>classes</code> set. The
	 * <code>dClassMap</code> will be used to get reference d-classes with.
	 * 
	 * This functions works by being provided a reference d-class object, and
	 * examining all properties and methods for dependencies.
	 * 
	 * @param dc
	 *            the dc whose elements are to be checked within this function
	 *            (basis of the recursion).
	 * @param dClassMap
	 *            the complete set of d-classes that are within the document
	 *            (keyed by id).
	 * @param classes
	 *            the set of d-classes upon which the model is dependent.
	 * @throws ModelException
	 */
	private void recurseDClass(D_Class dc, Map<String, D_Class> dClassMap, Set<D_Class> classes) throws ModelException {
		// Property types, method return types and parameter types are all followed.
		List<D_Property> d_properties = dc.getD_Properties();
		List<D_Method> d_methods = dc.getD_Methods();

		for (D_Property prop : d_properties) {
			getDClassElements(prop.getType(), dClassMap, classes);
		}
		for (D_Method method : d_methods) {
			getDClassElements(method.getReturnType(), dClassMap, classes);
			// note, params may have d-classes types.
			List<D_Param> d_params = method.getD_Params();
			for (D_Param param : d_params) {
				getDClassElements(param.getType(), dClassMap, classes);
			}
		}
	}

	/**
	 * checks the map for a d-class using the key <code>dClassReference</code>.
	 * If a d-class element is found, add to the set of d-classes for the
	 * composite, and recurse over its graph.
	 * 
	 * @param dClassReference
	 *            the key to use find d-class elements withing the map.
	 * @param dClassMap
	 *            the global map of all d-classes within the document.
	 * @param classes
	 *            the set of d-classes which are required.
	 * @throws ModelException
	 */
	private void getDClassElements(String dClassReference, Map<String, D_Class> dClassMap, Set<D_Class> classes)
			throws ModelException {
		D_Class dc;
		dc = dClassMap.get(dClassReference);
		// The contains check makes each class be walked once, which stops mutually referencing
		// d-classes from recursing forever. References that match no d-class id simply miss the
		// map.
		if (dc != null && !classes.contains(dc)) {
			classes.add(dc);

			// recurse over this dc.
			recurseDClass(dc, dClassMap, classes);
		}
	}
}
