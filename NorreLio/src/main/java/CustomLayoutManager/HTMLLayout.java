package CustomLayoutManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Vector;

/**
 * A custom layout manager.  This class is designed to flow
 * all AWT components in a container using a &ltBR&gt command,
 * just like an HTML page (hence, the name).  As with an HTML
 * page, no assumptions should be made concerning the layout
 * of AWT components in a HTMLLayout.
 **/
public class HTMLLayout implements LayoutManager, Serializable 
{
	/** Used to store/retrieve the horizontal gap */
	int hgap;
	
	/** Used to store/retrieve the vertical gap */
	int vgap;
	
	/** The actual layout manager is a vector of vectors.  The vector
		of vectors stores rows of components.  Components are added until
		a &ltBR&gt command is issued */
	Vector layout = new Vector(); 
	
	/** When a &ltBR&gt is found in the layout string, makeNewRow is
		set to true, meaning that the next component added to the
		layout should be put on a new row, hence, a new row Vector is made
		to store it. */
	boolean makeNewRow = true;
	
	/**
	 * 5 and 3 are the defaults.
	 **/
	public HTMLLayout(){ this( 5, 3 );  }
	/**
	 * Initializes hgap and vgap
	 **/
	public HTMLLayout(int hgap,int vgap)
	{
		this.hgap=hgap;
		this.vgap=vgap;
	}
	/**
	 * Returns hgap.
	 * @see #setHgap
	 **/
  	public int getHgap() { return hgap;  	 }
	/**
	 * Initializes hgap
	 * @see #getHgap
	 **/
	public void setHgap(int hgap) { this.hgap=hgap;	 }
	/**
	 * Returns vgap
	 * @see #setVgap
	 **/
	public int getVgap() 	{ return vgap;  }
	/**
	 * Initializes vgap
	 * @see #getVgap
	 **/
	public void setVgap(int vgap){	 this.vgap=vgap;    }
	/**
	 * Let String version do all of the work
	 **/
	public void addLayoutComponent(Component comp, Object constraints){
	
		synchronized (comp.getTreeLock()) {
			// Null and String constraints are passed through unchanged. Any other constraint type
			// is treated as an empty name, so the component never ends a row.
			if(constraints==null||constraints instanceof String)
				addLayoutComponent((String)constraints,comp);
			else
			addLayoutComponent("",comp);
		}
	}

	
	/**
	 * Key method.  If a new row was requested (or nothing has been added
	 * yet), make a new row and add this component to it.  Otherwise, add
	 * the component to the current row.  If the comp is tagged with <BR>
	 * (or "\n"), the next component is directed to a new row.
	 **/
	
	public void addLayoutComponent(String name, Component comp) 
	{
			synchronized (comp.getTreeLock()) {
				// makeNewRow starts out true, so the first component always creates a row. Because
				// of that, lastElement() below never runs on an empty layout.
				if ( makeNewRow ) 
				{ 
					Vector newRow = new Vector();
					newRow.addElement( comp );
					layout.addElement( newRow );
					makeNewRow = false;
				}
				else
				{ Vector currentRow = (Vector)layout.lastElement();
					currentRow.addElement( comp ); }
					
					// The tag is checked after the component is placed, so "<BR>" or "\n" ends the
					// row that holds this component. Only the next component starts a new row.
					if("<BR>".equals(name)||"\n".equals(name))
						makeNewRow=true;
			}
	}

	
	/**
	 * not used
	 **/	
	public void removeLayoutComponent(Component comp) { } 

		
	
	/**
	 * Loop through all the components in the layout vector (which is 
	 * actually a vector of vectors of components) and compute the 
	 * maximum row size and the maximum height size of the rows.
	 * Add in space to these values to account for the space between
	 * components and the insets.  Return the preferred dimension
	 **/
	public Dimension preferredLayoutSize(Container parent)
	{
		
			synchronized (parent.getTreeLock()) {
				Insets insets = parent.getInsets();        
				int nrows = layout.size();        
				// An empty layout reports a fixed 50x50 instead of the insets alone.
				if ( nrows != 0 )
				{            
					int height = 0;            
					int width = 0;            
					
					for ( int i=0 ; i < nrows ; i++ )
					{                
						Vector currentRow = (Vector)layout.elementAt(i);                
						int ncomponents = currentRow.size(); 
						int rowWidth=0, rowHeight=0;                
						
						for ( int j=0 ; j < ncomponents ; j++ )
						{                   
							Component c = (Component)currentRow.elementAt(j);			
							Dimension d=c.getPreferredSize();			
							// Every component adds a trailing hgap, and the extra one is removed
							// once after the loops. For example, widths 40 and 60 with hgap 5 give
							// 40+5+60+5 = 110, then 105.
							rowWidth+=d.width+hgap;		
					
							rowHeight = Math.max(rowHeight,d.height);
					}	
					
					// Row heights are summed the same way. For example, rows 20 and 30 with vgap 3
					// give 23+33 = 56, then 53 after one vgap is removed.
					height+=rowHeight+vgap;
					
					width = Math.max(rowWidth,width);	
				}	
				
				
				// This is safe only when at least one row exists, which the nrows check above
				// guarantees. A row with no components would still contribute a vgap.
				height-=vgap;	
				width-=hgap;	
				
				return new Dimension(insets.left + insets.right + width,insets.top + insets.bottom + height);            
			}        
			else{ return new Dimension(50,50);  }
		}    
	}
		
		
		/**
		 * This is a replica of preferredLayoutSize, except that minimum
		 * sizes are used.
		 **/
		public Dimension minimumLayoutSize(Container parent)
		{
			
				synchronized (parent.getTreeLock()) {
					Insets insets = parent.getInsets();        
					int nrows = layout.size();        
					if ( nrows != 0 )
					{            
						int height = 0;            
						int width = 0;            
						
						for ( int i=0 ; i < nrows ; i++ )
						{                
							Vector currentRow = (Vector)layout.elementAt(i);                
							int ncomponents = currentRow.size(); 
							int rowWidth=0, rowHeight=0;                
							
							for ( int j=0 ; j < ncomponents ; j++ )
							{                   
								Component c = (Component)currentRow.elementAt(j);			
								Dimension d=c.getMinimumSize();			
								// This matches the preferred-size sum, using minimum sizes so it
								// agrees with what layoutContainer actually places.
								rowWidth+=d.width+hgap;		
						
								rowHeight = Math.max(rowHeight,d.height);
						}	
						
						height+=rowHeight+vgap;
						
						width = Math.max(rowWidth,width);	
					}	
					
					
					height-=vgap;	
					width-=hgap;	
					
					return new Dimension(insets.left + insets.right + width,insets.top + insets.bottom + height);            
				}        
				else{ return new Dimension(50,50);  }
			}    
		}
			/**
			 * This is where the real work by the layout manager occurs.
			 * Note that minimum sizes are used throughout.
			 **/
			public void layoutContainer(Container parent)
			{
				
					synchronized (parent.getTreeLock()) {
						Insets insets = parent.getInsets();
						
						int nrows = layout.size();        
						if (nrows !=0 ){
							
							int yLoc = insets.top;             
							for (int i=0 ; i < nrows ; i++ )
							{                
								int xLoc = insets.left;               
								Vector currentRow = (Vector)layout.elementAt(i);              
								int ncomponents = currentRow.size();                
								int rowWidth=0, rowHeight=0;                
								
								for (int j=0 ; j < ncomponents ; j++ )
								{                    
									Component c= (Component)currentRow.elementAt(j);                   
									Dimension d = c.getMinimumSize();                    
									
									// Each component gets exactly its minimum size and is never
									// stretched to fill the parent. The parent's width has no
									// effect on where rows break.
									c.setBounds( xLoc, yLoc, d.width, d.height );                   
									xLoc += d.width+hgap;	
									rowHeight=Math.max(rowHeight,d.height);          
							}	
							
							// The next row starts below the tallest component of this row plus
							// vgap. Shorter components stay top-aligned.
							yLoc+=rowHeight+vgap;	
						}	
					}  
				}   
			}
			
			/**
			 * Print info about this layout manager
			 **/
			public String toString()
			{return getClass().getName()+"[hgap="+hgap+",vgap="+vgap+",rows="+layout.size()+"]";
			}
}
