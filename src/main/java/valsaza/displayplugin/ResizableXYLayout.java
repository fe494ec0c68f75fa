package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Absolute layout: every component sits at its ResizableXYConstraints, given in design
 * coordinates, and all of them are scaled by the container's size divided by its design size
 * (x and y separately). The controls then scale their fonts from their actual bounds against
 * their preferred (design) size, see DisplayObject.scaleFont.
 *
 * The design size of the container is, in this order:
 * - the size given to the constructor (ResizableXYLayout(width, height)) or, once a component was
 *   added with the six-argument constraints, width * xScaling by height * yScaling of those
 *   (the design size of the display object the container belongs to: a frame, a window);
 * - else the container's own size in the ResizableXYLayout of its parent (a mask's panel, its
 *   background panel);
 * - else the box around all constraints (tab pages, dialogs, menus).
 * The preferred size of the container is its design size.
 *
 * resize(xFactor, yFactor) fixes the scale instead (StartUpdate, whose host scales it).
 */
public class ResizableXYLayout implements LayoutManager2	{

	// component -> ResizableXYConstraints
	private Hashtable constraints = new Hashtable();
	// 0 = not known
	private int designWidth = 0;
	private int designHeight = 0;
	// 0 = from the container's size
	private double xFactor = 0;
	private double yFactor = 0;

	public ResizableXYLayout()	{
	}

	public ResizableXYLayout(int width, int height)	{
		designWidth = width;
		designHeight = height;
	}

	public void resize(double xFactor, double yFactor)	{
		this.xFactor = xFactor;
		this.yFactor = yFactor;
	}

	/**
	 * The constraints of the component in design coordinates; with doPreferred a width or height
	 * of -1 is replaced by the preferred size. null for a component this layout does not hold.
	 */
	Rectangle getComponentBounds(Component component, boolean doPreferred)	{
		ResizableXYConstraints c = (ResizableXYConstraints)constraints.get(component);
		if(c == null) return null;
		Rectangle r = new Rectangle(c.x, c.y, c.width, c.height);
		if(doPreferred && (r.width < 0 || r.height < 0))	{
			Dimension preferred = component.getPreferredSize();
			if(r.width < 0) r.width = preferred.width;
			if(r.height < 0) r.height = preferred.height;
		}
		return r;
	}

	private Dimension getDesignSize(Container parent)	{
		int width = designWidth;
		int height = designHeight;
		Container outer = parent.getParent();
		if((width <= 0 || height <= 0) && outer != null && outer.getLayout() instanceof ResizableXYLayout)	{
			Rectangle own = ((ResizableXYLayout)outer.getLayout()).getComponentBounds(parent, false);
			if(own != null)	{
				if(width <= 0) width = own.width;
				if(height <= 0) height = own.height;
			}
		}
		if(width <= 0 || height <= 0)	{
			int maxX = 0;
			int maxY = 0;
			Component[] components = parent.getComponents();
			for(int i = 0; i < components.length; i++)	{
				Rectangle r = getComponentBounds(components[i], true);
				if(r == null) continue;
				maxX = Math.max(maxX, r.x + r.width);
				maxY = Math.max(maxY, r.y + r.height);
			}
			if(width <= 0) width = maxX;
			if(height <= 0) height = maxY;
		}
		return new Dimension(width, height);
	}

	public void addLayoutComponent(Component component, Object constr)	{
		ResizableXYConstraints c = (ResizableXYConstraints)constr;
		if(c == null)	{
			c = new ResizableXYConstraints(0, 0, -1, -1);
		}
		constraints.put(component, c);
		if(c.xScaling > 0) designWidth = (int)Math.round(c.width * c.xScaling);
		if(c.yScaling > 0) designHeight = (int)Math.round(c.height * c.yScaling);
	}

	public void addLayoutComponent(String name, Component component)	{
		addLayoutComponent(component, null);
	}

	public void removeLayoutComponent(Component component)	{
		constraints.remove(component);
	}

	public void layoutContainer(Container parent)	{
		Insets insets = parent.getInsets();
		Dimension design = getDesignSize(parent);
		double xf = xFactor;
		double yf = yFactor;
		if(xf <= 0)	{
			xf = design.width > 0 ? (parent.getWidth() - insets.left - insets.right) / (double)design.width : 1;
		}
		if(yf <= 0)	{
			yf = design.height > 0 ? (parent.getHeight() - insets.top - insets.bottom) / (double)design.height : 1;
		}
		Component[] components = parent.getComponents();
		for(int i = 0; i < components.length; i++)	{
			Rectangle r = getComponentBounds(components[i], true);
			if(r == null) continue;
			// the edges are scaled, so components that touch in the design still touch
			int x1 = (int)Math.round(r.x * xf);
			int y1 = (int)Math.round(r.y * yf);
			int x2 = (int)Math.round((r.x + r.width) * xf);
			int y2 = (int)Math.round((r.y + r.height) * yf);
			components[i].setBounds(insets.left + x1, insets.top + y1, x2 - x1, y2 - y1);
		}
	}

	public Dimension preferredLayoutSize(Container parent)	{
		Insets insets = parent.getInsets();
		Dimension design = getDesignSize(parent);
		return new Dimension(design.width + insets.left + insets.right, design.height + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)	{
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent)	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent)	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent)	{
		return 0.5f;
	}

	public void invalidateLayout(Container parent)	{
	}
}
