// Stand-in for the console's library class of the same name: a small working replacement that
// holds only the members this task calls. A document is a Hashtable from class name to a Vector
// of instances, each a Hashtable of String properties. A request (the "socket") is a Hashtable
// that holds the queries and method calls sent to the managed system.
package com.ibm.sysmgt.guis.guitools;

import java.util.Hashtable;
import java.util.Vector;

public class CimDataHelper
{
  /** Request key: the Vector of query strings. */
  public static final String QUERIES="Queries";
  /** Request key: the Vector of method calls, each a Hashtable with the keys below. */
  public static final String CALLS="Calls";
  public static final String METHOD="Method";
  public static final String CLASS_NAME="ClassName";
  public static final String PARAMETERS="Parameters";
  public static final String RETURN_VALUE="ReturnValue";

  private Hashtable document;

  public CimDataHelper()
  {
    document=new Hashtable();
  }

  public CimDataHelper(Object document)
  {
    this.document=(Hashtable)document;
  }

  /** 0 for a class the document lacks. */
  public int getNumInstances(String className)
  {
    Vector instances=(Vector)document.get(className);
    if(instances==null)
      return 0;
    return instances.size();
  }

  public Hashtable getProperties(String className,int i)
  {
    return (Hashtable)((Vector)document.get(className)).elementAt(i);
  }

  /** A new, empty request. */
  public Object getNewCimObject()
  {
    Hashtable socket=new Hashtable();
    socket.put(QUERIES,new Vector());
    socket.put(CALLS,new Vector());
    return socket;
  }

  public void setStartObject(Object socket,String query)
  {
    ((Vector)((Hashtable)socket).get(QUERIES)).addElement(query);
  }

  public void setStartObject(Object socket,Vector queries)
  {
    for(int i=0;i<queries.size();i++)
      setStartObject(socket,(String)queries.elementAt(i));
  }

  /** Adds a method call to the request; the handle reads its return value once it was put. */
  public int invokeMethod(String method,String className,Hashtable params,Object socket)
  {
    Vector calls=(Vector)((Hashtable)socket).get(CALLS);
    Hashtable call=new Hashtable();
    call.put(METHOD,method);
    call.put(CLASS_NAME,className);
    call.put(PARAMETERS,params);
    calls.addElement(call);
    return calls.size()-1;
  }

  public Object getMethodReturnValue(int handle,Object socket)
  {
    Vector calls=(Vector)((Hashtable)socket).get(CALLS);
    return ((Hashtable)calls.elementAt(handle)).get(RETURN_VALUE);
  }
}
