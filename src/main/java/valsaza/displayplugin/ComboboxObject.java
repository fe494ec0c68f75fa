/*
 * Builds a drop-down control from XML descriptions by pairing a JComboBox with a read-only
 * JTextField that is drawn on the same rectangle. addChild reads the PROPERTIES and EVENTS
 * sections, wires mouse, popup, key and resize listeners, and hands both components to the nearest
 * MaskObject or MaskControlObject ancestor. processValues, which updateValue also uses, then
 * applies a VALUE node: it loads the items and sets visibility, focus and bounds. A changed pick
 * made through the popup stores the item's key in value, copies its text into the field and throws
 * the ONCHANGE action on the parent mask. calculateItemWidth stores the widest item text in
 * itemsWidth, which MyCombobox.getSize uses to widen the popup, and remove detaches everything and
 * nulls the components.
 */
package valsaza.displayplugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.DefaultComboBoxModel;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class ComboboxObject extends DisplayObject {

	/**
	 * The combobox and the text field are created together in addChild and share one set of
	 * bounds; processValues decides which of the two is visible.
	 */
	JComboBox						combobox = null;
	DefaultComboBoxModel			comboboxmodel = null;
    JTextField						edit = null;

	Color							color				= null;
	Color							font_color			= null;
	Font							font				= null;

	/**
	 * Action names read from EVENTS; a non-null action is passed to the parent mask's throwAction
	 * when its event happens.
	 */
	String 							onChange			= null;
	String 							onSelected			= null;
	String 							onShow				= null;
	String 							onDropDown			= null;
	String 							onPost				= null;
	String 							onHide				= null;
	String							tooltip				= null;
	String							background			= null;

	String							shortcutkey			= null;
    String                          border              = null;
    String                          transparent         = null;
    String                          line               = "0";
    String                          helplink            = null;
	/**
	 * Holds the selected item's key as a string, for example "42"; an ITEMS reload resets it to ""
	 * until a selected item is found.
	 */
	String	 						value;
	String							status				= "";
    String                          select_text          = "";

	int								length				= 0;
	/**
	 * Stays -1 unless a TAB property gives an order; it is passed to drawChild for the combobox.
	 */
	int								taborder			= -1;

	KeyAdapter						keyAdapter;
	FocusAdapter					focusAdapter;
    PopupMenuListener               popupListener;
    MouseAdapter                    mouseAdapter;
    int 			                itemsWidth; // Max. text width of the items
    /**
     * Replaced by the BORDER property; in addChild it is applied only to the text field, not to
     * the combobox.
     */
    Border                          borderObj           = new LineBorder(Color.lightGray, 1);

	public ComboboxObject(DisplayObject parent, MainContainerInterface topFrame) {
		super(parent, topFrame);
	}

	/**
	 * Must run before processValues or remove, because it creates the combobox and text field that
	 * they use; a non-element node is ignored.
	 */
	public void addChild(Node xml, Node values) {
		if (xml.getNodeType() != Node.ELEMENT_NODE)
			return;


		if (combobox == null) {
            combobox = new MyCombobox();
            edit = getJTextField();
		}
/**********************************************
		Associate Properties and Adapters to GUI objects
**********************************************/
		NodeList children = xml.getChildNodes();

		// Properties are read first because the drawing steps further down use x, y, width,
		// height, tooltip, transparent and borderObj.
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);

			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			if ("PROPERTIES".equals(((Element)node).getNodeName()))
				processProperties(node);

            else if ("EVENTS".equals(((Element)node).getNodeName()))
				processEvents(node);
		}

            // Records each press in screen coordinates on the root pane; a Ctrl+left click throws
            // the help action when a HELP name was configured, and the event is then consumed.
            mouseAdapter = new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent event){
            	Point point  = new Point(event.getPoint());
            	
            	SwingUtilities.convertPointToScreen(point, combobox);
            	topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(point);

             	// HELP ...
            	if (SwingUtilities.isLeftMouseButton(event) && event.isControlDown() && helplink != null) {
            		 ((MaskObject)parent).throwHelpAction(helplink);
                     event.consume();
                }
            }
        };
        // Mouse events go to the editor, the arrow button or the combobox itself, depending on
        // the editable state, so the listener is attached to all of them.
        combobox.getEditor().getEditorComponent().addMouseListener(mouseAdapter);
        combobox.addMouseListener(mouseAdapter);
        // Fires sendEvent only when the popup closes on a different item than the one selected
        // when it opened, so scrolling through the list sends nothing.
        popupListener = new PopupMenuListener(){
            private boolean isCancel = false;
        	private Object lastItem = null;
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent event){
                // Snapshot of the selection, compared when the popup closes.
                lastItem = combobox.getSelectedItem();
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event){
                // Nulls are handled on both sides. For example, if nothing was selected and B is
                // picked now, the event is sent; if A was selected and A is still selected,
                // nothing is sent and isCancel is reset.
                if (!isCancel && ((lastItem == null && combobox.getSelectedItem() != null) || 
                                (lastItem != null && !lastItem.equals(combobox.getSelectedItem())))){
               		sendEvent();
               		lastItem = null;
                }else
                    isCancel = false;
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent event){
                // Restores the snapshot and marks the close as cancelled, so the next invisible
                // callback skips sendEvent and clears the flag.
                isCancel = true;
                combobox.setSelectedItem(lastItem);
                lastItem = null;
            }
        };
        combobox.addPopupMenuListener(popupListener);

        
        
        // Add the MouseListener to any JButton
        Component[] comps = combobox.getComponents();
        // The arrow button is a JButton child added by the look-and-feel delegate; without this,
        // presses on the arrow would not be recorded.
        for (int i=0;i<comps.length;i++){
            if (comps[i] instanceof JButton)
                comps[i].addMouseListener(mouseAdapter);
        }


		// Left moves focus back; Enter or Right moves it forward.
		keyAdapter = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {

					if (e.getKeyCode() == KeyEvent.VK_LEFT)
						FocusManager.getCurrentManager().focusPreviousComponent(combobox);

					else if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_RIGHT)
						FocusManager.getCurrentManager().focusNextComponent(combobox);
				}
			};

		combobox.addKeyListener(keyAdapter);

		// Each resize or show rescales the font and recomputes itemsWidth, so the popup width
		// follows the scaled font.
		combobox.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {

				@Override
				public void ancestorResized(HierarchyEvent he) {

					scaleFont(combobox, font);
					calculateItemWidth();
				}
			});

		combobox.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent ce){

					scaleFont(combobox, font);
					calculateItemWidth();
				}
				@Override
				public void componentResized(ComponentEvent ce){

					scaleFont(combobox, font);
					calculateItemWidth();
				}
			});
			
		// The same rescaling is done for the text field, which overlays the combobox.
		edit.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
	
				@Override
				public void ancestorResized(HierarchyEvent he) {
	
					scaleFont(edit, font);
					calculateItemWidth();
				}
			});

		edit.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent ce){

					scaleFont(edit, font);
					calculateItemWidth();
				}
				@Override
				public void componentResized(ComponentEvent ce){

					scaleFont(edit, font);
					calculateItemWidth();
				}
			});

/**********************************************
		Draw GUI objects
**********************************************/
		/*		While the DisplayObject "this" doesn't accept childs,
		we must add the children to our parent,
		The parent will add the children with it's own Constraints */
		DisplayObject tempparent = parent;

		// Climbs the parent chain until it reaches a mask container, because this object draws no
		// children itself.
		while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject))
			tempparent = tempparent.parent;
        if ("yes".equals(transparent))
            combobox.setOpaque(false);
        
        combobox.setRenderer(new MyCellRenderer());
        // Shows up to 18 rows before scrolling; the popup is heavyweight rather than lightweight.
        combobox.setMaximumRowCount(18);
        combobox.setLightWeightPopupEnabled(false);
        combobox.setToolTipText(tooltip);
        combobox.setPreferredSize(new Dimension(width,height));
		// The combobox takes the configured tab order, while the text field at the same rectangle
		// gets -1.
		tempparent.drawChild(combobox, new ResizableXYConstraints(x, y, width, height), combobox, taborder);
        if ("yes".equals(transparent))
            edit.setOpaque(false);

        edit.setBorder(borderObj);
		edit.setToolTipText(tooltip);
        edit.setPreferredSize(new Dimension(width,height));
        tempparent.drawChild(edit, new ResizableXYConstraints(x, y, width, height), edit, -1);
        // The field is display-only; it shows the selected text while the control is in the
        // "disabled" state.
        edit.setEditable(false);

	}


	/*
     * Get selected ComboboxItem and send the OnChange action.
     */
    private void sendEvent(){
    	// Called only from the popup listener, so selections made in code through setSelectedIndex
    	// never throw ONCHANGE.
    	Object item = combobox.getSelectedItem();
        if (item != null) {
           // The key is turned into text, so key 42 becomes "42".
           value = "" + ((ComboboxItem)item).key;
           edit.setText(((ComboboxItem)item).text);
           FocusManager.getCurrentManager().focusNextComponent(combobox);
           // ONCHANGE is logged and thrown only for a real index and when an action was
           // configured.
           if (combobox.getSelectedIndex() != -1 && onChange != null) {
        	   WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "sendEvent", "instance=" + instanceName + " selectedIndex=" + combobox.getSelectedIndex() +
						" caption=" + ((ComboboxItem)item).text);
                   ((MaskObject)parent).throwAction(onChange);
           }
        } else
           logging(this.getClass().getSimpleName(), "sendEvent", 2, "ERROR : No ComboboxItem selected");
    }



	/**
	 * Each recognised child tag stores its action attribute, and a repeated tag overwrites the
	 * earlier one.
	 */
	public void processEvents(Node xml) {
		if (xml.getNodeType() != Node.ELEMENT_NODE)
			return;

		NodeList events = xml.getChildNodes();

		for (int i = 0; i < events.getLength(); i++) {
			Node node = events.item(i);

			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			if ("ONCHANGE".equals(((Element)node).getNodeName()))
				onChange = ((Element)node).getAttribute("action");

			else if ("ONPOST".equals(((Element)node).getNodeName()))
				onPost = ((Element)node).getAttribute("action");

			else if ("ONHIDE".equals(((Element)node).getNodeName()))
				onHide = ((Element)node).getAttribute("action");

            else if ("ONDROPDOWN".equals(((Element)node).getNodeName()))
				onDropDown = ((Element)node).getAttribute("action");

			else if ("ONSHOW".equals(((Element)node).getNodeName()))
				onShow = ((Element)node).getAttribute("action");

			else if ("ONSELECTED".equals(((Element)node).getNodeName()))
				onSelected = ((Element)node).getAttribute("action");
		}
	}

	/**
	 * Works on the combobox and text field, so addChild must have run; it finds the owning mask
	 * first because its instance name selects the right VALUE node.
	 */
	public void processValues(Node values) {
		boolean first = true;
        ComboboxItem selectedItem = null;
		DisplayObject tempparent = parent;

		while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject))
			tempparent = tempparent.parent;

		// Passes the mask's and this control's instance names to getNode; a null result means
		// there is nothing for this control, and the method returns.
		values = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", instanceName);

		if (values == null)
			return;

		if (values.getNodeType() != Node.ELEMENT_NODE)
			return;

		NodeList properties = values.getChildNodes();

		for (int i = 0; i < properties.getLength(); i++) {
			Node node = properties.item(i);

			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			if ("VISIBLE_STATUS".equals(((Element)node).getNodeName())) {
				String status = ((Element)node).getAttribute("status");

				// "disabled" swaps in the read-only field, "enabled" shows the combobox, and
				// "hidden" hides both; any other status changes nothing.
				if ("disabled".equals(status)) {
					combobox.setVisible(false);
                    edit.setVisible(true);
					if (onHide != null)
						((MaskObject)parent).throwAction(onHide);

				} else if ("enabled".equals(status)) {
                    edit.setVisible(false);
					combobox.setVisible(true);
					if (onShow != null)
						((MaskObject)parent).throwAction(onShow);

				} else if ("hidden".equals(status)) {
					combobox.setVisible(false);
                    edit.setVisible(false);
					if (onHide != null)
						((MaskObject)parent).throwAction(onHide);
				}

			} else if ("HAS_FOCUS".equals(((Element)node).getNodeName())) {
				String status = ((Element)node).getAttribute("status");

				// Only "yes" registers focus; other values are ignored.
				if ("yes".equals(status))
					topFrame.registerFocus(combobox);

			} else if ("BOUNDS".equals(((Element)node).getNodeName())) {
				// Both components are removed and drawn again with the new rectangle and the
				// stored tab order.
				x = getInt(((Element)node).getAttribute("x"));
				y = getInt(((Element)node).getAttribute("y"));
				width = getInt(((Element)node).getAttribute("width"));
				height = getInt(((Element)node).getAttribute("height"));
				tempparent.removeChild(edit);
                tempparent.removeChild(combobox);
                edit.setPreferredSize(new Dimension(width,height));
                combobox.setPreferredSize(new Dimension(width,height));
                tempparent.drawChild(edit, new ResizableXYConstraints(x, y, width, height), edit, taborder);
                tempparent.drawChild(combobox, new ResizableXYConstraints(x, y, width, height), combobox, taborder);
			} else if ("ITEMS".equals(((Element)node).getNodeName())) {
                try{
                    // A fresh model replaces the old one, so the items from earlier calls are
                    // dropped.
                    comboboxmodel = new DefaultComboBoxModel<ComboboxItem>();
                    value = "";
                    NodeList items = ((Element)node).getElementsByTagName("ITEM");
                    ComboboxItem comboboxitem = null;
                    // The editor's mouse listener is detached during the rebuild and added back at
                    // the end only if at least one ITEM was read.
                    combobox.getEditor().getEditorComponent().removeMouseListener(mouseAdapter);
                    for (int j = 0; j < items.getLength(); j++) {
                        Node nod = items.item(j);
                        if (nod.getNodeType() == Node.ELEMENT_NODE){
                            // getElementsByTagName returns element descendants in document order,
                            // so j matches the model index used by insertElementAt.
                            int item_id = getInt(((Element)nod).getAttribute("id"));
                            String item_text = (((Element)nod).getAttribute("text"));
                            String selected = (((Element)nod).getAttribute("selected"));
                            // If several items say selected="yes", the last one wins; its selected
                            // field keeps j, for example 1 for the second item.
                            if ("yes".equals(selected)){
                                comboboxitem = new ComboboxItem(item_id, item_text.trim(), item_text, j);
                                selectedItem = comboboxitem;
                            } else
                                comboboxitem = new ComboboxItem(item_id, item_text.trim(), item_text, -1);
                            comboboxmodel.insertElementAt(comboboxitem, j);

                            first = false;
                        }
                    }
                }catch(Exception ex){
                    // On an exception the failure is logged, and the model built so far is still
                    // installed below.
                    topFrame.getXmlPlugin().log("ComboboxObject", "processValues", -20101, "Could not inserted Items in a ComboboxModel");
                }
				if (comboboxmodel != null){
					combobox.setModel(comboboxmodel);
	                calculateItemWidth();
                }
				if (selectedItem != null){
					// With items A, B (selected) and C, the size 3 is greater than 1, so index 1
					// is selected, the field shows B and value becomes B's key.
					if (comboboxmodel.getSize() > selectedItem.selected){
						combobox.setSelectedIndex(selectedItem.selected);
						edit.setText(selectedItem.text);
						value = Integer.toString(selectedItem.key);
					}
				}else{
                        // When no item is marked, the selection and the field are cleared, and
                        // value stays "".
                        combobox.setSelectedIndex(-1);
                        edit.setText("");
                }
                    
            }
		}

		// first becomes false only after an ITEM element was read.
		if (!first){
			// enable the events on the combobox
            combobox.getEditor().getEditorComponent().addMouseListener(mouseAdapter);
		}
	}

	/**
	 * Sets itemsWidth to the widest item text, in pixels, for the combobox's current font; an
	 * empty model gives 0, and a null model leaves the old value.
	 */
	private void calculateItemWidth() {
        if (comboboxmodel == null)
        	return;
		itemsWidth = 0;
		for(int i = 0; i < comboboxmodel.getSize(); i++) {
			ComboboxItem item = (ComboboxItem)comboboxmodel.getElementAt(i);
			// FontMetrics has a protected constructor, so an anonymous subclass is needed; with a
			// null Graphics, getStringBounds measures with a default render context.
			FontMetrics fm = new FontMetrics(combobox.getFont()) {};
			Rectangle2D r = fm.getStringBounds(item.text, null);
			// Widths of 80.4 and 120.7 give 120, because each value is cast to int after the max.
			itemsWidth = (int)Math.max(r.getWidth(), itemsWidth);
		}
    }

	/**
	 * Fills the fields that addChild uses for drawing; a tag it does not recognise is skipped.
	 */
	public void processProperties(Node xml) {
		if (xml.getNodeType() != Node.ELEMENT_NODE)
			return;

		NodeList properties = xml.getChildNodes();

		for (int i = 0; i < properties.getLength(); i++) {
			Node node = properties.item(i);

			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			if ("POSITION".equals(((Element)node).getNodeName())) {
				x = getInt(((Element)node).getAttribute("left"));
				y = getInt(((Element)node).getAttribute("top"));

			} else if ("SIZE".equals(((Element)node).getNodeName())) {
				width = getInt(((Element)node).getAttribute("width"));
				height = getInt(((Element)node).getAttribute("height"));

			} else if ("CAPTION".equals(((Element)node).getNodeName())) {
				caption = parseForTurkish(((Element)node).getAttribute("caption"));

			} else if ("FONT".equals(((Element)node).getNodeName())) {
				String font_type = ((Element)node).getAttribute("type");
				String style = ((Element)node).getAttribute("style");
				int font_size	= getInt(((Element)node).getAttribute("size"));
				// Any style other than bold or italic, including a missing style, gives a plain
				// font.
				int font_style = Font.PLAIN;
				if ("bold".equals(style))
					font_style = Font.BOLD;
				else if("italic".equals(style))
					font_style = Font.ITALIC;
				else if("normal".equals(style))
					font_style = Font.PLAIN;

				font = new Font(font_type, font_style, font_size);
                // Set font color, derived from UIManager
                font_color = UIManager.getColor("ComboBox.foreground");

			} else if ("BACKGROUND".equals(((Element)node).getNodeName())){
				// Set background color, derived from UIManager
                color = UIManager.getColor("ComboBox.background");

			} else if ("TOOLTIP".equals(((Element)node).getNodeName()))
				tooltip = parseForTurkish(((Element)node).getAttribute("text"));

			else if ("TAB".equals(((Element)node).getNodeName()))
				taborder = getInt(((Element)node).getAttribute("order"));

			else if ("SHORTCUT".equals(((Element)node).getNodeName()))
				shortcutkey = ((Element)node).getAttribute("key");

			else if ("SORTED".equals(((Element)node).getNodeName()))
				status = ((Element)node).getAttribute("status");

			else if ("MAX_LENGTH".equals(((Element)node).getNodeName()))
				length = getInt(((Element)node).getAttribute("length"));
                
            else if ("TEXT_SELECT".equals(((Element)node).getNodeName()))
                select_text = ((Element)node).getAttribute("status");
                
            else if ("BORDER".equals(((Element)node).getNodeName())){
                border = ((Element)node).getAttribute("style");
                line = ((Element)node).getAttribute("linesize");
                // An unrecognised or missing style keeps the current borderObj, which starts as
                // the light gray line.
                if ("none".equals(border))
                    borderObj = new EmptyBorder(0, 0, 0, 0);
                else if ("special_etched".equals(border))
                    borderObj = new SpecialEtchedBorder();
                else if ("half_etched".equals(border))
                    borderObj = new HalfEtchedBorder();
                 // Icon border
                 else if ("icon".equals(border))
                   borderObj = new IconBorder();
			} else if ("TRANSPARENT".equals(((Element)node).getNodeName())) {
				transparent = ((Element)node).getAttribute("status");
			} else if ("HELP".equals(((Element)node).getNodeName())){
                helplink = ((Element)node).getAttribute("name");
			}
		}
	}

    /**
     * Reports a wider size outside layout, so a popup sized from getSize can fit long items, while
     * layout itself still sees the real size.
     */
    class MyCombobox extends JComboBox{
        boolean layingOut = false;

        // Outside of layout, report at least the widest item's width so the popup fits it
        public Dimension getSize(){
            // The renderer cast assumes MyCellRenderer is installed, which addChild does.
            Dimension dim = super.getSize();
            if (!layingOut){
                JPanel panel = (JPanel)getRenderer();
                int width = 0;
                for (Component comp : panel.getComponents())
                   width += comp.getWidth();
                // With itemsWidth 140 and an actual width of 150, it reports 200; with an actual
                // width of 250, it reports 250.
                dim.width = Math.max(dim.width, itemsWidth+60);
                return dim;
            }else
                return dim;
        }

        /**
         * The flag is reset in finally, so an exception thrown during layout cannot leave getSize
         * stuck on the real size.
         */
        public void doLayout(){
            try {
                layingOut = true;
                super.doLayout();
            } finally {
                layingOut = false;
            }
        }

    }

	/**
	 * Does nothing, because children are drawn on the mask ancestor instead.
	 */
	public void drawChild(Component child, Object constraints, Component focComponent, int taborder) {
	}

	public String getValue() {
		return value;
	}

	public void removeChild(Component child) {
	}

	/**
	 * Detaches every listener that addChild attached and hands the components back; after this the
	 * fields are null, so the object must not be used again.
	 */
	public void remove() {
		parent.removeChild(edit);
        parent.removeChild(combobox);
        removeChildren();
        combobox.removeKeyListener(keyAdapter);
		combobox.removeFocusListener(focusAdapter);
		combobox.removePopupMenuListener(popupListener);
        combobox.getEditor().getEditorComponent().removeMouseListener(mouseAdapter);
        // To remove MouseListener from any JButton
        Component[] comps = combobox.getComponents();
        for (int i=0;i<comps.length;i++){
            if (comps[i] instanceof JButton)
                comps[i].removeMouseListener(mouseAdapter);
        }    
		combobox.removeMouseListener(mouseAdapter);
		// A JComboBox registers itself as a ListDataListener on its model, so this breaks the link
		// from the model back to the combobox.
		combobox.getModel().removeListDataListener(combobox);
		combobox.removeNotify();
		returnJTextField(edit);
		returnJCombobox(combobox);
		edit = null;
        combobox = null;
		
		comboboxmodel = null;
		keyAdapter = null;
		focusAdapter = null;
		popupListener = null;
    }

	public void updateValue(Node values) {
		processValues(values);
	}

    /**
     * Renders each item as a panel with a left label and a right-aligned label; the center label
     * stays empty and only takes the colors.
     */
    class MyCellRenderer extends JPanel implements ListCellRenderer {

        private JLabel start_lbl = new JLabel("");
        private JLabel center_lbl = new JLabel("");
        private JLabel end_lbl = new JLabel("");

        public MyCellRenderer(){
            super(new BorderLayout());
            setOpaque(true);
            start_lbl.setOpaque(true);
            center_lbl.setOpaque(true);
            end_lbl.setOpaque(true);
            end_lbl.setHorizontalAlignment(SwingConstants.RIGHT);
            add(end_lbl, BorderLayout.LINE_END);
            add(center_lbl, BorderLayout.CENTER);
            add(start_lbl, BorderLayout.LINE_START);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                   int index, boolean isSelected, boolean cellHasFocus) {
            Font f = combobox.getFont();
            // A null value clears the labels.
            if (value != null){
                String text = ((ComboboxItem)value).getDisplayText();
                // Text is split at the first tab, so "Apple\t12" shows "Apple" on the left and "..
                // 12" on the right.
                if (text.indexOf('\t') != -1){
                    start_lbl.setText(text.substring(0,text.indexOf('\t')));
                    end_lbl.setText(".. "+text.substring(text.indexOf('\t')+1));
                }else{
                    start_lbl.setText(text);
                    end_lbl.setText("");
                }
            }else{
                start_lbl.setText("");
                end_lbl.setText("");
            }
            setOpaque(true);
            // Selected rows use the look and feel's selection colors and other rows use its
            // ComboBox colors, set on the panel and on each label.
            setBackground(isSelected ? UIManager.getColor("ComboBox.selectionBackground") : UIManager.getColor("ComboBox.background"));
            start_lbl.setBackground(isSelected ? UIManager.getColor("ComboBox.selectionBackground") : UIManager.getColor("ComboBox.background"));
            center_lbl.setBackground(isSelected ? UIManager.getColor("ComboBox.selectionBackground") : UIManager.getColor("ComboBox.background"));
            end_lbl.setBackground(isSelected ? UIManager.getColor("ComboBox.selectionBackground") : UIManager.getColor("ComboBox.background"));

            start_lbl.setForeground(isSelected ? UIManager.getColor("ComboBox.selectionForeground") : UIManager.getColor("ComboBox.foreground"));
            center_lbl.setForeground(isSelected ? UIManager.getColor("ComboBox.selectionForeground") : UIManager.getColor("ComboBox.foreground"));
            end_lbl.setForeground(isSelected ? UIManager.getColor("ComboBox.selectionForeground") : UIManager.getColor("ComboBox.foreground"));

            start_lbl.setFont(f);
            end_lbl.setFont(f);
            setForeground(isSelected ? UIManager.getColor("ComboBox.selectionForeground") : UIManager.getColor("ComboBox.foreground"));
            // The same panel instance is returned for every cell, which is why MyCombobox can cast
            // getRenderer() to JPanel.
            return this;
        }
    }
    
 
}
