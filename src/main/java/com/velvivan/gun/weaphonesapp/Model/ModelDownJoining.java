/*
 * Plain mutable holder of four public string fields, with no logic.
 */
package com.velvivan.gun.weaphonesapp.Model;

public class ModelDownJoining
{
  public String user_name;
  public String unique_id;
  public String total_joining;
  public String mobile_no;
}
