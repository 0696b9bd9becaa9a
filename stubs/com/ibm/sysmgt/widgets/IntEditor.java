// Stand-in for the console's widget of the same name: a small working replacement that holds
// only the members this task calls.
package com.ibm.sysmgt.widgets;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field that holds only a whole number from the minimum to the maximum, or blank. */
public class IntEditor extends JTextField
{
  private long minimum=Integer.MIN_VALUE;
  private long maximum=Integer.MAX_VALUE;
  private boolean blankOK=false;

  public IntEditor(int columns)
  {
    super(columns);
    setDocument(new PlainDocument(){
      public void insertString(int offs,String str,AttributeSet a) throws BadLocationException
      {
        String text=getText(0,getLength());
        if(str!=null && accepts(text.substring(0,offs)+str+text.substring(offs)))
          super.insertString(offs,str,a);
      }
      public void remove(int offs,int len) throws BadLocationException
      {
        String text=getText(0,getLength());
        if(accepts(text.substring(0,offs)+text.substring(offs+len)))
          super.remove(offs,len);
      }
    });
  }

  private boolean accepts(String text)
  {
    if(text.length()==0)
      return blankOK;
    if(!text.matches("-?\\d{1,18}"))
      return false;
    long value=Long.parseLong(text);
    return value>=minimum && value<=maximum;
  }

  public void setMinimum(int minimum)
  {
    this.minimum=minimum;
  }

  public void setMaximum(int maximum)
  {
    this.maximum=maximum;
  }

  public void setBlankOK(boolean blankOK)
  {
    this.blankOK=blankOK;
  }

  /** This editor always takes plain numbers; no caller asks for a date field. */
  public void setNotDateField(boolean notDateField)
  {
  }
}
