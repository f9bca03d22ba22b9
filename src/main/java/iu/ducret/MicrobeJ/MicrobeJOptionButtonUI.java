package iu.ducret.MicrobeJ;

/**
 * Look of the small add and remove buttons beside the property rows of the result panels: the
 * flat button without its frame.
 */
public class MicrobeJOptionButtonUI extends MicrobeJButtonUI {

    public MicrobeJOptionButtonUI() {
        // False leaves out the frame; the fill under the mouse still shows.
        super(false);
    }
}
