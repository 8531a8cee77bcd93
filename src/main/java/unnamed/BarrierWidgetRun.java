/*
 * Places a Barrier in the constraint solver's dependency graph. a() links the run's start node to
 * the matching side node of each referenced widget, skipping gone ones unless the barrier allows
 * them, and then to the barrier's own run nodes. update() resolves start to the smallest or
 * largest linked value plus the margin, and applyToWidget() copies that value to the widget's x or
 * y. update() reads only the nodes that a() put in start.g, so a() must run first.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.Barrier;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.analyzer.Dependency;
import androidx.constraintlayout.core.widgets.analyzer.DependencyNode;
import androidx.constraintlayout.core.widgets.analyzer.WidgetRun;

import java.util.ArrayList;

public final class BarrierWidgetRun extends WidgetRun {

    public BarrierWidgetRun(ConstraintWidget constraintWidget) {
        super(constraintWidget);
    }

    @Override
    public final boolean c() {
        return false;
    }

    @Override
    public final void a() {
        // Only a Barrier gets linked; for any other widget, and for a barrier type outside 0 to 3,
        // nothing is connected.
        ConstraintWidget constraintWidget = this.a_3;
        if (constraintWidget instanceof Barrier) {
            start.delegateToWidgetRun = true;
            Barrier barrier = (Barrier) constraintWidget;
            int type = barrier.getBarrierType();
            boolean allowsGoneWidget = barrier.getAllowsGoneWidget();
            switch (type) {
                case 0: { // horizontal start
                    start.b = 4;
                    // Only the first mWidgetsCount entries of mWidgets count; each kept widget's
                    // node gets start added to its f and is itself added to start.g, which
                    // update() scans.
                    for (int i = 0; i < barrier.mWidgetsCount; i++) {
                        ConstraintWidget widget = barrier.mWidgets[i];
                        if (!allowsGoneWidget && widget.getVisibility() == 8) { // gone
                            continue;
                        }
                        DependencyNode targetNode = widget.horizontalRun.start;
                        targetNode.f.add(start);
                        start.g.add(targetNode);
                    }
                    // The barrier's own start and end nodes are linked last, in the opposite
                    // direction to the referenced nodes.
                    connectNode(this.a_3.horizontalRun.start);
                    connectNode(this.a_3.horizontalRun.end);
                    break;

                }
                case 1: { // horizontal end
                    start.b = 5;

                    for (int i = 0; i < barrier.mWidgetsCount; i++) {
                        ConstraintWidget widget = barrier.mWidgets[i];
                        if (!allowsGoneWidget && widget.getVisibility() == 8) {
                            continue;
                        }
                        // End types reference each widget's end node rather than its start node.
                        DependencyNode targetNode = widget.horizontalRun.end;
                        targetNode.f.add(start);
                        start.g.add(targetNode);
                    }
                    connectNode(this.a_3.horizontalRun.start);
                    connectNode(this.a_3.horizontalRun.end);
                    break;

                }
                case 2: { // vertical start
                    start.b = 6;
                    for (int i = 0; i < barrier.mWidgetsCount; i++) {
                        ConstraintWidget widget = barrier.mWidgets[i];
                        if (!allowsGoneWidget && widget.getVisibility() == 8) {
                            continue;
                        }
                        DependencyNode targetNode = widget.verticalRun.start;
                        targetNode.f.add(start);
                        start.g.add(targetNode);
                    }
                    connectNode(this.a_3.verticalRun.start);
                    connectNode(this.a_3.verticalRun.end);
                    break;

                }
                case 3: { // vertical end
                    start.b = 7;
                    for (int i = 0; i < barrier.mWidgetsCount; i++) {
                        ConstraintWidget widget = barrier.mWidgets[i];
                        if (!allowsGoneWidget && widget.getVisibility() == 8) {
                            continue;
                        }
                        DependencyNode targetNode = widget.verticalRun.end;
                        targetNode.f.add(start);
                        start.g.add(targetNode);
                    }
                    connectNode(this.a_3.verticalRun.start);
                    connectNode(this.a_3.verticalRun.end);
                    break;
                }
            }
        }
    }

    /**
     * Nulls b_3 and clears start; a() is what links start again.
     */
    @Override
    public final void b() {
        b_3 = null;
        start.clear();
    }

    /**
     * node goes into start.f and start goes into node.g, the reverse of how a() stores the
     * referenced nodes.
     */
    public final void connectNode(DependencyNode node) {
        start.f.add(node);
        node.g.add(start);
    }

    @Override
    public final void update(Dependency dependency) {
        // Unlike a() and applyToWidget(), there is no instanceof check here, so a_3 must be a
        // Barrier or the cast throws ClassCastException.
        Barrier barrier = (Barrier) a_3;
        int type = barrier.getBarrierType();
        // min starts at -1 as an unset marker, so the first value always replaces it; max starts
        // at 0, so negative values never raise it. With no linked nodes the result is margin - 1
        // or margin.
        int min = -1;
        int max = 0;
        for (DependencyNode node : (ArrayList<DependencyNode>) start.g) {
            int val = node.value;
            if (min == -1 || val < min) {
                min = val;
            }
            if (max < val) {
                max = val;
            }
        }
        // Types 0 and 2 take the minimum and any other type takes the maximum; for example, node
        // values 10, 30 and 20 with margin 5 resolve to 15 for type 0 and to 35 for type 1.
        switch (type) {
            case 0:
            case 2: {
                start.resolve(min + barrier.getMargin());
                break;
            }
            default: {
                start.resolve(max + barrier.getMargin());
                break;
            }
        }
    }

    @Override
    public final void applyToWidget() {
        ConstraintWidget constraintWidget = this.a_3;
        if (!(constraintWidget instanceof Barrier)) {
            return;
        }
        int wrapDimension = ((Barrier) constraintWidget).getBarrierType();
        // Types 0 and 1 are horizontal, so the value becomes x; any other type sets y.
        if (wrapDimension == 0 || wrapDimension == 1) {
            this.a_3.setX(start.value);
        } else {
            this.a_3.setY(start.value);
        }
    }
}
