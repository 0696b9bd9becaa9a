package com.ibm.sysmgt.guis.winusers;

import java.awt.Graphics;

import javax.swing.JLabel;

/** Label that draws a line under its text. */
class UnderlineLabel extends JLabel 
{

  public UnderlineLabel(String text)
  {
    super(text);
  }
  
  public void paint(Graphics g)
  {
    super.paint(g);
   
    // The line runs from x 0 to the text width, at the label height less the descent: height 20
    // and descent 4 give y 16.
    g.drawLine(0,getHeight()-getFontMetrics(getFont()).getDescent(),getFontMetrics(getFont()).stringWidth(getText()),
      getHeight()-getFontMetrics(getFont()).getDescent());
    
  }
  
  
}
