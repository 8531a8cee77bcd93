/*
 * TransactionResult subtype carrying an int function code, a list of AcquirerInfo entries and a
 * message string, and always reporting OPERATION_TYPE_DLL.
 */
package com.velbelio.mpos.connectionlayer;

import java.util.ArrayList;

public class DllResult extends TransactionResult
{
    /**
     * Defaults to 0 when never set.
     */
    public int functionCode;
    /**
     * Held by reference and null until set; the setter does not copy the list.
     */
    public ArrayList<AcquirerInfo> aquirerList;
    public String resultMessage;

    public ArrayList<AcquirerInfo> getAquirerList()
    {
        return aquirerList;
    }

    public int getFunctionCode()
    {
        return functionCode;
    }

    @Override
    public OperationType getOperationType()
    {
        return OperationType.OPERATION_TYPE_DLL;
    }

    public String getResultMessage()
    {
        return resultMessage;
    }

    public void setAquirerList(ArrayList<AcquirerInfo> aquirerList)
    {
        this.aquirerList = aquirerList;
    }

    public void setFunctionCode(int functionCode)
    {
        this.functionCode = functionCode;
    }

    public void setResultMessage(String resultMessage)
    {
        this.resultMessage = resultMessage;
    }
}
