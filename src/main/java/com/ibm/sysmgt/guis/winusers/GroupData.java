package com.ibm.sysmgt.guis.winusers;

import com.ibm.sysmgt.guis.generic.SortedArray;
import com.ibm.sysmgt.guis.guitools.CimDataHelper;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** <B> Holds data for Groups </B>
  */
public class GroupData
{
  protected String gName;
  protected String desc;
  protected Vector memberList;
  protected Vector nonMemberList;


  protected Vector  addVector;
  protected Vector  delVector;
  
  
  protected boolean newGroup;
  
  private int osType;
  
  // 0 - no error
  // 1 - no entries - possibly due to missing group
  private int initErrorCode;

  public GroupData()
  {
    gName=null;
    desc=null;
    addVector=new Vector();
    delVector=new Vector();
    newGroup=false;
  }
  /** This constructor is used for creating object for 
   *  group default data for 'Add' new group.
   *  It pulls user names from 'IBMPSG_UserInfo' cim class, or
   *  from IBMPSG_UserAccount if that has no instances.
   */

  public GroupData(CimDataHelper dataHelper)
  {
    // Every listed user goes to nonMemberList and memberList starts empty. addVector and delVector
    // stay null in this constructor.
    String className;
    gName="";
    desc="";
    
    memberList=new Vector();
    className="IBMPSG_UserInfo";
    int instNo=dataHelper.getNumInstances(className);
    if(instNo==0){      
      className="IBMPSG_UserAccount";
      instNo = dataHelper.getNumInstances(className);
    }
    
    nonMemberList=new Vector();
    
    Hashtable iProps;
          
    String instName;
    for(int i=0;i<instNo;i++)
    {
      iProps=dataHelper.getProperties(className,i);

      instName=(String)iProps.get("Name");
      nonMemberList.addElement(instName);
    }
    newGroup=true;
  } 
  /** This constructor is used for  creating group data for an
    * existing group.Data is pulled from 'Win32_Group', 'Win32_GroupUser'
    * and 'IBMPSG_UserInfo'/'IBMPSG_UserAccount' classes.Members of the
    * group are stored in memberList, all other users in nonMemberList.
    *<P>
    * Vectors are sorted before moving further.
    */

  public GroupData(CimDataHelper dataHelper, String targetName,WinUsers creator)
  {  

    osType = creator.getOsType();

    int instNo = dataHelper.getNumInstances("Win32_Group");   
    
    boolean foundTarget=false;
    
    String groupMembers=null;

    // Stays 1 when the target is not found (osType 2) or when Win32_Group has other than one
    // instance. Callers read it through getInitErrorCode.
    initErrorCode=0;

    if(osType==2)
    {
      for(int i=0;i<instNo;i++){
        Hashtable gProps=dataHelper.getProperties("Win32_Group",i);
        // gName and desc are overwritten on each pass, so when no name matches they keep the last
        // instance's values.
        gName=(String)gProps.get("Name");
        desc=(String)gProps.get("GroupID"); // GroupId=desc
      
        // Both names are trimmed before comparing. A null Name property throws here.
        if(gName.trim().equals(targetName.trim())){ 
          foundTarget=true;
   
          groupMembers=(String)gProps.get("GroupMembers");

          break;
        }        
      }

      if(!foundTarget)
        initErrorCode=1;      
    } else {
      // on windows should only be one instance of this class
      // and it should be 0
      if(instNo!=1)
        initErrorCode=1;      
      else
      {
        // Only instance 0 is read, and its Name is not compared with targetName.
        Hashtable gProps=dataHelper.getProperties("Win32_Group",0);
        gName=(String)gProps.get("Name");
        desc=(String)gProps.get("Description");
      }
    }
        
    // Vector to contain group members
    memberList = new Vector();

    if(osType==1)
    {
      // Instances of Win32_GroupUser class represent account association with groups in win nt4/win2k
      // We need these instances in oder to populate
      // memberList Vector in case of double click.
      instNo = dataHelper.getNumInstances("Win32_GroupUser");
     
      String partKey = "PartComponent";
      String groupKey = "GroupComponent";
      
     
      Hashtable instProps;           
    
      String groupComp;                         
      String userComp;
      
      String userName = null;
 
      for (int i=0; i<(instNo) ; i++) {
        instProps = dataHelper.getProperties("Win32_GroupUser" ,i);
        groupComp = (String)instProps.get(groupKey);
      
        if(groupComp ==null)
          continue;
      
        // Takes the text after the last "Name=" and blanks the quotes: ...,Name="Admins" gives "
        // Admins ", which is compared and stored trimmed.
        String grpName=groupComp.substring((groupComp.lastIndexOf("Name=")+5)).replace('"',' ');
        if(grpName.trim().equals(targetName.trim())){
          userComp=(String)instProps.get(partKey);
          userName=userComp.substring((userComp.lastIndexOf("Name=")+5)).replace('"',' ');      
          memberList.addElement(userName.trim());
        } 
      }      
    } else {
      // groupMembers is set only when osType is 2 and the target was found; otherwise the group
      // gets no members here.
      if(groupMembers!=null){
        StringTokenizer st=new StringTokenizer(groupMembers,",");
       
        while(st.hasMoreTokens()){
          String memName=st.nextToken();
          memberList.addElement(memName.trim());
        }       
      }
    }
    
    // sort the members
    int maxMem=memberList.size();
    
    // Lists of zero or one entry are left as they are.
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
    
    String className;
           
    if(osType==1)
      className="IBMPSG_UserInfo";
    else
      className="IBMPSG_UserAccount";
      
    
    int instNo2=dataHelper.getNumInstances(className);
            
    Hashtable iProps;
          
    String instName;
    for(int i=0;i<instNo2;i++)
    {
      iProps=dataHelper.getProperties(className,i);
            
      instName=(String)iProps.get("Name");
            
      //if user not present in member list than insert in nonMemberList
      if(!memberList.contains(instName))
        nonMemberList.addElement(instName);
    }
  }
  
  public int getInitErrorCode(){
    return initErrorCode;
  }

}
