// Stand-in for the console's library class of the same name: a small working replacement that
// holds only the members this task calls.
package com.ibm.sysmgt.guis.generic;

/** Values kept in the order of their String keys; equal keys are all kept. */
public class SortedArray
{
  private String[] keys;
  private Object[] values;
  private int count;

  public SortedArray(int size)
  {
    keys=new String[size];
    values=new Object[size];
    count=0;
  }

  public void put(String key,Object value)
  {
    int i=count;
    while(i>0 && keys[i-1].compareTo(key)>0)
    {
      keys[i]=keys[i-1];
      values[i]=values[i-1];
      i--;
    }
    keys[i]=key;
    values[i]=value;
    count++;
  }

  /** The value of the i-th key in sorted order. */
  public Object get(int i)
  {
    return values[i];
  }
}
