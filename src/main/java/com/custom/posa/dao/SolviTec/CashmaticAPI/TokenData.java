package com.custom.posa.dao.SolviTec.CashmaticAPI;

// LOGIN GOOD EXAMPLE 1:
//   {"code":"INFO","message":"User loged in","data":{"token":"<token>"}}

public class TokenData {
   public String token;
}
