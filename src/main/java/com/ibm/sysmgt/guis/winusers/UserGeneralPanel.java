/*
 * Lays out a fixed-position form for a user's name, full name, description and account or password
 * flags, and keeps UserPanel's accept button in step with edits to it. The constructor builds
 * every control but adds some only for particular osType values. loadData caps the text fields at
 * the lengths WinUsers reports. saveOrgValues records the current values, which the getOrg*
 * getters later return. The key and item listeners enable the accept button for existing users,
 * let the new-user name field decide it for new users, and keep the password checkboxes mutually
 * consistent.
 */
package com.ibm.sysmgt.guis.winusers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.MissingResourceException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Panel with a user's general settings, part of UserPanel
 */
public class UserGeneralPanel extends JPanel
	implements ItemListener, KeyListener
{

    /**
     * All eight controls are created in the constructor, including those the osType leaves off the
     * panel, so the getters and saveOrgValues never meet a null control.
     */
    private JTextField nameText;
    private JTextField fNameText;
    private JTextField descText;
    private JCheckBox passwordChangeable;
    private JCheckBox passwordExpires;
    private JCheckBox passwordReqd;
    private JCheckBox acctDisabled;
    private JCheckBox acctLocked;

    /**
     * Snapshot written by saveOrgValues; the strings stay null and the flags false until it first
     * runs.
     */
    private String orgNameValue;
    private String orgFNameValue;
    private String orgDescValue;
    private boolean orgPR;
    private boolean orgPC;
    private boolean orgPE;
    private boolean orgAD;
    private boolean orgAL;
    /**
     * Re-entry guard for itemStateChanged: it is cleared while a checkbox event is handled, so an
     * item event raised during that handling does nothing.
     */
    private boolean itemListening = true; 
    private UserPanel userPanel; 
    private int osType;
    
	public UserGeneralPanel(UserPanel useP) 
	{
		super();
		userPanel = useP;
		// osType is read once here. Only osType 1 adds the description field and four of the
		// checkboxes; for other values they are built but never added. Every osType adds the
		// account-disabled box.
		osType = userPanel.getWinUsers().getOsType();
		// With a null layout each control needs an explicit location and size; text rows are
		// spaced 40 px apart and checkbox rows 25 px.
		this.setLayout(null);

		JLabel nameLabel = new JLabel(getTextRC("User Name"));
		nameLabel.setLocation(10, 10);
		nameLabel.setSize(140, 36);
		this.add(nameLabel);

		nameText = new JTextField();
		nameText.setLocation(135, 15);
		nameText.setSize(248, 19);
		nameText.addKeyListener(this);
		this.add(nameText);

		JLabel fNameLabel = new JLabel(getTextRC("Full Name"));
		fNameLabel.setLocation(10, 50);
		fNameLabel.setSize(150, 36);
		this.add(fNameLabel);

		fNameText = new JTextField();
		fNameText.setLocation(135, 55);
		fNameText.setSize(248, 19);
		fNameText.addKeyListener(this);
		this.add(fNameText);
		
		JLabel descLabel = new JLabel(getTextRC("Description"));	
	   	descLabel.setLocation(10, 90);
	   	descLabel.setSize(160, 36);
	   	if (osType == 1)
	   		this.add(descLabel);
	
	   	descText = new JTextField();
	   	descText.setLocation(135, 95);
	   	descText.setSize(248, 19);
	   	if (osType == 1) {
	    	descText.addKeyListener(this);
	   		this.add(descText);
	   	}
	

/********* Checkboxes **********/		

		passwordReqd = new JCheckBox(getTextRC("PWRqd"));
		passwordReqd.setLocation(10, 130);
		passwordReqd.setSize(390, 20);
		passwordReqd.addItemListener(this);
		if (osType == 1)
			this.add(passwordReqd);

		passwordChangeable = new JCheckBox(getTextRC("PWChg"));
		passwordChangeable.setLocation(10, 155);
		passwordChangeable.setSize(390, 20);
		passwordChangeable.addItemListener(this);
		if (osType == 1)
			this.add(passwordChangeable);

		passwordExpires = new JCheckBox(getTextRC("PWExpire"));
		passwordExpires.setLocation(10, 180);
		passwordExpires.setSize(390, 20);
		passwordExpires.addItemListener(this);
		if (osType == 1)
			this.add(passwordExpires);

		acctDisabled = new JCheckBox(getTextRC("AcctDisabled"));
		// For osType 2 the disabled box moves up to y=130, the slot passwordReqd would take,
		// because the password boxes above it are not added for that type.
		if (osType == 2)
			acctDisabled.setLocation(10, 130);
		else
			acctDisabled.setLocation(10, 205);
		acctDisabled.setSize(390, 20);
		acctDisabled.addItemListener(this);
		this.add(acctDisabled);

		acctLocked =
			new JCheckBox(getTextRC("AcctLocked"));
		acctLocked.setLocation(10, 230);
		acctLocked.setSize(390, 20);
		acctLocked.addItemListener(this);
		if (osType == 1)
			this.add(acctLocked);
	}
	
	
	/**
	 * Replaces each field's document with a BoundDocument capped at the WinUsers limit and sizes
	 * the field one column wider, so a limit of 20 gives 21 columns. Any text already in a field
	 * belongs to the replaced document, so values should be put into the fields after this call.
	 */
	public void loadData() 
	{
		// Bound the text fields to the maximum lengths
		int maxLen =  WinUsers.getUserNameLength();  
		nameText.setColumns(maxLen+1);
		nameText.setDocument(new BoundDocument(maxLen));
		maxLen =  WinUsers.getUserFullNameLength();  
		fNameText.setColumns(maxLen+1);
		fNameText.setDocument(new BoundDocument(maxLen));
		maxLen =  WinUsers.getUserCommentLength();  
		descText.setColumns(maxLen+1);
		descText.setDocument(new BoundDocument(maxLen));
		  
	}
	
	
	public void itemStateChanged(ItemEvent e) 
	{	
		if (itemListening) {
			itemListening = false;

			// When access is denied, a checkbox click neither enables accept nor changes the
			// password boxes; the guard is restored before returning.
			if (WinUsers.accessDenied) {
				itemListening = true;
				return;
			}
			
			// For new users the accept button is left to keyReleased, which ties it to the name
			// and password state.
			if (!userPanel.isNewUser())
			    userPanel.getAcceptButton().setEnabled(true);
			    
			// Checking password required greys out changeable and expires, and unchecking it
			// enables them again.
			if (e.getSource() == passwordReqd) {	
				boolean newValue = passwordReqd.isSelected();
				passwordChangeable.setEnabled(!newValue);
				passwordExpires.setEnabled(!newValue);
			}
			
			if (e.getSource() == passwordChangeable) {
				boolean newValue = passwordChangeable.isSelected();
				passwordReqd.setEnabled(!newValue); 
				// passwordReqd is re-enabled only when both changeable and expires are clear. For
				// example, with both checked, unchecking changeable still leaves it disabled
				// because expires is selected.
				if (passwordExpires.isSelected())
    				passwordReqd.setEnabled(false); 
			}
			if (e.getSource() == passwordExpires) {	
				boolean newValue = passwordExpires.isSelected();
				passwordReqd.setEnabled(!newValue);
				if (passwordChangeable.isSelected())
    				passwordReqd.setEnabled(false); 
			}
		}
		itemListening = true;
	}

	/**
	 * Looks the label up under "usergeneralpanel." plus the key with spaces turned into
	 * underscores, so "User Name" becomes "usergeneralpanel.User_Name". A missing entry falls back
	 * to the key itself.
	 */
	private String getTextRC(String key) {
		String textStr = null;
		try {
			textStr = userPanel.getWinUsers().rc.getString("usergeneralpanel." + key.replace(' ','_'));
		} catch (MissingResourceException e) {
			textStr = key;
		}
		return textStr;
	}
	


/**
 * Method to store the current state of all panel items 
 */
   public void saveOrgValues()
   {
   		orgNameValue = nameText.getText();
   		orgFNameValue = fNameText.getText();
   		orgDescValue = descText.getText();
   		orgPR = passwordReqd.isSelected();
   		orgPC = passwordChangeable.isSelected();
   		orgPE = passwordExpires.isSelected();
   		orgAD = acctDisabled.isSelected();
   		orgAL = acctLocked.isSelected();
   }
    
	public void keyTyped(KeyEvent ke)
	{
	}	

	public void keyPressed(KeyEvent ke)
	{
	}	
	
	/**
	 * keyReleased runs after the key has taken effect, so getText already includes the edit.
	 * Full-name and description edits enable accept for an existing user, while user-name edits on
	 * an existing user do not.
	 */
	public void keyReleased(KeyEvent ke)
	{
		if (ke.getSource() == fNameText || ke.getSource() == descText) {
			if (!userPanel.isNewUser())
					userPanel.getAcceptButton().setEnabled(true);
		}
		
		if (ke.getSource() == nameText && userPanel.isNewUser()) 
		{
			// An empty name disables accept. A non-empty name enables accept only when UserPanel
			// reports matching passwords. The entered-name flag follows the emptiness in both
			// cases.
			if (nameText.getText().length() == 0) {
				userPanel.getAcceptButton().setEnabled(false);
				userPanel.setNewUserNameEntered(false);
			}
			else { 
				if (userPanel.isPwdMatching())
					userPanel.getAcceptButton().setEnabled(true);
				userPanel.setNewUserNameEntered(true);
			}
		}
	}

	public JTextField getNameText() {
		return nameText;
	}

	public JTextField getFNameText() {
		return fNameText;
	}

	public JTextField getDescText() {
		return descText;
	}

	public JCheckBox getPasswordChangeable() {
		return passwordChangeable;
	}

	public JCheckBox getPasswordExpires() {
		return passwordExpires;
	}

	public JCheckBox getPasswordReqd() {
		return passwordReqd;
	}

	public JCheckBox getAcctDisabled() {
		return acctDisabled;
	}

	public JCheckBox getAcctLocked() {
		return acctLocked;
	}

	public String getOrgNameValue() {
		return orgNameValue;
	}

	public String getOrgFNameValue() {
		return orgFNameValue;
	}

	public String getOrgDescValue() {
		return orgDescValue;
	}

	public boolean getOrgPR() {
		return orgPR;
	}

	public boolean getOrgPC() {
		return orgPC;
	}

	public boolean getOrgPE() {
		return orgPE;
	}

	public boolean getOrgAD() {
		return orgAD;
	}

	public boolean getOrgAL() {
		return orgAL;
	}

}
