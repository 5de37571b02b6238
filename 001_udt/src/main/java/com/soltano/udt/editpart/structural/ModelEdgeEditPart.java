/*
 * Draws a model connection between two edit parts as a 2-pixel polyline with an arrowhead at the
 * target end, shown only while the TOGGLE_MODEL_LINE preference is on. createFigure builds the
 * figure once, and refreshVisuals then recomputes its visibility and colour. That recomputation
 * runs when the active scenario document changes, through the anonymous listener, or when the
 * preference changes, through propertyChange. The document listener is attached to ScenarioManager
 * in activate and detached in deactivate, so these updates stop once the part is deactivated.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.core.util.ColorConstants;
import com.soltano.core.util.magenta.MagentaEdgeModel;
import com.soltano.core.util.scenario.ActiveDocumentListener;
import com.soltano.core.util.scenario.ScenarioManager;
import com.soltano.core.util.scenario.ScenarioModelWithRoles;
import com.soltano.udt.Activator;
import com.soltano.udt.editpolicy.ModelConnectionEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class ModelEdgeEditPart extends AbstractConnectionEditPart implements IPropertyChangeListener {

    /** The polyline. */
    private PolylineConnection polyLine;

    /**
     * Either notification, with or without a scenario model, leads to the same full visibility and
     * colour recomputation; the scenario argument is not read.
     */
    private ActiveDocumentListener listener = new ActiveDocumentListener() {
        @Override
        public void activeDocumentChanged() { refreshVisuals(); }
        @Override
        public void activeDocumentChanged(ScenarioModelWithRoles scenarioModel) { refreshVisuals(); }
    };

    public ModelEdgeEditPart() {
        // Registered at construction and again in activate, so toggles of the preference reach
        // this part from construction until it is deactivated.
        Activator.getDefault().getPreferenceStore().addPropertyChangeListener(this);
    }

    @Override
    public void activate() {
        super.activate();
        ScenarioManager.getInstance().addActiveDocumentListener(listener);
        Activator.getDefault().getPreferenceStore().addPropertyChangeListener(this);
    }


    @Override
    public void deactivate() {
        super.deactivate();
        // Both listeners are detached here, so a deactivated part no longer refreshes on document
        // or preference changes.
        ScenarioManager.getInstance().removeActiveDocumentListener(listener);
        Activator.getDefault().getPreferenceStore().removePropertyChangeListener(this);
    }



    /**
     * Creates the figure.
     *
     * @return the connection figure
     */
    protected IFigure createFigure() {
        EditPart source = getSource(),target = getTarget();
        // At creation the edge counts as drawable when at least one end is present, whereas
        // refreshVisuals needs both ends present and distinct.
        boolean visibilityState = (source != null || target != null);
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();


        if(visibilityState){
            visibilityState = store.getBoolean(ModelConnectionEditPolicy.TOGGLE_MODEL_LINE);
        }

        polyLine = new PolylineConnection();
        // The initial colour is always magenta; refreshVisuals switches it to blue for scenario
        // edges.
        polyLine.setVisible(visibilityState);
        polyLine.setLineWidth(2);
        polyLine.setForegroundColor(ColorConstants.magenta);
        addArrow();
        return polyLine;
    }

    /**
     * Adds the arrow.
     */
    private void addArrow() {
        PolygonDecoration d = new PolygonDecoration();
        PointList decorationPointList = new PointList();
        // Template with its tip at the origin and base two units back and four units wide, so the
        // triangle points along the line into the target.
        decorationPointList.addPoint(0,0);
        decorationPointList.addPoint(-2, 2);
        decorationPointList.addPoint(-2, -2);
        d.setTemplate(decorationPointList);
        polyLine.setTargetDecoration(d);
    }

    /**
     * Adds the circle.
     */
    private void addCircle() {
        PolygonDecoration d = new PolygonDecoration();
        PointList sourcePl,targetPl;
        targetPl = new PointList();
        targetPl.addPoint(1 ,2);
        targetPl.addPoint(1,-2);
        targetPl.addPoint(-1,-2);
        targetPl.addPoint(-1,2);
        d.setTemplate(targetPl);
        PolygonDecoration d1 = new PolygonDecoration();

        sourcePl = new PointList();
        sourcePl.addPoint(1,2);
        sourcePl.addPoint(1,-2);
        sourcePl.addPoint(-1,-2);
        sourcePl.addPoint(-1,2);
        d1.setTemplate(sourcePl);
        polyLine.setTargetDecoration(d);
        polyLine.setSourceDecoration(d1);
    }


    /**
     * Checks if the underlying model is a scenario model.
     *
     * @return true, if is in scenario
     */
    private Boolean isInScenario(){
        // The instanceof test guards the cast, so any other model type yields false and keeps the
        // default magenta colour.
        if(getModel() instanceof MagentaEdgeModel && ((MagentaEdgeModel) getModel()).getType() == MagentaEdgeModel.Type.Scenario) {
            return true;
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractConnectionEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
        // The endpoint policy lets the connection ends be handled by GEF, while
        // ModelConnectionEditPolicy supplies the connection role and owns the preference key read
        // here.
        installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new ModelConnectionEditPolicy());
    }

    /**
     * This edit part cannot be selected.
     *
     * @return false
     */
    public boolean isSelectable() {
        // Returning false keeps clicks from selecting this edge.
        return false;
    }


    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractConnectionEditPart#refreshVisuals()
     */
    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        // Example: an edge whose source and target are the same edit part, or that lacks either
        // end, is hidden even when the preference is on.
        boolean visibilityState = (getSource() !=null && getTarget() != null
                && getSource() != getTarget());
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();

        if (visibilityState){
            visibilityState = store.getBoolean(ModelConnectionEditPolicy.TOGGLE_MODEL_LINE);
        }
        polyLine.setVisible(visibilityState);
        // Colour is updated only for a visible line; a hidden line keeps its previous colour until
        // it is shown again.
        if(visibilityState){

            if(isInScenario()) {
                polyLine.setForegroundColor(ColorConstants.blue);
            } else {
                polyLine.setForegroundColor(ColorConstants.magenta);
            }
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Other preference keys are ignored; refresh reruns refreshVisuals, so toggling the key
        // shows or hides the line at once.
        if (event.getProperty().equals(ModelConnectionEditPolicy.TOGGLE_MODEL_LINE)) {
            refresh();
        }
    }

}
