/*
 * Plain mutable holder of six public string fields with no behaviour.
 */
package com.velvivan.gun.weaphonesapp.Model;

public class ModelDailyTask
{
   public String count;
   public String tab;
   public String type;
   public String impression;
   public String total_count;
   public String total_impression;
}
