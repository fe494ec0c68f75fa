package valsaza.basic;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;

import valsaza.displayplugin.SemiDialog;

/**
 * The host of the client (ValsaZa, ValsaZa_Deamon, ValsaZaApplet) as the loader and the plugins
 * see it: every plugin gets it in its constructor and reaches it through getRootPane().
 */
public interface ValsaZaRootPane	{

	public void shutdown();

	// the panel the display plugin places its user interface in
	public JPanel getValsaZaRootPane();

	public void setApplicationState(String state);

	public void showMessageBox(String title, String message);

	public void setStatusBarText(String message);

	public String getParameter(String paramName);

	// registers the request with ValsaZaXMLRedirector; visible requests block the user input
	public void showWaitDialog(String message, int requestNr, boolean visible);

	// ends the request (-1 = all of them) and releases the input when no visible one is left
	public void hideWaitDialog(int requestNr);

	public void setLastMouseCoordinates(Point p);

	public Point getLastMouseCoordinates();

	public JDialog createModalDialog();

	public SemiDialog createSemiModalDialog();

	public FileDialog createFileDialog(String title, int mode);

	public Dimension getScreenSize();

	// called by the loader once all plugins are loaded
	public void startValsaZaDone();
}
