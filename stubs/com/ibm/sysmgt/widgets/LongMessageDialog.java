// Stand-in for the console's widget of the same name: a small working replacement that holds
// only the members this task calls.
package com.ibm.sysmgt.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows a message over the parent's window from its constructor; OK closes it, which fires
 * internalFrameClosed. This stand-in does not block for modal: a caller that waits for the note
 * listens for its close.
 */
public class LongMessageDialog extends InternalDialog
{
  public LongMessageDialog(Component parent,String title,boolean modal,String message)
  {
    super(title);
    JTextArea text=new JTextArea(message,4,30);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setEditable(false);
    text.setOpaque(false);
    text.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    getContentPane().add(text,BorderLayout.CENTER);

    JPanel buttons=new JPanel(new FlowLayout(FlowLayout.CENTER));
    JButton ok=new JButton("OK");
    ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
      }
    });
    buttons.add(ok);
    getContentPane().add(buttons,BorderLayout.SOUTH);
    pack();

    JRootPane root=SwingUtilities.getRootPane(parent);
    if(root!=null)
    {
      root.getLayeredPane().add(this,JLayeredPane.MODAL_LAYER);
      center();
      setVisible(true);
    }
  }
}
