/*
 * Edits a particle list through a table and an image overlay: toolbar buttons act on the selected
 * rows, and overlay events from ImageJ tools draw, cut, join, delete or reshape particles.
 * handleOverlayEvent works as a small state machine. It checks an ongoing boundary edit first,
 * then an open outliner polygon, then a double-click that starts editing, then the named tools,
 * and finally hands point clicks to overlayAction. Edits go through the list, reselect the
 * resulting particles in the table and clear the active roi. Before switching to the polygon tool,
 * the current ImageJ tool id is saved so it can be restored afterwards.
 */
package iu.ducret.MicrobeJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.gui.Toolbar;
import ij.process.FloatPolygon;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class EditListOfParticlePanel extends EditListPanelTool {

  public ListOfParticle listOfParticle;

  /**
   * The cell type applied by the type tool, kept between 1 and 6 by the mouse wheel.
   */
  private int typeIndex;
  private JButton typeButton;
  private Particle activeParticle;

  /**
   * editActive is set while a double-clicked particle's boundary is being reshaped; polygonActive
   * is set while an outliner polygon is being drawn.
   */
  private boolean editActive;
  private boolean polygonActive;
  /**
   * activeParticleRoi is the boundary shown when editing began; tempRoi holds the latest roi seen
   * during editing and is what gets committed.
   */
  private Roi activeParticleRoi, tempRoi;
  private int selecterId;
  private String selecterName;

  public EditListOfParticlePanel(ListOfParticle particle) {
    this(particle, true);
  }

  public EditListOfParticlePanel(ListOfParticle particle, boolean table) {
    super(particle, table);
    this.listOfParticle = particle;
    EditTool tools[] = new EditTool[6];
    tools[0] = new EditTool("accept_mini", "Enable/Disable the Particle", "E");
    tools[1] = new EditTool("cut", "Segment the Particle", "C");
    tools[2] = new EditTool("join", "Join The Particle", "J");
    tools[3] = new EditTool("remove", "Cancel Segmentation", "R");
    tools[4] = new EditTool("type_mini", "Define the Cell Type (Turn the mouseWheel to define type number)", "T");
    tools[5] = new EditTool("flipZposition", "Flip the particle Z-position", "Z");
    initTools(tools);
    initTypeButton();
    setAddState(true);
    updateTools(0);
  }

  @Override
  public void setList(EditList list) {
    this.listOfParticle = (ListOfParticle) list;
    super.setList(list);
  }

  public final void initTypeButton() {
    typeIndex = 1;
    typeButton = getTool(4);
    typeButton.addMouseWheelListener(new MouseWheelListener() {

      public void mouseWheelMoved(MouseWheelEvent e) {
        // Wheel rotation is negative when scrolling up, so scrolling up raises the type; for
        // example, type 6 scrolled up once gives 7, which is clamped back to 6.
        typeIndex += -e.getWheelRotation();
        if (typeIndex < 1) {
          typeIndex = 1;
        } else if (typeIndex > 6) {
          typeIndex = 6;
        }
        typeButton.setIcon(MJ.getIcon("type" + typeIndex));
      }
    });
  }

  @Override
  public void updateTools(int itemCount) {
    super.updateTools(itemCount);
    boolean hasList = (listOfParticle != null), childFound = false, notRelevant = false;
    for (Particle p : getSelectedParticles()) {
      if (p != null) {
        if (p.getParent() != null) {
          childFound = true;
        }
        if (!p.isRelevant()) {
          notRelevant = true;
        }
      }
    }
    // Enable is offered only when some selected particle is not relevant; join needs at least two
    // rows; cancelling segmentation needs a selected particle that has a parent.
    setToolActive(0, hasList && itemCount > 0 && notRelevant);
    setToolActive(1, hasList && itemCount > 0);
    setToolActive(2, hasList && itemCount > 1);
    setToolActive(3, hasList && itemCount > 0 && childFound);
    setToolActive(4, hasList && itemCount > 0);
    setToolActive(5, hasList && itemCount > 0);
  }

  public Particle[] getSelectedParticles() {
    return ListOfParticle.toArray(getSelectedObject());
  }

  @Override
  public void toolAction(int toolIndex) {
    switch (toolIndex) {
      case 1:
        if (listOfParticle != null) {
          listOfParticle.accept(getSelectedParticles(), true);
        }
        break;
      case 2:
        cutItem(getSelectedParticles(), activeRoi);
        break;
      case 3:
        joinItem(getSelectedParticles(), activeRoi);
        break;
      case 4:
        if (listOfParticle != null) {
          Particle sel[] = listOfParticle.resetSegmentation(getSelectedParticles());
          table.selectRows(sel);
          clearActiveRoi();
        }
        break;
      case 5:
        if (listOfParticle != null) {
          Particle p[] = listOfParticle.setType(getSelectedParticles(), typeIndex);
          table.selectRows(p);
          clearActiveRoi();
        }
        break;
      case 6:
        if (listOfParticle != null) {
          Particle sel[] = listOfParticle.switchZPosition(getSelectedParticles());
          table.selectRows(sel);
          clearActiveRoi();
        }
        break;
    }
  }

  @Override
  public void addItem() {
    addItem(getActiveRoi());
  }

  public void addItem(Roi roi) {
    if (roi != null && listOfParticle != null) {
      // New particles take the panel's active position, slice and frame, and the list returns
      // every particle created from the roi for reselection.
      ArrayList<Particle> list = listOfParticle.add(getActivePosition(), getActiveSlice(), getActiveFrame(), roi);
      clearActiveRoi();
      table.selectRows(list.toArray(new Particle[0]));
    }
  }

  @Override
  public void handleOverlayEvent(OverlaySelectionEvent evt) {
    Toolbar tb = Toolbar.getInstance();
    if (editActive) {  // polygon editing is active
      evt.consume();
      // Editing ends once the active roi is no longer the boundary set when editing began. Until
      // then each event records the current roi in tempRoi, and the last one recorded becomes the
      // new boundary.
      if (!activeParticleRoi.equals(activeRoi)) {
        // edition completed
        activeParticle.updateBoundary(tempRoi);
        // Sub-list links are refreshed for the particle's position after its shape changes.
        listOfParticle.updateSubListAssociation(activeParticle.getPosition());
        table.validRow(activeParticle);
        editActive = false;
        tb.setTool(selecterId);
      } else {
        tempRoi = activeRoi;
      }
    } else if (polygonActive) {
      Roi roi = evt.getActiveRoi();
      if (roi != null) {
        // State 3 marks a finished polygon; ImageJ has dropped the point that followed the mouse.
        if (roi.getState() == Roi.NORMAL) {
          polygonActive = false;
          FloatPolygon p = roi.getFloatPolygon();
          // The finished shape is copied into a plain polygon roi, which keeps a spline fit if the
          // drawn polygon had one.
          PolygonRoi newRoi = new PolygonRoi(p.xpoints, p.ypoints, p.npoints, Roi.POLYGON);
          if (roi instanceof PolygonRoi) {
            if (((PolygonRoi) roi).isSplineFit()) {
              newRoi.fitSpline();
            }
          }
          // The polygon joins into the selected particles or, with none selected, becomes a new
          // particle.
          if ("outliner".equals(selecterName)) {
            if (evt.getSelectedItemCount() > 0) {
              joinItem(toParticle(evt.getSelectedItem()), newRoi);
            } else {
              addItem(newRoi);
            }
          }
          tb.setTool(selecterId);
          evt.consume();
          evt.resetRoi();
        }
      } else {  // no roi
        polygonActive = false;
        tb.setTool(selecterId);
        evt.consume();
        evt.resetRoi();
      }
    } else if (evt.getClickCount() >= 2 && evt.isParticleSelector() && evt.getSelectedItemCount() == 1) {  // particle editor activate
      evt.consume();
      activeParticle = (Particle) evt.getSelectedItem()[0];
      int itemIndex = evt.getSelectedItemIndex()[0];
      if (activeParticle != null) {
        editActive = true;
        table.editRow(itemIndex);
        activeParticleRoi = getRoi(activeParticle);
        activeImage.setRoi(activeParticleRoi);
        tempRoi = activeParticleRoi;
        selecterId = Toolbar.getToolId();
        tb.setTool(Toolbar.POLYGON);
      }
    } else if (evt.isTool("Particle cutter") || evt.isTool("Particle slicer")) {
      Particle[] selectedItem = toParticle(evt.getSelectedItem());
      cutItem(selectedItem, evt.getActiveRoi());
      evt.consume();
      evt.resetRoi();
    } else if (evt.isTool("Particle deleter")) {
      table.selectRows(evt.getSelectedItem());
      table.deleteSelection();
      evt.consume();
      evt.resetRoi();
    } else if (evt.isTool("Particle joiner")) {
      Particle[] selectedItem = toParticle(evt.getSelectedItem());
      joinItem(selectedItem, evt.getActiveRoi());
      evt.consume();
      evt.resetRoi();
    } else if (evt.isTool("Particle drawer")) {
      if (evt.getSelectedItemCount() > 0) {
        Particle[] selectedItem = toParticle(evt.getSelectedItem());
        joinItem(selectedItem, evt.getActiveRoi());
      } else {
        addItem(evt.getActiveRoi());
      }
      evt.consume();
      evt.resetRoi();
    } else if (evt.isTool("Particle outliner")) {
      // This event is not consumed. Later events reach the polygon branch above until the polygon
      // is finished or the roi is gone.
      selecterId = Toolbar.getToolId();
      selecterName = "outliner";
      tb.setTool(Toolbar.POLYGON);
      polygonActive = true;
    } else if (evt.isTool("Maxima drawer")) {
      addItem(evt.getActiveRoi());
      evt.consume();
      evt.resetRoi();
      // With Alt held, the event position is incremented after each added maximum.
      if (evt.isAltDown()) {
        evt.incrementPosition();
      }
    } else {
      overlayAction(evt);
    }
  }

  public Particle[] toParticle(Object item[]) {
    ArrayList<Particle> list = new ArrayList<>();
    for (Object o : item) {
      if (o instanceof Particle) {
        list.add((Particle) o);
      }
    }
    return list.toArray(new Particle[0]);
  }

  public void cutItem(Particle p[], Roi roi) {
    // Without a roi nothing is cut, and the segmentation here is always requested as
    // non-transversal.
    if (listOfParticle != null && roi != null) {
      Roi rois[] = {roi};
      Particle sel[] = listOfParticle.segment(p, rois, false);
      table.selectRows(sel);
      clearActiveRoi();
    }
  }

  public void joinItem(Particle p[], Roi roi) {
    if (listOfParticle != null) {
      Roi r = null;
      if (roi != null) {
        // A shape roi is converted back to a plain roi. Only a traced outline is passed to join;
        // any other roi leaves r null, and the particles are joined without a roi.
        Roi r2 = roi instanceof ShapeRoi ? ((ShapeRoi) roi).shapeToRoi() : roi;
        if (r2 != null) {
          if (r2.getType() == Roi.TRACED_ROI) {
            r = r2;
          }
        }
      }
      Particle sel[] = listOfParticle.join(p, r);
      table.selectRows(sel);
      clearActiveRoi();
    }
  }

  public void overlayAction(OverlaySelectionEvent evt) {
    if (evt.isPoint() && (evt.isShiftDown() || evt.isAltDown())) {
      clearActiveRoi();
      // Event positions are converted to 0-based by subtracting 1; for example, slice 3 and frame
      // 1 become position (2, 0).
      Particle p = addParticle(evt.getActivePosition() - 1, evt.getStartPosition().x, evt.getStartPosition().y);
      if (p != null) {
        p.setPosition(evt.getActiveSlice() - 1, evt.getActiveFrame() - 1);
        table.selectRow(p);
      }
      if (evt.isAltDown()) {
        evt.incrementPosition();
      }
    }
  }

  public Particle addParticle(int channel, double x, double y) {
    return listOfParticle.add(channel, x, y);
  }

  public Roi getRoi(Particle p) {
    if (p != null) {
      DoublePolygon poly = new DoublePolygon(p.getRoi());
      int mode = p.getMode();
      // Particles with mode above 0 are simplified and shown as a spline; mode 0 keeps the raw
      // polygon points.
      if (mode > 0) {
        poly.simplify(0, 2);
      }
      PolygonRoi roi = (PolygonRoi) poly.getRoi().clone();
      if (mode > 0) {
        roi.fitSpline();
      }
      return roi;
    }
    return null;
  }

  /**
   * Replaces the boundary of a particle passed as an editable object, then refreshes sub-list
   * links using the given mode.
   */
  public void modify(EditableObject o, Roi roi, int mode) {
    if (listOfParticle != null && o != null && roi != null) {
      ((Particle) o).updateBoundary(roi);
      listOfParticle.updateSubListAssociation(mode);
    }
  }

}
