/*
 * Extends InfoObject with a line style and a line size, both shorts. They default to style 0 and
 * size 1, and the copy constructor carries them over from its source.
 */
package dalvitia.m2d.object2d;

import dalvitia.m2d.InfoObject;


public class InfoLine extends InfoObject implements Cloneable
{ private short style;
  private short size;
  

  public InfoLine() 
  { super();
    style = 0;
    size  = 1;
  }

  public InfoLine(InfoLine src) 
  { super(src);
    style = src.getStyle();
    size  = src.getSize();
  }

  public short getStyle(){ return style;}
  public void setStyle(short s) { style = s;}
  public short getSize(){ return size;}
  public void setSize(short s) { size = s;}
  
  /**
   * Uses the parent's clone; the two short fields are primitives, so no deeper copy is needed for
   * them.
   */
  public Object clone()
    { try
        { return (InfoLine)super.clone();
        } catch(InternalError e)
            { throw e;
            }
    }
  
}
