/*
 * Wraps one panel as a tab of a JTabbedPane, together with its caption and colors. Hiding removes
 * the tab entirely, so the enable, disable, select and caption setters first re-add the tab when
 * it is missing. Every lookup goes through indexOfComponent, because the tab's index changes as
 * other tabs come and go.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

class TabPage {

  JTabbedPane tabbedpane;
  JPanel panel;
  int position;
  String caption;  
  Color back_color;
  Color font_color;

  public TabPage(JTabbedPane tabbedpane, int pos, JPanel panel, String caption, Color back_color, Color font_color) {
    this.tabbedpane = tabbedpane;
    this.position = pos;
    this.panel = panel;
    this.caption = caption;
    this.font_color = font_color;
    this.back_color = back_color;
  }
  
  public void addTabPage() {

    // addTab appends at the end, so a re-added tab moves to the last position. Any icon set
    // earlier is not restored.
    tabbedpane.addTab(caption, panel);
    tabbedpane.setBackgroundAt(tabbedpane.indexOfComponent(panel), this.back_color);
    tabbedpane.setForegroundAt(tabbedpane.indexOfComponent(panel), this.font_color);
  }

  public void removeTabPage() {
    tabbedpane.remove(panel);
  }

  public void setEnabled() {
    if (tabbedpane.indexOfComponent(panel) == -1) {
      addTabPage();
    }
    tabbedpane.setEnabledAt(tabbedpane.indexOfComponent(panel), true);     
  }

  public void setDisabled() {
    if (tabbedpane.indexOfComponent(panel) == -1) {
      addTabPage();
    }
    tabbedpane.setEnabledAt(tabbedpane.indexOfComponent(panel), false);     
  }

  public void setHidden() {
    removeTabPage();
  }

  public void setSelected() {
    if (tabbedpane.indexOfComponent(panel) == -1) {
      addTabPage();
    }
    // Logs the tab index and its title before selecting it.
    WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(),
    		"TabPage.setSelected","index="+tabbedpane.indexOfComponent(panel)+" caption="+
          tabbedpane.getTitleAt(tabbedpane.indexOfComponent(panel)));
    tabbedpane.setEnabledAt(tabbedpane.indexOfComponent(panel), true);     
    tabbedpane.setSelectedComponent(panel);
  }

  public void setCaption(String caption) {
    // Stored first so that a re-added tab carries the new caption.
    this.caption = caption;
    if (tabbedpane.indexOfComponent(panel) == -1) {
      addTabPage();
    }
    tabbedpane.setTitleAt(tabbedpane.indexOfComponent(panel), caption);     

  }

  public void setIcon(String imagePath) {
    // A null or empty path clears the icon, but only if the tab is currently present.
    if (imagePath == null || "".equals(imagePath)) {
      int index = tabbedpane.indexOfComponent(panel);
      if (index != -1) {
        tabbedpane.setIconAt(index, null);
      }
    }
    else {
      try {
        // The path must be a full URL. A malformed URL, or a tab that is not present, raises an
        // exception that is swallowed, so no icon is set.
        URL url = new URL(imagePath);
        if (url != null) {
          //set the image for the tab
          tabbedpane.setIconAt(tabbedpane.indexOfComponent(panel), new ImageIcon(url, url.toString()));
        }
      }
      catch (Exception e) {
      }
    }

  }

}
