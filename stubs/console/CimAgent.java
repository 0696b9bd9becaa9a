// Stand-in for the managed system's CIM agent, which can't be had here: it holds the system's
// instances in memory, read from a data file, answers the queries of a request and runs its
// method calls.
package console;

import com.ibm.sysmgt.guis.guitools.CimDataHelper;
import com.ibm.sysmgt.guis.guitools.DateHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data file: a line [ClassName] starts an instance, Property=Value lines (split at the first =)
 * give its properties, blank lines and lines starting with # are skipped.
 */
public class CimAgent
{
  private static final Pattern QUERY=Pattern.compile(
      "SELECT\\s+\\*\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(\\w+)\\s*=\\s*'(.*)')?\\s*");
  private static final String[] AGING_PROPERTIES={"daysMustKeepPassword",
      "daysMustChangePasswordAfter","daysWarnBeforePasswordExpire","daysExpireAfter"};

  /** Class name to a Vector of instances, each a Hashtable of String properties. */
  private Hashtable classes=new Hashtable();

  public CimAgent(String dataFile) throws IOException
  {
    BufferedReader in=new BufferedReader(new FileReader(dataFile));
    try
    {
      Hashtable instance=null;
      String line;
      while((line=in.readLine())!=null)
      {
        line=line.trim();
        if(line.length()==0 || line.startsWith("#"))
          continue;
        if(line.startsWith("[") && line.endsWith("]"))
        {
          instance=new Hashtable();
          instancesOf(line.substring(1,line.length()-1)).addElement(instance);
        }
        else
        {
          int eq=line.indexOf('=');
          if(instance==null || eq<0)
            throw new IOException("Not an instance's property in "+dataFile+": "+line);
          instance.put(line.substring(0,eq).trim(),line.substring(eq+1));
        }
      }
    }
    finally
    {
      in.close();
    }
  }

  private Vector instancesOf(String className)
  {
    Vector instances=(Vector)classes.get(className);
    if(instances==null)
    {
      instances=new Vector();
      classes.put(className,instances);
    }
    return instances;
  }

  /**
   * A copy of every class; a class that one of the request's queries names holds only the
   * instances that match one of them. A null request asks for everything.
   */
  public synchronized Object getDocument(Object socket)
  {
    Hashtable document=new Hashtable();
    Enumeration names=classes.keys();
    while(names.hasMoreElements())
    {
      String className=(String)names.nextElement();
      document.put(className,copy((Vector)classes.get(className),null,null));
    }
    if(socket==null)
      return document;

    Hashtable queried=new Hashtable();
    Vector queries=(Vector)((Hashtable)socket).get(CimDataHelper.QUERIES);
    for(int i=0;i<queries.size();i++)
    {
      Matcher m=QUERY.matcher((String)queries.elementAt(i));
      if(!m.matches())
        throw new IllegalArgumentException("Query not understood: "+queries.elementAt(i));
      Vector matches=(Vector)queried.get(m.group(1));
      if(matches==null)
      {
        matches=new Vector();
        queried.put(m.group(1),matches);
      }
      matches.addAll(copy((Vector)classes.get(m.group(1)),m.group(2),m.group(3)));
    }
    document.putAll(queried);
    return document;
  }

  /** Copies of the instances whose property equals the value, or of all when property is null. */
  private Vector copy(Vector instances,String property,String value)
  {
    Vector copies=new Vector();
    for(int i=0;instances!=null && i<instances.size();i++)
    {
      Hashtable instance=(Hashtable)instances.elementAt(i);
      if(property==null || value.equals(instance.get(property)))
        copies.addElement(instance.clone());
    }
    return copies;
  }

  /** Runs the request's method calls in order and keeps each return value in its call. */
  public synchronized void putDocument(Object socket)
  {
    Vector calls=(Vector)((Hashtable)socket).get(CimDataHelper.CALLS);
    for(int i=0;i<calls.size();i++)
    {
      Hashtable call=(Hashtable)calls.elementAt(i);
      String method=(String)call.get(CimDataHelper.METHOD);
      String className=(String)call.get(CimDataHelper.CLASS_NAME);
      Hashtable params=(Hashtable)call.get(CimDataHelper.PARAMETERS);
      String returnValue="1";
      if(method.equals("GetShadowing"))
        returnValue=getShadowing();
      else if(method.equals("AddUser") || method.equals("ModifyUser") || method.equals("DeleteUser"))
        returnValue=changeUser(method,className,params);
      call.put(CimDataHelper.RETURN_VALUE,returnValue);
    }
  }

  /**
   * AddUser creates the account (an existing name is refused), ModifyUser sets the given
   * properties and DeleteUser removes the account and its memberships (a missing one is refused).
   * A password sets passwordLastChanged on a Linux account; AddGroups and DeleteGroups change its
   * memberships.
   */
  private String changeUser(String method,String className,Hashtable params)
  {
    String name=(String)params.get("Name");
    Hashtable account=find(className,name);
    if(method.equals("AddUser") ? account!=null : account==null)
      return "1";
    if(method.equals("DeleteUser"))
    {
      instancesOf(className).removeElement(account);
      setMembers(className,groupsOf(className,name),name,false);
      return "0";
    }
    if(account==null)
    {
      account=new Hashtable();
      instancesOf(className).addElement(account);
    }

    Enumeration keys=params.keys();
    while(keys.hasMoreElements())
    {
      String key=(String)keys.nextElement();
      if(params.get(key) instanceof String && !key.equals("Password"))
        account.put(key,params.get(key));
    }
    if(params.get("Password")!=null && className.equals("IBMPSG_UserAccount"))
      account.put("passwordLastChanged",DateHelper.toCimDate(new Date()));
    setMembers(className,(Vector)params.get("AddGroups"),name,true);
    setMembers(className,(Vector)params.get("DeleteGroups"),name,false);
    return "0";
  }

  private void setMembers(String className,Vector groups,String user,boolean member)
  {
    for(int i=0;groups!=null && i<groups.size();i++)
      setMember(className,(String)groups.elementAt(i),user,member);
  }

  /** The groups the user is a member of. */
  private Vector groupsOf(String className,String user)
  {
    Vector groups=new Vector();
    if(className.equals("IBMPSG_UserInfo"))
    {
      Vector links=instancesOf("Win32_GroupUser");
      for(int i=0;i<links.size();i++)
      {
        Hashtable link=(Hashtable)links.elementAt(i);
        if(user.equals(refName((String)link.get("PartComponent"))))
          groups.addElement(refName((String)link.get("GroupComponent")));
      }
    }
    else
    {
      Vector all=instancesOf("IBMPSG_Group");
      for(int i=0;i<all.size();i++)
        if(memberList((Hashtable)all.elementAt(i)).contains(user))
          groups.addElement(((Hashtable)all.elementAt(i)).get("Name"));
    }
    return groups;
  }

  /**
   * Windows: a Win32_GroupUser reference, in domain BUILTIN for a built-in group and the
   * computer's name otherwise. Linux: the GroupMembers lists of the group's IBMPSG_Group and
   * Win32_Group instances.
   */
  private void setMember(String className,String group,String user,boolean member)
  {
    if(className.equals("IBMPSG_UserInfo"))
    {
      Vector links=instancesOf("Win32_GroupUser");
      for(int i=links.size()-1;i>=0;i--)
      {
        Hashtable link=(Hashtable)links.elementAt(i);
        if(user.equals(refName((String)link.get("PartComponent")))
            && group.equals(refName((String)link.get("GroupComponent"))))
          links.removeElementAt(i);
      }
      if(!member)
        return;
      String computer=(String)((Hashtable)instancesOf("Win32_ComputerSystem").elementAt(0)).get("Name");
      String domain=computer;
      if(find("Win32_BuiltinAccount",group)!=null)
        domain="BUILTIN";
      Hashtable link=new Hashtable();
      link.put("GroupComponent","Win32_Group.Domain=\""+domain+"\",Name=\""+group+"\"");
      link.put("PartComponent","Win32_UserAccount.Domain=\""+computer+"\",Name=\""+user+"\"");
      links.addElement(link);
      return;
    }
    String[] groupClasses={"IBMPSG_Group","Win32_Group"};
    for(int c=0;c<groupClasses.length;c++)
    {
      Hashtable instance=find(groupClasses[c],group);
      if(instance==null)
        continue;
      Vector members=memberList(instance);
      members.removeElement(user);
      if(member)
        members.addElement(user);
      StringBuffer list=new StringBuffer();
      for(int i=0;i<members.size();i++)
        list.append(i==0?"":",").append(members.elementAt(i));
      instance.put("GroupMembers",list.toString());
    }
  }

  private Hashtable find(String className,String name)
  {
    Vector instances=instancesOf(className);
    for(int i=0;i<instances.size();i++)
      if(name.equals(((Hashtable)instances.elementAt(i)).get("Name")))
        return (Hashtable)instances.elementAt(i);
    return null;
  }

  private static Vector memberList(Hashtable group)
  {
    Vector members=new Vector();
    String list=(String)group.get("GroupMembers");
    if(list!=null && list.length()>0)
      members.addAll(Arrays.asList(list.split(",")));
    return members;
  }

  /** The name in a reference such as Win32_Group.Domain="BUILTIN",Name="Users". */
  private static String refName(String ref)
  {
    if(ref==null || ref.lastIndexOf("Name=\"")<0)
      return null;
    String rest=ref.substring(ref.lastIndexOf("Name=\"")+6);
    return rest.substring(0,rest.indexOf('"'));
  }

  /** "0" when every account carries the password-aging days, "1" otherwise. */
  private String getShadowing()
  {
    Vector accounts=instancesOf("IBMPSG_UserAccount");
    if(accounts.isEmpty())
      return "1";
    for(int i=0;i<accounts.size();i++)
      for(int p=0;p<AGING_PROPERTIES.length;p++)
        if(((Hashtable)accounts.elementAt(i)).get(AGING_PROPERTIES[p])==null)
          return "1";
    return "0";
  }
}
