/*
 * Edits an experiment in a tree-based window and installs particle editing tools on the ImageJ
 * toolbar. Three option buttons each redisplay the edited experiment in a different mode. The
 * constructor enables the first button only when the experiment has a template, gives all three
 * buttons icons, and selects tree row 1. Each option action does nothing when no experiment was
 * given.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Toolbar;

public class EditExperimentTreeFrame extends PanelTreeFrame {

  private final Experiment experiment;

  public EditExperimentTreeFrame(Experiment experiment) {
    this("Experiment Editor", experiment);
  }

  public EditExperimentTreeFrame(String title, Experiment experiment) {
    super(title, experiment);
    this.experiment = experiment;
    Template template = this.experiment != null ? this.experiment.getTemplate() : null;
    if (optionsActions != null) {
      optionsActions[0].setEnabled(template != null);
      optionsActions[1].setEnabled(true);
      optionsActions[2].setEnabled(true);
      optionsActions[0].setIcon(MJ.getIcon("graph_mini"));
      optionsActions[1].setIcon(MJ.getIcon("data_mini"));
      optionsActions[2].setIcon(MJ.getIcon("data_matlab"));
    }
    setSelectedTreeRow(1);

  }

  @Override
  public void setTools() {
    Toolbar.removeMacroTools();
    Toolbar tb = Toolbar.getInstance();
    Toolbar.addPlugInTool(new ParticleSelecter());
    // The id is read right after the selecter is added and reapplied at the end, so the selecter
    // stays current rather than the last tool added.
    int id = Toolbar.getToolId();
    Toolbar.addPlugInTool(new ParticleDeleter());
    Toolbar.addPlugInTool(new ParticleCutter());
    Toolbar.addPlugInTool(new ParticleSlicer());
    Toolbar.addPlugInTool(new ParticleDrawer());
    Toolbar.addPlugInTool(new ParticleOutliner());
    Toolbar.addPlugInTool(new MaximaDrawer());
    tb.setTool(id);
  }

  @Override
  public void toolOptionAction1() {
    if (experiment != null) {
      experiment.displayEditedExperiment(5);
    }
  }

  @Override
  public void toolOptionAction2() {
    if (experiment != null) {
      experiment.displayEditedExperiment(6);
    }
  }

  @Override
  public void toolOptionAction3() {
    if (experiment != null) {
      experiment.displayEditedExperiment(8);
    }
  }

  @Override
  public int getOptionCount() {
    return 0;
  }

  @Override
  public String getWindowType() {
    return "editFrame";
  }
  
}
