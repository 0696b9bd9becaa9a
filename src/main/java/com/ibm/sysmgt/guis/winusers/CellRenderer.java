package com.ibm.sysmgt.guis.winusers;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/** This class extends DefaultListCellRenderer.
  * Renders user & group icons in list.
  */
public class CellRenderer extends DefaultListCellRenderer{
  /** This method decides onwhich row user or group 
    * icon have to be placed depending on whether user/group name
    * belonga to users or group list. Disabled user icon must be placed 
    * appropriately.
    */
  public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus){
    JLabel label=(JLabel)super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
    try 
    {
      // If the lookup fails or the value is not a String, the error is printed and the label keeps
      // its default rendering.
      label.setIcon(getIcon((String)value));
    }catch(Exception e){
      System.out.println("winusers: CellRenderer: Exception::");
      System.out.println (e.toString());
    }

    return label;
  }
  /** Return Image icon.*/
  protected static ImageIcon getIcon(String name)
  {
    // A name missing from userHashTable is drawn as a group. A present name holds text where only
    // "true", in any case, selects the disabled icon.
    if(UserPanel.userHashTable.get(name)==null)
    {
      return WinUsers.groupIcon;
    }
    if(new Boolean((String)UserPanel.userHashTable.get(name)).booleanValue())
    {
      return WinUsers.disabledIcon;
    }
    return WinUsers.userIcon;
  }
}
