// Stand-in for the console's library class of the same name: a small working replacement that
// holds only the members this task calls.
package com.ibm.sysmgt.guis.guitools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper
{
  /**
   * A CIM datetime, yyyymmddHHMMSS.mmmmmm+UUU with UUU the minutes east of UTC, to a Date. Null or
   * malformed text throws.
   */
  public static Date parseCimDate(String cimDate) throws ParseException
  {
    if(cimDate==null || !cimDate.matches("\\d{14}\\.\\d{6}[+-]\\d{3}"))
      throw new ParseException("Not a CIM datetime: "+cimDate,0);
    long time=utcFormat().parse(cimDate.substring(0,14)).getTime();
    time+=Long.parseLong(cimDate.substring(15,21))/1000;
    time-=Long.parseLong(cimDate.substring(21))*60000;
    return new Date(time);
  }

  private static SimpleDateFormat utcFormat()
  {
    SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    format.setLenient(false);
    return format;
  }

  /** A Date to a CIM datetime in UTC, which parseCimDate reads back to the same Date. */
  public static String toCimDate(Date date)
  {
    long millis=date.getTime()%1000;
    if(millis<0)
      millis+=1000;
    return utcFormat().format(date)+"."+String.format("%06d",millis*1000)+"+000";
  }
}
