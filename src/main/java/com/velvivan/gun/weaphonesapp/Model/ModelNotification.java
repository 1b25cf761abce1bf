/*
 * Plain holder of eight public string fields; date, month and day are kept as separate strings
 * rather than one parsed date.
 */
package com.velvivan.gun.weaphonesapp.Model;

public class ModelNotification
{
    public String id;
    public String title;
    public String message;
    public String type;
    public String status;
    public String date;
    public String month;
    public String day;
}
