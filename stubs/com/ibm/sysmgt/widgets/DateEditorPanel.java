// Stand-in for the console's widget of the same name: a small working replacement that holds
// only the members this task calls.
package com.ibm.sysmgt.widgets;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeListener;

/** A panel that edits one date, today's until set; it never holds null. */
public class DateEditorPanel extends JPanel
{
  private SpinnerDateModel model;
  private JSpinner spinner;

  public DateEditorPanel()
  {
    super(new BorderLayout());
    model=new SpinnerDateModel(new Date(),null,null,Calendar.DAY_OF_MONTH);
    spinner=new JSpinner(model);
    spinner.setEditor(new JSpinner.DateEditor(spinner,"yyyy-MM-dd"));
    add(spinner,BorderLayout.CENTER);
  }

  public Date getDate()
  {
    return model.getDate();
  }

  public void setDate(Date date)
  {
    model.setValue(date);
  }

  /** Told of every change of the date. */
  public void addChangeListener(ChangeListener listener)
  {
    model.addChangeListener(listener);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    spinner.setEnabled(enabled);
  }
}
