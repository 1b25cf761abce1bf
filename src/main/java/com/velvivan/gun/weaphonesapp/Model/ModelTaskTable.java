/*
 * Plain mutable holder of four public string fields, with no logic.
 */
package com.velvivan.gun.weaphonesapp.Model;

public class ModelTaskTable
{
   public String taskId;
   public String gridTask;
   public String gv_item;
   public String stauts;
}
