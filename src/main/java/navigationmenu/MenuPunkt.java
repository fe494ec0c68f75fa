/*
 * Carries one menu entry's data: caption, icon, client action, status, id, automatic-popup flag
 * and optional own colors. MenuPanel4_ reads it when building or updating a MenuItem3 and finds
 * items only by id, which equals and hashCode also use, so two entries with the same id are
 * interchangeable. The color getters return the entry's own color or the caller's default, and
 * serializeTo writes a log form whose detail depends on the log level.
 */
package navigationmenu;

import AppServer.basic.PDBasicObject;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

import wow_group.logging.LogLevel;
import wow_group.logging.LogSerializable;
import wow_group.logging.LogSerializerTools;

public class MenuPunkt implements Serializable, LogSerializable {

	private static final long serialVersionUID = 8480524534954582273L;

	/**
	 * MenuPanel4_ enables an item only for STATUS_ENABLED and hides it only for STATUS_HIDDEN.
	 */
	public static final int STATUS_ENABLED = 2;
	public static final int STATUS_DISABLED = 1;
	public static final int STATUS_HIDDEN = 0;

	private String name;
	private String icon;
	private String client_action;

	private int status;
	private int id;
	private boolean automatic_popup;
	private Color bgColor;
	private Color fgColor;

	/**
	 * Created in the constructor, so the add and remove methods work on any constructed entry.
	 */
	private ArrayList<ItemListener> itemListenerList;

	public String getName() {
		// The stored name passes through PDBasicObject.convertXMLtoString on every read; setName
		// stores the raw text.
		return PDBasicObject.convertXMLtoString(name);
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setBackgroundColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * The default is returned only while no own color is set, so setting null removes the
	 * override.
	 */
	public Color getBackgroundColor(Color defaultBgColor) {
		if (bgColor != null) {
			return bgColor;
		} else {
			return defaultBgColor;
		}
	}

	public void setForegroundColor(Color fgColor) {
		this.fgColor = fgColor;
	}

	/**
	 * The same fallback as the background: the own color wins, null falls back to the caller's
	 * default.
	 */
	public Color getForegroundColor(Color defaultFgColor) {
		if (fgColor != null) {
			return fgColor;
		} else {
			return defaultFgColor;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isAutomaticPopup() {
		return automatic_popup;
	}

	public void setAutomaticPopup(boolean b) {
		this.automatic_popup = b;
	}

	public void addStateChangeListener(ItemListener itemListener) {
		itemListenerList.add(itemListener);
	}

	public void removeStateChangeListener(ItemListener itemListener) {
		itemListenerList.remove(itemListener);
	}

	public void setClientAction(String clientAction) {
		this.client_action = clientAction;
	}

	public String getClientAction() {
		return this.client_action;
	}

	public MenuPunkt(String icon_url, String name, int status, int id) {
		this.name = name;
		this.status = status;
		this.id = id;
		this.itemListenerList = new ArrayList<ItemListener>();
		this.icon = icon_url;
	}

	public MenuPunkt(String name, int status, int id) {
		this(null, name, status, id);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MenuPunkt) {
			if (((MenuPunkt) obj).id == id) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		// Returning the id keeps hashCode consistent with equals.
		return id;
	}

	@Override
	public void serializeTo(LogLevel level, StringBuilder target) {
		target.append("{");
		target.append("id:" + id + ",");
		target.append("name:");
		LogSerializerTools.writeString(target, name);
		target.append(",");
		target.append("client_action:");
		LogSerializerTools.writeString(target, client_action);
		// At LogLevel.User only id, name and client action are written; every other level adds
		// icon, status and automatic popup, so the output ends like
		// status:2,automatic_popup:false}.
		if (LogLevel.User != level) {
			target.append(",");
			target.append("icon:");
			LogSerializerTools.writeString(target, icon);
			target.append(",");
			target.append("status:" + status + ",");
			target.append("automatic_popup:" + automatic_popup);
		}
		target.append("}");
	}

	@Override
	public int getSerializerVersion() {
		return 0;
	}

}
