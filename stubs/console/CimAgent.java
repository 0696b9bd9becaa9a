// Stand-in for the managed system's CIM agent, which can't be had here: it holds the system's
// instances in memory, read from a data file, answers the queries of a request and runs its
// method calls.
package console;

import com.ibm.sysmgt.guis.guitools.CimDataHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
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
      String returnValue="1";
      if(method.equals("GetShadowing"))
        returnValue=getShadowing();
      call.put(CimDataHelper.RETURN_VALUE,returnValue);
    }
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
