package com.ibm.sysmgt.guis.winusers;

import com.ibm.sysmgt.guis.guitools.CimDataHelper;
import com.ibm.sysmgt.guis.guitools.LoaderInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/** The local users task that the console loads: the user list and its buttons (WEST), the place
  * where a user's properties are shown (CENTER) and the Apply button (SOUTH).
  */
public class WinUsers extends JPanel
{
  public static ImageIcon userIcon=new ImageIcon(WinUsers.class.getResource("user.png"));
  public static ImageIcon groupIcon=new ImageIcon(WinUsers.class.getResource("group.png"));
  public static ImageIcon disabledIcon=new ImageIcon(WinUsers.class.getResource("disabled.png"));

  /** Set when the managed system refuses editing; the panels then stay locked. */
  public static boolean accessDenied=false;

  private static String computerName;

  public ResourceBundle rc;

  private int osType;
  private LoaderInterface loader;
  private UserPanel userPanel;
  private JPanel borderPanel;
  private JButton applyButton;

  /** Reads the start document: osType 1 (Windows) when it has IBMPSG_UserInfo instances, 2 (Linux)
    * otherwise.
    */
  public WinUsers(LoaderInterface loader)
  {
    this.loader=loader;
    setLayout(new BorderLayout());
    accessDenied=false;

    CimDataHelper helper=new CimDataHelper(loader.CimGetDocument("winusers"));
    if(helper.getNumInstances("IBMPSG_UserInfo")>0)
      osType=1;
    else
      osType=2;

    computerName=null;
    if(helper.getNumInstances("Win32_ComputerSystem")>0)
      computerName=(String)helper.getProperties("Win32_ComputerSystem",0).get("Name");

    rc=ResourceBundle.getBundle("com.ibm.sysmgt.guis.winusers.WinUsersResources");

    userPanel=new UserPanel(this,loader);
    add(userPanel,BorderLayout.WEST);

    borderPanel=new JPanel();
    borderPanel.setPreferredSize(new Dimension(440,380));
    add(borderPanel,BorderLayout.CENTER);

    JPanel applyPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT,10,10));
    applyButton=new JButton(getTextRC("Apply"));
    applyButton.setEnabled(false);
    applyPanel.add(applyButton);
    add(applyPanel,BorderLayout.SOUTH);

    userPanel.loadData(helper,loader);
  }

  /** Looks up "winusers." + key, spaces as underscores; a missing key shows the key itself. */
  private String getTextRC(String key)
  {
    try{
      return rc.getString("winusers."+key.replace(' ','_'));
    }catch(MissingResourceException e){
      return key;
    }
  }

  public int getOsType()
  {
    return osType;
  }

  public static String getComputerName()
  {
    return computerName;
  }

  public UserPanel getUserPanel()
  {
    return userPanel;
  }

  public JPanel getBorderPanel()
  {
    return borderPanel;
  }

  public JButton getApplyButton()
  {
    return applyButton;
  }

  // Field limits of a local account.
  public static int getUserNameLength()
  {
    return 20;
  }

  public static int getUserFullNameLength()
  {
    return 256;
  }

  public static int getUserCommentLength()
  {
    return 256;
  }

  public static int getUserPasswordLength()
  {
    return 14;
  }

  public static int getUserHomeDirLength()
  {
    return 255;
  }

  public static int getUserProfileLength()
  {
    return 255;
  }

  public static int getUserScriptPathLength()
  {
    return 255;
  }
}
