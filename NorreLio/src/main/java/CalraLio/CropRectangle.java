/*
 * Models a rubber-band selection rectangle driven by the mouse. init fixes an anchor corner, and
 * update either stretches the rectangle from that anchor to the pointer or moves it. mouseReleased
 * clamps the rectangle to the drawing area and rebuilds the hit-test rectangles: a band BUFFER
 * pixels either side of the border, plus a small square at each corner. contains, getCursor and
 * scaleStart all read those rectangles, so mouseReleased must have run at least once before any of
 * them is called. scaleStart decides whether the next drag resizes or moves.
 */
package CalraLio;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

public class CropRectangle extends Rectangle
{
    /**
     * Half-width of the border band: a point counts as on the border when it lies within this many
     * pixels inside or outside an edge.
     */
    private static int   BUFFER           = 5;

    /**
     * Corner handles are squares of side 2*size centred on each corner, so with size 3 each handle
     * spans 6 by 6 pixels.
     */
    private static int   size             = 3;  //size of rectangles at corners

    /**
     * outerRec and innerRec together define the border band; both stay null until mouseReleased
     * runs.
     */
    private Rectangle    outerRec;            //outer boundary of non responsive area

    private Rectangle    innerRec;            //inside boundary of a non responsive area

    private Rectangle    ne,nw,se,sw;         //rectangles at four corners

    private boolean      active           = false;

    /**
     * Fixed anchor corner while resizing; update measures the new rectangle from here to the
     * pointer.
     */
    int x1,y1;

    /**
     * Last pointer position while moving; update shifts the rectangle by the distance from here.
     */
    private Point dragStart;

    private boolean moveMode = false;

    public CropRectangle(Point p)
    {
        init(p.x,p.y);
    }

    /**
     * Sets both the origin and the anchor to the point. It always returns true so scaleStart can
     * pass its result straight back.
     */
    public boolean init(int x,int y)
    {
        this.x     = x;
        this.y     = y;
        this.x1 = x;
        this.y1 = y;
        return true;
    }

    public void draw(java.awt.Graphics g)
    {
        g.setColor(Color.white);

        g.drawRect(x,y,java.lang.Math.abs(width),java.lang.Math.abs(height));
        // Handles are drawn only while active and depend on mouseReleased having built them.
        if(active)
        {
            int size = 3;
            g.drawRect(ne.x,ne.y, ne.width, ne.height);
            g.drawRect(nw.x,nw.y, nw.width, nw.height);
            g.drawRect(se.x,se.y, se.width, se.height);
            g.drawRect(sw.x,sw.y, sw.width, sw.height);
        }
    }

    public boolean contains(Point p)
    {
        // True only inside the band: for x=100, width 50 and BUFFER 5, outerRec covers x 95 to 154
        // and innerRec 105 to 144, so only 95 to 104 and 145 to 154 count.
        if(outerRec.contains(p) && !innerRec.contains(p))
        {

            return true;
        }
        return false;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean b)
    {
        this.active = b;
    }

    public void update(Point currentCorner)
    {
        if(moveMode)
        {

            x = x + (currentCorner.x - dragStart.x);
            y = y + (currentCorner.y - dragStart.y);

            // Advancing the start point makes each call apply only the movement since the previous
            // call.
            dragStart = currentCorner;

        }
        else
        {
            // Spans from the anchor to the pointer in whichever direction the drag goes; anchor
            // (10,10) and pointer (4,30) give x=4, y=10, width 6, height 20.
            x           = java.lang.Math.min(currentCorner.x,x1);
            y           = java.lang.Math.min(currentCorner.y,y1);
            width     = java.lang.Math.abs(currentCorner.x - x1);
            height    = java.lang.Math.abs(currentCorner.y - y1);
        }



    }

    public void mouseReleased(Rectangle drawRec)
    {
        // Ending a drag clears both modes, so the next press must go through scaleStart again.
        active = false;
        moveMode = false;
        // Each overhanging side is trimmed to drawRec; x=-5 with width 20 against drawRec.x=0
        // gives x=0 and width 15.
        if(x < drawRec.x)
        {
            width     -= (drawRec.x - x);
            x          = drawRec.x;
        }
        if(y < drawRec.y)
        {
            height    -= (drawRec.y - y);
            y          = drawRec.y;
        }
        if((x+width)>(drawRec.x+drawRec.width))
        {
            width    -= x+width-(drawRec.x+drawRec.width);
        }
        if((y+height)>(drawRec.y+drawRec.height))
        {
            height    -=y+height-(drawRec.y+drawRec.height);
        }

        // Rebuilt from the clamped bounds so that hit-testing matches what is drawn.
        outerRec  = new Rectangle(x-BUFFER,y-BUFFER,width+2*BUFFER,height+2*BUFFER);
        innerRec  = new Rectangle(x+BUFFER,y+BUFFER,width-2*BUFFER,height-2*BUFFER);

        ne = new Rectangle(x+width-size,y-size, size*2, size*2);
        nw = new Rectangle(x-size,y-size, size*2, size*2);
        se = new Rectangle(x+width-size,y+height-size, size*2, size*2);
        sw = new Rectangle(x-size,y+height-size, size*2, size*2);
    }


    //this method returns the correct cursor for a location on the screen.

    public java.awt.Cursor getCursor(Point p)
    {
        // Outside the band the default cursor is shown. Corner handles take priority over the move
        // cursor, and overlapping handles resolve in the order ne, nw, se, sw.
        if (!contains(p))
        {

            return java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
        }

        if (ne.contains(p))
        {
            return java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.NE_RESIZE_CURSOR);
        }
        else if (nw.contains(p))
        {
            return java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.NW_RESIZE_CURSOR);
        }
        else if (se.contains(p))
        {
            return java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.SE_RESIZE_CURSOR);
        }
        else if (sw.contains(p))
        {
            return java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.SW_RESIZE_CURSOR);
        }
        else
        {
            return java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.MOVE_CURSOR);
        }
    }

    public boolean scaleStart(Point press)
    {
        // Grabbing a corner anchors init at the opposite corner so update then resizes from it; ne
        // is the top-right corner, so the anchor becomes (x, y+height).
        if (ne.contains(press))
        {
            return init(x,y+height);
        }
        else if (nw.contains(press))
        {
            return init(x+width,y+height);
        }
        else if (se.contains(press))
        {
            return init(x,y);
        }
        else if (sw.contains(press))
        {
            return init(x+width,y);

        }
        else if (contains(press))
        {
            this.dragStart = press;
            moveMode = true;
            return true;
        }
        else
        {
            return false;
        }
    }
}
