/*
 * A callback that receives a single Color through handleColor.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;

public interface ColorListener {
    void handleColor(Color color);
}
