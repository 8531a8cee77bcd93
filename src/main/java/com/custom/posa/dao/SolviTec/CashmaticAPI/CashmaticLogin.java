/*
 * Login request body whose constructor fills fixed default username and password.
 */
package com.custom.posa.dao.SolviTec.CashmaticAPI;

public class CashmaticLogin {
   public String username;
   public String password;

   public CashmaticLogin(){
       username="cashmatic";
       password="admin";
   }
}
