package com.ibm.sysmgt.guis.winusers;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

/** Label that draws a line under its text. */
class UnderlineLabel extends JLabel 
{

  public UnderlineLabel(String text)
  {
    super(text);
  }
  
  public void paint(Graphics g1)
  {
    super.paint(g1);
   
    Rectangle clip = g1.getClipBounds();
   
    
    // The line runs from x 0 to the text width, at the clip height less the descent: clip 20 and
    // descent 4 give y 16.
    g1.drawLine(0,clip.height-getFontMetrics(getFont()).getDescent(),getFontMetrics(getFont()).stringWidth(getText()),
      clip.height-getFontMetrics(getFont()).getDescent());
    
  }
  
  
}
