/*
 * Holds one wallet record that callAPITransfer builds from each element of the "data" array,
 * keeping every value as a string.
 */
package com.velvivan.gun.weaphonesapp.Model;

public class ModelBalanceTransfer
{
   public String wallet_name;
   public String mobile_no;
   public String amount;
   public String status;
   public String date;
   public String transaction_date;
   public String transaction_amount;
}
