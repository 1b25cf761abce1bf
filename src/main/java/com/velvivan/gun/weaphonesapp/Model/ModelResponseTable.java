/*
 * Plain holder of eleven public string fields; counts, impressions and click limits are all kept
 * as strings, so any arithmetic on them needs parsing first.
 */
package com.velvivan.gun.weaphonesapp.Model;

public class ModelResponseTable
{
  public String id;
  public String Type;
  public String Tab;
  public String Count;
  public String totalCount;
  public String totalImp;
  public String imp;
  public String imp_sec;
  public String completImp;
  public String f_maxClick;
  public String g_maxClick;
}
