/*
 * Cycles a button's icon and tooltip through an array of EditTool entries, using the mouse wheel
 * and the arrow and Control keys. The index into the tools array is the shared state. Wheel and
 * key handlers move it, updateIndex shows the selected entry, and a button click passes it to
 * action, which does nothing here and is meant to be overridden. Keys only count after
 * mouseEntered sets pointerOver and requests focus, so the button receives key events.
 */
package iu.ducret.MicrobeJ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;

/**
 * Class to change the icon of a JButton with the Mouse wheel
 *
 */
public class JButtonWheelListener implements MouseWheelListener, MouseListener, KeyListener, ActionListener {
	private final EditTool[] tools;
	private JButton target;
	private int index;
	private boolean pointerOver;

	public JButtonWheelListener(JButton target, EditTool[] tools) {
		this.tools = tools;
		setButton(target);
	}

	/**
	 * Resets the index to 0 and shows the first tool, so tools must hold at least one entry. Each
	 * call adds this listener to the new button again.
	 */
	public final void setButton(JButton target) {
		index = 0;
		this.target = target;
		this.target.addActionListener(this);
		this.target.addKeyListener(this);
		this.target.addMouseListener(this);
		updateIndex(index);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Wheel rotation is added and then clamped to the array ends. For example, index 0 with
		// rotation -1 stays at 0, and scrolling past the last tool stays on it.
		index += e.getWheelRotation();
		if (index < 0)
			index = 0;
		else if (index >= tools.length)
			index = tools.length - 1;
		updateIndex(index);
	}

	private void updateIndex(int index) {
		target.setIcon(tools[index].icon);
		if (tools[index].tip != null)
			target.setToolTipText(tools[index].tip);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		action(index);
	}

	public void action(int index) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		pointerOver = true;
		target.requestFocus();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		pointerOver = false;
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent ke) {
		if (pointerOver) {
			switch (ke.getKeyCode()) {
			// Control wraps around, so past the last tool it returns to 0. The arrow keys instead
			// stop at either end.
			case KeyEvent.VK_CONTROL:
				index++;
				if (index >= tools.length)
					index = 0;
				break;
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_DOWN:
				index--;
				if (index < 0)
					index = 0;
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
				index++;
				if (index >= tools.length)
					index = tools.length - 1;
				break;

			}
			updateIndex(index);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
