/*
 * Drives the task through the console's Add and Properties buttons, types into the tabs with
 * Task.type and checks when Accept turns on and what UserData it leaves in the panel's changed
 * queue for Apply. Adds and edits are checked on the Windows data file and an edit on the Linux
 * one. Group moves are made with the arrow buttons and with a double click.
 */
package com.ibm.sysmgt.guis.winusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

import com.ibm.sysmgt.widgets.LongMessageDialog;

/** Adding, editing and regrouping users: what Accept queues for Apply. */
public class AcceptTest {
  private Task task;

  @After
  public void close() throws Exception {
    task.close();
  }

  /**
   * Returns the one UserData that Accept queued. Any other queue size fails the test, so each task
   * here accepts exactly once before this is read.
   */
  private UserData queued() {
    Vector queue = task.userPanel.getChangedUserDataVect();
    assertEquals(1, queue.size());
    return (UserData) queue.elementAt(0);
  }

  @Test
  public void addQueuesANewUserOnceItHasANameAndMatchingPasswords() throws Exception {
    task = new Task("stubs/windows.txt");
    task.click(task.ui("addButton"));
    UserGeneralPanel general = task.ui("generalPanel");
    UserMemberOfPanel memberOf = task.ui("memberOfPanel");
    JButton accept = task.ui("acceptButton");
    assertEquals("", general.getNameText().getText());
    assertTrue(general.getPasswordReqd().isSelected());
    // A new user's General tab has no lock box. The last assertion of this test shows it comes
    // back once the add is accepted.
    assertFalse(general.isAncestorOf(general.getAcctLocked()));
    // A new Windows user starts as a member of Users only, and every other group is listed as a
    // non-member.
    assertEquals(Arrays.asList("Users"), TaskTest.items(memberOf.getMemberList()));
    assertEquals(Arrays.asList("Accounting", "Administrators", "Guests", "Help Desk", "Power Users"),
        TaskTest.items(memberOf.getNonMemberList()));
    assertFalse(accept.isEnabled());

    JPasswordField password = task.ui("newPasswordText");
    JPasswordField confirm = task.ui("cfmPasswordText");
    Task.type(password, "pw");
    Task.type(confirm, "pw");
    // Matching passwords are not enough, because Accept also needs a name.
    assertFalse("no name yet", accept.isEnabled());
    Task.type(general.getNameText(), "newbie");
    assertTrue(accept.isEnabled());
    // Task.type inserts at the caret, so the password becomes "pwx" against a confirm of "pw".
    // Accept turns off until the confirm gets the same "x", which is why the queued password is
    // "pwx".
    Task.type(password, "x");
    assertFalse(accept.isEnabled());
    Task.type(confirm, "x");
    assertTrue(accept.isEnabled());

    // Clicked by hand rather than through task.accept, so the Apply button can be seen still off
    // while Accept's note is up.
    Task.onEdt(() -> { accept.doClick(); return null; });
    LongMessageDialog note = task.note();
    assertFalse(task.winUsers.getApplyButton().isEnabled());
    Task.ok(note);
    Task.waitFor(() -> task.winUsers.getApplyButton().isEnabled());
    UserData user = queued();
    assertTrue(user.newUser);
    assertEquals("newbie", user.uName);
    assertEquals("pwx", user.pwd);
    assertTrue(user.pwdReqd);
    assertEquals(Arrays.asList("Users"), user.addVector);
    // An add queues the home folder as an empty string, where an edit that leaves it alone queues
    // null.
    assertEquals("", user.localFolderPath);
    assertTrue(general.isAncestorOf(general.getAcctLocked()));
  }

  @Test
  public void editQueuesOnlyWhatChangedOnEachTab() throws Exception {
    task = new Task("stubs/windows.txt");
    task.editMbrown();
    UserGeneralPanel general = task.ui("generalPanel");
    UserProfilePanel profile = task.ui("profilePanel");
    task.accept();
    UserData user = queued();
    assertFalse(user.newUser);
    assertEquals("mbrown", user.uName);
    assertEquals(general.getFNameText().getText(), user.fName);
    // The text is typed at the caret, so only the inserted "Dr " is certain, not where it lands.
    assertTrue(user.fName.contains("Dr "));
    assertNull(user.desc);
    // Editing mbrown turned password required off. Only that flag is marked changed, and the text
    // fields left alone stay null.
    assertTrue(user.pwdReqdChanged);
    assertFalse(user.pwdReqd);
    assertFalse(user.pwdChangeableChanged || user.pwdExpiresChanged || user.acctDisableChanged || user.acctLockChanged);
    assertEquals(profile.getScriptText().getText(), user.profileLgnScript);
    assertNull(user.profilePath);
    assertNull(user.localFolderPath);
    assertEquals("new", user.pwd);
    assertTrue(user.addVector.isEmpty() && user.delVector.isEmpty());
    task.close();

    task = new Task("stubs/linux.txt");
    task.properties("bob");
    UserLinuxPwdPanel linux = task.ui("linuxPwdPanel");
    // Opening a user without changing anything leaves Accept off.
    assertFalse(((JButton) task.ui("acceptButton")).isEnabled());
    // The field is emptied first so the typed "10" is the whole value.
    Task.onEdt(() -> { linux.getWarnText().setText(""); return null; });
    Task.type(linux.getWarnText(), "10");
    task.accept();
    user = queued();
    assertTrue(user.linuxAttribsChanged);
    assertEquals("10", user.daysWarnBeforePasswordExpire);
    // The expiry day was not touched and is queued as an empty string, which putDays in WinUsers
    // sends as -1.
    assertEquals("", user.daysExpireAfter);
    assertNull(user.fName);
    assertNull(user.pwd);
  }

  @Test
  public void arrowsAndDoubleClickMoveGroupsAndAcceptQueuesThem() throws Exception {
    task = new Task("stubs/windows.txt");
    task.properties("jsmith");
    UserMemberOfPanel memberOf = task.ui("memberOfPanel");
    Task.onEdt(() -> {
      ((JTabbedPane) task.ui("propertiesTabbedPane")).setSelectedComponent(memberOf);
      memberOf.getMemberList().setSelectedValue("Users", false);
      memberOf.getRightButton().doClick();
      memberOf.getNonMemberList().setSelectedValue("Administrators", false);
      // A click count of 2 on a non-member moves it into the member list, the same move the left
      // arrow makes.
      memberOf.getNonMemberList().dispatchEvent(new java.awt.event.MouseEvent(memberOf.getNonMemberList(),
          java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
      return null;
    });
    assertEquals(Arrays.asList("Accounting", "Administrators"), TaskTest.items(memberOf.getMemberList()));
    assertEquals(Arrays.asList("Guests", "Help Desk", "Power Users", "Users"), TaskTest.items(memberOf.getNonMemberList()));
    // After a move, neither arrow stays enabled.
    assertFalse(memberOf.getLeftButton().isEnabled() || memberOf.getRightButton().isEnabled());
    task.accept();
    UserData user = queued();
    assertEquals(Arrays.asList("Administrators"), user.addVector);
    assertEquals(Arrays.asList("Users"), user.delVector);
  }
}
