/*
 * Holds one entry of three string fields; Preferences.setPRE_Array turns a list of these into Gson
 * JSON, and getPRE_Array turns that JSON back into a list.
 */
package com.velvivan.gun.weaphonesapp.Model;

public class ModelAllData
{
  public  String ad_type;
  public  String fullId;
  public  String bannerId;
}
