/*
 * Opens the task on the Windows or Linux data file and checks the jobs that need no Accept. These
 * are the sorted user list and its icons, the extra Linux tab or the locked editing after the
 * shadow check, what Properties fills in, the user-not-found error, Delete's queue, Cancel's reset
 * and the input limits of the text fields. The helpers read Swing lists and tabs on the event
 * thread through Task.onEdt.
 */
package com.ibm.sysmgt.guis.winusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

import com.ibm.sysmgt.guis.guitools.DateHelper;

/** The task's jobs that need no Accept: start, shadowing, properties, delete, cancel, field limits. */
public class TaskTest {
  /**
   * Left null by the test that closes its own tasks, so close checks it before closing.
   */
  private Task task;

  @After
  public void close() throws Exception {
    if (task != null)
      task.close();
  }

  /**
   * Copies the list model's elements on the event thread, in display order.
   */
  static List<Object> items(JList list) throws Exception {
    return Task.onEdt(() -> {
      ListModel model = list.getModel();
      Object[] all = new Object[model.getSize()];
      for (int i = 0; i < all.length; i++)
        all[i] = model.getElementAt(i);
      return Arrays.asList(all);
    });
  }

  /**
   * Renders value as row 0, unselected, and reads the icon of the JLabel that the renderer
   * returns.
   */
  private static Icon icon(JList list, String value) throws Exception {
    return Task.onEdt(() -> ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, value, 0, false, false)).getIcon());
  }

  /**
   * Returns the titles of the properties tabs in order.
   */
  private List<String> tabs() throws Exception {
    JTabbedPane pane = task.ui("propertiesTabbedPane");
    return Task.onEdt(() -> {
      String[] titles = new String[pane.getTabCount()];
      for (int i = 0; i < titles.length; i++)
        titles[i] = pane.getTitleAt(i);
      return Arrays.asList(titles);
    });
  }

  @Test
  public void startListsTheUsersSortedWithTheirIcons() throws Exception {
    task = new Task("stubs/windows.txt");
    JList list = task.ui("userList");
    assertEquals(Arrays.asList("Administrator", "Guest", "jsmith", "mbrown"), items(list));
    // Guest is a disabled account, so it gets the disabled icon instead of the user icon.
    assertSame(WinUsers.disabledIcon, icon(list, "Guest"));
    assertSame(WinUsers.userIcon, icon(list, "jsmith"));
    // The icon follows the value passed in, so "Users" gets the group icon even though it is not
    // in the user list.
    assertSame(WinUsers.groupIcon, icon(list, "Users"));
    assertFalse(task.winUsers.getApplyButton().isEnabled());
    task.close();

    // The Linux data file has the same sorting and disabled icon, here on carol.
    task = new Task("stubs/linux.txt");
    list = task.ui("userList");
    assertEquals(Arrays.asList("alice", "bob", "carol", "root"), items(list));
    assertSame(WinUsers.disabledIcon, icon(list, "carol"));
    assertFalse(task.winUsers.getApplyButton().isEnabled());
  }

  @Test
  public void shadowingAddsTheLinuxTabOrLocksEditing() throws Exception {
    task = new Task("stubs/linux.txt");
    // accessDenied is static, and each WinUsers constructor resets it to false, so the second task
    // below starts fresh.
    assertFalse(WinUsers.accessDenied);
    assertEquals(Arrays.asList("General", "Member Of", "Profile", "Linux", "Password"), tabs());
    task.close();

    // A data file with one account and one group but no password aging attributes, which the task
    // answers by denying editing.
    File plain = File.createTempFile("noaging", ".txt");
    plain.deleteOnExit();
    try (FileWriter out = new FileWriter(plain)) {
      out.write("[IBMPSG_UserAccount]\nName=dave\nHomeDirectory=/home/dave\n[Win32_Group]\nName=users\nGroupMembers=dave\n");
    }
    task = new Task(plain.getPath());
    assertTrue(WinUsers.accessDenied);
    // Without aging data there is no Linux tab, and the other four tabs keep their order.
    assertEquals(Arrays.asList("General", "Member Of", "Profile", "Password"), tabs());
    assertFalse(((JButton) task.ui("addButton")).isEnabled());
    // Properties still opens under denied access, but every editing control stays off.
    task.properties("dave");
    assertFalse(((JButton) task.ui("deleteButton")).isEnabled());
    UserGeneralPanel general = task.ui("generalPanel");
    UserMemberOfPanel memberOf = task.ui("memberOfPanel");
    assertFalse(general.getFNameText().isEnabled());
    assertFalse(((JPasswordField) task.ui("newPasswordText")).isEnabled());
    // Even with a member selected, neither arrow turns on while access is denied.
    Task.onEdt(() -> { memberOf.getMemberList().setSelectedIndex(0); return null; });
    assertFalse(memberOf.getRightButton().isEnabled() || memberOf.getLeftButton().isEnabled());
  }

  @Test
  public void propertiesFillEveryTabFromTheSystem() throws Exception {
    task = new Task("stubs/windows.txt");
    task.properties("jsmith");
    UserGeneralPanel general = task.ui("generalPanel");
    assertEquals("jsmith", general.getNameText().getText());
    // The name field is shown but can't be changed on an edit.
    assertFalse(general.getNameText().isEnabled());
    assertEquals("John Smith", general.getFNameText().getText());
    assertEquals("Accounts department", general.getDescText().getText());
    assertTrue(general.getAcctLocked().isSelected());
    assertFalse(general.getPasswordReqd().isSelected() || general.getAcctDisabled().isSelected());
    UserMemberOfPanel memberOf = task.ui("memberOfPanel");
    // The membership in the CORP domain is left out.
    assertEquals(Arrays.asList("Accounting", "Users"), items(memberOf.getMemberList()));
    assertEquals(Arrays.asList("Administrators", "Guests", "Help Desk", "Power Users"), items(memberOf.getNonMemberList()));
    UserProfilePanel profile = task.ui("profilePanel");
    assertTrue(profile.getConnect().isSelected());
    assertEquals("H: ", profile.getConnectBox().getSelectedItem());
    assertEquals("\\\\FILESRV\\home\\jsmith", profile.getToText().getText());
    assertEquals("logon.bat", profile.getScriptText().getText());
    // Properties shows the properties panel, and Accept stays off until something is changed.
    assertTrue(((JPanel) task.ui("propertiesPanel")).isVisible());
    assertFalse(((JButton) task.ui("acceptButton")).isEnabled());
    task.close();

    task = new Task("stubs/linux.txt");
    task.properties("root");
    UserLinuxPwdPanel linux = task.ui("linuxPwdPanel");
    assertEquals("0", linux.getMustKeepText().getText());
    assertEquals("99999", linux.getMustChangeText().getText());
    assertEquals("7", linux.getWarnText().getText());
    assertEquals("", linux.getExpireText().getText()); // -1 on the system
    // root has no expiration date, so the date box is unchecked.
    assertFalse(linux.getExpirationDateEnabler().isSelected());
    assertEquals(DateFormat.getDateInstance().format(DateHelper.parseCimDate("20260105093000.000000+000")),
        linux.getLastPasswdChangeInfo().getText());
    // On Linux the Profile tab's script field shows root's /bin/bash.
    assertEquals("/bin/bash", ((UserProfilePanel) task.ui("profilePanel")).getScriptText().getText());
    assertEquals(Arrays.asList("wheel"), items(((UserMemberOfPanel) task.ui("memberOfPanel")).getMemberList()));
    task.click(task.ui("cancelButton"));
    task.properties("alice");
    // alice has an expiration date, so the box is checked and the date panel holds her date.
    assertTrue(linux.getExpirationDateEnabler().isSelected());
    assertEquals(DateHelper.parseCimDate("20271231000000.000000+000"), linux.getExpirationDatePanel().getDate());
    task.click(task.ui("cancelButton"));
    task.properties("carol");
    JCheckBox disabled = ((UserGeneralPanel) task.ui("generalPanel")).getAcctDisabled();
    // carol's disabled box is both visible and checked.
    assertTrue(disabled.isShowing() && disabled.isSelected());
  }

  @Test
  public void theLockBoxShowsEachUsersOwnState() throws Exception {
    task = new Task("stubs/windows.txt");
    JCheckBox lock = ((UserGeneralPanel) task.ui("generalPanel")).getAcctLocked();
    // mbrown is opened again after jsmith, so any lock state carried over from jsmith would show.
    for (String user : new String[] {"mbrown", "jsmith", "mbrown"}) {
      task.properties(user);
      boolean locked = user.equals("jsmith");
      // The lock box is enabled only for the locked account, and there it is also checked.
      assertEquals(user, locked, lock.isEnabled());
      assertEquals(user, locked, lock.isSelected());
      task.click(task.ui("cancelButton"));
    }
  }

  @Test
  public void aUserTheSystemLacksShowsUserNotFound() throws Exception {
    for (String data : new String[] {"stubs/windows.txt", "stubs/linux.txt"}) {
      task = new Task(data);
      // Takes the second user in sorted order: Guest on Windows and bob on Linux.
      String user = (String) items(task.ui("userList")).get(1);
      // The user is removed on the system after the list was read, so the list still shows it.
      task.dropUser(user);
      task.properties(user);
      assertEquals(task.winUsers.rc.getString("userpanel.USERMGMT_E_USR_NOT_FOUND"), task.noteText());
      // After the error, the empty border panel is shown again in place of the properties.
      assertTrue(task.winUsers.getBorderPanel().isVisible());
      task.close();
    }
    // Each task is closed in the loop, so the after-method has nothing left to close.
    task = null;
  }

  @Test
  public void deleteQueuesTheUserAndTakesItOffTheList() throws Exception {
    task = new Task("stubs/windows.txt");
    task.select("Guest");
    task.click(task.ui("deleteButton"));
    assertEquals(Arrays.asList("Administrator", "jsmith", "mbrown"), items(task.ui("userList")));
    // The deletion only waits in the queue for Apply, which is why Apply turns on.
    assertEquals(new Vector<>(Arrays.asList("Guest")), task.userPanel.getDeletedUsers());
    assertEquals(task.winUsers.rc.getString("userpanel.Note_For_User_Delete"), task.noteText());
    assertTrue(task.winUsers.getApplyButton().isEnabled());
    // Removing the selected user leaves no selection, so both buttons go off.
    assertFalse(((JButton) task.ui("deleteButton")).isEnabled() || ((JButton) task.ui("propertyButton")).isEnabled());
  }

  @Test
  public void cancelQueuesNothingAndClearsPasswordsAndSelections() throws Exception {
    task = new Task("stubs/windows.txt");
    task.properties("jsmith");
    UserGeneralPanel general = task.ui("generalPanel");
    UserMemberOfPanel memberOf = task.ui("memberOfPanel");
    JPasswordField password = task.ui("newPasswordText");
    Task.type(general.getFNameText(), "Jr ");
    Task.type(password, "secret");
    // Index 1 of Accounting and Users is Users, and selecting it turns on the right arrow.
    Task.onEdt(() -> { memberOf.getMemberList().setSelectedIndex(1); return null; });
    assertTrue(memberOf.getRightButton().isEnabled());
    task.click(task.ui("cancelButton"));
    assertTrue(task.userPanel.getChangedUserDataVect().isEmpty());
    // Nothing is queued and no user's data is kept as being edited.
    assertNull(task.userPanel.getChangedUserData());
    // Cancel empties the password fields.
    assertEquals("", new String(password.getPassword()));
    assertTrue(memberOf.getMemberList().isSelectionEmpty());
    assertFalse(memberOf.getRightButton().isEnabled());
    assertTrue(task.winUsers.getBorderPanel().isVisible());
    // The properties panel is hidden again in favour of the border panel.
    assertFalse(((JPanel) task.ui("propertiesPanel")).isVisible());
    // The cleared passwords match again: a new user's name alone enables Accept.
    task.click(task.ui("addButton"));
    Task.type(general.getNameText(), "newbie");
    assertTrue(((JButton) task.ui("acceptButton")).isEnabled());
    // An add cancelled without a name doesn't hold back the next edit's passwords.
    task.click(task.ui("cancelButton"));
    task.click(task.ui("addButton"));
    task.click(task.ui("cancelButton"));
    task.properties("jsmith");
    Task.type(password, "a");
    Task.type(task.ui("cfmPasswordText"), "a");
    assertTrue(((JButton) task.ui("acceptButton")).isEnabled());
  }

  @Test
  public void fieldsTakeNoMoreThanTheirLimits() throws Exception {
    task = new Task("stubs/linux.txt");
    task.click(task.ui("addButton"));
    UserGeneralPanel general = task.ui("generalPanel");
    // Twenty-one characters typed at once are refused whole, not cut down to the 20 that
    // getUserNameLength allows.
    Task.type(general.getNameText(), "abcdefghijklmnopqrstu");
    assertEquals("", general.getNameText().getText());
    Task.type(general.getNameText(), "abcdefghijklmnopqrst");
    // Typed after 20 characters, the twenty-first is refused and the 20 stay.
    Task.type(general.getNameText(), "u");
    assertEquals("abcdefghijklmnopqrst", general.getNameText().getText());
    JPasswordField password = task.ui("newPasswordText");
    // Fifteen characters are one over the password limit of 14, so all of them are refused.
    Task.type(password, "123456789012345");
    assertEquals(0, password.getPassword().length);

    UserLinuxPwdPanel linux = task.ui("linuxPwdPanel");
    // The warn field refuses a value above 99999, a negative value, digits mixed with letters, and
    // letters alone. Each one leaves the field empty.
    for (String refused : new String[] {"100000", "-1", "7a", "abc"}) {
      Task.type(linux.getWarnText(), refused);
      assertEquals("", linux.getWarnText().getText());
    }
    Task.type(linux.getWarnText(), "99999");
    assertEquals("99999", linux.getWarnText().getText());
    // Task.type appends at the caret, so this would make 999990, which is over the 99999 limit.
    // The field keeps 99999.
    Task.type(linux.getWarnText(), "0");
    assertEquals("99999", linux.getWarnText().getText());
  }
}
