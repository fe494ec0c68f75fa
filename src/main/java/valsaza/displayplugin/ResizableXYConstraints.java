package valsaza.displayplugin;

/**
 * The place of a component in a ResizableXYLayout, in design coordinates (the sizes the server
 * gives in SIZE and START_POINT). A width or height of -1 means the component's preferred size.
 *
 * The two doubles of the six-argument form give the design size of the container relative to this
 * component: the display objects pass parent.getRelativeXScalingTo(this) and
 * getRelativeYScalingTo(this), i.e. parent width / own width and parent height / own height, so
 * width * xScaling by height * yScaling is the design size of the parent display object, which the
 * container is scaled from (a frame or mask smaller than its frame or window keeps its share of it).
 * 0 means not given.
 */
public class ResizableXYConstraints	{

	public int x;
	public int y;
	public int width;
	public int height;
	public double xScaling = 0;
	public double yScaling = 0;

	public ResizableXYConstraints(int x, int y, int width, int height)	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public ResizableXYConstraints(int x, int y, int width, int height, double xScaling, double yScaling)	{
		this(x, y, width, height);
		this.xScaling = xScaling;
		this.yScaling = yScaling;
	}
}
