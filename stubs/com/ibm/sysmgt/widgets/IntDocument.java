// Stand-in for the console's widget of the same name: a small working replacement that holds
// only the members this task calls.
package com.ibm.sysmgt.widgets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A document of digits only, at most maxDigits of them. */
public class IntDocument extends PlainDocument
{
  private int maxDigits;

  public IntDocument(int maxDigits)
  {
    this.maxDigits=maxDigits;
  }

  public void insertString(int offs,String str,AttributeSet a) throws BadLocationException
  {
    if(str==null || !str.matches("\\d*") || getLength()+str.length()>maxDigits)
      return;
    super.insertString(offs,str,a);
  }
}
