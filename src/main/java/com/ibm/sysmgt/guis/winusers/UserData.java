/*
 * Builds the account settings and group lists for one user from CIM data read through
 * CimDataHelper, either as defaults for a new user or for an existing user named by targetName.
 * For an existing user, osType from the creator chooses the sources. Value 1 uses IBMPSG_UserInfo
 * and Win32_GroupUser associations. Value 2 searches IBMPSG_UserAccount by name, reads password
 * aging values and uses IBMPSG_Group member lists. Groups the user belongs to end in memberList,
 * and the other Win32_BuiltinAccount and Win32_Group names end in nonMemberList, both sorted
 * through SortedArray. initErrorCode records whether the account record was found.
 */
package com.ibm.sysmgt.guis.winusers;

import com.ibm.sysmgt.guis.generic.SortedArray;
import com.ibm.sysmgt.guis.guitools.CimDataHelper;
import com.ibm.sysmgt.guis.guitools.DateHelper;
import com.ibm.sysmgt.guis.guitools.LoaderInterface;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** <B> Holds data for users </B>
  */


public class UserData
{
  /**
   * Filled from the Name, FullName and Comment properties by the existing-user constructor, empty
   * strings for a new user, and null from the no-argument constructor.
   */
  protected String uName;
  protected String fName;
  protected String desc;
  
  /**
   * Each flag is parsed from a property text in the existing-user constructor; see the mapping
   * there, as the property names do not match the field names one to one.
   */
  protected boolean pwdReqd;
  protected boolean pwdChangeable;
  protected boolean pwdExpires;
  protected boolean acctDisable;
  protected boolean acctLock;
  
  /**
   * In the existing-user constructor a name goes into nonMemberList only if it is not already in
   * memberList, so no name sits in both.
   */
  protected Vector memberList;
  protected Vector nonMemberList;
  
  /**
   * Exactly one of these two is true once a user is loaded: localFolder when HomeDirectoryDrive is
   * null or empty, connectTo otherwise.
   */
  protected boolean localFolder;
  protected boolean connectTo;
  
  protected String profilePath;
  protected String profileLgnScript;
  protected String localFolderPath;
  /**
   * HomeDirectory goes to either localFolderPath or nwPath depending on the drive, and the
   * existing-user constructor leaves the other one null.
   */
  protected String nwPath;
  protected String drive;


  /**
   * Created only by the no-argument constructor; the loading constructors leave both null.
   */
  protected Vector  addVector;
  protected Vector  delVector;
  
  /**
   * Empty for a new user, null from the no-argument constructor, and not set when loading an
   * existing user.
   */
  protected String  pwd;
  

  // editable flags
  protected boolean pwdReqdChanged;
  /**
   * False after every constructor: set explicitly in the no-argument one, and left at the Java
   * default for boolean fields elsewhere.
   */
  protected boolean pwdChangeableChanged;
  protected boolean pwdExpiresChanged;
  protected boolean acctDisableChanged;
  protected boolean acctLockChanged;

  
  /**
   * True only from the new-user constructor.
   */
  protected boolean newUser;
  
  /**
   * Copied from the creator by the existing-user constructor only; the other constructors leave it
   * 0.
   */
  private int osType;
  
  private boolean debug ;
  
  public boolean shadowing;
  
  // 0 - no error
  // 1 - no entries - possibly due to missing user
  private int initErrorCode;

  // linux attributes
  protected String daysMustKeepPassword;
  /**
   * Loaded only when osType is 2, with a stored "-1" turned into an empty string and a missing
   * property left null.
   */
  protected String daysMustChangePasswordAfter;
  protected String daysWarnBeforePasswordExpire;
  protected String daysExpireAfter;
  protected String passwordExpirationDateString;
  /**
   * Parsed from passwordExpirationDateString, and both are set to null together when parsing
   * fails.
   */
  protected Date passwordExpirationDate;
  
  protected boolean linuxAttribsChanged;
  
  protected String passwordLastChanged;
  /**
   * Raw CIM date text; passwordLastChanged holds the same date reformatted for display, or null if
   * parsing failed.
   */
  protected String passwordLastChangedString;
  
  /**
   * True when passwordExpirationDateString is non-null after the parse attempt, so a failed parse
   * also clears it.
   */
  protected boolean passwordExpirationDateExists;


  /**
   * Blank instance with every text null and every flag false; memberList, nonMemberList and osType
   * stay unset.
   */
  public UserData()
  {
    debug =false;
    shadowing=false;
    uName=null;
    fName=null;
    desc=null;
    pwdChangeable=false;
    pwdExpires=false;
    pwdReqd=false;
    acctDisable=false;
    acctLock=false;
    pwdChangeableChanged=false;
    pwdExpiresChanged=false;
    pwdReqdChanged=false;
    acctDisableChanged=false;
    acctLockChanged=false;
    addVector=new Vector();
    delVector=new Vector();
    profilePath=null;
    profileLgnScript=null;
    localFolderPath=null;
    nwPath=null;
    pwd=null;
    drive=null;
    newUser=false;
    daysMustKeepPassword=null;
    daysMustChangePasswordAfter=null;
    daysWarnBeforePasswordExpire=null;
    daysExpireAfter=null;
    linuxAttribsChanged=false;
    passwordExpirationDateExists=false;
  }
  /**
   * Defaults for adding a user: a password is required, the home folder is local, and every
   * built-in account and group is offered as a non-member except Users, which starts as a member.
   */
  public UserData(CimDataHelper dataHelper,LoaderInterface root)
  {
    debug=false;
    uName="";
    fName="";
    desc="";
    pwdChangeable=false;
    pwdExpires=false;
    pwdReqd=true;
    acctDisable=false;
    acctLock=false;
    memberList=new Vector();
    profilePath="";
    profileLgnScript="";
    localFolderPath="";
    nwPath="";

    localFolder=true;
    connectTo=false;
    pwd=""; 

    daysMustKeepPassword=null;
    // New users start with this value for daysMustChangePasswordAfter, while the other aging
    // values stay null.
    daysMustChangePasswordAfter="99999";
    daysWarnBeforePasswordExpire=null;
    daysExpireAfter=null;
    linuxAttribsChanged=false;
    passwordExpirationDateExists=false;
    
    
    String className = "Win32_BuiltinAccount";
    int instNo=dataHelper.getNumInstances(className);
    
    nonMemberList=new Vector();
    Hashtable iProps;
          
    String instName;
    for(int i=0;i<instNo;i++)
    {
      iProps=dataHelper.getProperties(className,i);
            
      instName=(String)iProps.get("Name");
      nonMemberList.addElement(instName);
    }
    
    // get Win32Group    
    className = "Win32_Group";
    instNo=dataHelper.getNumInstances(className);
    
            
    for(int i=0;i<instNo;i++)
    {
      iProps=dataHelper.getProperties(className,i);
            
      instName=(String)iProps.get("Name");
      nonMemberList.addElement(instName);
    }
    
    // Lists of 0 or 1 entries skip sorting; otherwise the list is emptied and refilled by index in
    // the order SortedArray.get returns, keyed by the name itself.
    int maxMem=nonMemberList.size();
              
    if(maxMem>1) {
      SortedArray members=new SortedArray(maxMem);
              
      for(int i=0;i<maxMem;i++)
        members.put((String)nonMemberList.elementAt(i),nonMemberList.elementAt(i));
              
      nonMemberList.removeAllElements();
              
      for(int i=0;i<maxMem;i++)
        nonMemberList.addElement(members.get(i));
    }
    
    // Users is moved from the offered groups into memberList so a new user starts in that group;
    // removeElement drops only its first occurrence.
    if(nonMemberList.contains("Users")) {
      nonMemberList.removeElement("Users");
      memberList.addElement("Users");
    }
    
    newUser=true;
  }   

  /** This constructor is used for creating user data for an
    *  existing user., with given userName 
    *  It collects required data from IBMPSG_UserInfo/IBMPSG_UserAccount,
    *  Win32_GroupUser or IBMPSG_Group, Win32_BuiltinAccount and Win32_Group.
    *  
    */  
  
  public UserData(CimDataHelper dataHelper, String targetName,LoaderInterface root,WinUsers creator)
  {
    debug =false;
    shadowing=false;
    
    osType = creator.getOsType();

    String className = "";
    
    if(osType==1)
      className = "IBMPSG_UserInfo";
    else
      className = "IBMPSG_UserAccount";
    
    int instNo=dataHelper.getNumInstances(className);
    Hashtable iProps = null;
    linuxAttribsChanged=false;
    

    initErrorCode=0;

    // For osType 2, initErrorCode starts at 1 and returns to 0 only when a Name equals targetName
    // exactly (case-sensitive, untrimmed), leaving iProps on that instance.
    if(osType==2)
    {
      initErrorCode=1;
      for(int i=0;i<instNo;i++) {
        iProps=dataHelper.getProperties(className,i);
        uName=(String)iProps.get("Name");        
        if(uName.equals(targetName)) {
          initErrorCode=0;
          break;
        }
      }
    } else {
      // Any other osType expects exactly one instance and reads index 0 of IBMPSG_UserInfo without
      // comparing its name to targetName.
      if (instNo == 1) {
        iProps = dataHelper.getProperties("IBMPSG_UserInfo",0);
      } else {
        initErrorCode=1;
      }
    }
    
    // When no record was found the account fields keep their defaults, except that for osType 2
    // uName holds the last name scanned.
    if(initErrorCode==0)
    {
      
      uName=(String)iProps.get("Name");
      fName=(String)iProps.get("FullName");
      desc=(String)iProps.get("Comment");
    
      // Mapping: PwCantChange to pwdChangeable, DontExpirePw to pwdExpires, NeedToChangePw to
      // pwdReqd. Each is true only for the text "true" in any case, so null or any other text
      // gives false.
      pwdChangeable=(new Boolean((String)iProps.get("PwCantChange"))).booleanValue();
      pwdExpires=(new Boolean((String)iProps.get("DontExpirePw"))).booleanValue();
      pwdReqd=(new Boolean((String)iProps.get("NeedToChangePw"))).booleanValue();
      acctDisable=(new Boolean((String)iProps.get("AccountDisable"))).booleanValue();
      acctLock=(new Boolean((String)iProps.get("LockOut"))).booleanValue();
    
      profilePath=(String)iProps.get("Profile");
      profileLgnScript=(String)iProps.get("ScriptPath");
    
      drive = (String) iProps.get("HomeDirectoryDrive") ;

      // A null drive and an empty drive are handled alike, as a local home folder.
      if(drive ==null) {
        localFolder=true;
        connectTo=false;
        localFolderPath=(String)iProps.get("HomeDirectory");
      } else if(drive.equals("")){
        localFolder=true;
        connectTo=false;
        localFolderPath = (String)iProps.get("HomeDirectory");
      } else {
        localFolder=false;
        connectTo=true;
        nwPath=(String)iProps.get("HomeDirectory");
      }

      if(osType ==2)
      {
        daysMustKeepPassword=(String)iProps.get("daysMustKeepPassword");
        if(daysMustKeepPassword!=null)
          if(daysMustKeepPassword.equals("-1"))
            daysMustKeepPassword="";
        
        daysMustChangePasswordAfter=(String)iProps.get("daysMustChangePasswordAfter");
        if(daysMustChangePasswordAfter!=null)
          if(daysMustChangePasswordAfter.equals("-1"))
            daysMustChangePasswordAfter="";
        
        
        daysWarnBeforePasswordExpire=(String)iProps.get("daysWarnBeforePasswordExpire");
        if(daysWarnBeforePasswordExpire!=null)
          if(daysWarnBeforePasswordExpire.equals("-1"))
            daysWarnBeforePasswordExpire="";
        
        daysExpireAfter=(String)iProps.get("daysExpireAfter");
        if(daysExpireAfter!=null)
          if(daysExpireAfter.equals("-1"))
            daysExpireAfter="";
        
        // If DateHelper.parseCimDate throws, for example on unparsable text, both the string and
        // the Date are cleared, which in turn makes passwordExpirationDateExists false below.
        passwordExpirationDateString=(String)iProps.get("passwordExpirationDate");
        try{
          passwordExpirationDate=  DateHelper.parseCimDate(passwordExpirationDateString);
        }catch (Exception e){
          System.out.println("Error :"+e);
          passwordExpirationDateString=null;
          passwordExpirationDate=null;
        }
        
        passwordLastChangedString=(String)iProps.get("passwordLastChanged");
        try{
          Date dOrig=DateHelper.parseCimDate(passwordLastChangedString);
          // get date in our format
          DateFormat dateFormat=DateFormat.getDateInstance();
          // Formatted with DateFormat's default style for the default locale.
          passwordLastChanged=dateFormat.format(dOrig);    
        }catch (Exception e){
          System.out.println("Error :"+e);
          passwordLastChanged=null;
        }        
        
        if(passwordExpirationDateString!=null)
          passwordExpirationDateExists=true;
        else
          passwordExpirationDateExists=false;
      }
    } else {
      // Printed whatever the debug field holds.
      debug("Error : No entry found in IBMPSG_UserInfo for User "+targetName);
    }

    // get groups of the user into memberList
    memberList = new Vector();
    
    // For osType 1, membership comes from Win32_GroupUser associations whose PartComponent names
    // the target user.
    if(osType==1)
    {
      // Instances of Win32_GroupUser class represent account association with groups in win nt4/win2k
      // We need these instances in oder to populate
      // memberList Vector.
      int instNo2 = dataHelper.getNumInstances("Win32_GroupUser");
     
     
      String partKey ="PartComponent";
      String groupKey="GroupComponent";
     
     
      Hashtable instProps;           
    
      for (int i=0; i<(instNo2) ; i++) {
        instProps = dataHelper.getProperties("Win32_GroupUser" ,i);
        String userComp = (String)instProps.get(partKey);
      
        if(userComp ==null)
          continue;
      
        // Takes the text after the last "Name=" and turns quotes into spaces, so ...Name="guest"
        // gives  guest  with spaces, which the trim below reduces to guest.
        String userName=userComp.substring((userComp.lastIndexOf("Name=")+5)).replace('"',' ');
      
        if(userName.trim().equals(targetName.trim())) { 
            
          String grpName=(String)instProps.get(groupKey);
          debug("groupcomponent is: "+grpName);
      
          // Skips 'Domain="' (eight characters) and cuts at the next double quote:
          // Domain="BUILTIN",Name="Users" gives BUILTIN. A reference without these marks throws
          // here.
          String fullName = grpName.substring((grpName.indexOf("Domain=")+8));
          String domainName = fullName.substring(0,fullName.indexOf('"'));
        
          // Only groups whose domain is BUILTIN or the local computer name are added, so groups
          // from other domains are left out of memberList.
          if (domainName.trim().equals("BUILTIN") || domainName.trim().equals(WinUsers.getComputerName())) {
            grpName=grpName.substring((grpName.lastIndexOf("Name=")+5)).replace('"',' ');
            memberList.addElement(grpName.trim());
          }
        } 
      }  
    } else{      
      // parse the member lists of IBMPSG_Group
      int instNo2 = dataHelper.getNumInstances("IBMPSG_Group");
      
      // Each IBMPSG_Group's GroupMembers is split on commas, and each token is compared,
      // untrimmed, to the trimmed target name.
      for (int i=0;i<instNo2;i++) {
        
        Hashtable properties=dataHelper.getProperties("IBMPSG_Group",i);
        String grpName =(String) properties.get("Name");
        String linuxList = (String)properties.get("GroupMembers");
        debug("linuxList: "+linuxList);
        
        if(linuxList!=null){
          StringTokenizer st = new StringTokenizer(linuxList,",");        
          while(st.hasMoreTokens()) {
            String memName = st.nextToken();
            if (memName.equals(targetName.trim())) {
              debug("found matching user in group: "+grpName);
              memberList.addElement(grpName.trim());
              // Stops at the first match, so a group is added at most once per user.
              break;
            }
          }
        }        
      }
    }
    
    // Sort member of group.
    int maxMem=memberList.size();
    
    // Same sort as for nonMemberList in the new-user constructor: skipped for 0 or 1 entries,
    // otherwise refilled by index from SortedArray.
    if(maxMem>1){
    
      SortedArray members=new SortedArray(maxMem);
              
      for(int i=0;i<maxMem;i++)
        members.put((String)memberList.elementAt(i),memberList.elementAt(i));
              
      memberList.removeAllElements();
              
      for(int i=0;i<maxMem;i++)
        memberList.addElement(members.get(i));
    }

    // Vector to contain non-group members.
    nonMemberList = new Vector();
    String className2;
    
    // get Win32BuiltInAccount
    className2 = "Win32_BuiltinAccount";
    
    instNo=dataHelper.getNumInstances(className2);
    
            
    // Built-in accounts and then groups are appended without the user's groups, and the combined
    // list is sorted afterwards.
    for(int i=0;i<instNo;i++)
    {
      iProps=dataHelper.getProperties(className2,i);
            
      String instName=(String)iProps.get("Name");
            
      //if group not present in member list than insert in nonMemberList
      if(!memberList.contains(instName))
        nonMemberList.addElement(instName);
    }   

        
    // get Win32Group    
    className2 = "Win32_Group";
    instNo=dataHelper.getNumInstances(className2);
    
            
    for(int i=0;i<instNo;i++)
    {
      iProps=dataHelper.getProperties(className2,i);
            
      String instName=(String)iProps.get("Name");
            
      //if group not present in member list than insert in nonMemberList
      if(!memberList.contains(instName))
        nonMemberList.addElement(instName);
    }
    
    // Sorts the combined non-member list the same way as memberList, so built-ins and groups end
    // up interleaved in SortedArray order.
    int maxMem2=nonMemberList.size();
              
    if(maxMem2>1)
    {
      SortedArray members=new SortedArray(maxMem2);
              
      for(int i=0;i<maxMem2;i++)
        members.put((String)nonMemberList.elementAt(i),nonMemberList.elementAt(i));
              
      nonMemberList.removeAllElements();
              
      for(int i=0;i<maxMem2;i++)
        nonMemberList.addElement(members.get(i));
    }

 
  }
  
  /**
   * Prints every message to standard output, prefixed with the class name.
   */
  public void debug(String str){
    System.out.println("UserData: "+str);
  }
  
  /**
   * Returns 0 when the account record was found and 1 when it was not; in the new-user and
   * no-argument constructors it stays 0.
   */
  public int getInitErrorCode(){
    return initErrorCode;
  }

}
