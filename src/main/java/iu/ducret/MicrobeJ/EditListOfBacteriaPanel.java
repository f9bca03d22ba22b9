/*
 * Extends the particle editing panel for bacteria with tools that cut along a transversal line,
 * flip poles or sides, and add or remove a septum. A single point click inside a relevant
 * bacterium whose mode is at least the median-axis mode looks up a feature at the click. If none
 * is found, it builds a transversal roi there instead. Either way it stores the result, shows it
 * on the image and selects that bacterium's row. Later tool actions use the stored roi and
 * feature.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;

import java.awt.Color;

public class EditListOfBacteriaPanel extends EditListOfParticlePanel {

  private Roi activeTransversalRoi;
  private Particle activeFeature;

  public EditListOfBacteriaPanel(ListOfBacteria bacteria) {
    this(bacteria, true);
  }

  public EditListOfBacteriaPanel(ListOfBacteria bacteria, boolean table) {
    super(bacteria, table);
    // Tool positions are 0-based for setToolActive but arrive 1-based in toolAction, so tools[5]
    // (flip poles) is case 6 and tools[6] (flip sides) is case 7.
    EditTool tools[] = new EditTool[7];
    tools[0] = new EditTool("accept_mini", "Enable the Particle(s)", "E");
    tools[1] = new EditTool("cut", "Segment the Particle(s)", "C");
    tools[2] = new EditTool("join", "Join The Particle(s)", "J");
    tools[3] = new EditTool("remove", "Cancel Segmentation", "Z");
    tools[4] = new EditTool("type_mini", "Define the Cell Type (Turn the mouseWheel to define type number)", "T");
    tools[5] = new EditTool("flipPole", "Flip the Poles of the Particle(s)", "P");
    tools[6] = new EditTool("flipSide", "Flip the Sides of the Particle(s)", "L");
    initTools(tools);
    initTypeButton();
  }

  @Override
  public void updateTools(int itemCount) {
    super.updateTools(itemCount);
    boolean hasList = (listOfParticle != null);
    // Cutting needs either a drawn roi or the transversal line picked by a click; the two flip
    // tools only need a selection.
    setToolActive(1, hasList && itemCount > 0 && (activeRoi != null || activeTransversalRoi != null));
    setToolActive(5, hasList && itemCount > 0);
    setToolActive(6, hasList && itemCount > 0);
  }

  @Override
  public void toolAction(int toolIndex) {
    switch (toolIndex) {
      case 1:
      case 3:
      case 4:
      case 5:
        super.toolAction(toolIndex);
        break;
      case 2:
        if (listOfParticle != null && (activeRoi != null || activeTransversalRoi != null)) {
          // A transversal cut is used when no other roi is active or the active roi is the picked
          // line itself, as after a click with no further drawing; otherwise the drawn roi
          // segments non-transversally.
          boolean transversal = activeRoi == null || activeRoi.equals(activeTransversalRoi);
          Roi rois[] = transversal ? new Roi[]{activeTransversalRoi} : new Roi[]{activeRoi};
          Particle sel[] = listOfParticle.segment(getSelectedParticles(), rois, transversal);
          table.selectRows(sel);
          clearActiveRoi();
        }
        break;
      case 6:
        if (listOfParticle != null) {
          Particle sel[] = listOfParticle.flipPoles(getSelectedParticles());
          table.selectRows(sel);
          clearActiveRoi();
        }
        break;
      case 7:
        if (listOfParticle != null) {
          Particle sel[] = listOfParticle.flipSides(getSelectedParticles());
          table.selectRows(sel);
          clearActiveRoi();
        }
        break;
      case 8:
        // remove the active feature, or add a septum at the active transversal roi
        if (listOfParticle != null && activeTransversalRoi != null) {
          Particle sel[] = getSelectedParticles();
          // Only the first selected particle is edited, always in feature slot 0.
          Particle part = sel.length > 0 ? sel[0] : null;
          int featureIndex = 0;
          if (part != null) {
            // A feature stored by the last click is removed; with none stored, a septum is built
            // from the transversal roi at the particle's position.
            if (activeFeature != null && activeFeature instanceof Feature) {
              part.removeFeature(featureIndex, activeFeature);
            } else {
              part.addFeature(featureIndex, "", new Septum("s", activeTransversalRoi, part.getPosition(), 0, part.getParameters()), part.getParameters());
            }
            listOfParticle.fireListOverlayChanged();
            table.selectRow(part);
            clearActiveRoi();
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void overlayAction(OverlaySelectionEvent evt) {
    // Cleared on every event so a line from an earlier click does not outlive a non-matching
    // event; activeFeature is only replaced in the branch below.
    activeTransversalRoi = null;
    if (evt.isPoint() && evt.getSelectedItemCount() == 1) {
      Object item = evt.getSelectedItem(0);
      if (item instanceof Bacteria) {
        Bacteria b = (Bacteria) item;
        FloatPoint loc = evt.getStartPosition();
        if (b.isRelevant() && b.getMode() >= Boundary.MODE_MEDIAN_AXIS && b.contains(loc.x, loc.y)) {
          evt.consume();
          // get septum/transversal boundary feature
          Particle septum[] = b.getFeature(0, loc.x, loc.y, 2);
          activeFeature = septum.length > 0 ? septum[0] : null;
          if (activeFeature != null) {
            activeTransversalRoi = activeFeature.getRoi();
            // Yellow marks an existing feature picked for removal; green marks a new line for
            // cutting or adding a septum.
            activeTransversalRoi.setStrokeColor(Color.yellow);
          } else {
            activeTransversalRoi = b.getTransversalRoi(loc.x, loc.y);
            activeTransversalRoi.setStrokeColor(Color.green);
          }
          evt.setRoi(activeTransversalRoi);
          table.selectRow(b);
        }
      }
    }
  }

}
