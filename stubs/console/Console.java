// Stand-in for the systems-management console that loads this task, which can't be had here. It
// answers the task's LoaderInterface calls from a CimAgent and shows the task in a window, with
// the console's messages in a status line below it.
package console;

import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.guis.winusers.WinUsers;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class Console implements LoaderInterface
{
  private CimAgent agent;
  private JLabel statusLine=new JLabel(" ");

  public Console(CimAgent agent)
  {
    this.agent=agent;
    statusLine.setBorder(BorderFactory.createEmptyBorder(2,6,2,6));
  }

  public void ShowMessage(String message,int level)
  {
    statusLine.setText(message);
  }

  public void ShowGui()
  {
    statusLine.setText(" ");
  }

  public Object CimGetDocument(String name)
  {
    return agent.getDocument(null);
  }

  public Object CimGetDocument(String name,Object socket)
  {
    return agent.getDocument(socket);
  }

  public void CimPutDocument(String name,Object socket)
  {
    agent.putDocument(socket);
  }

  /** Opens a window with the task in it; call it on the event thread. */
  public JFrame open()
  {
    JFrame frame=new JFrame("Local Users");
    frame.getContentPane().add(new WinUsers(this),BorderLayout.CENTER);
    frame.getContentPane().add(statusLine,BorderLayout.SOUTH);
    frame.pack();
    frame.setVisible(true);
    return frame;
  }

  /** The start: args[0] is the managed system's data file. */
  public static void main(String[] args) throws Exception
  {
    final Console console=new Console(new CimAgent(args[0]));
    SwingUtilities.invokeAndWait(new Runnable(){
      public void run(){
        console.open().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      }
    });
  }
}
