/*
 * A tree frame titled "Editor" by default that offers no tool options. All four option actions are
 * empty, getOptionCount returns 0 and the window type is "editFrame".
 */
package iu.ducret.MicrobeJ;

public class EditTreeFrame extends PanelTreeFrame {

    private final PanelTreeList list;
    
    public EditTreeFrame(PanelTreeList list) {
        this("Editor", list);
    }
    
    public EditTreeFrame(String type, PanelTreeList list) {
        super(type, list);
        this.list = list;
    }
    
    @Override
    public void toolOptionAction1() {
    }

    @Override
    public void toolOptionAction2() {
    }

    @Override
    public void toolOptionAction3() {
    }

    @Override
    public void toolOptionAction4() {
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
