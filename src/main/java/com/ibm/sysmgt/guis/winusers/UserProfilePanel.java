/*
 * Builds the profile and home-folder part of a user editor as two stacked panels with absolute
 * positioning. Which controls appear depends on osType. When it is 1, the profile path, logon
 * script, local-path and connect radio buttons, drive combo and "To" field are shown. Otherwise
 * only a shell field and a local-path label and field are shown. itemStateChanged keeps the two
 * radio buttons mutually exclusive, typing or toggling enables an existing user's accept button,
 * loadData sets field limits from WinUsers, and saveOrgValues snapshots the texts for the getOrg
 * getters.
 */
package com.ibm.sysmgt.guis.winusers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class UserProfilePanel extends JPanel implements ItemListener,
		KeyListener {
	/**
	 * Guards itemStateChanged. setSelected on the other radio button fires a nested item event,
	 * and while the flag is false that nested call skips the toggling logic.
	 */
	private boolean itemListening = true;
	private JTextField toText;
	private JTextField pathText;
	private JTextField scriptText;
	private JTextField localPathText;
	private JRadioButton localPath;
	private JRadioButton connect;
	private JComboBox connectBox;
	private String orgToText;
	private String orgPathText;
	private String orgScriptText;
	private String orgLocalPathText;

	private UserPanel userPanel;
	private int osType;

	/**
	 * Entries for connectBox, one per drive letter from C to Z, each with a trailing space.
	 */
	static final String[] driveChars = { "C: ", "D: ", "E: ", "F: ", "G: ",
			"H: ", "I: ", "J: ", "K: ", "L: ", "M: ", "N: ", "O: ", "P: ",
			"Q: ", "R: ", "S: ", "T: ", "U: ", "V: ", "W: ", "X: ", "Y: ",
			"Z: " };

	/**
	 * userPanel is assigned first because osType and every getTextRC call reach WinUsers through
	 * it.
	 */
	public UserProfilePanel(UserPanel userPanel) {
		this.userPanel = userPanel;
		osType = userPanel.getWinUsers().getOsType();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel profilePanel = new JPanel();
		// With a null layout, each child is placed only by its setLocation and setSize calls, so
		// moving a control means editing its coordinates.
		profilePanel.setLayout(null);
		profilePanel.setBorder(BorderFactory.createEtchedBorder());

		JPanel homePanel = new JPanel();
		homePanel.setLayout(null);
		homePanel.setBorder(BorderFactory.createEtchedBorder());

		// user profile panel
		Component profileLabel = new UnderlineLabel(getTextRC("User Profile"));
		profileLabel.setLocation(15, 1);
		profileLabel.setSize(220, 30);
		profilePanel.add(profileLabel, null);

		JLabel pathLabel = new JLabel(getTextRC("Path"));
		pathLabel.setLocation(15, 30);
		pathLabel.setSize(100, 30);
		if (osType == 1)
			profilePanel.add(pathLabel, null);

		// pathText is created for every osType, so getPathText and loadData always have a field to
		// work on, but it is only shown and listened to when osType is 1. The connect button,
		// drive combo and toText follow the same pattern.
		pathText = new JTextField();
		pathText.setLocation(192, 40);
		pathText.setSize(170, 19);
		if (osType == 1) {
			profilePanel.add(pathText);
			pathText.addKeyListener(this);
		}

		JLabel scriptLabel;
		if (osType == 1)
			scriptLabel = new JLabel(getTextRC("Logon Script"));
		else
			scriptLabel = new JLabel(getTextRC("Shell"));

		scriptLabel.setLocation(15, 60);
		scriptLabel.setSize(230, 30);
		profilePanel.add(scriptLabel, null);

		scriptText = new JTextField();
		scriptText.setLocation(192, 70);
		scriptText.setSize(170, 19);
		profilePanel.add(scriptText);
		scriptText.addKeyListener(this);

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(profilePanel);

		add(Box.createRigidArea(new Dimension(0, 10)));
		add(homePanel);

		Component homeLabel = new UnderlineLabel(getTextRC("Home Folder"));
		homeLabel.setLocation(15, 1);
		homeLabel.setSize(200, 30);
		homePanel.add(homeLabel, null);

		// local path
		localPath = new JRadioButton(getTextRC("Local Path"));
		// For any osType other than 1, a plain label takes the radio button's place, and localPath
		// is created but never added.
		if (osType == 1) {
			localPath.setLocation(15, 32);
			localPath.setSize(150, 40);
			homePanel.add(localPath, null);
			localPath.addItemListener(this);
		} else {
			JLabel localPathLabel = new JLabel(getTextRC("Local Path"));
			localPathLabel.setLocation(15, 30);
			localPathLabel.setSize(150, 40);
			homePanel.add(localPathLabel, null);
		}

		localPathText = new JTextField();
		localPathText.setLocation(192, 40);
		localPathText.setSize(185, 19);
		homePanel.add(localPathText);
		localPathText.addKeyListener(this);

		// connect
		connect = new JRadioButton(getTextRC("Connect"));
		connect.setLocation(15, 62);
		connect.setSize(130, 35);
		if (osType == 1) {
			homePanel.add(connect, null);
			connect.addItemListener(this);
		}

		connectBox = new JComboBox(driveChars);
		connectBox.setLightWeightPopupEnabled(true);
		connectBox.setLocation(145, 73);
		connectBox.setSize(50, 20);
		if (osType == 1)
			homePanel.add(connectBox, null);

		JLabel toLabel = new JLabel(getTextRC("To"));
		toLabel.setLocation(200, 73);
		toLabel.setSize(30, 20);
		if (osType == 1)
			homePanel.add(toLabel, null);

		toText = new JTextField(32);
		toText.setLocation(234, 73);
		toText.setSize(129, 19);
		if (osType == 1) {
			homePanel.add(toText);
			toText.addKeyListener(this);
		}
	}

	/**
	 * Each field gets one more column than its limit and a new BoundDocument built with that
	 * limit. setDocument replaces the field's document, so text already in a field is not carried
	 * over; this needs to run before the fields are filled.
	 */
	public void loadData() {
		int max = WinUsers.getUserHomeDirLength();
		localPathText.setColumns(max + 1);
		localPathText.setDocument(new BoundDocument(max));

		max = WinUsers.getUserProfileLength();
		pathText.setColumns(max + 1);
		pathText.setDocument(new BoundDocument(max));

		max = WinUsers.getUserScriptPathLength();
		scriptText.setColumns(max + 1);
		scriptText.setDocument(new BoundDocument(max));
	}

	/**
	 * The accept button is enabled before the guard check, so nested events also enable it.
	 * Selecting localPath deselects connect and disables the drive box and "To" field; selecting
	 * connect does the reverse. localPathText's enabled state is changed only when access is not
	 * denied.
	 */
	public void itemStateChanged(ItemEvent event) {
		if (!userPanel.isNewUser()) {
			userPanel.getAcceptButton().setEnabled(true);
		}

		if (itemListening) {
			itemListening = false;

			if (event.getSource() == localPath) {
				boolean isSelected = localPath.isSelected();
				connectBox.setEnabled(!isSelected);
				toText.setEnabled(!isSelected);
				connect.setSelected(!isSelected);
				if (WinUsers.accessDenied == false) {
					localPathText.setEnabled(isSelected);
				}
			}
			if (event.getSource() == connect) {
				boolean isSelected = connect.isSelected();

				if (WinUsers.accessDenied == false) {
					localPathText.setEnabled(!isSelected);
				}
				localPath.setSelected(!isSelected);
				connectBox.setEnabled(isSelected);
				toText.setEnabled(isSelected);
			}
		}
		// Reset unconditionally at the end, outside the guarded block.
		itemListening = true;
	}

	/**
	 * Snapshots the four field texts for the getOrg getters to return later; the radio buttons and
	 * drive combo are not captured.
	 */
	public void saveOrgValues() {
		orgToText = toText.getText();
		orgPathText = pathText.getText();
		orgScriptText = scriptText.getText();
		orgLocalPathText = localPathText.getText();
	}

	public void keyTyped(KeyEvent event) {

	}

	public void keyPressed(KeyEvent event) {

	}

	/**
	 * Any key release in a listened field, including navigation keys, enables the accept button
	 * for an existing user; keyTyped and keyPressed do nothing.
	 */
	public void keyReleased(KeyEvent event) {
		if (!userPanel.isNewUser()) {
			userPanel.getAcceptButton().setEnabled(true);
		}

	}

	/**
	 * Same lookup as in the member panel but with the prefix "userprofilepanel.", so "Logon
	 * Script" looks up "userprofilepanel.Logon_Script" and falls back to "Logon Script" when the
	 * key is missing.
	 */
	private String getTextRC(String key) {
		String text;
		try {
			text = userPanel.getWinUsers().rc.getString("userprofilepanel."
					+ key.replace(' ', '_'));
		} catch (MissingResourceException mre) {
			text = key;
		}
		return text;
	}

	public JTextField getToText() {
		return toText;
	}

	public JTextField getPathText() {
		return pathText;
	}

	public JTextField getScriptText() {
		return scriptText;
	}

	public JTextField getLocalPathText() {
		return localPathText;
	}

	public JRadioButton getConnect() {
		return connect;
	}

	public JRadioButton getLocalPath() {
		return localPath;
	}

	public JComboBox getConnectBox() {
		return connectBox;
	}

	public String getOrgToText() {
		return orgToText;
	}

	public String getOrgPathText() {
		return orgPathText;
	}

	public String getOrgScriptText() {
		return orgScriptText;
	}

	public String getOrgLocalPathText() {
		return orgLocalPathText;
	}

}
