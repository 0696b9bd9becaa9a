// Stand-in for the console's interface of the same name: the calls that the console answers for
// the task it loads. The stand-in console in stubs/console implements it.
package com.ibm.sysmgt.guis.guitools;

public interface LoaderInterface
{
  /** Shows a text in the console's status line. */
  public void ShowMessage(String message,int level);

  /** Clears what ShowMessage showed. */
  public void ShowGui();

  /** The managed system's document with every class it holds. */
  public Object CimGetDocument(String name);

  /** The managed system's document, with the request's queries answered. */
  public Object CimGetDocument(String name,Object socket);

  /** Runs the request's method calls on the managed system and keeps their return values in it. */
  public void CimPutDocument(String name,Object socket);
}
