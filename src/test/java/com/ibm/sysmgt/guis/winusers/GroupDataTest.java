/*
 * Builds GroupData straight from the agent's documents. The one-argument form is for a new group,
 * and the three-argument form is for an existing group looked up by name. Each test checks the
 * member and non-member user lists and the init error code, which is 1 for a group the data lacks
 * and 0 for one it has.
 */
package com.ibm.sysmgt.guis.winusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.ibm.sysmgt.guis.guitools.CimDataHelper;

/** A group's members and non-members, read as the group task reads them. */
public class GroupDataTest {
  private Task task;

  @After
  public void close() throws Exception {
    task.close();
  }

  /**
   * Gets the document for one query by setting the query as the start object of a fresh request.
   */
  private CimDataHelper document(String query) {
    CimDataHelper helper = new CimDataHelper();
    Object socket = helper.getNewCimObject();
    helper.setStartObject(socket, query);
    return new CimDataHelper(task.agent.getDocument(socket));
  }

  @Test
  public void windowsGroupsReadTheirMembersFromGroupUser() throws Exception {
    task = new Task("stubs/windows.txt");
    // A null request returns the whole document. A new group has no members and every user as a
    // non-member.
    GroupData newGroup = new GroupData(new CimDataHelper(task.agent.getDocument(null)));
    assertTrue(newGroup.memberList.isEmpty());
    assertEquals(Arrays.asList("Administrator", "Guest", "jsmith", "mbrown"), newGroup.nonMemberList);

    // There is no Staff group in the Windows data.
    assertEquals(1, new GroupData(document("SELECT * FROM Win32_Group WHERE Name = 'Staff'"), "Staff", task.winUsers).getInitErrorCode());
    GroupData helpDesk = new GroupData(document("SELECT * FROM Win32_Group WHERE Name = 'Help Desk'"), "Help Desk", task.winUsers);
    assertEquals(0, helpDesk.getInitErrorCode());
    assertEquals("Help desk staff", helpDesk.desc);
    assertEquals(Arrays.asList("mbrown"), helpDesk.memberList);
    assertEquals(Arrays.asList("Administrator", "Guest", "jsmith"), helpDesk.nonMemberList);
  }

  @Test
  public void linuxGroupsReadTheirMemberLists() throws Exception {
    task = new Task("stubs/linux.txt");
    CimDataHelper all = new CimDataHelper(task.agent.getDocument(null));
    assertEquals(4, new GroupData(all).nonMemberList.size());

    // On Linux the whole document is passed, not a query result, and the group is picked out by
    // its name.
    GroupData users = new GroupData(all, "users", task.winUsers);
    assertEquals(0, users.getInitErrorCode());
    assertEquals("100", users.desc);
    assertEquals(Arrays.asList("alice", "bob", "carol"), users.memberList);
    assertEquals(Arrays.asList("root"), users.nonMemberList);
    assertEquals(1, new GroupData(all, "staff", task.winUsers).getInitErrorCode());
  }
}
