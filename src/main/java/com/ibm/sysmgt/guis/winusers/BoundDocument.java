/*
 * Plain text document that rejects, whole, any insertion that would make its length exceed the
 * limit set at construction.
 */
package com.ibm.sysmgt.guis.winusers;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class BoundDocument extends PlainDocument{
  private int charLimit;
  public BoundDocument(int limit)
  {
    charLimit=limit;
  }
  /** Over-ride the super's insertString method to curtail 
    * string input by charLimit.
    */
  public void insertString(int offs,String str,AttributeSet a)
  throws BadLocationException
  {
    try{
      if(this.getLength()+str.length()>charLimit)
      return ;
      super.insertString(offs,str,a);
    }catch(NullPointerException e){    
       // A null string makes str.length() throw, so the insert then goes to the superclass without
       // the check.
       super.insertString(offs,str,a);
    }
  }
}
