package com.custom.posa.dao.SolviTec.CashmaticAPI;

// LOGIN BAD EXAMPLE 2:
//   {"code":"ERROR","message":"Username or password is wrong"}

public class CashmaticResponse {
    public String code; //"code":"INFO"
    public String message; // only for ERROR and WARNING responses
}
