package com.ibm.sysmgt.guis.winusers;

import com.ibm.sysmgt.guis.guitools.CimDataHelper;
import com.ibm.sysmgt.guis.guitools.DateHelper;
import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.widgets.LongMessageDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/** The local users task that the console loads: the user list and its buttons (WEST), the place
  * where a user's properties are shown (CENTER) and the Apply button (SOUTH).
  */
public class WinUsers extends JPanel implements ActionListener, Runnable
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
    // Each task starts with access granted; the user panel's shadow check may deny it.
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
    applyButton.addActionListener(this);
    applyPanel.add(applyButton);
    add(applyPanel,BorderLayout.SOUTH);

    userPanel.loadData(helper,loader);
  }

  /** Apply runs on its own thread, like the user panel's buttons. */
  public void actionPerformed(ActionEvent e)
  {
    new Thread(this).start();
  }

  /** Apply: sends every queued add, edit and deletion in one request, reports each refused call
    * by the user's name, then reads the list again and empties both queues.
    */
  public void run()
  {
    loader.ShowMessage(getTextRC("Please_Wait"),2);

    String className;
    if(osType==1)
      className="IBMPSG_UserInfo";
    else
      className="IBMPSG_UserAccount";

    Vector changed=userPanel.getChangedUserDataVect();
    Vector deleted=userPanel.getDeletedUsers();
    int[] handles=new int[changed.size()+deleted.size()];
    String[] names=new String[handles.length];

    CimDataHelper helper=new CimDataHelper();
    Object socket=helper.getNewCimObject();
    for(int i=0;i<changed.size();i++)
    {
      UserData uData=(UserData)changed.elementAt(i);
      String method;
      if(uData.newUser)
        method="AddUser";
      else
        method="ModifyUser";
      names[i]=uData.uName;
      handles[i]=helper.invokeMethod(method,className,getMethodParams(uData),socket);
    }
    for(int i=0;i<deleted.size();i++)
    {
      Hashtable params=new Hashtable();
      params.put("Name",deleted.elementAt(i));
      names[changed.size()+i]=(String)deleted.elementAt(i);
      handles[changed.size()+i]=helper.invokeMethod("DeleteUser",className,params,socket);
    }

    loader.CimPutDocument("winusers",socket);

    for(int i=0;i<handles.length;i++)
    {
      if(!"0".equals(helper.getMethodReturnValue(handles[i],socket)))
        new LongMessageDialog(userPanel,getTextRC("Error"),true,
            MessageFormat.format(getTextRC("USERMGMT_E_APPLY_FAILED"),new Object[]{names[i]}));
    }

    userPanel.loadUsers(new CimDataHelper(loader.CimGetDocument("winusers")));
    changed.removeAllElements();
    deleted.removeAllElements();
    applyButton.setEnabled(false);

    loader.ShowGui();
  }

  /** The parameters of an AddUser or ModifyUser call: only what the accept steps marked. */
  private Hashtable getMethodParams(UserData uData)
  {
    Hashtable params=new Hashtable();
    putString(params,"Name",uData.uName);
    putString(params,"FullName",uData.fName);
    putString(params,"Comment",uData.desc);
    putFlag(params,"NeedToChangePw",uData.pwdReqd,uData.newUser || uData.pwdReqdChanged);
    putFlag(params,"PwCantChange",uData.pwdChangeable,uData.newUser || uData.pwdChangeableChanged);
    putFlag(params,"DontExpirePw",uData.pwdExpires,uData.newUser || uData.pwdExpiresChanged);
    putFlag(params,"AccountDisable",uData.acctDisable,uData.newUser || uData.acctDisableChanged);
    putFlag(params,"LockOut",uData.acctLock,uData.newUser || uData.acctLockChanged);
    putString(params,"Profile",uData.profilePath);
    putString(params,"ScriptPath",uData.profileLgnScript);
    putString(params,"HomeDirectory",uData.localFolderPath);
    putString(params,"HomeDirectory",uData.nwPath);
    if(uData.drive!=null)
      params.put("HomeDirectoryDrive",uData.drive.trim());

    if(uData.newUser || uData.linuxAttribsChanged)
    {
      // An empty day goes as -1, the way UserData reads it back.
      putDays(params,"daysMustKeepPassword",uData.daysMustKeepPassword);
      putDays(params,"daysMustChangePasswordAfter",uData.daysMustChangePasswordAfter);
      putDays(params,"daysWarnBeforePasswordExpire",uData.daysWarnBeforePasswordExpire);
      putDays(params,"daysExpireAfter",uData.daysExpireAfter);
      if(uData.passwordExpirationDateExists)
        params.put("passwordExpirationDate",DateHelper.toCimDate(uData.passwordExpirationDate));
    }

    putString(params,"Password",uData.pwd);
    if(uData.addVector!=null && uData.addVector.size()>0)
      params.put("AddGroups",uData.addVector);
    if(uData.delVector!=null && uData.delVector.size()>0)
      params.put("DeleteGroups",uData.delVector);
    return params;
  }

  private void putString(Hashtable params,String name,String value)
  {
    if(value!=null)
      params.put(name,value);
  }

  private void putFlag(Hashtable params,String name,boolean value,boolean marked)
  {
    if(marked)
      params.put(name,String.valueOf(value));
  }

  private void putDays(Hashtable params,String name,String value)
  {
    if(value!=null && value.equals(""))
      value="-1";
    putString(params,name,value);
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
