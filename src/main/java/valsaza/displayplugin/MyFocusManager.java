package valsaza.displayplugin;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.FocusManager;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import valsaza.plugins.ValsaZaXMLDisplayPlugin;

public class MyFocusManager extends FocusManager
{
  private Vector tabVector = new Vector();
  private Vector modalTabVector = new Vector();
  private Vector keyVector = new Vector();
  private Vector modalKeyVector = new Vector();
  
  private JComponent focusedComponent;
  private JComponent modalFocusedComponent;
  private JComponent defaultFocusedComponent;
  private JComponent defaultModalFocusedComponent;

	private ValsaZaXMLDisplayPlugin displayPlugin;

  public MyFocusManager(ValsaZaXMLDisplayPlugin displayPlugin)
  {
  	this.displayPlugin = displayPlugin;
  }

  public void focusNextComponent(java.awt.Component component)
  {
    // if modal panel registered take it
    if ( modalTabVector.size() > 0 )
    {
    	// a combo box editor hands over its combo box
    	if ( component.getParent() instanceof JComboBox )
    	{
    		component = (JComponent)component.getParent();
    	}
    	// if there is no component selected initialize it
    	if (! (component instanceof JComponent) )
    	{
    		component = (JComponent)modalTabVector.lastElement();
    	}
    	
    	JComponent tmp_comp = (JComponent)component;

    
      if ( modalTabVector.size() == 0 ) return;  // no panel registered

      int this_index;
      int next_index;
      int c=0;

      do
      {
      	this_index = modalTabVector.indexOf( tmp_comp );            

      	if ( this_index == modalTabVector.size()-1 )  // jump to begin of queue
      	{
      		next_index = 0;
      	}
      	else
      	{
      		next_index = this_index+1;
      	}

      	if ( next_index < 0 )
      	{
      		return;  // found no component at next order            
      	}

      	tmp_comp = (JComponent)modalTabVector.elementAt( next_index );
      }
      // skip components that can not take the focus, at most 50 tries
      while ( ++c <= 50 && ( !tmp_comp.isShowing() || !tmp_comp.isEnabled() || !tmp_comp.isVisible() ) );

      tmp_comp.grabFocus();

      if ( tmp_comp instanceof JTextField )  ((JTextField)tmp_comp).selectAll();

    }
    else // no modal panel registered
    {
    	// a combo box editor hands over its combo box
    	if ( component.getParent() instanceof JComboBox )
    	{
    		component = (JComponent)component.getParent();
    	}
    	// if there is no component selected initialize it
    	if (! (component instanceof JComponent) )
    	{
    		if ( tabVector.size() == 0 ) return;	// no panel registered
    		component = (JComponent)tabVector.lastElement();
    	}

      JComponent tmp_comp = (JComponent)component;

      if ( tabVector.size() == 0 ) return;	// no panel registered

      // find next focusable element
      int this_index;
      int next_index;
      int c=0;

      do
      {
      	this_index = tabVector.indexOf( tmp_comp );           

      	if ( this_index == tabVector.size()-1)
      	{
      		next_index = 0;
      	}
      	else
      	{
      		next_index = this_index+1;
      	}            

      	if ( next_index < 0 ) return;  // found no component at next order

      	tmp_comp = (JComponent)tabVector.elementAt( next_index );
      }
      // skip components that can not take the focus, at most 250 tries
      while ( ++c <= 250 && ( !tmp_comp.isShowing() || !tmp_comp.isEnabled() || !tmp_comp.isVisible() ) );
         
      tmp_comp.grabFocus();

      if ( tmp_comp instanceof JTextField )  ((JTextField)tmp_comp).selectAll();
    }
  }



  public void focusPreviousComponent(java.awt.Component component)
  {

    if ( modalTabVector.size() > 0 )
    {
    	// a combo box editor hands over its combo box
    	if ( component.getParent() instanceof JComboBox )
    	{
    		component = (JComponent)component.getParent();
    	}
    	// if there is no component selected initialize it
    	if (! (component instanceof JComponent) )
    	{
    		component = (JComponent)modalTabVector.lastElement();
    	}

    	JComponent tmp_comp = (JComponent)component;


    
      if ( modalTabVector.size() == 0 ) return;

      int this_index;
      int prev_index;
      int c=0;

      do
      {
	     this_index = modalTabVector.indexOf( tmp_comp );

	     if ( this_index == 0 )
	     {
	       prev_index = modalTabVector.size()-1;
	     }
	     else
	     {
	       prev_index = this_index-1;
	     }

	     if ( prev_index < 0 ) return;  // found no component at previous order

	     tmp_comp = (JComponent)modalTabVector.elementAt( prev_index );
      }
      // skip components that can not take the focus, at most 50 tries
      while ( ++c <= 50 && ( !tmp_comp.isShowing() || !tmp_comp.isEnabled() ) );

      tmp_comp.grabFocus();

      if ( tmp_comp instanceof JTextField ) ((JTextField)tmp_comp).selectAll();

    }
    else // no modal panel registered
    {
    	// a combo box editor hands over its combo box
    	if ( component.getParent() instanceof JComboBox )
    	{
    		component = (JComponent)component.getParent();
    	}
    	// if there is no component selected initialize it
    	if (! (component instanceof JComponent) )
    	{
    		if ( tabVector.size() == 0 ) return;
    		component = (JComponent)tabVector.lastElement();
    	}
    	JComponent tmp_comp = (JComponent)component;

      if ( tabVector.size() == 0 ) return;

      int this_index;
      int prev_index;
      int c=0;

      do
      {
	     this_index = tabVector.indexOf( tmp_comp );

	     if ( this_index == 0 )
	     {
	       prev_index = tabVector.size()-1;
	     }
	     else
	     {
	       prev_index = this_index-1;
	     }

	     if ( prev_index < 0 ) return;  // found no component at previous order

	     tmp_comp = (JComponent)tabVector.elementAt( prev_index );
      }
      // skip components that can not take the focus, at most 50 tries
      while ( ++c <= 50 && ( !tmp_comp.isShowing() || !tmp_comp.isEnabled() ) );

      tmp_comp.grabFocus();

      if ( tmp_comp instanceof JTextField ) ((JTextField)tmp_comp).selectAll();

    }
  }  

public void processKeyEvent(java.awt.Component focusedComponent, KeyEvent anEvent) 
  { 
    if ( System.currentTimeMillis() < disableAllEventForTime )
    {
    	anEvent.consume();
    	return;
    }
    //
    // Now process our first special case - if keyEvents for TAB 
    // character are received, we want to still process the event,
    // but then 'eat' it so that Swing doesn't process this key also
    //
		if ( anEvent.getKeyCode() == KeyEvent.VK_TAB || anEvent.getKeyChar() == '\t')
		// TAB is recognized by its key code as well as by its key char
		{
			if ( anEvent.getID() != KeyEvent.KEY_PRESSED )
			{
				anEvent.consume();
			}
			else
			{
			    if ((anEvent.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) focusPreviousComponent(focusedComponent);
			    else focusNextComponent(focusedComponent); 
			    anEvent.consume(); // eat this event
			}
			return;
		}
		else if ( anEvent.getKeyCode() == KeyEvent.VK_L && (anEvent.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK )
    {
        if ( anEvent.getID() != KeyEvent.KEY_PRESSED )
    	{
    		anEvent.consume();
    	}
        else displayPlugin.doStartLog();
        anEvent.consume();
        return;
    }
		else if ( anEvent.getKeyCode() == KeyEvent.VK_S && (anEvent.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK )
                {
                    if ( anEvent.getID() != KeyEvent.KEY_PRESSED )
                    {
                            anEvent.consume();
                    }
                    else displayPlugin.doScreenshot();
                    anEvent.consume();
                    return;
                }
		else if ( anEvent.getKeyCode() == KeyEvent.VK_C && (anEvent.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK )
                {
                    if ( anEvent.getID() != KeyEvent.KEY_PRESSED )
                    {
                            anEvent.consume();
                    }
                    else displayPlugin.addComment();
                    anEvent.consume();
                    return;
                }
        else if ( anEvent.getKeyCode() == KeyEvent.VK_F && (anEvent.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK )
    {
        if ( anEvent.getID() != KeyEvent.KEY_PRESSED )
    	{
    		anEvent.consume();
    	}
        else displayPlugin.doStopLog();
        anEvent.consume();
        return;
    }

    //
    // we will now process our own hot-key handling
    // if we are in modal panel test running it on modal keyVector
    //
    if ( modalTabVector.size() > 0 )
    {
      for(int i=modalKeyVector.size()-1;i>=0;i--)
      {
        DirectKeyAccessObject dkao = (DirectKeyAccessObject)modalKeyVector.elementAt(i);
        if ( dkao.getKey() == anEvent.getKeyCode() )
        {
          if ( dkao.keyEvent() )
          {
            anEvent.consume(); // eat this event
            disableAllEventForTime(1000);
            break;
          }
        }
      }
    }
    else // no modal key handling
    {
      for(int i=keyVector.size()-1;i>=0;i--)
      {
        DirectKeyAccessObject dkao = (DirectKeyAccessObject)keyVector.elementAt(i);
        if ( dkao.getKey() == anEvent.getKeyCode() )
        {
          if ( dkao.keyEvent() )
          {
            anEvent.consume(); // eat this event
            disableAllEventForTime(1000);
            break;
          }
        }
      }
    }
  }
  
  public void registerTabs(Vector tabs)
  {
    for(int i=0;i<tabs.size();i++)
    {
      if ( tabs.elementAt(i) == null ) continue;
      
      if ( defaultFocusedComponent == null )
      {
      	Object _obj = tabs.elementAt(i); 
        if ( _obj instanceof JComponent  )
        {
	        JComponent _comp = (JComponent)_obj;
	        if ( _comp.isEnabled() )
	        {
	        	defaultFocusedComponent = _comp;	        	
	        }
        }
      }
      
      if ( !tabVector.contains(tabs.elementAt(i)) && tabs.elementAt(i) instanceof JComponent )
      {
        tabVector.addElement(tabs.elementAt(i));
      }
    }    
  }
  
  public void registerKeys(Vector keys)
  {
      for(int i=0;i<keys.size();i++)
      {
          if ( keys.elementAt(i) == null ) continue;
          if ( !keyVector.contains(keys.elementAt(i)) )
          {
              keyVector.addElement(keys.elementAt(i));
          }
      }
  }
  
  public void registerModalKeys(Vector keys)
  {
      for(int i=0;i<keys.size();i++)
      {
          if ( keys.elementAt(i) == null ) continue;
          if ( !modalKeyVector.contains(keys.elementAt(i)) )
          {
              modalKeyVector.addElement(keys.elementAt(i));
          }
      }
  }

  public void registerModalTabs(Vector modalTabs)
  {
    for(int i=0;i<modalTabs.size();i++)
    {
      if ( modalTabs.elementAt(i) == null ) continue;
      
      if ( defaultModalFocusedComponent == null && modalTabs.elementAt(i) instanceof JComponent )
      {
        JComponent _comp = (JComponent)modalTabs.elementAt(i);
        if ( _comp.isEnabled() )
        {
        	defaultModalFocusedComponent = _comp;	        	
        }
      }
      
      if ( !modalTabVector.contains(modalTabs.elementAt(i)) && modalTabs.elementAt(i) instanceof JComponent )
      {
      	modalTabVector.addElement(modalTabs.elementAt(i));
      }
    }    
  }
  
  public void unregisterTabs(Vector tabs)
  {
    for(int i=0;i<tabs.size();i++)
    {
      tabVector.remove(tabs.elementAt(i));
    }    
  }

  public void unregisterModalTabs(Vector modalTabs)
  {
    for(int i=0;i<modalTabs.size();i++)
    {
      modalTabVector.remove(modalTabs.elementAt(i));
    }    
    focusComponent();
  }
    
    public void unregisterKeys(Vector keys)
    {
        for(int i=0;i<keys.size();i++)
        {
            keyVector.remove(keys.elementAt(i));
        }
    }

    public void unregisterModalKeys(Vector modalKeys)
    {
        for(int i=0;i<modalKeys.size();i++)
        {
            modalKeyVector.remove(modalKeys.elementAt(i));
        }
    }
    
  public void registerFocus(JComponent comp)
  {
  	focusedComponent = comp;
  }

  public void registerModalFocus(JComponent comp)
  {
  	modalFocusedComponent = comp;
  }
  
  public void focusComponent()
  {
  	if ( modalFocusedComponent != null )
  	{
  		final JComponent _component = modalFocusedComponent;
  		Runnable r = new Runnable(){
  			public void run()
  			{
          // re-enable focus requests and announce the gained focus explicitly
					_component.setRequestFocusEnabled(true);
					_component.requestFocus();
					_component.dispatchEvent( new FocusEvent(_component,FocusEvent.FOCUS_GAINED,false) );
  				
					if ( _component instanceof JTextField ) ((JTextField)_component).selectAll();
  			}
  		};
  		SwingUtilities.invokeLater(r);
  		
  		modalFocusedComponent = null;	
  		defaultModalFocusedComponent = null; // otherwise default focus stays unchanged for next modal request
  	}
		else if ( defaultModalFocusedComponent != null )
		{
			final JComponent _component = defaultModalFocusedComponent;
			Runnable r = new Runnable(){
				public void run()
				{
          // re-enable focus requests and announce the gained focus explicitly
          _component.setRequestFocusEnabled(true);
          _component.requestFocus();
					_component.dispatchEvent(new FocusEvent(_component, FocusEvent.FOCUS_GAINED, false));

					if (_component instanceof JTextField)
						((JTextField) _component).selectAll();
				}
			};
  		SwingUtilities.invokeLater(r);

  		modalFocusedComponent = null;	
  		defaultModalFocusedComponent = null; // otherwise default focus stays unchanged for next modal request
  	}	
  	else if ( focusedComponent != null )
  	{
			final JComponent _component = focusedComponent;
      
			Runnable r = new Runnable(){
    			public void run()
    			{
            // re-enable focus requests and announce the gained focus explicitly
  					_component.setRequestFocusEnabled(true);  				
  					_component.requestFocus();
  					_component.dispatchEvent(new FocusEvent(_component, FocusEvent.FOCUS_GAINED, false));

            if (_component instanceof JTextField)
  						((JTextField) _component).selectAll();
  				}
			};
  		SwingUtilities.invokeLater(r);
  		focusedComponent = null;
  		
  		defaultFocusedComponent = null; // otherwise default focus stays unchanged for next request
  	}
  	else if ( defaultFocusedComponent != null )
  	{
			final JComponent _component = defaultFocusedComponent;
			Runnable r = new Runnable(){
				public void run()
				{
          // re-enable focus requests and announce the gained focus explicitly
          _component.setRequestFocusEnabled(true);
          _component.requestFocus();
					_component.dispatchEvent(new FocusEvent(_component, FocusEvent.FOCUS_GAINED, false));

          if (_component instanceof JTextField)
						((JTextField) _component).selectAll();
				}
			};
  		SwingUtilities.invokeLater(r);

  		focusedComponent = null;
  		defaultFocusedComponent = null; // otherwise default focus stays unchanged for next request
  	}
  }

	public void disableAllEventForTime(int millis)
	{
		disableAllEventForTime = System.currentTimeMillis()+millis;
	}

	private long disableAllEventForTime = 0;
}
