// Stand-in for the console's widget of the same name: a small working replacement that holds
// only the members this task calls.
package com.ibm.sysmgt.widgets;

import java.awt.Container;

import javax.swing.JInternalFrame;

/** An internal frame that shows over the window it is added to. */
public class InternalDialog extends JInternalFrame
{
  public InternalDialog(String title)
  {
    super(title,false,true);
  }

  /** Moves the dialog to the middle of the container that holds it. */
  public void center()
  {
    Container parent=getParent();
    if(parent!=null)
      setLocation((parent.getWidth()-getWidth())/2,(parent.getHeight()-getHeight())/2);
  }
}
