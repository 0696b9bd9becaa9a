/*
 * Lays out two group lists side by side, the user's member groups on the left and the other groups
 * on the right, with "<" and ">" buttons between them that move selected entries across. Selecting
 * in one list clears the other and enables only the button that moves entries out of the list just
 * selected. A double click presses that same button. Each move rebuilds both list models from new
 * vectors, and any button press enables an existing user's accept button through the shared
 * UserPanel. A saved member vector can be stored with saveOrgValues and read back with
 * getOrgMemberVector.
 */
package com.ibm.sysmgt.guis.winusers;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserMemberOfPanel extends JPanel implements ActionListener,
        ListSelectionListener {
    protected JButton leftButton;
    protected JButton rightButton;
    private JScrollPane memberScrollPane;
    private JScrollPane nonMemberScrollPane;
    protected JList memberList;
    private JList nonMemberList;
    private Vector orgMemberVector;
    private UserPanel userPanel;

    /**
     * Reentrancy guard for valueChanged. clearSelection on the other list fires a selection event
     * back into this panel, and while the flag is false that nested call does nothing.
     */
    private boolean valueChanging = true;

    /**
     * Both buttons start disabled, and only valueChanged enables them once a list has a selection.
     * The one MouseAdapter is shared by both lists, so handleMouseClicked tells them apart by
     * event source.
     */
    public UserMemberOfPanel(UserPanel userPanel) {
        setLayout(new BorderLayout());

        Container memberContainer = new JPanel();
        memberContainer.setLayout(new BorderLayout());

        // Must be set before the getTextRC calls below, which reach the resource bundle through
        // userPanel.
        this.userPanel = userPanel;

        // Member groups panel
        JPanel memberOfPanel = new JPanel();
        memberOfPanel.setLayout(new BorderLayout(0, 10));
        memberOfPanel.add(new JLabel(getTextRC("Member groups")),
                          BorderLayout.NORTH);
        memberList = new JList();
        memberList.setCellRenderer(new CellRenderer());
        memberList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        MouseAdapter mouseAdapter = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                handleMouseClicked(e);
            }
        };
        memberList.addMouseListener(mouseAdapter);
        memberList.addListSelectionListener(this);
        memberScrollPane = new JScrollPane(memberList);
        memberScrollPane.setPreferredSize(new Dimension(158, 300));
        memberOfPanel.add(memberScrollPane, BorderLayout.CENTER);
        memberOfPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        memberContainer.add(memberOfPanel, BorderLayout.WEST);

        // Non-member groups panel
        JPanel notMemberOfPanel = new JPanel();
        notMemberOfPanel.setLayout(new BorderLayout(0, 10));
        notMemberOfPanel.add(new JLabel(getTextRC("Non-member groups")),
                             BorderLayout.NORTH);
        nonMemberList = new JList();
        nonMemberList.setCellRenderer(new CellRenderer());
        nonMemberList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        nonMemberList.addMouseListener(mouseAdapter);
        nonMemberList.addListSelectionListener(this);
        nonMemberScrollPane = new JScrollPane(nonMemberList);
        nonMemberScrollPane.setPreferredSize(new Dimension(158, 300));
        notMemberOfPanel.add(nonMemberScrollPane, BorderLayout.CENTER);
        notMemberOfPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
                                                                   10));
        memberContainer.add(notMemberOfPanel, BorderLayout.EAST);

        JPanel outerButtonPanel = new JPanel();
        outerButtonPanel.setLayout(new BoxLayout(outerButtonPanel,
                                                 BoxLayout.Y_AXIS));

        leftButton = new JButton("<");
        leftButton.setEnabled(false);
        leftButton.addActionListener(this);
        // The rigid areas put the "<" button 90 pixels below the top and leave 20 pixels between
        // the two buttons.
        outerButtonPanel.add(Box.createRigidArea(new Dimension(0, 90)));
        outerButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        outerButtonPanel.add(leftButton);
        rightButton = new JButton(">");
        rightButton.setEnabled(false);
        rightButton.addActionListener(this);
        outerButtonPanel.add(Box.createRigidArea(new Dimension(0, 20)));
        outerButtonPanel.add(rightButton);
        outerButtonPanel.setPreferredSize(new Dimension(50, 200));
        // The buttons sit in CENTER, between the member list in WEST and the non-member list in
        // EAST, so each arrow points at the list it moves entries into.
        memberContainer.add(outerButtonPanel, BorderLayout.CENTER);
        add(memberContainer, BorderLayout.WEST);
    }

    /**
     * The accept button is enabled only when an existing user is being edited; for a new user its
     * state is left alone. The press is then dispatched by which arrow fired it.
     */
    public void actionPerformed(ActionEvent event) {
        if (!userPanel.isNewUser()) {
            userPanel.getAcceptButton().setEnabled(true);
        }
        if (event.getSource() == leftButton) {
            handleLeftArrow();
        } else if (event.getSource() == rightButton) {
            handleRightArrow();
        }

    }

    /**
     * When WinUsers.accessDenied is set, the guard is restored and nothing changes, so the buttons
     * stay as they were. Otherwise a non-empty selection in one list clears the other list and
     * enables only the button that moves entries away from it. An event that leaves a list with no
     * selection (index -1) does not touch the buttons.
     */
    public void valueChanged(ListSelectionEvent event) {
        if (valueChanging) {
            valueChanging = false;
            if (WinUsers.accessDenied)
                valueChanging = true;
            else {
                if (event.getSource() == memberList) {
                    if (memberList.getSelectedIndex() > -1) {
                        nonMemberList.clearSelection();
                        rightButton.setEnabled(true);
                        leftButton.setEnabled(false);
                    }
                }
                if (event.getSource() == nonMemberList) {
                    if (nonMemberList.getSelectedIndex() > -1) {
                        memberList.clearSelection();
                        leftButton.setEnabled(true);
                        rightButton.setEnabled(false);

                    }
                }
                // Restored here for the normal branch; the accessDenied branch restores it itself,
                // so the flag is true again after every outer call.
                valueChanging = true;
            }
        }
    }

    /**
     * Copies both models into new vectors, then moves every selected non-member into the member
     * list. Moved entries are appended at the end, so list order is not kept. removeElement drops
     * only the first equal entry, so a duplicated name leaves a copy behind.
     */
    private void handleLeftArrow() {
        // Returns before any model is rebuilt when nothing on the non-member side is selected.
        if (nonMemberList.getSelectedIndex() == -1)
            return;

        Vector newVectorM = new Vector();
        Vector newVectorN = new Vector();
        ListModel modelM = memberList.getModel();
        ListModel modelN = nonMemberList.getModel();

        int count = modelM.getSize();
        for (int i = 0; i < count; i++) {
            newVectorM.addElement(modelM.getElementAt(i));
        }

        int count2 = modelN.getSize();
        for (int i = 0; i < count2; i++) {
            newVectorN.addElement(modelN.getElementAt(i));
        }

        Object[] newData = nonMemberList.getSelectedValues();

        for (int i = 0; i < newData.length; i++) {
            newVectorN.removeElement(newData[i]);
            newVectorM.addElement(newData[i]);
        }

        // setListData installs new models, and JList.setModel clears both selections. The left
        // button is disabled because its source list now has nothing selected.
        memberList.setListData(newVectorM);
        nonMemberList.setListData(newVectorN);
        leftButton.setEnabled(false);
    }

    /**
     * Mirror of handleLeftArrow. Both models are copied, then each selected member group is
     * removed from the member vector (first equal entry only) and appended to the non-member
     * vector. For example, members [A, B, C] with B and C selected and non-members [D] give
     * members [A] and non-members [D, B, C].
     */
    protected void handleRightArrow() {
        if (memberList.getSelectedIndex() == -1)
            return;

        Vector newVectorM = new Vector();
        Vector newVectorN = new Vector();
        ListModel modelM = memberList.getModel();
        ListModel modelN = nonMemberList.getModel();

        int count = modelM.getSize();
        for (int i = 0; i < count; i++) {
            newVectorM.addElement(modelM.getElementAt(i));
        }

        int count2 = modelN.getSize();
        for (int i = 0; i < count2; i++) {
            newVectorN.addElement(modelN.getElementAt(i));
        }

        Object[] newData = memberList.getSelectedValues();

        for (int i = 0; i < newData.length; i++) {
            newVectorM.removeElement(newData[i]);
            newVectorN.addElement(newData[i]);
        }

        memberList.setListData(newVectorM);
        nonMemberList.setListData(newVectorN);
        // The member list lost its selection along with its old model, so the button stays off
        // until a new selection re-enables it through valueChanged.
        rightButton.setEnabled(false);
    }

    /**
     * A double click in the member list presses ">", and anywhere else presses "<". Only the two
     * lists carry this listener, so the else branch is the non-member list. doClick goes through
     * actionPerformed, so a double click also enables the accept button for an existing user.
     */
    protected void handleMouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            if (e.getSource() == memberList) {
                rightButton.doClick();
            } else {
                leftButton.doClick();
            }
        }
    }

    /**
     * Builds the key by turning spaces into underscores and prefixing "usermemberofpanel.", so
     * "Member groups" looks up "usermemberofpanel.Member_groups". If the lookup throws
     * MissingResourceException, the plain key text is shown instead.
     */
    private String getTextRC(String key) {
        String text;
        try {
            text = userPanel.getWinUsers().rc.getString("usermemberofpanel."
                    + key.replace(' ', '_'));
        } catch (MissingResourceException mre) {
            text = key;
        }
        return text;
    }

    /**
     * These getters hand out the live components, so callers can read or replace list contents and
     * button state directly.
     */
    public JList getMemberList() {
        return memberList;
    }

    public JList getNonMemberList() {
        return nonMemberList;
    }

    public JButton getLeftButton() {
        return leftButton;
    }

    public JButton getRightButton() {
        return rightButton;
    }

    public JScrollPane getMemberScrollPane() {
        return memberScrollPane;
    }

    public JScrollPane getNonMemberScrollPane() {
        return nonMemberScrollPane;
    }

    /**
     * Keeps the caller's vector reference as given; getOrgMemberVector returns that same
     * reference.
     */
    public void saveOrgValues(Vector orgMemberVector) {
        this.orgMemberVector = orgMemberVector;
    }

    public Vector getOrgMemberVector() {
        return orgMemberVector;
    }

}
