package valsaza;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;

import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.ResizableXYConstraints;
import wow.basic.dialog.InputResult;

/**
 * An external object (EXTERNALOBJECT class="valsaza.DialogCallerObject", stubs/demo/screens/dialog.xml)
 * that calls the dialog API of its mask the way external objects do: from its button, on the
 * event-dispatch thread, each call waiting for the server's DIALOG value. Its label shows the
 * InputResult's status of showDialog, status and value of requestDialogStatus after
 * updateDialogMessage, and status of requestDialogStatus after hideDialog.
 */
public class DialogCallerObject extends DisplayObject {

	JButton button = new JButton("Call the dialog");
	JLabel result = new JLabel(" ");

	public DialogCallerObject() {
		super(null, null);
	}

	public void addChild(Node xmlElement, Node values) {
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(button);
		panel.add(result);
		button.addActionListener(e -> {
			InputResult shown = showDialog(true, true, "Title", 0, "Message", null, null, null, null, null);
			updateDialogMessage("Changed");
			InputResult open = requestDialogStatus();
			hideDialog();
			InputResult closed = requestDialogStatus();
			result.setText("shown " + shown.status + ", updated " + open.status + " " + open.value + ", hidden " + closed.status);
		});
		parent.drawChild(panel, new ResizableXYConstraints(20, 20, 560, 60), null, -1);
	}

	public void updateValue(Node values) {
	}

	public String getValue() {
		return null;
	}

	public void removeChild(Component c) {
	}

	public void remove() {
	}

	public void drawChild(Component c, Object constraints, Component tabComponent, int tabNr) {
	}
}
