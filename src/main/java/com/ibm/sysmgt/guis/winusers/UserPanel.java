/*
 * Lists a managed system's user accounts and lets the user view, add and edit them, and queue them
 * for deletion, collecting each accepted edit as a UserData record that getters expose. Users are
 * read through CimDataHelper into the static userHashTable, which fills the JList. Add and
 * Properties hand off to a worker thread (run) that fetches data through the loader, fills the
 * tabbed property panels and saves their original values. Accept compares the panels against those
 * originals to build a UserData appended to changedUserDataVect, while Delete only records the
 * name in deletedUsers. loadData must supply the loader before any button is pressed.
 */
package com.ibm.sysmgt.guis.winusers;

import com.ibm.sysmgt.guis.generic.SortedArray;
import com.ibm.sysmgt.guis.guitools.CimDataHelper;
import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.widgets.InternalDialog;
import com.ibm.sysmgt.widgets.LongMessageDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Serves as its own listener for list selection, buttons and password keys, and as the Runnable
 * that run() executes on a new thread for Add, Properties and Accept.
 */
public class UserPanel extends JPanel implements ListSelectionListener, ActionListener, KeyListener, Runnable{
	/**
	 * Owning container; supplies osType, the resource bundle rc, the accessDenied flag, the border
	 * panel and the Apply button.
	 */
	private WinUsers winUsers;
	private JScrollPane scrollPane;
	private JTabbedPane propertiesTabbedPane;
	private JList userList;
	/**
	 * Properties of the instance most recently read in loadUsers; replaced on each loop pass.
	 */
	private Hashtable hashTable;
	/**
	 * Maps each user name to its AccountDisable string ("false" when absent). Static, so every
	 * UserPanel shares one table, and loadUsers clears it before refilling.
	 */
	protected static Hashtable userHashTable = new Hashtable();
	/**
	 * Names queued by handleDelete; exposed through getDeletedUsers and never emptied here.
	 */
	private Vector deletedUsers = new Vector();

	private JPanel listPanel;
	private JPanel propertiesPanel;
	private UserGeneralPanel generalPanel;
	private UserMemberOfPanel memberOfPanel;
	private UserProfilePanel profilePanel;
	/**
	 * Created only when osType is 2 and shadowing is true; otherwise it stays null, which
	 * acceptLinuxPwdChanges checks.
	 */
	private UserLinuxPwdPanel linuxPwdPanel;
	private JPanel passwordPanel;

	private JPanel buttonsPanel;
	private JButton propertyButton;
	private JButton addButton;
	private JButton deleteButton;
	private JButton cancelButton;
	private JButton acceptButton;

	private String userName;
	private JPasswordField newPasswordText;
	private JPasswordField cfmPasswordText;

	/**
	 * Set by loadData, not the constructor; actionPerformed and the handlers use it, so loadData
	 * must run first.
	 */
	private LoaderInterface loader;
	/**
	 * Record under construction in handleAccept; null before and after it.
	 */
	private UserData changedUserData;
	private Vector changedUserDataVect = new Vector();

	/**
	 * Event handed from actionPerformed to run(), which dispatches on its source.
	 */
	private ActionEvent actionEvent;
	private CimDataHelper helper;

	/**
	 * When false, keyReleased ignores the password fields; handleAdd clears it and
	 * setNewUserNameEntered sets it.
	 */
	private boolean nameEntered = true;
	/**
	 * Result of the last password comparison in keyReleased; handleCancel resets it to true.
	 */
	private boolean pwdCfm = true;
	/**
	 * True from handleAdd until the Accept or Cancel that ends the add.
	 */
	private boolean add = false;
	private int osType;
	private boolean shadowing;
	/**
	 * Raised before handleAccept waits for the note dialog; cleared by resumeThread.
	 */
	private boolean suspendFlag = false;


	/**
	 * Builds the list, the button column and the property tabs. setShadowing must run before
	 * createPropertiesPanel because the Linux tab is added only when shadowing was found. No user
	 * data is loaded until loadData.
	 */
	public UserPanel(WinUsers winUsers, LoaderInterface loader){
		JPanel cPanel = null;
		setLayout(new BorderLayout());
		this.winUsers = winUsers;
		osType = winUsers.getOsType();
		listPanel = new JPanel();
		listPanel.setLayout(new BorderLayout());

		userList = new JList();
		userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userList.addListSelectionListener(this);

		scrollPane = new JScrollPane(userList);
		scrollPane.setPreferredSize(new Dimension(200,300));
		listPanel.add(scrollPane, BorderLayout.WEST);

		listPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		listPanel.setPreferredSize(
				new Dimension(281, 300));
		cPanel = new JPanel();
		cPanel.setLayout(new BorderLayout());
		cPanel.add(listPanel, BorderLayout.WEST);
		add(cPanel, BorderLayout.WEST);


		createButtons();
		cPanel.add(buttonsPanel, BorderLayout.CENTER);
		// The loader argument is used only for this query and is not stored.
		setShadowing(loader);

		createPropertiesPanel();

		listPanel.updateUI();

	}

	/**
	 * Fills the child panels, sizes both password fields from WinUsers.getUserPasswordLength,
	 * loads the user list and locks editing when access is denied. For a length of 8, each field
	 * gets 9 columns and a BoundDocument built with 8.
	 */
	public void loadData(CimDataHelper helper, LoaderInterface loader){
		this.loader = loader;
		this.helper = helper;

		generalPanel.loadData();
		profilePanel.loadData();

		int len = WinUsers.getUserPasswordLength();
		newPasswordText.setColumns(len+1);
		newPasswordText.setDocument(new BoundDocument(len));
		cfmPasswordText.setColumns(len+1);
		cfmPasswordText.setDocument(new BoundDocument(len));

		winUsers.getUserPanel().updateUI();

		loadUsers(helper);
		userList.setListData(getUserVector());

		// accessDenied may have been set by setShadowing when GetShadowing returned non-zero.
		if(winUsers.accessDenied){
			disableEditOption();
		}

	}

	/**
	 * Disables every edit control but leaves Properties usable, so details can still be viewed.
	 * Delete stays off because valueChanged does not enable it while access is denied.
	 */
	private void disableEditOption(){
		addButton.setEnabled(false);
		newPasswordText.setEnabled(false);
		cfmPasswordText.setEnabled(false);
		memberOfPanel.getRightButton().setEnabled(false);
		memberOfPanel.getLeftButton().setEnabled(false);
		generalPanel.getNameText().setEnabled(false);
		generalPanel.getFNameText().setEnabled(false);
		generalPanel.getDescText().setEnabled(false);
		generalPanel.getPasswordReqd().setEnabled(false);
		generalPanel.getPasswordChangeable().setEnabled(false);
		generalPanel.getPasswordExpires().setEnabled(false);
		generalPanel.getAcctDisabled().setEnabled(false);
		generalPanel.getAcctLocked().setEnabled(false);
		profilePanel.getPathText().setEnabled(false);
		profilePanel.getScriptText().setEnabled(false);
		profilePanel.getLocalPath().setEnabled(false);
		profilePanel.getConnect().setEnabled(false);
		profilePanel.getLocalPathText().setEnabled(false);
	}

	/**
	 * Lays the three buttons out in one column. REMAINDER ends each row, fill BOTH with weightx 1
	 * gives them equal width, and the insets put 70 pixels above Add and 20 above Delete.
	 * Properties and Delete start disabled until a list item is selected.
	 */
	public void createButtons(){
		buttonsPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		buttonsPanel.setLayout(gbl);

		GridBagConstraints constraints = new GridBagConstraints();
		propertyButton = new JButton(getTextRC("Properties"));
		addButton = new JButton(getTextRC("Add"));
		deleteButton = new JButton(getTextRC("Delete"));


		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		gbl.setConstraints(propertyButton, constraints);
		propertyButton.setEnabled(false);
		propertyButton.addActionListener(this);
		buttonsPanel.add(propertyButton);

		constraints.insets = new Insets(70,0,0,0);
		gbl.setConstraints(addButton, constraints);
		addButton.addActionListener(this);
		buttonsPanel.add(addButton);

		constraints.insets = new Insets(20,0,0,0);
		gbl.setConstraints(deleteButton, constraints);
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(this);
		buttonsPanel.add(deleteButton);

		buttonsPanel.setBorder(BorderFactory. createEmptyBorder(10,10,10,10));
	}

	/**
	 * Rebuilds userHashTable from every instance of the user class for this osType and refreshes
	 * the list. Because the table is keyed by Name, two instances with the same name leave one
	 * entry, and the later instance's AccountDisable value wins.
	 */
	protected void loadUsers(CimDataHelper helper) {
		userList.setCellRenderer(new CellRenderer());

		String className;

		userHashTable.clear();

		// osType 1 reads IBMPSG_UserInfo; every other value reads IBMPSG_UserAccount.
		if(osType == 1)
			className = "IBMPSG_UserInfo";
		else
			className = "IBMPSG_UserAccount";

		int objectCount = helper.getNumInstances(className);

		for(int y=0;y<objectCount;y++){
			hashTable = helper.getProperties(className, y);

			String acctDisable = (String)hashTable.get("AccountDisable");

			// A missing AccountDisable is stored as "false", since Hashtable accepts no null
			// values.
			if(acctDisable == null)
				acctDisable = "false";

			userHashTable.put(hashTable.get("Name"), acctDisable);
		}

		userList.setListData(getUserVector());

		// The rebuilt list has no selection, so the selection-dependent buttons are switched off.
		propertyButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	/**
	 * Looks the key up with spaces turned into underscores, first under userpanel., then under
	 * winusers., and falls back to the raw key. For "New Password" it tries
	 * userpanel.New_Password, then winusers.New_Password, and otherwise shows New Password.
	 */
	private String getTextRC(String key) {
		String text = null;
		try {
			text = winUsers.rc.getString("userpanel." + key.replace(' ', '_'));
		} catch (MissingResourceException mre) {
			try {
				text = winUsers.rc.getString("winusers." + key.replace(' ', '_'));
			} catch (MissingResourceException e) {
				text = key;
			}
		}

		return text;
	}

	/**
	 * Cancel and Delete are handled here on the event thread. Add and Properties first show a wait
	 * message; then they and Accept are handed to run() on a new thread, so the CIM fetches do not
	 * block the event thread.
	 */
	public void actionPerformed(ActionEvent e){
		if(e.getSource() == cancelButton){
			handleCancel();
			return;
		}
		if(e.getSource() == deleteButton){
			handleDelete();
			return;
		}
		if((e.getSource() == addButton) || (e.getSource() == propertyButton)){
			loader.ShowMessage(getTextRC("Loading_data..._Please_wait"),
					2);
		}

		actionEvent = e;
		new Thread(this).start();

	}

	/**
	 * Dispatches on the saved event. Properties and Add fall through to loader.ShowGui(). Accept
	 * returns early because handleAccept calls ShowGui itself and then blocks until the note
	 * dialog closes.
	 */
	public void run(){
		if(actionEvent.getSource() == propertyButton){
			handleProperties();
		}else if(actionEvent.getSource() == addButton){
			handleAdd();
		}else if(actionEvent.getSource() == acceptButton){
			loader.ShowMessage(getTextRC("Please_Wait"), 2);
			handleAccept();
			// handleProperties or handleAdd detached one of these listeners; removing both and
			// adding both back leaves each button with exactly one.
			addButton.removeActionListener(this);
			propertyButton.removeActionListener(this);
			addButton.addActionListener(this);
			propertyButton.addActionListener(this);
			winUsers.getApplyButton().setEnabled(true);
			return;
		}

		loader.ShowGui();
	}

	/**
	 * Only enables the buttons. Deselection does not disable them; loadUsers and handleDelete turn
	 * them off themselves.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if(userList.getSelectedIndex() > -1){
			propertyButton.setEnabled(true);
			if(!winUsers.accessDenied)
				deleteButton.setEnabled(true);
		}
	}

	/**
	 * Loads the selected user; on error code 1 it shows a not-found dialog and stays on the list.
	 * Otherwise it swaps the border panel for the property tabs with the name field locked, so
	 * acceptGeneralPanelChanges sees an unchanged name and diffs the existing user.
	 */
	private void handleProperties(){

		userName = (String)userList.getSelectedValue();
		// An existing user already has a name, so keyReleased checks the passwords right away.
		nameEntered = true;

		int error = updateUserProperty();
		if(error == 1){
			InternalDialog ed = new LongMessageDialog(this ,getTextRC("Error"), true,
					getTextRC("USERMGMT_E_USR_NOT_FOUND"));
			ed.center();
			ed.setVisible(true);
			ed.grabFocus();
			return;
		}

		generalPanel.getNameText().setEnabled(false);
		winUsers.getBorderPanel().setVisible(false);
		winUsers.add(propertiesPanel, BorderLayout.CENTER);
		propertiesTabbedPane.setSelectedComponent(generalPanel);
		// Detached so further Properties clicks start no new load while editing; run() after
		// Accept, or handleCancel, reattaches it.
		propertyButton.removeActionListener(this);
		propertiesPanel.setVisible(true);
		revalidate();
		// Accept stays off until keyReleased finds both password fields equal, or until a child
		// panel enables it through getAcceptButton.
		acceptButton.setEnabled(false);
	}

	/**
	 * Fetches defaults for a new account (plus the group list when osType is 1), fills every tab
	 * with them, records those values as originals and shows the property tabs. A fetch failure is
	 * only printed, so UserData is built from whatever helper holds, which may be null.
	 */
	private void handleAdd(){
		add = true;
		// The new user's name starts empty.
		nameEntered = false;
		String queryString = "";
		// Only osType 1 sends a group query over a socket; other types ask the loader by name
		// alone.
		if(osType == 1)
			queryString = "SELECT * FROM Win32_Group WHERE Domain = '" +
			WinUsers.getComputerName() + "'";

		CimDataHelper helper = null;
		try{
			Object socket = null;
			helper = new CimDataHelper();

			Object document;
			if(osType == 1){
				socket = helper.getNewCimObject();
				helper.setStartObject(socket, queryString);
				document = loader.CimGetDocument("winusersAddUser", socket);
			}
			else
				document = loader.CimGetDocument("winusersAddUser");

			helper = new CimDataHelper(document);
		}catch(Exception e){
			System.out.println("Error : " + e);
		}

		UserData uData = new UserData(helper, loader);
		uData.newUser = true;

		generalPanel.getNameText().setText(uData.uName);
		generalPanel.getFNameText().setText(uData.fName);
		generalPanel.getDescText().setText(uData.desc);
		generalPanel.getPasswordChangeable().setSelected(uData.pwdChangeable);
		generalPanel.getPasswordExpires().setSelected(uData.pwdExpires);
		generalPanel.getPasswordReqd().setSelected(uData.pwdReqd);
		generalPanel.getAcctDisabled().setSelected(uData.acctDisable);
		generalPanel.getAcctLocked().setSelected(uData.acctLock);
		// Captures the defaults as originals, so a typed name that differs from the default later
		// marks the record new.
		generalPanel.saveOrgValues();

		memberOfPanel.getMemberList().setListData(uData.memberList);
		memberOfPanel.getNonMemberList().setListData(uData.nonMemberList);

		profilePanel.getToText().setText(uData.nwPath);
		profilePanel.getPathText().setText(uData.profilePath);
		profilePanel.getScriptText().setText(uData.profileLgnScript);
		profilePanel.getLocalPathText().setText(uData.localFolderPath);
		profilePanel.getConnect().setSelected(uData.connectTo);
		profilePanel.getLocalPath().setSelected(uData.localFolder);
		profilePanel.saveOrgValues();

		if((osType == 2) && (shadowing == true)){
			linuxPwdPanel.getMustKeepText().setText(uData.daysMustKeepPassword);
			linuxPwdPanel.getMustChangeText().setText(uData.daysMustChangePasswordAfter);
			linuxPwdPanel.getWarnText().setText(uData.daysWarnBeforePasswordExpire);
			linuxPwdPanel.getExpireText().setText(uData.daysExpireAfter);
			linuxPwdPanel.getExpirationDateEnabler().setSelected(false);
			linuxPwdPanel.saveOrgValues();

			// A new account has no last-change date, so that row is hidden; updateUserProperty
			// shows it again.
			linuxPwdPanel.getLastPasswdChangeInfo().setVisible(false);
			linuxPwdPanel.getLastPasswdChangeLabel().setVisible(false);
		}

		acceptButton.setEnabled(false);

		winUsers.getBorderPanel().setVisible(false);
		// The lock box is removed for new accounts; handleCancel and handleAccept put it back only
		// when osType is 1.
		generalPanel.remove(generalPanel.getAcctLocked());
		propertiesTabbedPane.setSelectedComponent(generalPanel);
		winUsers.add(propertiesPanel, BorderLayout.CENTER);
		// Detached so repeated Add clicks start nothing while the form is open; reattached after
		// Accept or by Cancel.
		addButton.removeActionListener(this);
		propertiesPanel.setVisible(true);
		revalidate();

	}

	/**
	 * Deletion is only queued: the name goes into deletedUsers and leaves userHashTable, and the
	 * list is rebuilt without it. Nothing is sent to the system here; the Apply button is enabled
	 * instead.
	 */
	private void handleDelete(){

		String user = (String)userList.getSelectedValue();
		deletedUsers.addElement(user);
		userHashTable.remove(user);
		userList.setListData(getUserVector());

		//Set the Apply button enabled
		winUsers.getApplyButton().setEnabled(true);

		listPanel.updateUI();

		//Show the note about the deletion to the user
		new LongMessageDialog(this ,getTextRC("Local_User"), true,
				getTextRC("Note_For_User_Delete"));

		// The rebuilt list has no selection, so both selection buttons go off.
		deleteButton.setEnabled(false);
		propertyButton.setEnabled(false);
	}

	/**
	 * Discards the edit. It undoes handleAdd or handleProperties, reattaches the button listeners,
	 * clears the passwords and group selections, and brings back the border panel. changedUserData
	 * and userName are reset so the next edit starts clean.
	 */
	private void handleCancel(){

		if(add){
			if(osType == 1)
				generalPanel.add(generalPanel.getAcctLocked(), null);

			add = false;
			acceptButton.setEnabled(true);
		}else{
			generalPanel.getNameText().setEnabled(true);
		}

		addButton.removeActionListener(this);
		propertyButton.removeActionListener(this);
		addButton.addActionListener(this);
		propertyButton.addActionListener(this);

		newPasswordText.setText("");
		cfmPasswordText.setText("");
		pwdCfm = true;

		memberOfPanel.getNonMemberList().clearSelection();
		// The scroll bar's model clamps a value below its minimum, so this scrolls the group list
		// to the top.
		memberOfPanel.getNonMemberScrollPane().getVerticalScrollBar().setValue(-1);
		memberOfPanel.getMemberList().clearSelection();
		memberOfPanel.getMemberScrollPane().getVerticalScrollBar().setValue(-1);
		memberOfPanel.getLeftButton().setEnabled(false);
		memberOfPanel.getRightButton().setEnabled(false);

		propertiesPanel.setVisible(false);
		winUsers.add(winUsers.getBorderPanel(), BorderLayout.CENTER);
		winUsers.getBorderPanel().setVisible(true);
		changedUserData = null;
		userName = null;

	}

	/**
	 * Runs on the worker thread. acceptGeneralPanelChanges goes first because it sets newUser,
	 * which the profile, password and Linux steps read, and userName must still be set for
	 * acceptMemberOfChanges. The record is then queued in changedUserDataVect, the note dialog
	 * opens, and the thread waits on this object until the dialog's close calls resumeThread.
	 */
	private void handleAccept(){
		changedUserData = new UserData();

		acceptGeneralPanelChanges();
		acceptMemberOfChanges();
		acceptProfileChanges();
		acceptPasswordChanges();
		acceptLinuxPwdChanges();

		if(add){
			add = false;
			if(osType == 1)
				generalPanel.add(generalPanel.getAcctLocked(), null);
		}
		generalPanel.getNameText().setEnabled(true);

		propertiesPanel.setVisible(false);
		winUsers.add(winUsers.getBorderPanel(), BorderLayout.CENTER);
		winUsers.getBorderPanel().setVisible(true);
		acceptButton.setEnabled(false);
		changedUserDataVect.addElement(changedUserData);
		changedUserData = null;
		userName = null;
		memberOfPanel.getNonMemberScrollPane().getVerticalScrollBar().setValue(-1);
		memberOfPanel.getMemberScrollPane().getVerticalScrollBar().setValue(-1);

		loader.ShowGui();

		JInternalFrame jf = new LongMessageDialog(this ,getTextRC("Local_User"), true, getTextRC("Note_For_User_Changes"));
		// Raised before the wait, so the loop below blocks until resumeThread clears it.
		suspendThread();

		jf.addInternalFrameListener(new InternalFrameAdapter(){
			public void internalFrameClosed(InternalFrameEvent e){
				resumeThread();
			}
		});

		try{
			synchronized(this){
				// The loop re-checks the flag after each wake. An interruption or other exception
				// ends handleAccept early, and run() still reattaches the listeners and enables
				// Apply.
				while(suspendFlag){  wait();  }
			}
		}catch(Exception e){
			return;
		}
	}

	/**
	 * If the name differs from its saved original, as when a new account's typed name differs from
	 * the default, the record is marked new and every general field except the lock box is copied.
	 * Otherwise the name is kept, the text fields are copied only when changed, and each check box
	 * is always copied, with its Changed flag set only on a difference. For example, unticking a
	 * ticked password-required box sets pwdReqd false and pwdReqdChanged true.
	 */
	private void acceptGeneralPanelChanges(){
		String name;
		String oldName = generalPanel.getOrgNameValue();
		name = generalPanel.getNameText().getText();

		if(!oldName.equals(name)){
			changedUserData.newUser = true;
			changedUserData.uName = name;
			changedUserData.fName = generalPanel.getFNameText().getText();
			changedUserData.desc = generalPanel.getDescText().getText();
			changedUserData.pwdReqd = generalPanel.getPasswordReqd().isSelected();
			changedUserData.pwdChangeable = generalPanel.getPasswordChangeable().isSelected();
			changedUserData.pwdExpires = generalPanel.getPasswordExpires().isSelected();
			changedUserData.acctDisable = generalPanel.getAcctDisabled().isSelected();
			return;
		}

		changedUserData.uName = name;

		String oldFName;
		String fName;

		oldFName = generalPanel.getOrgFNameValue();
		fName = generalPanel.getFNameText().getText();

		if(!oldFName.equals(fName)){
			changedUserData.fName = fName;
		}

		String oldDesc = generalPanel.getOrgDescValue();
		String desc = generalPanel.getDescText().getText();

		if(!oldDesc.equals(desc)){
			changedUserData.desc = desc;
		}

		boolean checkBoxValue, checkBoxOrgValue;

		checkBoxOrgValue = generalPanel.getOrgPR();
		checkBoxValue = generalPanel.getPasswordReqd().isSelected();

		if(checkBoxOrgValue != checkBoxValue){
			changedUserData.pwdReqdChanged = true;
		}
		changedUserData.pwdReqd = checkBoxValue;

		checkBoxOrgValue = generalPanel.getOrgPC();
		checkBoxValue = generalPanel.getPasswordChangeable().isSelected();

		if(checkBoxOrgValue != checkBoxValue){
			changedUserData.pwdChangeableChanged = true;
		}
		changedUserData.pwdChangeable = checkBoxValue;

		checkBoxOrgValue = generalPanel.getOrgPE();
		checkBoxValue = generalPanel.getPasswordExpires().isSelected();

		if(checkBoxOrgValue != checkBoxValue){
			changedUserData.pwdExpiresChanged = true;
		}
		changedUserData.pwdExpires = checkBoxValue;

		checkBoxOrgValue = generalPanel.getOrgAD();
		checkBoxValue = generalPanel.getAcctDisabled().isSelected();

		if(checkBoxOrgValue != checkBoxValue){
			changedUserData.acctDisableChanged = true;
		}
		changedUserData.acctDisable = checkBoxValue;

		checkBoxOrgValue = generalPanel.getOrgAL();
		checkBoxValue = generalPanel.getAcctLocked().isSelected();

		if(checkBoxOrgValue != checkBoxValue){
			changedUserData.acctLockChanged = true;
		}
		changedUserData.acctLock = checkBoxValue;

	}

	/**
	 * Diffs the member list against the originals saved by updateUserProperty, giving the groups
	 * to add and to remove. With originals {A, B} and list {B, C}, addVector is {C} and delVector
	 * is {A}. With no originals, as in every add where userName is null, all listed groups are
	 * added. With an empty list, all originals are removed. When both are empty, neither vector is
	 * set.
	 */
	private void acceptMemberOfChanges(){
		ListModel listModel = memberOfPanel.getMemberList().getModel();
		Vector tempListVector = new Vector();

		for(int l = 0; l < listModel.getSize(); l++){
			tempListVector.addElement(listModel.getElementAt(l));
		}

		int newGrpNum = tempListVector.size();

		Vector tempOrgVector = null;

		int orgGrpNum;

		if(userName == null){
			orgGrpNum = 0;
		} else{
			tempOrgVector = memberOfPanel.getOrgMemberVector();
			orgGrpNum = tempOrgVector.size();
		}

		if((orgGrpNum == 0) && (newGrpNum == 0))
			return;

		Vector addVector = new Vector();
		Vector delVector = new Vector();

		if(orgGrpNum != 0 && newGrpNum != 0){
			for(int m = 0; m < newGrpNum; m++){
				// Each name is trimmed before the contains test, and the trimmed name is what gets
				// queued.
				String group = ((String)tempListVector.elementAt(m)).trim();
				if(!tempOrgVector.contains(group))
					addVector.addElement(group);
			}

			// Determine the groups to be deleted

			for (int m = 0; m < orgGrpNum; m++){
				String group = ((String)tempOrgVector.elementAt(m)).trim();
				if (!tempListVector.contains(group))
					delVector.addElement(group);
			}
		}

		if(orgGrpNum == 0 || newGrpNum == 0){
			if(orgGrpNum == 0)
				addVector = (Vector)tempListVector.clone();
			else
				delVector = (Vector)tempOrgVector.clone();
		}

		changedUserData.addVector = addVector;
		changedUserData.delVector = delVector;
	}

	/**
	 * A new account always gets the typed password, even an empty one. An existing account gets
	 * one only when the field is non-empty, so a blank field leaves pwd unset. Both fields are
	 * wiped afterwards.
	 */
	private void acceptPasswordChanges(){
		String pwd = null;
		String cfmPwd = null;

		try{
			pwd = new String(newPasswordText.getPassword());
			cfmPwd = new String(cfmPasswordText.getPassword());
		}catch(NullPointerException e){
			System.out.println("Error : " + e);
		}

		if(changedUserData.newUser)
			changedUserData.pwd = pwd;
		else if(!pwd.equals("")){
			changedUserData.pwd = pwd;
		}

		newPasswordText.setText("");
		cfmPasswordText.setText("");
	}

	/**
	 * For a new account, the path and script are always copied, plus either the local folder path
	 * or the network path and drive, depending on which option is selected. For an existing
	 * account, strings are copied only when they differ from their originals, while the drive is
	 * copied whenever the network option is chosen.
	 */
	private void acceptProfileChanges(){
		String oldStr;
		String str;

		if(changedUserData.newUser){
			changedUserData.profilePath = profilePanel.getPathText().getText();
			changedUserData.profileLgnScript = profilePanel.getScriptText().getText();
			if(profilePanel.getLocalPath().isSelected()){
				changedUserData.localFolderPath = profilePanel.getLocalPathText().getText();

			}else{
				changedUserData.nwPath = profilePanel.getToText().getText();
				changedUserData.drive = (String)profilePanel.getConnectBox().getSelectedItem();
			}
			return;
		}


		oldStr = profilePanel.getOrgPathText();
		str = profilePanel.getPathText().getText();

		if(!oldStr.equals(str)){
			changedUserData.profilePath = str;
		}

		oldStr = profilePanel.getOrgScriptText();
		str = profilePanel.getScriptText().getText();

		if(!oldStr.equals(str)){
			changedUserData.profileLgnScript = str;
		}


		if(profilePanel.getLocalPath().isSelected()){
			//local path field
			String oldLPath, lPath;

			oldLPath = profilePanel.getOrgLocalPathText();
			lPath = profilePanel.getLocalPathText().getText();

			if(!oldLPath.equals(lPath)){
				changedUserData.localFolderPath = lPath;
			}
		}else{
			String oldToText, toText;
			String drive;

			oldToText = profilePanel.getOrgToText();
			toText = profilePanel.getToText().getText();

			drive = (String)profilePanel.getConnectBox().getSelectedItem();

			if(!oldToText.equals(toText)){
				changedUserData.nwPath = toText;
			}
			changedUserData.drive = drive;
		}
	}

	/**
	 * Skipped when the Linux tab was never built. A new account copies every field. An existing
	 * account also copies every field, but sets linuxAttribsChanged when any of them, the
	 * date-enabled box or the date differs from its original.
	 */
	private void acceptLinuxPwdChanges(){
		String str;
		String oldStr;

		if(linuxPwdPanel == null)
			return;

		if(changedUserData.newUser){

			changedUserData.daysMustKeepPassword = linuxPwdPanel.getMustKeepText().getText();
			changedUserData.daysMustChangePasswordAfter = linuxPwdPanel.getMustChangeText().getText();
			changedUserData.daysWarnBeforePasswordExpire = linuxPwdPanel.getWarnText().getText();
			changedUserData.daysExpireAfter = linuxPwdPanel.getExpireText().getText();
			changedUserData.passwordExpirationDateExists = linuxPwdPanel.getExpirationDateEnabler().isSelected();
			changedUserData.passwordExpirationDate = linuxPwdPanel.getExpirationDatePanel().getDate();
			return;
		}


		oldStr = linuxPwdPanel.getOrgMustKeepText();
		str = linuxPwdPanel.getMustKeepText().getText();

		if(!oldStr.equals(str)){
			changedUserData.linuxAttribsChanged = true;
		}
		changedUserData.daysMustKeepPassword = str;


		oldStr = linuxPwdPanel.getOrgMustChangeText();
		str = linuxPwdPanel.getMustChangeText().getText();

		if(!oldStr.equals(str)){
			changedUserData.linuxAttribsChanged = true;
		}

		changedUserData.daysMustChangePasswordAfter = str;

		oldStr = linuxPwdPanel.getOrgWarnText();
		str = linuxPwdPanel.getWarnText().getText();

		if(!oldStr.equals(str)){
			changedUserData.linuxAttribsChanged = true;
		}
		changedUserData.daysWarnBeforePasswordExpire = str;


		oldStr = linuxPwdPanel.getOrgExpireText();
		str = linuxPwdPanel.getExpireText().getText();

		if(!oldStr.equals(str)){
			changedUserData.linuxAttribsChanged = true;
		}
		changedUserData.daysExpireAfter = str;


		boolean checkBoxOrgValue, checkBoxValue;
		checkBoxOrgValue = linuxPwdPanel.getOrgDateExists();
		checkBoxValue = linuxPwdPanel.getExpirationDateEnabler().isSelected();

		if(checkBoxOrgValue != checkBoxValue){
			changedUserData.linuxAttribsChanged = true;
		}
		changedUserData.passwordExpirationDateExists = checkBoxValue;

		Date oldDate, newDate;
		oldDate = linuxPwdPanel.getOrgExpireDate();
		newDate = linuxPwdPanel.getExpirationDatePanel().getDate();

		if(!oldDate.equals(newDate)){
			changedUserData.linuxAttribsChanged = true;
		}
		changedUserData.passwordExpirationDate = newDate;
	}

	/**
	 * Queries the selected user (with the local groups first when osType is 1), builds UserData
	 * from the reply, fills every tab and saves each tab's originals for the accept diffs. Returns
	 * UserData's init error code, which handleProperties treats as user not found when it is 1. A
	 * failed fetch is only printed, so UserData sees whatever helper held.
	 */
	private int updateUserProperty() {
		//Retrieve the user's data through the loader
		String queryString = "";
		Vector queries = new Vector();

		if(osType == 1){
			queryString = "SELECT * FROM Win32_Group WHERE Domain = '" +
			WinUsers.getComputerName() + "'";

			queries.addElement(queryString);
		}

		queryString = "SELECT * FROM IBMPSG_UserInfo WHERE Name = '" + userName + "'";
		queries.addElement(queryString);

		CimDataHelper helper = null;
		try{
			Object socket = null;
			helper = new CimDataHelper();
			socket = helper.getNewCimObject();
			helper.setStartObject(socket, queries);

			Object document;
			if(osType == 1){
				document = loader.CimGetDocument("winusersUserProperty", socket);
			}
			else
				document = loader.CimGetDocument("winusersUserProperty");

			helper = new CimDataHelper(document);

		}catch(Exception e){
			System.out.println("Error : " + e);
		}

		UserData uData = new UserData(helper, userName , loader,winUsers);


		generalPanel.getNameText().setText(uData.uName);
		generalPanel.getFNameText().setText(uData.fName);
		generalPanel.getDescText().setText(uData.desc);
		generalPanel.getPasswordReqd().setSelected(uData.pwdReqd);
		generalPanel.getPasswordChangeable().setSelected(uData.pwdChangeable);
		generalPanel.getPasswordExpires().setSelected(uData.pwdExpires);

		// A locked-out account gets its lock box enabled and checked; any other gets it disabled
		// and clear.
		generalPanel.getAcctLocked().setEnabled(uData.acctLock);
		generalPanel.getAcctLocked().setSelected(uData.acctLock);

		generalPanel.getAcctDisabled().setSelected(uData.acctDisable);
		generalPanel.saveOrgValues();

		memberOfPanel.getMemberList().setListData(uData.memberList);
		memberOfPanel.getNonMemberList().setListData(uData.nonMemberList);
		// These originals are what acceptMemberOfChanges diffs against.
		memberOfPanel.saveOrgValues(uData.memberList);

		profilePanel.getToText().setText(uData.nwPath);
		profilePanel.getPathText().setText(uData.profilePath);
		profilePanel.getScriptText().setText(uData.profileLgnScript);
		profilePanel.getLocalPathText().setText(uData.localFolderPath);
		profilePanel.getConnect().setSelected(uData.connectTo);
		profilePanel.getLocalPath().setSelected(uData.localFolder);
		// The combo box is asked for the drive value followed by one space; a drive value X
		// selects the item "X ".
		profilePanel.getConnectBox().setSelectedItem(uData.drive + " ");
		profilePanel.saveOrgValues();

		if((osType == 2) && (shadowing == true)){
			linuxPwdPanel.getMustKeepText().setText(uData.daysMustKeepPassword);
			linuxPwdPanel.getMustChangeText().setText(uData.daysMustChangePasswordAfter);
			linuxPwdPanel.getWarnText().setText(uData.daysWarnBeforePasswordExpire);
			linuxPwdPanel.getExpireText().setText(uData.daysExpireAfter);
			// The date panel is set only when a date exists; otherwise it keeps whatever it held
			// before.
			if(uData.passwordExpirationDateExists)
				linuxPwdPanel.getExpirationDatePanel().setDate(uData.passwordExpirationDate);
			linuxPwdPanel.getLastPasswdChangeInfo().setText(uData.passwordLastChanged);
			linuxPwdPanel.getLastPasswdChangeInfo().setVisible(true);
			linuxPwdPanel.getLastPasswdChangeLabel().setVisible(true);
			linuxPwdPanel.getExpirationDateEnabler().setSelected(uData.passwordExpirationDateExists);
			linuxPwdPanel.saveOrgValues();
		}

		return uData.getInitErrorCode();
	}

	/**
	 * Builds the tab pane with Accept and Cancel below it. The tabs run General, MemberOf,
	 * Profile, then Linux (only when osType is 2 and shadowing is on), then Password. Each child
	 * panel receives this panel.
	 */
	private void createPropertiesPanel(){
		propertiesPanel = new JPanel();
		propertiesPanel.setLayout(new BorderLayout(10,10));

		propertiesTabbedPane = new JTabbedPane();
		propertiesPanel.add(propertiesTabbedPane, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,10,0));
		acceptButton = new JButton(getTextRC("Accept"));
		acceptButton.addActionListener(this);
		buttonsPanel.add(acceptButton);

		cancelButton = new JButton(getTextRC("Cancel"));
		cancelButton.addActionListener(this);
		buttonsPanel.add(cancelButton);

		propertiesPanel.add(buttonsPanel, BorderLayout.SOUTH);

		generalPanel = new UserGeneralPanel(this);
		generalPanel.setLayout(null);
		propertiesTabbedPane.addTab(getTextRC("General"), null,generalPanel);

		memberOfPanel = new UserMemberOfPanel(this);
		propertiesTabbedPane.addTab(getTextRC("MemberOf"), null, memberOfPanel);

		profilePanel = new UserProfilePanel(this);
		propertiesTabbedPane.addTab(getTextRC("Profile"), null, profilePanel);

		if((osType == 2) && (shadowing == true)){
			linuxPwdPanel = new UserLinuxPwdPanel(this);
			propertiesTabbedPane.addTab(getTextRC("Linux"), null, linuxPwdPanel);
		}

		passwordPanel = createPasswordPanel();
		passwordPanel.setLayout(null);
		propertiesTabbedPane.addTab(getTextRC("Password"), null, passwordPanel);

	}

	/**
	 * Places the two password fields by absolute coordinates under a null layout, each 150 by 20
	 * at x 230; both report key releases to this panel.
	 */
	private JPanel createPasswordPanel(){
		JPanel pPanel = new JPanel();
		pPanel.setLayout(null);

		JLabel newPasswordLabel = new JLabel(getTextRC("New Password"));
		newPasswordLabel.setLocation(new Point(10, 50));
		newPasswordLabel.setSize(new Dimension(230, 30));
		pPanel.add(newPasswordLabel, null);
		newPasswordText = new JPasswordField();
		newPasswordText.setLocation(new Point(230, 50));
		newPasswordText.setSize(new Dimension(150, 20));
		pPanel.add(newPasswordText, null);
		newPasswordText.addKeyListener(this);

		JLabel cfmPasswordLabel = new JLabel(getTextRC("Confirm Password"));
		cfmPasswordLabel.setLocation(new Point(10, 110));
		cfmPasswordLabel.setSize(new Dimension(310, 30));
		pPanel.add(cfmPasswordLabel, null);
		cfmPasswordText = new JPasswordField();
		cfmPasswordText.setLocation(new Point(230, 110));
		cfmPasswordText.setSize(new Dimension(150, 20));
		pPanel.add(cfmPasswordText, null);
		cfmPasswordText.addKeyListener(this);

		return pPanel;
	}

	public void keyTyped (KeyEvent e){

	}

	public void keyPressed (KeyEvent e){

	}

	/**
	 * After each key release in either password field, compares the two values: equal enables
	 * Accept and sets pwdCfm, unequal disables Accept and clears pwdCfm. "abc" against "ab"
	 * disables, and two empty fields count as equal. Nothing is checked while nameEntered is
	 * false.
	 */
	public void keyReleased (KeyEvent e){
		if(nameEntered){

			String newpwd = null;
			String cfmpwd = null;

			try{
				newpwd = new String(newPasswordText.getPassword());
				cfmpwd = new String(cfmPasswordText.getPassword());
			}catch(NullPointerException npe){
				System.out.println("Error : " + npe);
			}
			if(newpwd.equals(cfmpwd)){
				acceptButton.setEnabled(true);
				pwdCfm = true;
			} else {
				acceptButton.setEnabled(false);
				pwdCfm = false;
			}
		}
	}

	/**
	 * Copies the userHashTable names, whose enumeration order is unspecified. When there are two
	 * or more, it puts each name into a SortedArray keyed by itself and reads back indices 0 to
	 * length-1. Zero or one name is returned unchanged.
	 */
	private Vector getUserVector(){
		Vector tempUserVector = new Vector();

		Enumeration userEnum = userHashTable.keys();
		while(userEnum.hasMoreElements())
			tempUserVector.addElement(userEnum.nextElement());


		int length = tempUserVector.size();

		if(length > 1){
			SortedArray sortedArray = new SortedArray(length);

			for(int r = 0; r < length; r++){
				sortedArray.put((String)tempUserVector.elementAt(r),
						tempUserVector.elementAt(r));
			}

			tempUserVector.removeAllElements();

			for(int r = 0; r < length; r++){
				tempUserVector.addElement(sortedArray.get(r));
			}

			return tempUserVector;
		} else
			return tempUserVector;
	}

	/**
	 * Non-null only while handleAccept builds the record; it is reset to null once queued.
	 */
	public UserData getChangedUserData(){
		return changedUserData;
	}

	/**
	 * Holds every accepted edit in the order accepted; nothing here clears it.
	 */
	public Vector getChangedUserDataVect(){
		return changedUserDataVect;
	}

	public Vector getDeletedUsers(){
		return deletedUsers;
	}

	public WinUsers getWinUsers(){
		return winUsers;
	}

	/**
	 * True while an add is in progress.
	 */
	public boolean isNewUser(){
		return add;
	}

	public JButton getAcceptButton(){
		return acceptButton;
	}

	public boolean isNewUserNameEntered(){
		return nameEntered;
	}

	/**
	 * Setting it to true makes keyReleased start comparing the password fields.
	 */
	public void setNewUserNameEntered(boolean flag){
		nameEntered = flag;
	}

	public boolean isPwdMatching(){
		return pwdCfm;
	}

	/**
	 * Clears the flag and wakes the thread waiting in handleAccept; synchronized because notify
	 * needs this object's monitor.
	 */
	synchronized void resumeThread(){
		suspendFlag = false;
		notify();
	}

	/**
	 * Raises the flag that handleAccept waits on; only resumeThread clears it.
	 */
	public void suspendThread(){
		suspendFlag = true;
	}

	/**
	 * Only osType 2 queries the server: it invokes GetShadowing on IBMPSG_UserAccount with no
	 * arguments through the loader and parses the returned string. A result of 0 turns shadowing
	 * on. Any other number turns it off and sets accessDenied, which loadData uses to disable
	 * editing. Any exception, such as a non-numeric return, turns shadowing off but leaves
	 * accessDenied alone. The helper field is also replaced here, and loadData later overwrites
	 * it.
	 */
	public void setShadowing(LoaderInterface loader){

		if(osType != 2){
			return;
		}

		try{
			// ask the loader whether shadow passwords are in use
			helper = new CimDataHelper();
			String className = "IBMPSG_UserAccount";

			Object socket = helper.getNewCimObject();
			int rc = helper.invokeMethod("GetShadowing", className,
					new Hashtable(), socket);

			loader.CimPutDocument("winusers",socket);

			Object object = helper.getMethodReturnValue(rc, socket);

			rc = Integer.parseInt((String) object);

			if (rc == 0)
				shadowing = true;
			else{
				shadowing = false;
				winUsers.accessDenied = true;
			}

		}catch(Exception e){
			System.out.println("Error in getShadowing: " + e);
			System.out.println("Error : " + e);
			shadowing = false;
		}

	}

	public boolean getShadowing(){
		return shadowing;
	}

}
