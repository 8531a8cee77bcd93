package com.custom.posa.dao.SolviTec.CashmaticAPI;

// LOGIN GOOD EXAMPLE 1:
//   {"code":"INFO","message":"User loged in","data":{"token":"<token>"}}

public class CashmaticLoginResponse {
    public String code; //"code":"INFO"
    public String message;
    public TokenData data;
}
