/*
 * Runs whole Apply rounds against a CimAgent whose putDocument also records every method call in
 * each request it receives. The tests then check the names and parameters of those calls, the
 * error note for a refused call, and what the task reads back after Apply reloads the list. One
 * test mixes two adds, an edit and a deletion on the Windows data, and one of those adds is
 * refused. The other test sends Linux password aging values.
 */
package com.ibm.sysmgt.guis.winusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.CimAgent;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

import com.ibm.sysmgt.guis.guitools.CimDataHelper;

/** Apply sends every queued change to the managed system in one request. */
public class ApplyTest {
  private Task task;
  /** The method calls of every request that Apply put. */
  private final Vector<Hashtable> calls = new Vector<>();

  @After
  public void close() throws Exception {
    task.close();
  }

  private void open(String dataFile) throws Exception {
    // Each put document is a Hashtable whose CALLS entry lists the method calls of that request.
    task = new Task(new CimAgent(dataFile) {
      public synchronized void putDocument(Object socket) {
        super.putDocument(socket);
        calls.addAll((Vector) ((Hashtable) socket).get(CimDataHelper.CALLS));
      }
    });
    // Cleared once the task is open, so only the puts made after that are counted.
    calls.clear();
  }

  /**
   * Returns the parameters of the first recorded call to method. When there are two AddUser calls,
   * this is the one that was queued first.
   */
  private Hashtable params(String method) {
    for (Hashtable call : calls)
      if (call.get(CimDataHelper.METHOD).equals(method))
        return (Hashtable) call.get(CimDataHelper.PARAMETERS);
    throw new AssertionError(method + " not sent");
  }

  private void add(String name, String password, String group) throws Exception {
    task.click(task.ui("addButton"));
    UserGeneralPanel general = task.ui("generalPanel");
    Task.type(general.getNameText(), name);
    Task.type(task.ui("newPasswordText"), password);
    Task.type(task.ui("cfmPasswordText"), password);
    // false means the group is taken from the non-member list with the left arrow, so the new user
    // joins it.
    moveGroup(false, group);
    task.accept();
  }

  /** Selects a group in one list and presses the arrow that moves it to the other. */
  private void moveGroup(boolean fromMembers, String group) throws Exception {
    UserMemberOfPanel memberOf = task.ui("memberOfPanel");
    Task.onEdt(() -> {
      (fromMembers ? memberOf.getMemberList() : memberOf.getNonMemberList()).setSelectedValue(group, false);
      (fromMembers ? memberOf.getRightButton() : memberOf.getLeftButton()).doClick();
      return null;
    });
  }

  private void apply() throws Exception {
    JButton apply = task.winUsers.getApplyButton();
    Task.onEdt(() -> { apply.doClick(); return null; });
    // run turns Apply off only at its end, after sending, reporting and reloading. idle then waits
    // for the status line to clear.
    Task.waitFor(() -> !apply.isEnabled());
    task.idle();
  }

  @Test
  public void applySendsEveryQueuedChangeAndReportsARefusal() throws Exception {
    open("stubs/windows.txt");
    add("newbie", "pw", "Accounting");
    task.editMbrown();
    UserGeneralPanel general = task.ui("generalPanel");
    moveGroup(true, "Help Desk");
    moveGroup(false, "Administrators");
    String fullName = general.getFNameText().getText();
    String script = ((UserProfilePanel) task.ui("profilePanel")).getScriptText().getText();
    task.accept();
    task.select("Guest");
    task.click(task.ui("deleteButton"));
    task.noteText();
    // jsmith already exists, so this is the AddUser the system refuses. The empty password still
    // matches its empty confirm, so Accept is allowed.
    add("jsmith", "", "Guests");

    apply();
    assertEquals(task.winUsers.rc.getString("winusers.USERMGMT_E_APPLY_FAILED").replace("{0}", "jsmith"), task.noteText());
    assertEquals(Arrays.asList("Administrator", "jsmith", "mbrown", "newbie"), TaskTest.items(task.ui("userList")));
    assertTrue(task.userPanel.getChangedUserDataVect().isEmpty() && task.userPanel.getDeletedUsers().isEmpty());
    // The four calls are newbie's AddUser, mbrown's ModifyUser, jsmith's AddUser and Guest's
    // DeleteUser.
    assertEquals(4, calls.size());
    // Only what changed goes with an edit; an add carries every field.
    assertEquals(new HashSet<>(Arrays.asList("Name", "FullName", "NeedToChangePw", "ScriptPath", "Password", "AddGroups", "DeleteGroups")),
        params("ModifyUser").keySet());
    assertEquals(Arrays.asList("Administrators"), params("ModifyUser").get("AddGroups"));
    assertEquals(Arrays.asList("Help Desk"), params("ModifyUser").get("DeleteGroups"));
    // This is newbie's add, queued first: the default Users group followed by the moved
    // Accounting.
    assertEquals(Arrays.asList("Users", "Accounting"), params("AddUser").get("AddGroups"));
    // The lists go only when non-empty, and an add that moved nothing out has no DeleteGroups.
    assertFalse(params("AddUser").containsKey("DeleteGroups"));
    assertEquals("Guest", params("DeleteUser").get("Name"));

    task.properties("mbrown");
    assertEquals(fullName, general.getFNameText().getText());
    assertFalse(general.getPasswordReqd().isSelected());
    assertEquals(script, ((UserProfilePanel) task.ui("profilePanel")).getScriptText().getText());
    UserMemberOfPanel memberOf = task.ui("memberOfPanel");
    // After the reload, mbrown is in Administrators in place of Help Desk.
    assertEquals(Arrays.asList("Administrators", "Power Users", "Users"), TaskTest.items(memberOf.getMemberList()));
    task.click(task.ui("cancelButton"));
    task.properties("newbie");
    assertEquals(Arrays.asList("Accounting", "Users"), TaskTest.items(memberOf.getMemberList()));
    task.click(task.ui("cancelButton"));
    task.properties("jsmith");
    // The refused add left jsmith's groups as they were, without Guests.
    assertEquals(Arrays.asList("Accounting", "Users"), TaskTest.items(memberOf.getMemberList()));
  }

  @Test
  public void applySendsLinuxPasswordAgingAndGroupLists() throws Exception {
    open("stubs/linux.txt");
    add("dan", "pw", "developers");
    task.properties("alice");
    UserLinuxPwdPanel linux = task.ui("linuxPwdPanel");
    // The emptied must-change field is sent as -1 by putDays.
    Task.onEdt(() -> { linux.getMustChangeText().setText(""); return null; });
    // Inserts nothing but still fires the key release, so alice's warn days stay as they were.
    Task.type(linux.getWarnText(), "");
    task.accept();
    apply();

    assertEquals("-1", params("ModifyUser").get("daysMustChangePasswordAfter"));
    // Because the Linux attributes changed, alice's existing expiration date is sent again in CIM
    // date form. dan's add had no expiration date enabled, so it sends none.
    assertEquals("20271231000000.000000+000", params("ModifyUser").get("passwordExpirationDate"));
    assertFalse(params("AddUser").containsKey("passwordExpirationDate"));
    task.properties("alice");
    // A value of -1 on the system shows as an empty field.
    assertEquals("", linux.getMustChangeText().getText());
    assertEquals("14", linux.getWarnText().getText());
    task.click(task.ui("cancelButton"));
    task.properties("dan");
    assertEquals("99999", linux.getMustChangeText().getText());
    assertEquals("", linux.getMustKeepText().getText());
    // The last password change of a user added today shows today's date in the default date
    // format.
    assertEquals(DateFormat.getDateInstance().format(new Date()), linux.getLastPasswdChangeInfo().getText());
    assertEquals(Arrays.asList("developers"), TaskTest.items(((UserMemberOfPanel) task.ui("memberOfPanel")).getMemberList()));
  }
}
