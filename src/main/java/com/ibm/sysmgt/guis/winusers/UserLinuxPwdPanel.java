/*
 * Builds a grid of password-aging settings: a last-change display, four day-count editors each
 * with a "Days" suffix, and a checkbox that switches an expiration date editor on and off. Key
 * releases in the editors, checkbox toggles and date changes all enable UserPanel's accept button,
 * but only for existing users. saveOrgValues records the current editor text, the date and the
 * checkbox state. The getOrg* getters return that record, and the other getters expose the live
 * controls so callers can fill and read them.
 */
package com.ibm.sysmgt.guis.winusers;

import com.ibm.sysmgt.widgets.DateEditorPanel;
import com.ibm.sysmgt.widgets.IntDocument;
import com.ibm.sysmgt.widgets.IntEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.MissingResourceException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserLinuxPwdPanel  extends JPanel
	implements ItemListener, KeyListener, ChangeListener
{

	/**
	 * Row labels in column 1; their text comes from getTextRC.
	 */
	private JLabel	daysMustKeepLabel;
	private JLabel	mustChangeAfterLabel;
	private JLabel	warnLabel;
	private JLabel	disableAfterLabel;

	private JCheckBox	expirationDateEnabler;

	/**
	 * lastPasswdChangeInfo shows the literal "unknown" until a caller sets its text through
	 * getLastPasswdChangeInfo.
	 */
	private JLabel	lastPasswdChange;
	private JLabel	lastPasswdChangeInfo;
	
	/**
	 * Day-count editors, each limited to 0..99999 and allowed to be blank; each one reports key
	 * releases to this panel.
	 */
	private IntEditor 	daysMustKeepTextField ;
	private IntEditor	mustChangeAfterTextField ;
	private IntEditor	warnTextField ;
	private IntEditor	disableAfterTextField;


    private UserPanel userPanel;
    
	/**
	 * Snapshot from saveOrgValues; the fields stay null or false until it first runs.
	 * orgExpireDate is read from the date panel whether or not the checkbox is checked, and
	 * orgDateExists records the checkbox itself.
	 */
	private String orgMustKeep;
	private String orgMustChange;
	private String orgWarn;

	private String orgDisableAfter;
	private boolean orgDateExists;
	private Date orgExpireDate;
    
    private DateEditorPanel expirationDatePanel;
	 
    private IntDocument doc;

	public UserLinuxPwdPanel(UserPanel useP) 
	{
		super();
		setLayout(new GridBagLayout());
    	userPanel = useP;
    	doc = new IntDocument(5);
    	
    	lastPasswdChange = new JLabel(getTextRC("LastPasswdChange"));
    	daysMustKeepLabel = new JLabel(getTextRC("MinChangeDays"));
    	mustChangeAfterLabel = new JLabel(getTextRC("MaxChangeDays"));
    	warnLabel = new JLabel(getTextRC("WarnDays"));
    	disableAfterLabel = new JLabel(getTextRC("DaysExpireAfter"));
    	expirationDateEnabler = new JCheckBox(getTextRC("DisableDate"));
    	expirationDateEnabler.addItemListener(this);    
    	     
    	lastPasswdChangeInfo = new JLabel("unknown");

    	// Five columns with a maximum of 99999 keep each day count to at most five digits; the
    	// same settings are repeated for all four editors.
    	daysMustKeepTextField = new IntEditor(5);  
    	daysMustKeepTextField.setMaximum(99999);   
    	daysMustKeepTextField.setMinimum(0);   
    	daysMustKeepTextField.setBlankOK(true);
    	daysMustKeepTextField.setNotDateField(true);
    	daysMustKeepTextField.addKeyListener(this);

    	mustChangeAfterTextField = new IntEditor(5);   
    	mustChangeAfterTextField.setMaximum(99999);   
    	mustChangeAfterTextField.setMinimum(0);   
    	mustChangeAfterTextField.setBlankOK(true);
    	mustChangeAfterTextField.setNotDateField(true);
    	mustChangeAfterTextField.addKeyListener(this);
    	
    	warnTextField = new IntEditor(5);   
    	warnTextField.setMaximum(99999);   
    	warnTextField.setMinimum(0);   
    	warnTextField.setBlankOK(true);
    	warnTextField.setNotDateField(true);
    	warnTextField.addKeyListener(this);
    	
    	disableAfterTextField = new IntEditor(5);   
    	disableAfterTextField.setMaximum(99999);   
    	disableAfterTextField.setMinimum(0);   
    	disableAfterTextField.setBlankOK(true);
    	disableAfterTextField.setNotDateField(true);
    	disableAfterTextField.addKeyListener(this);

        expirationDatePanel = new DateEditorPanel();     
        expirationDatePanel.addChangeListener(this);
 
		// One GridBagConstraints object is reused for every add, and GridBagLayout keeps its own
		// copy per component. Each block therefore sets only what differs, and values it does not
		// reset carry into later blocks: fill and weightx reach the labels, and ipady 0 from the
		// checkbox reaches the "Days" labels. Column 1 holds labels, column 2 the editors and
		// column 3 the "Days" suffixes. Rows 1 to 5 follow the fields top to bottom, and row 6
		// holds the expiration controls.
		GridBagConstraints gridConstraints = new GridBagConstraints();
		
    	// Add Date Last Changed 
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		// REMAINDER lets the last-change date span columns 2 and 3. The MustKeep block below resets
		// gridwidth to 1 so the editors keep to column 2.
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.ipadx = 88; 
		gridConstraints.ipady = 6;
		gridConstraints.weightx = 1.0;
		// The 55 px top inset pushes the first row down; the matching label at row 1 uses the same
		// top inset so both sit on one line.
		gridConstraints.insets = new Insets(55, 5, 6, 4); 		
		add(lastPasswdChangeInfo, gridConstraints);
   	
    	// Add MustKeep
		gridConstraints.gridwidth = 1;
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 2;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1.0;
		gridConstraints.ipadx = 84; 
		gridConstraints.ipady = 2;
		gridConstraints.insets = new Insets(5, 5, 5, 14); 		
		add(daysMustKeepTextField, gridConstraints);
    	
    	// Add MustChangeAfter
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 3;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1.0;
		gridConstraints.ipadx = 84; 
		gridConstraints.ipady = 2;
		gridConstraints.insets = new Insets(5, 5, 5, 14); 		
		add(mustChangeAfterTextField, gridConstraints);
    	
    	// Add Warn
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 4;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1.0;
		gridConstraints.ipadx = 84; 
		gridConstraints.ipady = 2;
		gridConstraints.insets = new Insets(5, 5, 5, 14); 		
		add(warnTextField, gridConstraints);
    	
    	// Add Disabled After
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 5;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1.0;
		gridConstraints.ipadx = 84; 
		gridConstraints.ipady = 2;
		gridConstraints.insets = new Insets(5, 5, 5, 14); 		
		add(disableAfterTextField, gridConstraints);
 
		// JLABELS START HERE
		// Add Date Last Changed
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 1.0;
		gridConstraints.ipadx = 84; 
		gridConstraints.ipady = 2;
		gridConstraints.insets = new Insets(55, 15, 6, 4); 		
		add(lastPasswdChange, gridConstraints);
    	
    	// Add Must Keep
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 2;
		gridConstraints.ipadx = 88;
		gridConstraints.ipady = 6;
		gridConstraints.insets = new Insets(6, 15, 6, 4); 		
		add(daysMustKeepLabel, gridConstraints);
    	
    	// Add Must Change After
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 3;
		gridConstraints.ipadx = 47;
		gridConstraints.ipady = 6;
		gridConstraints.insets = new Insets(6, 15, 6, 4); 		
		add(mustChangeAfterLabel, gridConstraints);
    	
    	// Add Warn
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 4;
		gridConstraints.ipadx = 39;
		gridConstraints.ipady = 6;
		gridConstraints.insets = new Insets(6, 15, 6, 4); 		
		add(warnLabel, gridConstraints);
    	
    	// Add Disable After
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 5;
		gridConstraints.ipadx = 8;
		gridConstraints.ipady = 6;
		gridConstraints.insets = new Insets(6, 15, 6, 4); 		
		add(disableAfterLabel, gridConstraints);
	
		// Add expiration date checkbox
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 6;
		gridConstraints.ipadx = 80;
		gridConstraints.ipady = 0;  
		// The 111 px bottom inset makes row 6 tall; the date panel added later shares this row.
		gridConstraints.insets = new Insets(6, 15, 111, 4);
		add(expirationDateEnabler, gridConstraints);
	
		// Add Days (labels)
		gridConstraints.gridx = 3;
		gridConstraints.gridy = 2;
		gridConstraints.ipadx = 17;
		gridConstraints.insets = new Insets(6, 14, 9, 27); 
		add(new JLabel(getTextRC("Days")), gridConstraints);

		// Rows 3 to 5 each get a new JLabel from the loop, because a Swing component can have only
		// one parent and re-adding one label would move it.
		gridConstraints.gridx = 3;
		gridConstraints.ipadx = 17;
		gridConstraints.insets = new Insets(9, 14, 9, 27); 
		for (int i=3; i<6; i++) {
			gridConstraints.gridy = i;
			add(new JLabel(getTextRC("Days")), gridConstraints);
		}

		// The date panel also starts at column 1, row 6 but spans to the last column; its 45 px
		// left inset sets it in from where the checkbox starts.
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 6;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets = new Insets(0, 45, 50, 0);	
		add(expirationDatePanel, gridConstraints);
		
	}

	public JTextField getMustKeepText() {
		return daysMustKeepTextField;
	}

	/**
	 * The date editor is enabled only while the checkbox is selected. For an existing user the
	 * toggle counts as a change and enables accept, while a new user's accept button is left
	 * alone.
	 */
	public void itemStateChanged(ItemEvent e) 
	{	
		if (e.getSource() == expirationDateEnabler) {
			if (e.getStateChange() == ItemEvent.SELECTED) 
				expirationDatePanel.setEnabled(true);
			else 
				expirationDatePanel.setEnabled(false);
			if (!userPanel.isNewUser())
			    userPanel.getAcceptButton().setEnabled(true);
		}
	}

	public JTextField getMustChangeText() {
		return mustChangeAfterTextField;
	}


	public JTextField getWarnText() {
		return warnTextField;
	}

	public JTextField getExpireText() {
		return disableAfterTextField;
	}

    /**
     * @return expires after calendar
     */
    public DateEditorPanel getExpirationDatePanel() {
        return expirationDatePanel;
    }

	public JLabel getLastPasswdChangeInfo() {
		return lastPasswdChangeInfo;
	}

	public JLabel getLastPasswdChangeLabel() {
		return lastPasswdChange;
	}

	public JCheckBox getExpirationDateEnabler() {
		return expirationDateEnabler;
	}
	
	/**
	 * Captures whatever the controls hold at call time, so the snapshot reflects only the most
	 * recent call; the getOrg* methods return it unchanged.
	 */
	public void saveOrgValues() {
		orgMustKeep = daysMustKeepTextField.getText();
		orgMustChange = mustChangeAfterTextField.getText();
		orgWarn = warnTextField.getText();
		orgDisableAfter = disableAfterTextField.getText();
		orgExpireDate = expirationDatePanel.getDate();
   		orgDateExists = expirationDateEnabler.isSelected();
	}

	public String getOrgMustKeepText() {
		return orgMustKeep;
	}

	public String getOrgMustChangeText() {
		return orgMustChange;
	}

	public String getOrgWarnText() {
		return orgWarn;
	}

	public String getOrgExpireText() {
		return orgDisableAfter;
	}

    /**
     * @return original expires after calendar
     */
    public Date getOrgExpireDate() {
        return orgExpireDate;
    }

	public boolean getOrgDateExists() {
		return orgDateExists;
	}

	/**
	 * Uses the same "usergeneralpanel." prefix as UserGeneralPanel, so both panels read labels
	 * from one key space. For example, "Days" looks up "usergeneralpanel.Days" and falls back to
	 * "Days" if that entry is missing.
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
	
	public void keyTyped(KeyEvent e)
	{
	}	

	public void keyPressed(KeyEvent e)
	{
	}	
	
	public void keyReleased(KeyEvent e)
	{
			// Any key released in a day editor enables accept for an existing user, including keys
			// that change no text such as arrows. No comparison with the saved snapshot happens
			// here.
			if (!userPanel.isNewUser())
			    userPanel.getAcceptButton().setEnabled(true);
		
	}
	


	
	/**
	 * @see ChangeListener#stateChanged(ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
    		// Date changes from the expiration panel follow the same rule as key releases and
    		// checkbox toggles: accept is enabled for existing users only.
    		if (!userPanel.isNewUser())
    		    userPanel.getAcceptButton().setEnabled(true);
	}



}
