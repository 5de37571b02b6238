package com.soltano.udt.action.nudging;

import com.soltano.udt.action.nudging.AbstractNudgeAction.ENudgeDirection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.widgets.Display;

/**
 * This manages the NudgeActions as they process concurrently
 */
public class NudgeManager {
    /** The nudging thread */
    private NudgeThread thread = null;

    /**
     * Queues a nudge on the running nudge thread, if there is one
     * 
     * @param direction The direction in which to move the selection
     * @param as The selection
     * @return true if a nudge thread was running to take the nudge
     */
    protected boolean queueNudge(ENudgeDirection direction,
            ArrayList<AbstractGraphicalEditPart> as) {
        // With no running thread the nudge is dropped and false is returned.
        boolean result = false;
        if (thread != null) {
            thread.queueNudge(direction, as);
            result = true;
        }

        return result;
    }

    /**
     * Creates the nudge thread.
     * 
     * @param as The selection
     * @param direction The direction in which to move the selection
     * @param listener The listener which will execute the command once the
     *            button is up
     */
    protected void createMyThread(ArrayList<AbstractGraphicalEditPart> as,
            ENudgeDirection direction, INudgeListener listener) {
        // Any earlier thread reference is replaced.
        this.thread = new NudgeManager.NudgeThread(as, direction, listener);
    }

    protected NudgeThread getNudgeThread() {
        return thread;
    }

    public void disposeNudgeThread() {
        thread = null;
    }

    /**
     * This is the Thread for continuous nudging. Which is much like jogging the
     * object in the GUI.
     */
    private class NudgeThread implements java.lang.Runnable {

        /**
         * The two queues are kept in step: each nudge adds one direction and one selection.
         */
        private LinkedBlockingQueue<ENudgeDirection> queue = null;
        private LinkedBlockingQueue<ArrayList<AbstractGraphicalEditPart>> selectionQueue =
                null;
        private ArrayList<AbstractGraphicalEditPart> selected = null;
        private ChangeBoundsRequest request = null;
        /**
         * The delta accumulates across nudges until commit; for example RIGHT, RIGHT, DOWN gives
         * (2, 1) as one move.
         */
        private Point moveDelta = new Point(0, 0);
        private INudgeListener listener = null;

        public NudgeThread(ArrayList<AbstractGraphicalEditPart> selected,
                ENudgeDirection direction, INudgeListener listener) {
            queue = new LinkedBlockingQueue<ENudgeDirection>();
            selectionQueue =
                    new LinkedBlockingQueue<ArrayList<AbstractGraphicalEditPart>>();
            // The queues are seeded with the first press, so the first run applies one step.
            queue.add(direction);
            selectionQueue.add(selected);
            this.selected = selected;

            request = new ChangeBoundsRequest();
            request.setType(RequestConstants.REQ_MOVE);
            request.setMoveDelta(moveDelta);

            this.listener = listener;

        }

        public void queueNudge(ENudgeDirection direction,
                ArrayList<AbstractGraphicalEditPart> as) {
            try {
                queue.put(direction);
                selectionQueue.add(as);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            try {
                ArrayList<AbstractGraphicalEditPart> newSelected = null;

                // A take happens only when an element is present, so run never blocks the UI
                // thread waiting.
                if (!selectionQueue.isEmpty()) {
                    newSelected = selectionQueue.take();
                }

                // An empty direction queue means no press arrived since the last step, so the
                // accumulated move is committed; timerExec(-1) cancels the pending timer for this
                // runnable.
                if (queue.isEmpty()) {
                    listener.callNudgeCommand(request, selected);

                    Display.getDefault().timerExec(-1, this);
                } else {
                    // ArrayList.equals compares elements in order; a changed selection commits
                    // what has accumulated instead of adding this step.
                    if (selected.equals(newSelected)) {
                        Object o = null;

                        ENudgeDirection direction = queue.take();
                        moveDelta.setLocation(
                                moveDelta.x + direction.getDelta().x, moveDelta.y
                                        + direction.getDelta().y);
                        request.setMoveDelta(moveDelta);

                        Iterator<AbstractGraphicalEditPart> i = selected
                                .iterator();
                        while (i.hasNext()) {
                            o = i.next();
                            ((AbstractGraphicalEditPart) o)
                                    .showSourceFeedback(request);
                        }
                        // If no further press is queued within 500 ms, the next run finds the
                        // queue empty and commits.
                        Display.getDefault().timerExec(500, this);
                    } else {
                        listener.callNudgeCommand(request, selected);
                        Display.getDefault().timerExec(-1, this);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Receives the final move request and selection once nudging stops; AbstractNudgeAction
     * executes them as one batch.
     */
    public interface INudgeListener {

        public void callNudgeCommand(ChangeBoundsRequest request, List list);
    }
}
