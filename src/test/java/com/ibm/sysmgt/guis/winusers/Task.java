package com.ibm.sysmgt.guis.winusers;

import static org.junit.Assert.assertTrue;

import console.CimAgent;
import console.Console;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.ibm.sysmgt.guis.guitools.CimDataHelper;
import com.ibm.sysmgt.widgets.LongMessageDialog;

/** Test helper: the task opened on the stand-in console, as the README's start opens it. */
class Task {
  final CimAgent agent;
  final JFrame frame;
  final WinUsers winUsers;
  final UserPanel userPanel;
  private final Console console;

  Task(String dataFile) throws Exception {
    this(new CimAgent(dataFile));
  }

  Task(CimAgent agent) throws Exception {
    this.agent = agent;
    console = new Console(agent);
    JFrame[] opened = new JFrame[1];
    SwingUtilities.invokeAndWait(() -> opened[0] = console.open());
    frame = opened[0];
    winUsers = (WinUsers) frame.getContentPane().getComponent(0);
    userPanel = winUsers.getUserPanel();
  }

  /** A private field of the task's own objects. */
  @SuppressWarnings("unchecked")
  static <T> T get(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (T) field.get(owner);
  }

  <T> T ui(String name) throws Exception {
    return get(userPanel, name);
  }

  static <T> T onEdt(Callable<T> call) throws Exception {
    Object[] result = new Object[1];
    Exception[] thrown = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = call.call();
      } catch (Exception e) {
        thrown[0] = e;
      }
    });
    if (thrown[0] != null)
      throw thrown[0];
    @SuppressWarnings("unchecked")
    T t = (T) result[0];
    return t;
  }

  static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!onEdt(condition)) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  /** Clicks and waits until the console's status line is clear again. */
  void click(AbstractButton button) throws Exception {
    onEdt(() -> { button.doClick(); return null; });
    idle();
  }

  void idle() throws Exception {
    JLabel status = get(console, "statusLine");
    waitFor(() -> status.getText().trim().isEmpty());
  }

  void select(String user) throws Exception {
    JList list = ui("userList");
    onEdt(() -> { list.setSelectedValue(user, true); return null; });
  }

  void properties(String user) throws Exception {
    select(user);
    click(ui("propertyButton"));
  }

  /** Types text at the caret of a field and releases the key, as the keyboard does. */
  static void type(JTextComponent field, String text) throws Exception {
    onEdt(() -> {
      field.replaceSelection(text);
      KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
      for (java.awt.event.KeyListener listener : field.getKeyListeners())
        listener.keyReleased(released);
      return null;
    });
  }

  /** Opens mbrown and changes the General, Profile and Password tabs. */
  void editMbrown() throws Exception {
    properties("mbrown");
    UserGeneralPanel general = ui("generalPanel");
    type(general.getFNameText(), "Dr ");
    onEdt(() -> { general.getPasswordReqd().doClick(); return null; });
    type(((UserProfilePanel) ui("profilePanel")).getScriptText(), "x");
    type(ui("newPasswordText"), "new");
    type(ui("cfmPasswordText"), "new");
  }

  /** The note or error the task shows, once it is up. */
  LongMessageDialog note() throws Exception {
    LongMessageDialog[] found = new LongMessageDialog[1];
    waitFor(() -> {
      for (Component c : frame.getLayeredPane().getComponents())
        if (c instanceof LongMessageDialog && c.isVisible())
          found[0] = (LongMessageDialog) c;
      return found[0] != null;
    });
    return found[0];
  }

  /** The text of the note or error, closed with OK once read. */
  String noteText() throws Exception {
    LongMessageDialog note = note();
    String text = onEdt(() -> ((javax.swing.JTextArea) note.getContentPane().getComponent(0)).getText());
    ok(note);
    return text;
  }

  /** Deletes a user on the managed system behind the task's back. */
  void dropUser(String name) {
    CimDataHelper helper = new CimDataHelper();
    Object socket = helper.getNewCimObject();
    java.util.Hashtable params = new java.util.Hashtable();
    params.put("Name", name);
    helper.invokeMethod("DeleteUser", winUsers.getOsType() == 1 ? "IBMPSG_UserInfo" : "IBMPSG_UserAccount", params, socket);
    agent.putDocument(socket);
  }

  /** Closes a note with its OK button. */
  static void ok(LongMessageDialog note) throws Exception {
    onEdt(() -> {
      for (Component c : ((java.awt.Container) note.getContentPane().getComponent(1)).getComponents())
        ((AbstractButton) c).doClick();
      return null;
    });
  }

  /** Accept, then OK on its note; returns once the task's worker is done. */
  void accept() throws Exception {
    onEdt(() -> { ((AbstractButton) ui("acceptButton")).doClick(); return null; });
    ok(note());
    waitFor(() -> {
      for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        for (StackTraceElement e : stack)
          if (e.getClassName().equals(UserPanel.class.getName()) && e.getMethodName().equals("run"))
            return false;
      return true;
    });
  }

  void close() throws Exception {
    onEdt(() -> { frame.dispose(); return null; });
  }
}
